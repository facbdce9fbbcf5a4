/*
 * Turns any string into a usable file name.
 */
package app.download

internal object FileNames {

    val ILLEGAL_CHARS = Regex("""[\\/:*?"<>|]""")

    /**
     * Illegal characters are replaced first, then the result is trimmed and cut to 200 chars, so
     * "a/b " becomes "a_b".
     */
    @JvmStatic fun sanitizeFileName(name: String): String = name
        .replace(ILLEGAL_CHARS, "_")
        .trim()
        .take(200)
}
