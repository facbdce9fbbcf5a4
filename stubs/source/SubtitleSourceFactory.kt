// Stand-ins for media3's subtitle extractor factory pieces: the parser factory it holds and the
// extractor used when no parser supports a format.
package source

import androidx.media3.common.Format
import extractor.Extractor
import subtitle.SubtitleParserFactory

open class SubtitleSourceFactory(@JvmField val parserFactory: SubtitleParserFactory)

class UnknownSubtitlesExtractor(@JvmField val format: Format?) : Extractor
