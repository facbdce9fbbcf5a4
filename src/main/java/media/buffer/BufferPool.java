package media.buffer;

import java.util.Arrays;

import source.ChunkNode;

import com.google.common.math.IntMath;

/** Thread-safe pool of reusable {@link BufferChunk} instances with a configurable upper bound. */
public final class BufferPool {
    public final boolean enabled;
    /**
     * Target size used by {@link #trim()} to decide how many free buffers to keep.
     */
    public int targetSize;

    public final int bufferSize;

    public int allocatedCount;

    public int availableCount;

    public BufferChunk[] available;

    public BufferPool() {
        this.enabled = true;
        this.bufferSize = 0x10000;
        this.availableCount = 0;
        this.available = new BufferChunk[100];
    }

    /** Acquire a buffer, reusing a freed one when available or allocating fresh. */
    public final synchronized BufferChunk obtain() {
        BufferChunk buffer;
        allocatedCount++;
        if (availableCount > 0) {
            BufferChunk[] bufferArr = available;
            int i = --availableCount;
            buffer = bufferArr[i];
            buffer.getClass();
            available[availableCount] = null;
        } else {
            buffer = new BufferChunk(0, new byte[bufferSize]);
            BufferChunk[] bufferArr = available;
            // Growth keeps allocatedCount plus availableCount within the array so recycle never
            // writes past it; the 101st new buffer doubles 100 slots to 200.
            if (allocatedCount > bufferArr.length) {
                available = Arrays.copyOf(bufferArr, bufferArr.length * 2);
            }
        }
        return buffer;
    }

    /**
     * Returns a linked chain of buffers to the pool, stopping at the first node without a
     * buffer, then notifies waiting threads.
     */
    public final synchronized void recycle(ChunkNode node) {
        while (node != null) {
            BufferChunk[] pool = available;
            int i = availableCount;
            availableCount = i + 1;
            BufferChunk chunk = (BufferChunk) node.chunk;
            // Throws NullPointerException if the first node has no chunk; later chunkless nodes
            // end the loop.
            chunk.getClass();
            pool[i] = chunk;
            allocatedCount--;
            node = (ChunkNode) node.next;
            if (node != null && (BufferChunk) node.chunk == null) {
                node = null;
            }
        }
        notifyAll();
    }

    public final synchronized void setTargetSize(int i) {
        // Only a smaller target trims; raising it frees nothing.
        boolean shrinking = i < targetSize;
        targetSize = i;
        if (shrinking) {
            trim();
        }
    }

    public final synchronized void trim() {
        // For example, targetSize 200000 over 65536-byte buffers rounds up to 4; with 3 handed
        // out, 1 free buffer stays.
        int targetCount = IntMath.divide(targetSize, bufferSize, java.math.RoundingMode.CEILING);
        int max = Math.max(0, targetCount - allocatedCount);
        int i = availableCount;
        if (max >= i) {
            return;
        }
        // Clearing dropped slots lets those buffers be garbage collected.
        Arrays.fill(available, max, i, (Object) null);
        availableCount = max;
    }
}
