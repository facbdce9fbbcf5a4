// Stand-ins for media3's SubtitleParser.Factory and SubtitleExtractor.
package subtitle

import androidx.media3.common.Format
import extractor.Extractor

interface SubtitleParserFactory {
    fun supportsFormat(format: Format?): Boolean
    fun create(format: Format?): Any?
}

/**
 * This stub only keeps the parser and format, unlike media3's SubtitleExtractor, which reads and
 * parses subtitle samples.
 */
class SubtitleExtractor(@JvmField val parser: Any?, @JvmField val format: Format?) : Extractor
