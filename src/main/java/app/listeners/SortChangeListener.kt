/*
 * These are the same codes that FolderLoadCallable reads back from "foldersort".
 */
package app.listeners

/** Gets the sort order picked in a sort dialog: 1 A to Z, 2 Z to A, 0 none. */
interface SortChangeListener {
    fun onSortChanged(order: Int)
}
