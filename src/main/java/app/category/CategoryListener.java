package app.category;

/**
 * Callback that receives a CategoryFragment when its category changes.
 */
public interface CategoryListener {
    public void onCategoryChanged(final CategoryFragment fragment);
}
