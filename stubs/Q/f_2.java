// Stand-in for a credential request owner: e() is its callback.
package Q;

public class f_2 {
    public J.g_2 callback = new J.g_2();

    public J.g_2 e() { return callback; }
}
