/*
 * Holds four untyped arguments and an integer selector, so one Runnable class can carry eleven
 * different deferred calls. run() casts the arguments to the types its branch expects and makes
 * that call. The taskId given to the constructor must match the order and types of the arguments,
 * or the casts in run() throw ClassCastException. Branches 0 and 9 and the default branch do their
 * work inline. Branches 1 through 8 pass the four cast arguments on to a static method of another
 * class.
 */
package app.player;

import app.edge.StreamSession;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

import androidx.work.Configuration;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import channel.UiThreadResult;

import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.sentry.ILogger;
import io.sentry.IScopes;
import io.sentry.SentryOptions;
import io.sentry.android.core.BuildInfoProvider;
import io.sentry.android.core.EnvelopeFileObserverIntegration;
import io.sentry.android.core.ScreenshotEventProcessor;
import io.sentry.android.core.internal.util.FirstDrawDoneListener;
import io.sentry.android.core.internal.util.ScreenshotUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import messaging.UiThreadReply;

import tasks.CompletionSource;

/**
 * Runnable that performs one of several deferred calls, selected by {@link #taskId},
 * on the four captured arguments.
 */
public final class CallbackTask implements Runnable {
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    /**
     * Picks the branch in run(). Values 0 through 9 have their own cases, and any other value,
     * negatives included, goes to the default branch, which expects a UiThreadReply as its first
     * argument.
     */
    public final int taskId;

    public CallbackTask(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, int taskId) {
        this.taskId = taskId;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
        case 0: {
            // Case 0 expects a VideoPlayer, a StreamSession, a Long and a Flutter
            // MethodChannel.Result, in that order.
            VideoPlayer player = (VideoPlayer) this.firstArg;
            StreamSession streamSession = (StreamSession) this.secondArg;
            Long value = (Long) this.thirdArg;
            MethodChannel.Result methodResult = (MethodChannel.Result) this.fourthArg;
            try {
                // Success is reported only if openStream returns normally. Any throw skips the
                // success call and goes to the error path.
                player.openStream(streamSession, value);
                methodResult.success(null);
            } catch (Throwable error) {
                streamSession.close();
                String simpleName = error.getClass().getSimpleName();
                String message = error.getMessage();
                // The error code is the exception's simple class name, and a null message is
                // replaced. For example, an IllegalArgumentException with no message is reported
                // as code "IllegalArgumentException", message "unknown" and null details.
                methodResult.error(simpleName, message == null ? "unknown" : message, null);
            }
            break;
        }
        case 1: {
            // Cases 1 through 8 only cast the four arguments and pass them in order to the named
            // static method. The cast types here are what the creator of the task must supply for
            // each taskId. A null argument passes any cast and reaches the callee as null.
            Schedulers.b(
                    (List) this.firstArg,
                    (WorkGenerationalId) this.secondArg,
                    (Configuration) this.thirdArg,
                    (WorkDatabase) this.fourthArg);
            break;
        }
        case 2: {
            // The fourth argument is passed as a plain Object with no cast, so any value is
            // accepted in that position.
            AnyThreadResult.a(
                    (AnyThreadResult) this.firstArg,
                    (String) this.secondArg,
                    (String) this.thirdArg,
                    this.fourthArg);
            break;
        }
        case 3: {
            AnyThreadSink.b(
                    (AnyThreadSink) this.firstArg,
                    (String) this.secondArg,
                    (String) this.thirdArg,
                    this.fourthArg);
            break;
        }
        case 4: {
            FlutterFirebaseCorePlugin.k(
                    (FlutterFirebaseCorePlugin) this.firstArg,
                    (GeneratedAndroidFirebaseCore.CoreFirebaseOptions) this.secondArg,
                    (String) this.thirdArg,
                    (CompletionSource) this.fourthArg);
            break;
        }
        case 5: {
            EnvelopeFileObserverIntegration.a(
                    (EnvelopeFileObserverIntegration) this.firstArg,
                    (IScopes) this.secondArg,
                    (SentryOptions) this.thirdArg,
                    (String) this.fourthArg);
            break;
        }
        case 6: {
            ScreenshotEventProcessor.b(
                    (ScreenshotEventProcessor) this.firstArg,
                    (AtomicReference) this.secondArg,
                    (Activity) this.thirdArg,
                    (CountDownLatch) this.fourthArg);
            break;
        }
        case 7: {
            FirstDrawDoneListener.b(
                    (Window) this.firstArg,
                    (Window.Callback) this.secondArg,
                    (Runnable) this.thirdArg,
                    (BuildInfoProvider) this.fourthArg);
            break;
        }
        case 8: {
            ScreenshotUtils.a(
                    (View) this.firstArg,
                    (Canvas) this.secondArg,
                    (ILogger) this.thirdArg,
                    (CountDownLatch) this.fourthArg);
            break;
        }
        case 9: {
            // Case 9 and the default branch both forward an error to the wrapped delegate. The
            // code, message and details come from the second, third and fourth arguments, and the
            // two branches differ only in the wrapper type cast from the first argument.
            UiThreadResult uiThreadResult = (UiThreadResult) this.firstArg;
            String code = (String) this.secondArg;
            String message = (String) this.thirdArg;
            Object details = this.fourthArg;
            uiThreadResult.delegate.error(code, message, details);
            break;
        }
        default: {
            UiThreadReply uiThreadReply = (UiThreadReply) this.firstArg;
            String code = (String) this.secondArg;
            String message = (String) this.thirdArg;
            Object details = this.fourthArg;
            uiThreadReply.delegate.error(code, message, details);
            break;
        }
        }
    }
}
