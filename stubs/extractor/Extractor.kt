// Stand-ins for media3's Extractor and ExtractorsFactory.
package extractor

interface Extractor

interface ExtractorsFactory { fun createExtractors(): Array<Extractor> }
