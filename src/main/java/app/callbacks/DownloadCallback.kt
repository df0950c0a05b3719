/*
 * Forwards each outcome straight to one ImportListener: success with the extracted file's path,
 * failure with a message that may be null.
 */
package app.callbacks

import v4.ImportListener

/** Hands the end of a VPN certificate download (DownloadTask) to the import screen. */
class DownloadCallback(private val listener: ImportListener) {

    fun onDownloaded(extractedPath: String) = listener.onFileSelected(extractedPath)

    fun onFailed(errorMessage: String?) = listener.onImportFailed(errorMessage)
}
