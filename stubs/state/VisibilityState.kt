// Stand-in for AndroidX fragment's SpecialEffectsController.Operation.State: fromInt gives the
// ordinal of a state code (1 REMOVED, 2 VISIBLE, 3 GONE, 4 INVISIBLE).
package state

object VisibilityState {
    @JvmStatic fun fromInt(code: Int): Int = code - 1
}
