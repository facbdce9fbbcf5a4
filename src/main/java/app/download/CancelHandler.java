package app.download;

import kotlin.jvm.functions.Function1;

public final class CancelHandler implements Function1 {
    public final int branch;
    public final D5.j_2 call;

    public CancelHandler(D5.j_2 call, int branch) {
        this.branch = branch;
        this.call = call;
    }

    @Override
    public final Object invoke(Object result) {
        Throwable throwable = (Throwable) result;
        // All three branches behave the same: a null argument does nothing, and any throwable
        // leads to call.d().
        switch (branch) {
            case 0:
                if (throwable != null) {
                    call.d();
                }
                return S4.i.a;
            case 1:
                if (throwable != null) {
                    call.d();
                }
                return S4.i.a;
            default:
                if (throwable != null) {
                    call.d();
                }
                return S4.i.a;
        }
    }
}
