/*
 * Holds the saved state of a suspended call to EdgeHandler.config and, when resumed, re-enters
 * that method with itself so the stored result is available.
 */
package app.edge;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final EdgeHandler handler;

    public ConfigContinuation(EdgeHandler edgeHandler, ContinuationImpl continuation) {
        super(continuation);
        this.handler = edgeHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets the sign bit while keeping the lower bits of label
        // intact.
        this.label |= Integer.MIN_VALUE;
        return this.handler.config(this);
    }
}
