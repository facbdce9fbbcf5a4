/*
 * Result of a range probe: whether the server answered a range request with a byte range, and the
 * full size it reported. A probe that did not confirm range support carries total 0, so total is
 * meaningful only when supportsRange is true.
 */
package app.download;

public final class Probe {
    public final boolean supportsRange;
    public final long total;

    public Probe(boolean supportsRange, long total) {
        this.supportsRange = supportsRange;
        this.total = total;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Probe)) return false;
        Probe probe = (Probe) other;
        if (supportsRange != probe.supportsRange) return false;
        if (total != probe.total) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(supportsRange);
        return result * 31 + Long.hashCode(total);
    }

    @Override
    public final String toString() {
        boolean supportsRange = this.supportsRange;
        long total = this.total;
        return "Probe(supportsRange=" + supportsRange + ", total=" + total + ")";
    }
}
