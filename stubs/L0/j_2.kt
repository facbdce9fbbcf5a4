// Stand-in for media3's TrackSelectionParameters.Builder: overrides by track type (c sets, a clears),
// disabled track types (d), preferred text languages (r), undetermined-language flag (s), max video height.
package L0

import j0.c0_2

class j_2(from: k_2?) {
    @JvmField val overrides = LinkedHashMap(from?.overrides ?: emptyMap())
    @JvmField val disabledTrackTypes = LinkedHashSet(from?.disabledTrackTypes ?: emptySet())
    @JvmField var r: List<String> = from?.r ?: emptyList()
    @JvmField var s: Boolean = from?.s ?: false
    @JvmField var maxVideoHeight: Int = from?.maxVideoHeight ?: Int.MAX_VALUE

    fun c(override: c0_2) = apply { overrides[override.a.c] = override }

    fun d(type: Int, disabled: Boolean) = apply { if (disabled) disabledTrackTypes.add(type) else disabledTrackTypes.remove(type) }

    fun a(type: Int) = apply { overrides.remove(type) }
}
