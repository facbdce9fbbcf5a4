// Stand-in for media3's TrackGroup: its track type (c: 1 audio, 2 video, 3 text) and formats.
package androidx.media3.common

class TrackGroup(@JvmField val c: Int, @JvmField val formats: List<Format>)
