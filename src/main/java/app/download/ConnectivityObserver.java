package app.download;

import kotlin.jvm.functions.Function2;

/**
 * Reacts to a change between two network snapshots:
 *  - connectivity lost      → pause all downloads ("connectivity lost")
 *  - connectivity regained  → resume, unless wifiOnly is set and the check fails
 */
public final class ConnectivityObserver extends Y4.h_2 implements Function2 {
    public final DownloadEngine2 manager;
    public final NetworkSnapshot previous;
    public final NetworkSnapshot current;

    /**
     * Holds the snapshot pair for one change. create copies both into a fresh instance for each
     * run.
     */
    public ConnectivityObserver(DownloadEngine2 manager, NetworkSnapshot previous, NetworkSnapshot current, W4.c_2 completion) {
        super(2, completion);
        this.manager = manager;
        this.previous = previous;
        this.current = current;
    }

    @Override
    public final W4.c_2 create(Object obj, W4.c_2 completion) {
        NetworkSnapshot networkSnapshot = this.previous;
        NetworkSnapshot networkSnapshot2 = this.current;
        return new ConnectivityObserver(this.manager, networkSnapshot, networkSnapshot2, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body at once on a new instance, and always returns Unit.
        ConnectivityObserver connectivityObserver = (ConnectivityObserver) create((q5.y_2) obj, (W4.c_2) obj2);
        S4.i unit = S4.i.a;
        connectivityObserver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X4.a_2 suspended = X4.a_2.COROUTINE_SUSPENDED;
        a.a_2.T(obj);
        DownloadEngine2 downloadEngine = this.manager;
        NetworkSnapshot networkSnapshot = this.previous;
        NetworkSnapshot networkSnapshot2 = this.current;
        if (networkSnapshot.isAllowed && !networkSnapshot2.isAllowed) {
            // Lost all connectivity.
            downloadEngine.pauseAll("connectivity lost");
        } else if (!networkSnapshot.isAllowed && networkSnapshot2.isAllowed) {
            // Regained connectivity → resume (metered check only for wifiOnly setting).
            if (!downloadEngine.wifiOnly || networkSnapshot2.isAllowed()) {
                downloadEngine.resumeAll();
            }
        } else if (networkSnapshot2.isAllowed && downloadEngine.wifiOnly) {
            // Still connected while wifiOnly is set: pause on a metered network, otherwise resume.
            if (!networkSnapshot2.isAllowed()) {
                downloadEngine.pauseAll("switched to metered network while wifiOnly");
            } else {
                downloadEngine.resumeAll();
            }
        }
        return S4.i.a;
    }
}
