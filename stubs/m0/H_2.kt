// Stand-in for media3's Util: Q normalizes a language code (underscores to hyphens, lower case).
package m0

object H_2 {
    @JvmStatic
    fun Q(language: String): String = language.trim().replace('_', '-').lowercase()
}
