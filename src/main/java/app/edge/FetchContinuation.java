/*
 * Saves the state of a suspended EdgeHandler.fetch, including a text value; resuming calls fetch
 * with null String and EdgeConfig arguments, so the call then works only from the fields stored
 * here.
 */
package app.edge;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {

    public String text;
    public Object result;
    public int label;
    public final EdgeHandler handler;

    public FetchContinuation(EdgeHandler edgeHandler, ContinuationImpl continuation) {
        super(continuation);
        this.handler = edgeHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.handler.fetch((String) null, (EdgeConfig) null, this);
    }
}
