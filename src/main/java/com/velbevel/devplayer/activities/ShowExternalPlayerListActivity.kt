/*
 * Lists the apps that can play video and records the one the user picks in ExternalPlayerDatabase.
 * BackgroundTask 1 runs on an io thread and fills playerApps and installedApps; onNext then builds
 * the adapter on the main thread from playerApps, with this activity as the selection listener. A
 * selection is written to the database only when its package is not stored yet, and the screen
 * closes either way.
 */
package com.velbevel.devplayer.activities

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AppListAdapter
import app.data.ExternalPlayerDatabase
import app.dialogs.ThemeUtils
import app.ui.BackgroundTask
import app.ui.ClickHandler
import app.ui.Hilt_ShowExternalPlayerListActivity
import com.velbevel.hydrapro.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.observable.ObservableFromCallable
import io.reactivex.schedulers.Schedulers

/**
 * The installed apps that play video (BackgroundTask 1 finds them); a tap adds the app to the
 * external players (the player selection and the stream menus offer them) and closes the list.
 */
class ShowExternalPlayerListActivity : Hilt_ShowExternalPlayerListActivity(),
    AppListAdapter.AppSelectListener {

    /**
     * lateinit: it is read only on a selection, and reading it before it is assigned throws.
     */
    lateinit var externalPlayerDataBase: ExternalPlayerDatabase

    /** The apps that open video, found by BackgroundTask 1. */
    @JvmField
    var playerApps: ArrayList<ApplicationInfo>? = null

    /** Every installed app, as BackgroundTask 1 last read them. */
    @JvmField
    var installedApps: List<ApplicationInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_select_external_player)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.add_player)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ClickHandler(this, 11))
        // Both add controls are hidden, so the list is the only thing to choose from.
        findViewById<View>(R.id.ll_add)?.visibility = View.GONE
        findViewById<View>(R.id.ll_add_player)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        loadPlayerApps()
    }

    private fun loadPlayerApps() {
        // Runs once per creation: the search runs on io, and its result comes back on the main
        // thread.
        ObservableFromCallable<Any>(BackgroundTask(this, 1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(disposable: Disposable) {
                    findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
                }

                override fun onNext(loaded: Any) {
                    // The emitted value is ignored and playerApps is read instead; a null list
                    // gives an empty adapter.
                    findViewById<RecyclerView>(R.id.recyclerView)?.adapter =
                        AppListAdapter(this@ShowExternalPlayerListActivity, playerApps ?: arrayListOf(), this@ShowExternalPlayerListActivity)
                }

                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    // On failure the progress is hidden and no adapter is set, so the list stays
                    // blank.
                    findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
                }

                override fun onComplete() {
                    findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
                }
            })
    }

    /** The adapter hands the app's label first, then its package. */
    override fun onAppSelected(appName: String?, packageName: String?) {
        // A null or empty package is ignored, and the screen stays open.
        if (packageName.isNullOrEmpty()) return
        // The package name is the duplicate check, so picking the same app twice keeps a single
        // entry.
        if (!externalPlayerDataBase.hasPlayer(packageName)) {
            // A null label falls back to the package name, so that name is stored as both the
            // label and the package.
            externalPlayerDataBase.addPlayer(appName ?: packageName, packageName)
        }
        // Finishes whether the app was new or already stored.
        finish()
    }
}
