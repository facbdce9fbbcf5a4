/*
 * Keeps the client, text, function and HealthResponse of a suspended EdgeSelector.selectHost
 * across its suspension points. On resume it stores the incoming result, sets the sign bit of
 * label and calls selectHost with null arguments, so the saved fields supply its inputs.
 */
package app.edge;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

public final class ResolveContinuation extends ContinuationImpl {

    public OkHttpClient client;
    public String text;
    public Function1 function;
    public HealthResponse health;
    public Object result;
    public int label;
    public final EdgeSelector selector;

    public ResolveContinuation(EdgeSelector edgeSelector, ContinuationImpl continuation) {
        super(continuation);
        this.selector = edgeSelector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.selector.selectHost((String) null, (List) null, (Function1) null, this);
    }
}
