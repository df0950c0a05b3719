/*
 * Returns its argument unchanged, so callers that read stored values through decrypt get them
 * exactly as they were stored.
 */
package app.utils

/** The stored sort codes are kept as they are: reading one gives the code back unchanged. */
object CryptoUtils {
    @JvmStatic
    fun decrypt(text: String): String = text
}
