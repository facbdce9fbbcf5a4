// Stand-in for Firebase components' Deferred.DeferredHandler: told of the provider once it is set.
package A5;

public interface a_2 {
    void a(T3.a_2 provider);
}
