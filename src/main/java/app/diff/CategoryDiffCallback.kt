/*
 * Feeds DiffUtil for the category list. DiffUtil reads both sizes, matches rows with
 * areItemsTheSame, and asks areContentsTheSame only for matched pairs. It asks getChangePayload
 * only when the contents differ.
 */
package app.diff

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.velbevel.devplayer.models.CategoryModel

/**
 * Compares a category list before and after an update. A category keeps its row while its id
 * stays; a changed name or count rebinds the row through a "model" payload.
 */
class CategoryDiffCallback(
    private val newList: List<CategoryModel>,
    private val oldList: List<CategoryModel>
) : DiffUtil.Callback() {

    /**
     * The constructor takes the new list first and the old list second, so swapping them at a call
     * site turns insertions into removals.
     */
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Identity is categoryId alone, so a renamed category with the same id is a change, not a
     * removal plus an insertion.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].categoryId == newList[newItemPosition].categoryId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Other CategoryModel fields are ignored, so a change only to them leaves the row as it
        // was.
        return old.categoryName == new.categoryName && old.count == new.count
    }

    /**
     * The payload carries the whole new model under "model", not just the fields that changed.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any =
        Bundle().apply { putParcelable("model", newList[newItemPosition]) }
}
