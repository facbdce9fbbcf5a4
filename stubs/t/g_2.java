// Stand-in for a settable future: i(value) completes it, j(error) fails it.
package t;

import java.util.concurrent.CompletableFuture;

public class g_2 extends CompletableFuture<Object> {
    public boolean i(Object value) { return complete(value); }

    public boolean j(Throwable error) { return completeExceptionally(error); }
}
