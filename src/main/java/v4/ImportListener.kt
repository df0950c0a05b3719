/*
 * Callbacks of an import; both arguments are nullable, so implementations have to handle null.
 */
package v4

/** Told how the import of a VPN certificate ended: the path of the extracted file, or why not. */
interface ImportListener {
    fun onFileSelected(extractedPath: String?)
    fun onImportFailed(errorMessage: String?)
}
