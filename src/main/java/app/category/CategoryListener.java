package app.category;

/**
 * Callback that receives a BaseActivity2 when its category changes.
 */
public interface CategoryListener {
    public void onCategoryChanged(final BaseActivity2 activity);
}
