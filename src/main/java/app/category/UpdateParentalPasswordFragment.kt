/*
 * Shows a parental-password update screen in which only the positive button is visible, relabelled
 * Update. That button gets a focus listener and a ClickHandler built with code 17. findCachedView
 * and findCachedViewById give callers cached view lookups, which onDestroyView clears.
 * showErrorShake marks an EditText with an error message, a shake animation and focus.
 */
package app.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.viewModels
import app.dialogs.ButtonFocusChangeListener
import app.ui.ClickHandler
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R

class UpdateParentalPasswordFragment : HiltRootFragment() {

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Held as a Lazy rather than through delegation, so callers reach the StreamCatViewModel
     * through value, which creates it on first access.
     */
    @JvmField val viewModel: Lazy<StreamCatViewModel> = viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_update_parental_password_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button?>(R.id.btn_positive)?.text = getString(R.string.update)

        //POSITIVE BUTTON
        context?.let {
            // The focus listener is set only when the fragment has a context, and the button is
            // looked up again to pass to its constructor.
            requireView().findViewById<Button>(R.id.btn_positive).onFocusChangeListener =
                ButtonFocusChangeListener(
                    requireView().findViewById(R.id.btn_positive),
                    it
                )
        }

        //CLICK LISTENER
        requireView().findViewById<Button?>(R.id.btn_positive)?.setOnClickListener(ClickHandler(this, 17))
        // Hides the negative button, leaving the positive one as the only action.
        requireView().findViewById<Button?>(R.id.btn_negative)?.visibility = View.GONE

    }

    /** ClickHandler's name for it. */
    fun findCachedView(id: Int): View? = findCachedViewById(id)

    // Looks up a view under the fragment's root and caches it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        var found = viewCache[id]
        if (found == null) {
            // With no fragment view, this returns null and caches nothing.
            found = view?.findViewById<View>(id) ?: return null
            viewCache[id] = found
        }
        return found
    }

    fun showErrorShake(text: EditText?, errorMsg: String?) {
        // When the fragment has no context, no error, animation or focus change is applied.
        context?.let {
            text?.error = errorMsg
            text?.startAnimation(AnimationUtils.loadAnimation(it, R.anim.shake))
            text?.requestFocus()
            text?.requestFocusFromTouch()
        }
    }
}
