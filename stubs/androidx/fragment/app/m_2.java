// Stand-in for fragment's transition info: o tells whether the transition is a pop.
package androidx.fragment.app;

public class m_2 {
    public boolean o;
}
