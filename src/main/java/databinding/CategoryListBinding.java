/*
 * Holds the view references that the three category list bindings share. Each subclass finds its
 * views with mapBindings and passes them here by position, using null for views its layout lacks,
 * so any field may be null depending on which subclass created it.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CategoryListBinding extends ViewDataBinding {
  public final View appBarView;
  public final RecyclerView categoriesRecyclerView;
  public final EditText searchEditText;
  public final View noDataView;
  public final View progressView;
  /**
   * Only AppBarListBinding passes a view here; the other two subclasses pass null.
   */
  public final LinearLayout contentLayout;
  public final RecyclerView recyclerView;
  /**
   * Null in AppBarListBinding, whose layout has no side panel; the same holds for searchEditText
   * and categoriesRecyclerView.
   */
  public final LinearLayout sideCategoriesLayout;
  /** The navigation drawer of a layout that has one (CategoryBrowseBinding's); else null. */
  public View navigationView;

  public CategoryListBinding(Object bindingComponent, View root, int localFieldCount
    , ConstraintLayout adGroup, View appBarView, EditText searchEditText, View noDataView, View progressView, LinearLayout contentLayout, RecyclerView recyclerView, RecyclerView categoriesRecyclerView, RelativeLayout rlAds, RelativeLayout rlAds2, LinearLayout sideCategoriesLayout
  ) {
    super(bindingComponent, root, localFieldCount);
    this.appBarView = appBarView;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.searchEditText = searchEditText;
    this.noDataView = noDataView;
    this.progressView = progressView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.sideCategoriesLayout = sideCategoriesLayout;
  }

  // These layouts bind no variables and observe no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, any change callback is ignored and triggers no rebind.
    return false;
  }
}
