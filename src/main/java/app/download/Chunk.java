/*
 * Value holder for one byte range of a split download: start and end bound the range, and done
 * counts progress and is the only mutable field. Equality, hash and text cover all three fields.
 */
package app.download;

public final class Chunk {
    public final long start;
    public final long end;
    /**
     * Because done can change, a Chunk held in a hash set or used as a map key gets a different
     * hash once done is updated.
     */
    public long done;

    public Chunk(long start, long end, long done) {
        this.start = start;
        this.end = end;
        this.done = done;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Chunk)) return false;
        Chunk chunk = (Chunk) other;
        if (this.start != chunk.start) return false;
        if (this.end != chunk.end) return false;
        if (this.done != chunk.done) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(this.start);
        result = result * 31 + Long.hashCode(this.end);
        return result * 31 + Long.hashCode(this.done);
    }

    @Override
    public final String toString() {
        long start = this.start;
        long end = this.end;
        long done = this.done;
        return "Chunk(start=" + start + ", end=" + end + ", done=" + done + ")";
    }
}
