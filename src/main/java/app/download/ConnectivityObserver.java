/*
 * A coroutine body that starts with a pair of network snapshots, compares the earlier state with
 * the later one, and calls pauseAll or resumeAll on the DownloadManager. The manager's wifiOnly
 * flag and the later snapshot's isAllowedAndUnmetered check decide what happens when connectivity
 * returns or stays up. When both snapshots are disallowed, nothing is done.
 */
package app.download;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Reacts to a change between two network snapshots:
 *  - connectivity lost      → pause all downloads ("connectivity lost")
 *  - connectivity regained  → resume, unless wifiOnly is set and the check fails
 */
public final class ConnectivityObserver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DownloadManager manager;
    public final NetworkSnapshot previous;
    public final NetworkSnapshot current;

    public ConnectivityObserver(DownloadManager manager, NetworkSnapshot previous, NetworkSnapshot current,
            Continuation completion) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, completion);
        this.manager = manager;
        this.previous = previous;
        this.current = current;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Each start builds a fresh instance carrying the same manager and snapshots, so every run
        // has its own coroutine state.
        NetworkSnapshot networkSnapshot = this.previous;
        NetworkSnapshot networkSnapshot2 = this.current;
        return new ConnectivityObserver(this.manager, networkSnapshot, networkSnapshot2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once and returns Unit, because invokeSuspend here has no suspension
        // point.
        ConnectivityObserver connectivityObserver =
                (ConnectivityObserver) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        connectivityObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DownloadManager downloadEngine = this.manager;
        NetworkSnapshot networkSnapshot = this.previous;
        NetworkSnapshot networkSnapshot2 = this.current;
        if (networkSnapshot.isAllowed && !networkSnapshot2.isAllowed) {
            // Lost all connectivity.
            downloadEngine.pauseAll("connectivity lost");
        } else if (!networkSnapshot.isAllowed && networkSnapshot2.isAllowed) {
            // Regained connectivity → resume (metered check only for wifiOnly setting).
            if (!downloadEngine.wifiOnly || networkSnapshot2.isAllowedAndUnmetered()) {
                downloadEngine.resumeAll();
            }
        } else if (networkSnapshot2.isAllowed && downloadEngine.wifiOnly) {
            // Still connected while wifiOnly is set: pause on a metered network, otherwise resume.
            if (!networkSnapshot2.isAllowedAndUnmetered()) {
                downloadEngine.pauseAll("switched to metered network while wifiOnly");
            } else {
                downloadEngine.resumeAll();
            }
        }
        return Unit.INSTANCE;
    }
}
