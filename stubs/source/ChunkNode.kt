// Stand-in for media3's Allocator.AllocationNode: one allocation in a linked chain.
package source

class ChunkNode(@JvmField var chunk: Any?, @JvmField var next: Any?)
