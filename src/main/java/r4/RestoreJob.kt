/*
 * A suspend function value that ignores the scope it is given and hands all the work to the view
 * model.
 */
package r4

import android.net.Uri
import app.dialogs.MediaUtils
import com.velbevel.devplayer.viewmodels.BackUpViewModel
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.coroutines.Continuation

/**
 * BackUpActivity's restore (ClickHandler2 3), run on the view model's scope: every section of the
 * backup file that the screen shows (MediaUtils.getBackupFile), reported through restoreStatus.
 */
class RestoreJob(val viewModel: BackUpViewModel, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val path = MediaUtils.getBackupFile(null)
        // The file is passed twice, once as a file Uri and once as the raw path; the six true
        // flags select every section that runRestore offers.
        viewModel.runRestore(true, true, true, true, true, true, Uri.fromFile(File(path)), path)
    }
}
