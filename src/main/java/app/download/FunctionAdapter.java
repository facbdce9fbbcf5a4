/*
 * Wraps a Kotlin one-argument function as a java.util.function.Function. Kind 0 treats the wrapped
 * function as a TaskFactory and any other kind as a CompositeFunction1. Either way the result is
 * cast to TaskSnapshot, so a mismatched function or result fails with ClassCastException.
 */
package app.download;

import java.util.function.Function;

import app.player.CompositeFunction1;
import kotlin.jvm.functions.Function1;

public final class FunctionAdapter implements Function {
    public final Function1 function;
    public final int kind;

    public FunctionAdapter(Function1 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        switch (kind) {
            case 0: {
                TaskFactory taskFactory = (TaskFactory) function;
                return (TaskSnapshot) taskFactory.invoke(t);
            }
            default: {
                CompositeFunction1 composite = (CompositeFunction1) function;
                return (TaskSnapshot) composite.invoke(t);
            }
        }
    }
}
