/*
 * Shows each category as a row with its title, an item count and a horizontal list of that
 * category's streams. The constructor sorts the given list in place, using the order stored in
 * preferences for this content type. For each row, bind picks which stream store to read from by
 * category id and builds a new StreamAdapter for the inner list. It also wires the row's buttons.
 * updateCategories dispatches a diff to the RecyclerView and then copies the new rows into the
 * same list object.
 */
package app.adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.dialogs.AppUtils
import app.diff.CategoryDiffCallback
import app.stream.menu.StreamOptionsMenu
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R

class CategoryAdapter2(
    var categories: ArrayList<CategoryModel>?,
    @JvmField var context: Context,
    @JvmField val type: String,
    val repository: StreamOptionsMenu,
    @JvmField val listener: CategoryActionListener
) : RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder>() {

    /**
     * Callbacks to the hosting screen; bind only invokes onEmptyStateChanged here.
     */
    interface CategoryActionListener
    {
        fun onEmptyStateChanged(isEmpty: Boolean)
        fun onCategoryOpen(category: CategoryModel)
        fun onCategoryDelete(category: CategoryModel)
    }
    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Sorting mutates the caller's list, because sortWith works in place on the same ArrayList;
     * stored values other than "2" or "3" keep the given order.
     */
    init {
        // Apply the sort order stored for this content type
        when (AppPreferences.getSortType(AppUtils.getSortKey(type))) {
            "2" -> categories?.sortWith(SortOptionComparator.NAME_ASC)
            "3" -> categories?.sortWith(ModelNameComparator.CATEGORY_NAME)
        }
    }

    /**
     * A null category list is shown as zero rows.
     */
    override fun getItemCount(): Int = categories?.size ?: 0

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val model = categories?.get(position)
        holder.bind(model)
    }

    /**
     * Only the first payload is read and it must be a Bundle; the row is rebound only when that
     * Bundle has a "model" key, so payloads with other keys leave the row unchanged.
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        } else {
            val bundle = payloads[0] as Bundle
            for (key in bundle.keySet()) {
                if (key == "model") {
                    val model = categories?.get(position)
                    holder.bind(model)
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CategoryViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.custom_movie_cat_fragment, viewGroup, false)
        return CategoryViewHolder(v)
    }

    /**
     * Nothing happens when the adapter has no list. The diff is worked out against the current
     * contents, and those contents are then replaced in place, so the adapter keeps its own list
     * rather than holding on to newData.
     */
    fun updateCategories(newData: ArrayList<CategoryModel>) {
        val currentList = categories ?: return

        val diffResult = DiffUtil.calculateDiff(CategoryDiffCallback(newData, currentList))
        diffResult.dispatchUpdatesTo(this)

        currentList.clear()
        currentList.addAll(newData)
    }

    /**
     * Views that may be absent from the layout are nullable and used with safe calls; the inner
     * list, the empty text and the outer layout are looked up as non-null.
     */
    inner class CategoryViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        var moreButton: TextView? = view.findViewById(R.id.tv_more)
        var renameButton: ImageView? = view.findViewById(R.id.ivRename)
        var deleteButton: ImageView? = view.findViewById(R.id.ivDelete)
        var titleView: TextView? = view.findViewById(R.id.tv_title)
        var noMovieFoundView: TextView = view.findViewById(R.id.tv_no_movie_found)
        var countView: TextView? = view.findViewById(R.id.tv_count)
        var recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        var outerLayout: LinearLayout = view.findViewById(R.id.ll_outer_movie_cat)

        /**
         * A null model returns early, so a recycled row keeps whatever the previous bind showed.
         */
        fun bind(model: CategoryModel?) {
            model ?: return

            // 1. Basic UI Setup
            if (AppPreferences.preferences?.getBoolean("hideItemCounts", false) == true) {
                countView?.visibility = View.GONE
            } else {
                countView?.visibility = View.VISIBLE
                countView?.text = model.count.toString()
            }
            titleView?.text = model.categoryName ?: ""

            val categoryId = model.categoryId

            // 2. Data Fetching Logic
            val streamList: ArrayList<StreamDataModel> = when (categoryId) {
                "-4" -> repository.recentWatchDataBase.getStreams(type)
                "-3" -> repository.streamDataBase.getStreams("-3", "favourite", type)
                else -> repository.streamDataBase.getStreams(categoryId, type, 30, type)
            }

            // 3. List Logic
            if (streamList.isNotEmpty()) {
                recyclerView.visibility = View.VISIBLE
                noMovieFoundView.visibility = View.GONE
                // Update Count
                val count = if (model.count > 0) model.count else streamList.size
                countView?.text = count.toString()

                // A fresh layout manager and a fresh StreamAdapter are made on every bind, so a
                // recycled row never keeps the previous category's inner list.
                recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, false
                )

                // Initialize the Adapter using your constructor
                val adapter = StreamAdapter(
                    streamList = streamList,
                    context = context,
                    type = type,
                    categoryId = categoryId,
                    isHomeContent = false,
                    listener = object : StreamAdapter.StreamListener {
                        override fun onRefresh() {}
                        // streamList is the same list that was handed to StreamAdapter, so this
                        // checks it as it stands when loading completes.
                        override fun onLoadComplete(totalCount: String?) {
                            // If after loading/binding, the list is still empty
                            if (streamList.isEmpty()) {
                                outerLayout.visibility = View.GONE
                            }
                        }
                        // Position 0 is ignored. Elsewhere, more than two streams reports
                        // not-empty and two or fewer reports empty; for example, 3 streams at
                        // position 4 gives false and 2 streams gives true.
                        override fun onPositionChanged(position: Int) {
                            if (position != DEFAULT_POSITION) {
                                if (streamList.isNotEmpty() && streamList.size > 2)
                                    listener.onEmptyStateChanged(false)
                                else
                                    listener.onEmptyStateChanged(true)
                            }
                        }
                    },
                    popUpHelper = repository
                )

                recyclerView.adapter = adapter

                // Rename and delete are only offered for playlists
                if (type == "playlist_category" || type == "playlist") {
                    renameButton?.visibility = View.VISIBLE
                    deleteButton?.visibility = View.VISIBLE
                } else {
                    renameButton?.visibility = View.GONE
                    deleteButton?.visibility = View.GONE
                }

            } else {
                // The outer layout is made visible again here because onLoadComplete may have
                // hidden it during an earlier bind of this recycled holder.
                outerLayout.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                noMovieFoundView.visibility = View.VISIBLE
            }

            // Listeners are replaced on each bind so that they capture the model currently shown
            // in this row.
            moreButton?.setOnClickListener(
                MultiActionClickListener(this@CategoryAdapter2,model, 5)
            )
            renameButton?.setOnClickListener(PlaylistController(this@CategoryAdapter2,model, 5))

            deleteButton?.setOnClickListener(DialogActionClickListener(this@CategoryAdapter2,model, 6))
        }
    }


}
