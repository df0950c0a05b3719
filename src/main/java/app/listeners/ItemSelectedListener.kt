/*
 * Recolours only the selected row's view, which Android also passes for the spinner's first
 * selection once it is laid out. Nothing is stored; the position is read elsewhere.
 */
package app.listeners

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

/**
 * The VPN login's certificate spinner: the screen reads the position when it saves, so a choice
 * only shows its text in white, as on the other spinners of the app.
 */
class ItemSelectedListener : AdapterView.OnItemSelectedListener {
    /**
     * view can be null, or not a TextView, and then nothing changes.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (view as? TextView)?.setTextColor(Color.WHITE)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
