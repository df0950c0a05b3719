/*
 * Category list adapter with two lists: categories, which rows bind to, and allCategories, which a
 * filter searches. The selection lives in selectedCategory and is matched by categoryId.
 * autoSelect makes the selected row request focus once, at its next bind, and then switches itself
 * off. CategoryFilter replaces categories with a filtered copy, while updateCategories resets both
 * lists, so a later filter starts from the new data.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.hydrapro.R
import java.util.Locale

/**
 * The categories of one stream type: the category grid of a section, the side list of a stream
 * screen and the list of the category dialogs. A tap selects the category (ActionClickListener
 * kind 0) and tells the listener; the selected row is highlighted and, once after it was set, takes
 * the focus.
 */
class CategoryAdapter(
    @JvmField var categories: ArrayList<CategoryModel>,
    @JvmField val type: String?,
    @JvmField val listener: CategoryClickListener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /** The category that the screen shows now; null in the grid. */
    @JvmField var selectedCategory: CategoryModel? = null

    /** Set when the selection changed: the selected row takes the focus at its next bind. */
    @JvmField var autoSelect = true

    /** The list that a filter starts from. */
    var allCategories = ArrayList(categories)

    /** The side list of a stream screen. */
    constructor(
        categories: ArrayList<CategoryModel>, context: Context, type: String,
        selectedCategory: CategoryModel?, listener: CategoryClickListener
    ) : this(categories, type, listener) {
        // The selection is set before any bind, so the first bind already highlights and focuses
        // this category.
        this.selectedCategory = selectedCategory
    }

    /** The list of a category dialog; the list it sits in needs nothing more from the adapter. */
    constructor(
        categories: ArrayList<CategoryModel>, context: Context, selectedCategory: CategoryModel?,
        recyclerView: RecyclerView?, type: String?, listener: CategoryClickListener
    ) : this(categories, type, listener) {
        this.selectedCategory = selectedCategory
    }

    /** What a screen does with the category picked. */
    interface CategoryClickListener {
        fun onCategorySelected(model: CategoryModel)
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder =
        CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.category_adapter_layout, parent, false)
        )

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val model = categories[position]
        val context = holder.itemView.context
        holder.titleView.text = model.categoryName ?: ""
        // Counts follow the same setting as the category rows of the home screen.
        val showCount = model.count > 0 &&
            AppPreferences.preferences?.getBoolean("hideItemCounts", false) != true
        holder.countView.visibility = if (showCount) View.VISIBLE else View.GONE
        // The text is set even while hidden, so a recycled row never carries another category's
        // count.
        holder.countView.text = model.count.toString()

        // A selection with a null id matches no row, even one whose id is also null. A selected id
        // of "12" highlights every row whose categoryId is "12".
        val isSelected = selectedCategory?.categoryId != null &&
            selectedCategory?.categoryId == model.categoryId
        // Both the colour and the background are set in each branch because rows are recycled;
        // setting only the selected case would leave an old highlight on a reused row.
        holder.titleView.setTextColor(
            ContextCompat.getColor(context, if (isSelected) R.color.colorAccent else R.color.white)
        )
        holder.focusTarget.background = ContextCompat.getDrawable(
            context, if (isSelected) R.drawable.channel_list_bg else R.drawable.shape_blank_focus
        )
        // Cleared after one focus request, so later scrolls and rebinds do not pull the focus back
        // to the selected row.
        if (isSelected && autoSelect) {
            holder.focusTarget.requestFocus()
            autoSelect = false
        }
        holder.focusTarget.setOnClickListener(ActionClickListener(holder, this, model, 0))
    }

    /**
     * Shows the given categories; the list may be the adapter's own, reordered in place.
     */
    fun updateCategories(list: ArrayList<CategoryModel>) {
        // This is an identity check, not equals: the adapter's own list is kept as it is, and any
        // other list is copied, so the caller's later edits stay out of the rows.
        if (list !== categories) {
            categories = ArrayList(list)
        }
        // The filter source is rebuilt from the new contents, so all rows show until the next
        // filter pass.
        allCategories = ArrayList(categories)
        notifyDataSetChanged()
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField val focusTarget: LinearLayout = view.findViewById(R.id.ll_outer)
        @JvmField val titleView: TextView = view.findViewById(R.id.tv_title)
        @JvmField val countView: TextView = view.findViewById(R.id.tv_count)
    }

    /** Narrows the list to the categories whose name holds the text; an empty text shows all. */
    class CategoryFilter(private val adapter: CategoryAdapter) : Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint acts like an empty one and restores every category. Names are
            // compared lowercased in the default locale, and a null name counts as empty text.
            val query = constraint?.toString()?.lowercase(Locale.getDefault()) ?: ""
            val list = if (query.isEmpty()) ArrayList(adapter.allCategories)
            else adapter.allCategories.filterTo(ArrayList()) {
                (it.categoryName ?: "").lowercase(Locale.getDefault()).contains(query)
            }
            return FilterResults().apply { values = list; count = list.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The filtered copy is swapped in while allCategories stays untouched, so each new
            // query starts again from the full list.
            adapter.categories = results.values as ArrayList<CategoryModel>
            adapter.notifyDataSetChanged()
        }
    }
}
