// Stand-in for the completer that holds the future (k) a callable completes.
package C2;

public class i {
    public Object k;

    public i(Object future) { k = future; }
}
