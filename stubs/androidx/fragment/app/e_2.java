// Stand-in for fragment's special effect: c.a.c(effect) marks it complete on its controller.
package androidx.fragment.app;

public class e_2 {
    public Operation c = new Operation();

    public static class Operation { public Controller a = new Controller(); }

    public static class Controller {
        public void c(e_2 effect) {}
    }
}
