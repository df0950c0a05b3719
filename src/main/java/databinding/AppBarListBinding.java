/*
 * Maps the views of a list screen with an app bar, empty-state view, progress view, list and ad
 * container onto the shared CategoryListBinding fields, and passes null for the search box,
 * category list and side panel this layout lacks. No values are bound from data, so the dirty flag
 * only records whether one empty pass is still due.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.hydrapro.R;

public class AppBarListBinding extends CategoryListBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Ids start at slot 2 because slot 0 is the root and slot 1 is the content layout, which
    // mapBindings places by its binding tag rather than by id.
    sViewsWithIds.put(R.id.appbar, 2);
    sViewsWithIds.put(R.id.includeNoDataLayout, 3);
    sViewsWithIds.put(R.id.include_progress_bar, 4);
    sViewsWithIds.put(R.id.recyclerView, 5);
    sViewsWithIds.put(R.id.rl_ads, 6);
  }

  public AppBarListBinding(DataBindingComponent bindingComponent,
      View root) {
    // The array size 7 must stay above the highest slot used, 6.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  private AppBarListBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , null, (View) bindings[2], null, (View) bindings[3], (View) bindings[4], (LinearLayout) bindings[1], (RecyclerView) bindings[5], null, (RelativeLayout) bindings[6], null, null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Clears the binding tag that let mapBindings place this view, leaving the tag free for other
    // use.
    this.contentLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
        // Only one flag exists; executeBindings() just clears it because there is nothing to bind.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
