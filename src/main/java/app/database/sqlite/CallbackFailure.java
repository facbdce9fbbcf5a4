package app.database.sqlite;

/**
 * Runtime exception wrapping a failure thrown from a database callback.
 */
public final class CallbackFailure extends RuntimeException {
    public final Throwable cause;

    public final int callbackName;

    public CallbackFailure(Throwable cause, int callbackName) {
        super(cause);
        this.callbackName = callbackName;
        this.cause = cause;
    }

    /**
     * getCause returns the field set in the constructor, the same throwable given to super.
     */
    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
