/*
 * Shows a full-screen, non-cancelable dialog with a title and an animated FabButton whose playing
 * state and progress come from AutoPlayViewModel. The title is read from the "title" argument in
 * onCreate and set on tvTitle in onViewCreated. onViewCreated also attaches the click listeners,
 * binds both LiveData observers to the view lifecycle and then starts counting. The host activity
 * is taken as the AutoPlayListener. Views found through findCachedViewById are held in viewCache
 * until onDestroyView clears it.
 */
package app.category

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.dialogs.AppUtils
import app.ui.ActionClickListener
import app.ui.ActionDispatcher
import app.ui.ActivityClickListener
import app.ui.CallbackDispatcher2
import app.ui.ClickHandler
import com.velbevel.devplayer.utils.fabbutton.FabButton
import com.velbevel.devplayer.viewmodels.AutoPlayViewModel
import com.velbevel.hydrapro.R

class AutoPlayDialogFragment : BaseDialogFragment() {

    var title = ""

    val viewModel: AutoPlayViewModel by viewModels()
    /**
     * Set from the host activity in onViewCreated, and null before that.
     */
    @JvmField var listener: AutoPlayListener? = null
    var handler: Handler? = null
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Looks up a view under the fragment's root and caches it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        var found = viewCache[id]
        if (found == null) {
            // If the fragment has no view yet, this returns null without caching anything, so a
            // later call looks the view up again.
            found = view?.findViewById<View>(id) ?: return null
            viewCache[id] = found
        }
        return found
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auto_play_dialog_layout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        clearState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy, so the cache is emptied and a new
        // view is looked up afresh.
        viewCache.clear()
    }

    // Saves nothing and does not call the superclass.
    override fun onSaveInstanceState(outState: Bundle) {
    }

    fun clearState() {
    }

    interface AutoPlayListener {
        fun onAutoPlayEnd()
        fun onAutoPlayCancel()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Each time the fragment starts, the dialog window is sized to fill the screen in both
        // width and height.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        handler = Handler(Looper.getMainLooper())
        // The host activity must implement AutoPlayListener, or this cast throws
        // ClassCastException.
        activity?.let { listener = it as AutoPlayListener }
        requireView().findViewById<TextView?>(R.id.tvTitle)?.text = title
        requireView().findViewById<LinearLayout?>(R.id.ll_fab)?.requestFocus()
        requireView().findViewById<FabButton?>(R.id.fabButton)?.setShowShadow(false)
        requireView().findViewById<FabButton?>(R.id.fabButton)?.invalidate()
        requireView().findViewById<FabButton?>(R.id.fabButton)?.startAnimation()

        requireView().findViewById<FabButton?>(R.id.fabButton)?.setProgress(AppUtils.toProgress(0))

        //CLICK LISTENER
        requireView().findViewById<LinearLayout?>(R.id.ll_fab)
            ?.setOnClickListener(ActivityClickListener(this, 12))

        // The ll_fab container and fabButton both get listeners built with code 12, while
        // cancelAutoPlay below uses code 15.
        requireView().findViewById<FabButton?>(R.id.fabButton)
            ?.setOnClickListener(ActionClickListener(this, 12))

        requireView().findViewById<TextView?>(R.id.cancelAutoPlay)
            ?.setOnClickListener(ClickHandler(this, 15))

        viewModel.isPlaying.observe(
            viewLifecycleOwner,
            CallbackDispatcher2(this, 8))

        viewModel.progress.observe(viewLifecycleOwner,
            ActionDispatcher(this, 8)
        )

        // Counting starts only after both observers are registered on viewLifecycleOwner.
        viewModel.startCounting()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        // With isCancelable false, neither a back press nor a touch outside dismisses the dialog.
        isCancelable = false
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it is done here.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }
}
