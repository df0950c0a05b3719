/*
 * Helpers that give a RecyclerView a new LinearLayoutManager built from the list's own context.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ListLayoutUtil {
    public static void applyLinearLayout(int innerGravity, boolean innerReverse, RecyclerView innerList) {
        // The int goes to the manager's orientation and the boolean to reverse layout; any
        // previous layout manager on the list is replaced.
        innerList.setLayoutManager(new LinearLayoutManager(innerList.getContext(), innerGravity, innerReverse));
    }

    /** The name the category list and the live player's guide use. */
    public static void setLinearLayoutManager(int innerGravity, boolean innerReverse, RecyclerView innerList) {
        applyLinearLayout(innerGravity, innerReverse, innerList);
    }
};
