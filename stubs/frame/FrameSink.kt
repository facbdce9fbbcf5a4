// Stand-in for media3's frame sink: holds the consumer its frames go to.
package frame

class FrameSink(@JvmField val consumer: Any?)
