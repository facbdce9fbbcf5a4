// Stand-in for media3's Allocation: a byte array and the offset of the buffer in it.
package media.buffer

class BufferChunk(@JvmField val offset: Int, @JvmField val data: ByteArray)
