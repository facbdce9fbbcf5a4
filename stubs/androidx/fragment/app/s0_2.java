// Stand-in for fragment's FragmentTransition: a is the framework transition implementation (none here).
package androidx.fragment.app;

public class s0_2 {
    public static Object a;
}
