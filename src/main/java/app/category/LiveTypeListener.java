/*
 * Callback interface handing a StreamFragment to onLiveTypeChanged; HiltDetailFragment calls it to
 * inject.
 */
package app.category;

public interface LiveTypeListener {
    public void onLiveTypeChanged(final StreamFragment fragment);
}
