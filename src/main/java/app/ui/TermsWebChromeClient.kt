/*
 * The showing flag records whether this client opened the wait dialog, so progress below 100 shows
 * it only once and reaching 100 dismisses it only once; a finishing activity gets no dialog.
 */
package app.ui

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.dialogs.ProgressDialogHelper

/** The terms page's loading: the "please wait" dialog shows until the page has loaded. */
class TermsWebChromeClient(private val activity: Activity) : WebChromeClient() {
    private var showing = false

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress < 100 && !showing && !activity.isFinishing) {
            showing = true
            ProgressDialogHelper.show(activity)
        } else if (newProgress >= 100 && showing) {
            showing = false
            ProgressDialogHelper.dismiss()
        }
    }
}
