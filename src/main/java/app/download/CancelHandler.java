/*
 * Callback holding an OkHttp call that cancels the call when invoked with a non-null throwable,
 * such as a completion cause, and leaves it running when invoked with null. Every path returns
 * Unit, the value a Kotlin function with no result gives back.
 */
package app.download;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.internal.connection.RealCall;

public final class CancelHandler implements Function1 {
    public final int branch;
    public final RealCall call;

    public CancelHandler(RealCall call, int branch) {
        this.branch = branch;
        this.call = call;
    }

    @Override
    public final Object invoke(Object result) {
        // The cast fails with ClassCastException if the argument is anything other than a
        // Throwable or null.
        Throwable throwable = (Throwable) result;
        // All three branches behave the same: a null argument does nothing, and any throwable
        // leads to call.cancel().
        switch (branch) {
            case 0:
                if (throwable != null) {
                    call.cancel();
                }
                return Unit.INSTANCE;
            case 1:
                if (throwable != null) {
                    call.cancel();
                }
                return Unit.INSTANCE;
            default:
                if (throwable != null) {
                    call.cancel();
                }
                return Unit.INSTANCE;
        }
    }
}
