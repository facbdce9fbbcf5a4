// Stand-in for Firebase components' Provider.
package T3;

public interface a_2 {
    Object get();
}
