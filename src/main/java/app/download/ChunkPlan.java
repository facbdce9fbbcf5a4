/*
 * Description of a split download: the source URL, the total size in bytes and the list of chunks
 * covering it. Equality and hash compare the chunk list element by element, so they change as each
 * chunk's done count changes.
 */
package app.download;

import java.util.ArrayList;

public final class ChunkPlan {
    public final String url;
    public final long total;
    /**
     * The list passed in is stored directly, so later changes the caller makes to it show up here
     * and in equals.
     */
    public final ArrayList<Chunk> chunks;

    public ChunkPlan(long total, String url, ArrayList<Chunk> chunks) {
        this.url = url;
        this.total = total;
        this.chunks = chunks;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChunkPlan)) return false;
        ChunkPlan plan = (ChunkPlan) other;
        if (!this.url.equals(plan.url)) return false;
        if (this.total != plan.total) return false;
        if (!this.chunks.equals(plan.chunks)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.url.hashCode();
        result = result * 31 + Long.hashCode(this.total);
        return result * 31 + this.chunks.hashCode();
    }

    @Override
    public final String toString() {
        String url = this.url;
        long total = this.total;
        ArrayList chunks = this.chunks;
        return "ChunkPlan(url=" + url + ", total=" + total + ", chunks=" + chunks + ")";
    }
}
