/*
 * Represents an audio track's identity as a value: equals compares all five fields and hashCode
 * mixes the same five, so equal signatures always hash alike and can serve as map keys or set
 * members.
 */
package app.player

class AudioSignature(
    val language: String?,
    val channels: Int,
    val label: String?,
    val sampleRate: Int,
    val codec: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioSignature) return false
        if (language != other.language) return false
        if (label != other.label) return false
        if (codec != other.codec) return false
        if (channels != other.channels) return false
        return sampleRate == other.sampleRate
    }

    override fun hashCode(): Int {
        // Folds language, label, codec, channels and sampleRate in that order, multiplying by 31
        // between steps; a null string contributes 0.
        return (((((((((language?.hashCode() ?: 0) * 31) + (label?.hashCode() ?: 0)) * 31) + (codec?.hashCode() ?: 0)) * 31) + Integer.hashCode(channels)) * 31) + Integer.hashCode(sampleRate))
    }

    override fun toString(): String {
        return ("Sig(language=" + language + ", label=" + label + ", codec=" + codec + ", channels=" + channels + ", sampleRate=" + sampleRate + ")")
    }
}
