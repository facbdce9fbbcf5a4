// Stand-in for fragment's SpecialEffectsController.Operation: the fragment it moves.
package androidx.fragment.app;

public class E0_2 {
    public Fragment c;

    public E0_2(Fragment fragment) { c = fragment; }
}
