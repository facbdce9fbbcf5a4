// Stand-in for media3's MediaCodecSelector.
package s0

interface w_2
