/*
 * Immutable pair of network flags: whether downloading is allowed and whether the connection is
 * unmetered. isAllowedAndUnmetered is true only when both flags hold, and equality and hash
 * compare both flags.
 */
package app.download;

public final class NetworkSnapshot {
    public final boolean isAllowed;
    public final boolean unmetered;

    public NetworkSnapshot(boolean isAllowed, boolean unmetered) {
        this.isAllowed = isAllowed;
        this.unmetered = unmetered;
    }

    public final boolean isAllowedAndUnmetered() {
        return isAllowed && unmetered;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NetworkSnapshot)) return false;
        NetworkSnapshot snapshot = (NetworkSnapshot) other;
        if (isAllowed != snapshot.isAllowed) return false;
        if (unmetered != snapshot.unmetered) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(isAllowed);
        return result * 31 + Boolean.hashCode(unmetered);
    }

    @Override
    public final String toString() {
        boolean allowed = isAllowed;
        boolean unmetered = this.unmetered;
        // The text labels isAllowed as online, so log output shows online= rather than isAllowed=,
        // which matters when searching logs for this value.
        return "Snapshot(online=" + allowed + ", unmetered=" + unmetered + ")";
    }
}
