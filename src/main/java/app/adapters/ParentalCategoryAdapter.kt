/*
 * Lists categories, each with a lock or unlock icon, from categories[position]. A tap on a row
 * goes to an OptionClickListener built from this adapter, the category, the holder and 0.
 * categories and context are vars, so a caller can swap them. getItemCount reads the current list
 * each time, but RecyclerView still needs a notify call before it redraws.
 */
package app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.hydrapro.R

class ParentalCategoryAdapter(
    var categories: ArrayList<CategoryModel>,
    @JvmField var context: Context,
    @JvmField val listener: CategoryClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = categories.size



    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CategoryViewHolder
        val category = categories[position]

        // A null name becomes empty text, so a recycled row never keeps the title it showed
        // before.
        viewHolder.titleView?.text = category.categoryName ?: ""

        // isLocked chooses ic_password, and anything else chooses ic_unlock. Both branches set a
        // drawable, so no row keeps an earlier category's icon.
        viewHolder.lockIcon?.setImageDrawable(
            if (category.isLocked) ContextCompat.getDrawable(context, R.drawable.ic_password)
            else ContextCompat.getDrawable(context, R.drawable.ic_unlock)
        )


        viewHolder.itemView.setOnClickListener(OptionClickListener(this, category, viewHolder, 0))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.parental_category_adapter, viewGroup, false)
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are nullable because findViewById returns null when the layout lacks the id.
         * The bind code uses ?. so such a row just skips that view.
         */
        @JvmField var lockIcon: ImageView? = null
        var titleView: TextView? = null

        init {
            lockIcon = view.findViewById(R.id.ivLock)
            titleView = view.findViewById(R.id.tv_title)
            val layoutOuter: RelativeLayout = view.findViewById(R.id.rlOuter)
        }
    }

    interface CategoryClickListener {
        fun onSearchChanged(query: String?)
        fun onClearSelection()
        fun onCategorySelected(category: CategoryModel, selected: Boolean)
    }

}
