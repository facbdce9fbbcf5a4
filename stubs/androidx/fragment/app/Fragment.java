// Stand-in for AndroidX Fragment: only the enter-transition callback the transition code reads.
package androidx.fragment.app;

public class Fragment {
    public Object enterTransitionCallback;

    public Object getEnterTransitionCallback() { return enterTransitionCallback; }
}
