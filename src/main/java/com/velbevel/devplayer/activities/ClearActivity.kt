/*
 * Lists six fixed delete options in a RecyclerView and confirms each before handing it on.
 * onCreate builds AboutItem entries with ids 1 to 6, two for each of the types movie, series and
 * live, and gives them to DeleteOptionAdapter. When onDelete is called, a confirmation dialog
 * opens and passes the item to DeleteRequestHandler.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DeleteOptionAdapter
import app.callbacks.DeleteCallback
import app.dialogs.Dialogs
import app.dialogs.ThemeUtils
import app.models.AboutItem
import app.ui.DeleteRequestHandler
import app.ui.Hilt_ClearActivity
import app.ui.ListLayoutUtil
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R

class ClearActivity : Hilt_ClearActivity(), DeleteCallback {

    private val viewModel: StreamCatViewModel by viewModels()

    /**
     * Delegates unchanged to createItem.
     */
    fun createDeleteItem(id: Int, type: String, name: String) = createItem(id, type, name) // LocalizedItemUtils' name

    /**
     * Only id, type and title are set on the new AboutItem.
     */
    fun createItem(id: Int, type: String, name: String): AboutItem {
        val item = AboutItem()
        item.id = id
        item.type = type
        item.setTitle(name)
        return item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_clear)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.delete)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val type = "${getString(R.string.delete)} ${getString(R.string.favorites)}"
        findViewById<TextView>(R.id.textDeleteFav)?.text = type
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            ListLayoutUtil.applyLinearLayout(
                1, false, it)
        }

        val dataList = ArrayList<AboutItem>()
        // Each type appears twice, so only the id tells the first three rows apart from the last
        // three.
        dataList.add(createItem(1, "movie", getString(R.string.delete_movie_watch)))
        dataList.add(createItem(2, "series", getString(R.string.delete_series_watch)))
        dataList.add(createItem(3, "live", getString(R.string.delete_live_watch)))
        dataList.add(createItem(4, "movie", getString(R.string.delete_movie_fav)))
        dataList.add(createItem(5, "series", getString(R.string.delete_series_fav)))
        dataList.add(createItem(6, "live", getString(R.string.delete_live_fav)))

        // The activity is passed again as the third argument, and it implements DeleteCallback,
        // whose onDelete is below.
        val deleteOptionAdapter = DeleteOptionAdapter(this, dataList, this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = deleteOptionAdapter
    }

    override fun onDelete(item: AboutItem) {
        // The dialog gets an empty title and a null second argument; the chosen item travels
        // inside the DeleteRequestHandler.
        Dialogs.showConfirmationDialog(this, "", null,
            DeleteRequestHandler(item, this))
    }

    override fun onResume() {
        super.onResume()
        // Both ad containers are hidden on every resume.
        hideLayouts(findViewById<RelativeLayout>(R.id.rl_ads),
            findViewById<RelativeLayout>(R.id.rl_ads2)
        )
    }
}
