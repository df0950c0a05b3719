/*
 * Callback interface that is handed the HomeFragment through onHomeDataLoaded.
 */
package app.category;

public interface HomeDataListener {
    public void onHomeDataLoaded(final HomeFragment fragment);
}
