/*
 * Adapts a Kotlin two-argument function to java.util.function.BiFunction, passing both arguments
 * straight through and casting the result to Transition; whatever kind holds, the wrapped function
 * is called the same way.
 */
package app.download;

import java.util.function.BiFunction;

import kotlin.jvm.functions.Function2;

public final class BiFunctionAdapter implements BiFunction {
    public final Function2 function;
    public final int kind;

    public BiFunctionAdapter(Function2 function2, int kind) {
        this.kind = kind;
        this.function = function2;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        switch (this.kind) {
            case 0 : return (Transition) this.function.invoke(obj, obj2);
            default: return (Transition) this.function.invoke(obj, obj2);
        }
    }
}
