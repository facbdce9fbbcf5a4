// Stand-in for Firebase components' OptionalProvider: the deferred handler (a), the provider (b, d until set).
package I3;

public class q {
    public static final T3.a_2 d = () -> null;
    public A5.a_2 a = provider -> { };
    public T3.a_2 b = d;
}
