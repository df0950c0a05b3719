/*
 * Shows the stream categories of one group so each can be marked selected or not for parental
 * control. The group comes in as the "type" argument set by newInstance and is read in onCreate.
 * onViewCreated observes the view model's category list, puts the screen in a loading state and
 * asks for that group's categories. Search text and selection changes go straight to
 * StreamCatViewModel, and onClearSelection only sets the shared companion flag.
 */
package app.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ParentalCategoryAdapter
import app.ui.CallbackDispatcher2
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.hydrapro.R
import java.util.ArrayList

class ParentalCategoryFragment : BaseCategoryFragment(),
    ParentalCategoryAdapter.CategoryClickListener {

    private val viewModel: StreamCatViewModel by viewModels()
    private var type: String = ""
    /**
     * Backing store for categoryList; stays null until something assigns it.
     */
    private var categories: ArrayList<CategoryModel>? = null
    var categoryAdapter: ParentalCategoryAdapter? = null

    /** CallbackDispatcher2 12's name for the categories. */
    var categoryList: ArrayList<CategoryModel>?
        get() = categories
        set(value) { categories = value }


    // -------------------- Lifecycle --------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_parental_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A missing or null "type" leaves an empty string, which is then passed on to
            // loadStreamCategories.
            type = it.getString("type") ?: ""
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // The observer is bound to viewLifecycleOwner, so updates stop with the view and a
        // recreated view registers a fresh observer.
        viewModel.categoryList.observe(
            viewLifecycleOwner,
            CallbackDispatcher2(this, 12)
        )
        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)
        // The screen starts in a loading state: the empty view and the list are hidden and the
        // progress bar is shown.
        requireView().findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.GONE
        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
        requireView().findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE

        // The same group string fills both of the first two parameters.
        viewModel.loadStreamCategories(type, type, false)
    }

    // -------------------- Callbacks --------------------
    override fun onSearchChanged(query: String?) {
        viewModel.search(query)
    }

    override fun onCategorySelected(model: CategoryModel, selected: Boolean) {
        // Each checkbox change is passed on at once as the model plus its new state; nothing is
        // batched here.
        viewModel.updateCategory(model, selected)
    }

    override fun onClearSelection() {
        // Sets the companion flag rather than per-instance state, so it stays true for every
        // instance for as long as the process lives.
        parentalUnlocked = true
    }


    companion object {
        /**
         * Shared by all instances and kept only in memory, so it resets to false when the process
         * restarts.
         */
        var parentalUnlocked = false

        fun newInstance(group: String): ParentalCategoryFragment {
            val fragment = ParentalCategoryFragment()
            // The group is stored under "type", the key onCreate reads back.
            val bundle = Bundle().apply { putString("type", group) }
            fragment.arguments = bundle
            return fragment
        }
    }
}
