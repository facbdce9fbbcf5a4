// Stand-in for an AndroidX fragment-internal class only ever appended to text.
package androidx.fragment.app;

public class G_2 {
}
