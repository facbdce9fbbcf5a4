// Stand-in for WorkManager's ListenableWorker: only its Result outcomes.
package androidx.work;

public abstract class ListenableWorker {
    public abstract static class Result {
        public static Result success() { return new Success(); }
        public static Result retry() { return new Retry(); }
        public static Result failure() { return new Failure(); }

        public static final class Success extends Result {}
        public static final class Retry extends Result {}
        public static final class Failure extends Result {}
    }
}
