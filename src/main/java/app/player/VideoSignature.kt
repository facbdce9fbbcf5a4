/*
 * Value holder for a video track's codec, size and bitrate. equals and hashCode both cover all
 * four fields.
 */
package app.player

class VideoSignature(
    val codec: String?,
    val width: Int,
    val height: Int,
    val bitrate: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoSignature) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (bitrate != other.bitrate) return false
        return codec == other.codec
    }

    override fun hashCode(): Int {
        // For width 1, height 2, bitrate 3 and a null codec, the result is ((1*31+2)*31+3)*31+0 =
        // 31806.
        return (((((Integer.hashCode(width) * 31) + Integer.hashCode(height)) * 31) + Integer.hashCode(bitrate)) * 31) + (codec?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return ("Sig(width=" + width + ", height=" + height + ", bitrate=" + bitrate + ", codec=" + codec + ")")
    }
}
