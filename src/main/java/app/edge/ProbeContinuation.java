/*
 * Stores what a suspended EdgeHandler.probe needs when it resumes: a text value, a pending
 * CompletableDeferred and an OkHttp Callback. invokeSuspend records the result, sets the sign bit
 * of label and calls probe again with a null String.
 */
package app.edge;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.CompletableDeferred;

import okhttp3.Callback;

public final class ProbeContinuation extends ContinuationImpl {

    public String text;
    public CompletableDeferred<?> pending;
    public Callback callback;
    public Object result;
    public int label;
    public final EdgeHandler handler;

    public ProbeContinuation(EdgeHandler edgeHandler, ContinuationImpl continuation) {
        super(continuation);
        this.handler = edgeHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.handler.probe((String) null, this);
    }
}
