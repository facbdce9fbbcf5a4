// Stand-in for Sentry Android's gesture listener: d() clears the scope's transaction when it is the
// listener's own, a() sets the transaction on a scope that has none.
package io.sentry.android.core.internal.gestures;

import io.sentry.IScope;
import io.sentry.ITransaction;

public class SentryGestureListener {
    public ITransaction activeTransaction;

    public static void d(IScope scope, ITransaction transaction, SentryGestureListener listener) {
        if (transaction == listener.activeTransaction) scope.clearTransaction();
    }

    public static void a(IScope scope, ITransaction transaction, SentryGestureListener listener) {
        if (scope.getTransaction() == null) scope.setTransaction(transaction);
    }
}
