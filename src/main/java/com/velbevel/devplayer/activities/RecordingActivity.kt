/*
 * Lists the recordings on a background thread and draws them on the main thread. BackgroundTask 0
 * fills recordingList, and its result says whether the listing worked; showList uses both to
 * choose between the list and the no-data panel. refresh is the one entry point: it runs on create
 * and again after each delete, so the list follows the folder after a deletion. A long press goes
 * through onFileOption, which passes the file to onDelete once the user confirms.
 */
package com.velbevel.devplayer.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.FileAdapter
import app.dialogs.MediaUtils
import app.dialogs.ThemeUtils
import app.listeners.FileOptionCallBack
import app.ui.ActivityClickListener
import app.ui.BackgroundTask
import app.ui.FullScreenActivity
import com.velbevel.hydrapro.R
import com.velbevel.ndplayer.models.FileModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.observable.ObservableFromCallable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The live recordings: the .ts files of the recording folder (BackgroundTask 0 lists them). A tap
 * plays one in the local file player (FileAdapter); a long press offers to delete it.
 */
class RecordingActivity : FullScreenActivity(), FileOptionCallBack {

    /** The recordings, as BackgroundTask 0 last listed them. */
    @JvmField
    var recordingList: ArrayList<FileModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_recording)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.recording)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 9))
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        refresh()
    }

    /** Lists the recordings again. */
    fun refresh() {
        // Each call subscribes afresh: the task runs on the io scheduler, and the callbacks come
        // back on the main thread, where the views are touched.
        ObservableFromCallable<Any>(BackgroundTask(this, 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable) {
                    // The progress panel appears as soon as the subscription starts, before the
                    // task has run.
                    findViewById<View>(R.id.ll_progress)?.visibility = View.VISIBLE
                }

                override fun onNext(loaded: Any) {
                    // Only a result equal to Boolean true counts as loaded; any other value leads
                    // to the no-data panel.
                    showList(loaded == true)
                }

                override fun onError(throwable: Throwable) {
                    // A failed listing is shown the same way as an empty folder.
                    throwable.printStackTrace()
                    showList(false)
                }

                override fun onComplete() {
                    findViewById<View>(R.id.ll_progress)?.visibility = View.GONE
                }
            })
    }

    /** The list when recordings were found, else the "no data" panel. */
    private fun showList(loaded: Boolean) {
        val files = recordingList
        // Both a successful load and a non-empty list are needed: for example, loaded true with
        // zero files still shows the no-data panel.
        val found = loaded && !files.isNullOrEmpty()
        findViewById<View>(R.id.ll_progress)?.visibility = View.GONE
        findViewById<View>(R.id.recyclerView)?.visibility = if (found) View.VISIBLE else View.GONE
        findViewById<View>(R.id.includeNoDataLayout)?.visibility = if (found) View.GONE else View.VISIBLE
        if (found) {
            // found already ruled out a null list, so files!! cannot throw here.
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = FileAdapter(this, files!!, "type_video", this)
        } else {
            MediaUtils.showSorryPlaceholder(this, findViewById(R.id.gifImage))
        }
    }

    /** A long press on a recording: delete it, once confirmed. */
    override fun onFileOption(model: FileModel) {
        // The file's name is the dialog title. Only the positive button deletes; cancel closes the
        // dialog and does nothing else.
        AlertDialog.Builder(this)
            .setTitle(model.name)
            .setPositiveButton(R.string.delete) { _, _ -> onDelete(model) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Recordings keep the names they were recorded under: the list offers no renaming. */
    override fun onRename(model: FileModel) = Unit

    override fun onDelete(model: FileModel) {
        // delete() returns a boolean that is not checked, and refresh runs either way, so a file
        // that could not be removed stays in the list.
        File(model.path).delete()
        refresh()
    }
}
