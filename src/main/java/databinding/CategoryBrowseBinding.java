/*
 * Maps the fullest of the category layouts: app bar, empty and progress views, a side panel with
 * search box and category list, the main list, an ad group with two ad slots, and a navigation
 * view. The base constructor has no parameter for the navigation view, so it is assigned to the
 * base class field afterwards, and contentLayout gets null. Nothing is bound from data, so the
 * dirty flag is set at construction and by invalidateAll() and cleared by executeBindings().
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.hydrapro.R;

public class CategoryBrowseBinding extends CategoryListBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root; slots 1 to 11 are id-mapped and must stay below the 12 passed to the
    // constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appbar, 1);
    sViewsWithIds.put(R.id.includeNoDataLayout, 2);
    sViewsWithIds.put(R.id.include_progress_bar, 3);
    sViewsWithIds.put(R.id.sideCategories, 4);
    sViewsWithIds.put(R.id.etCategorySearch, 5);
    sViewsWithIds.put(R.id.recyclerViewCategories, 6);
    sViewsWithIds.put(R.id.recyclerView, 7);
    sViewsWithIds.put(R.id.adGroup, 8);
    sViewsWithIds.put(R.id.rl_ads, 9);
    sViewsWithIds.put(R.id.rl_ads2, 10);
    sViewsWithIds.put(R.id.navigationView, 11);
  }

  public CategoryBrowseBinding(DataBindingComponent bindingComponent,
      View root) {
    // Passing 12 gives slots 0 to 11, so bindings[8] is the ad group and bindings[11] the
    // navigation view, as mapped above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }
  private CategoryBrowseBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Views reach the base constructor by position only, so swapping the two RecyclerView
    // arguments, bindings[7] and bindings[6], would still compile but fill the wrong fields.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[8], (View) bindings[1], (EditText) bindings[5], (View) bindings[2], (View) bindings[3], null, (RecyclerView) bindings[7], (RecyclerView) bindings[6], (RelativeLayout) bindings[9], (RelativeLayout) bindings[10], (LinearLayout) bindings[4]);
    this.navigationView = (View) bindings[11];
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Registers this binding on the root view so the library can look it up from that view.
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
        // Single flag marking the initial pass; executeBindings() only clears it.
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
