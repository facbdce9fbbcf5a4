/*
 * Carries the suspended state of EdgeHandler.count, including an index, and on resume calls count
 * again with a null Call, so anything count needs then must come from this object.
 */
package app.edge;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CountContinuation extends ContinuationImpl {

    public int index;
    public Object result;
    public int label;
    public final EdgeHandler handler;

    public CountContinuation(EdgeHandler edgeHandler, ContinuationImpl continuation) {
        super(continuation);
        this.handler = edgeHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.handler.count((Call) null, this);
    }
}
