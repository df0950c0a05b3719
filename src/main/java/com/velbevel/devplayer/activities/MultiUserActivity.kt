/*
 * Lists saved user profiles from MultiUserViewModel and lets the user open, edit or delete them.
 * onCreate sets up the RecyclerView, the click handlers and the LiveData observers, then starts
 * the first load. Row actions arrive through the UserActionListener callbacks, and each ViewModel
 * call is started in viewModelScope. Editing opens EditProfileActivity through intentLauncher, and
 * the result goes to a MultiUserResultHandler, the same handler type that observes the users
 * LiveData.
 */
package com.velbevel.devplayer.activities

import app.adapters.MultiUserAdapter
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.MultiUserViewModel
import com.velbevel.hydrapro.R
import kotlinx.coroutines.launch
import app.callbacks.DropListener
import listeners.UserActionListener
import app.ui.ActionClickListener
import app.ui.ActionDispatcher
import app.ui.ActivityClickListener
import app.ui.CallbackDispatcher2
import app.ui.ClickCallbacks
import app.ui.MultiUserResultHandler
import app.ui.UserListActivityBase
import app.ui.ClickHandler2
import app.dialogs.AppUtils
import app.dialogs.Dialogs
import app.dialogs.ThemeUtils

class MultiUserActivity : UserListActivityBase(), UserActionListener {

    val viewModel by viewModels<MultiUserViewModel>()

    @JvmField var users: ArrayList<MultiUserDBModel> = ArrayList()
    @JvmField var adapter: MultiUserAdapter? = null

    /**
     * With no users, the list is hidden and focus moves to ll_add_user, whose up key then leads to
     * iv_add, so D-pad users land on a visible control.
     */
    fun updateEmptyState(hasUsers: Boolean) {
        if (hasUsers) {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_empty)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_add_user)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_add_user)?.requestFocusFromTouch()
            findViewById<LinearLayout>(R.id.ll_add_user)?.nextFocusUpId = R.id.iv_add
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        }
    }

    /**
     * Runs in viewModelScope rather than the activity's scope, so a load started before recreate()
     * keeps running; the result comes back only through the users LiveData.
     */
    fun loadUsers() {
        viewModel.viewModelScope.launch {
            viewModel.loadUsers()
        }
    }

    private fun deleteUser(userId: String?) {
        viewModel.viewModelScope.launch {
            viewModel.deleteUser(userId)
        }
    }

    /**
     * Only the exact type string "xtream code m3u" goes through validateM3u; any other value,
     * including null, is selected directly in a coroutine.
     */
    private fun taskOnUserItemClick(user: MultiUserDBModel) {
        when (user.type) {
            "xtream code m3u" -> {
                viewModel.validateM3u(user, false)
            }

            else -> {
                viewModel.viewModelScope.launch {
                    viewModel.selectUser(user, false)
                }
            }
        }
    }

    /**
     * Registered in a property initializer, which runs while the activity is being constructed;
     * this meets the rule that registerForActivityResult must be called before the activity is
     * started.
     */
    @JvmField var intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            MultiUserResultHandler(this)
        )

    /**
     * The default back handling is never called, so back shows the exit dialog instead of closing
     * the screen.
     */
    override fun onBackPressed() {
        Dialogs.showExitDialog(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!AppUtils.isTablet(this)) {
            recreate()
        }
        AppUtils.applyOrientation(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_multi_user)
        findViewById<LinearLayout>(R.id.ll_add)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivBack)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivBack)?.isFocusable = false
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.profile)
        findViewById<TextView>(R.id.tvAdd)?.text = getString(R.string.add_user)

        // Tablets and large screens get a two-column grid, and every other device gets a single
        // vertical list.
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            if (AppUtils.isTablet(this@MultiUserActivity) || AppUtils.isLargeScreen(this@MultiUserActivity)) GridLayoutManager(
                this@MultiUserActivity,
                2
            ) else LinearLayoutManager(this@MultiUserActivity, LinearLayoutManager.VERTICAL, false)

        findViewById<LinearLayout>(R.id.ll_add_user)
            ?.setOnClickListener(ActivityClickListener(this, 6))

        findViewById<LinearLayout>(R.id.ll_add)?.setOnClickListener(ClickHandler2(this, 6))

        findViewById<LinearLayout>(R.id.ll_restore_backup)
            ?.setOnClickListener(ActionClickListener(this, 5))
        findViewById<LinearLayout>(R.id.ll_restore_backup)?.visibility = View.GONE

        // Observers are attached before loadUsers(), so the first emission from the load is
        // delivered to the handlers.
        viewModel.users.observe(this, MultiUserResultHandler(this))
        viewModel.validating.observe(this, CallbackDispatcher2(this, 5))
        viewModel.loading.observe(this, ActionDispatcher(this, 5))
        viewModel.loginSuccess.observe(this, ClickCallbacks(this, 3))

        loadUsers()
    }

    override fun onResume() {
        super.onResume()
        // The navigation bar colour is set only on non-tablets; any exception is printed and the
        // screen continues.
        if (!AppUtils.isTablet(this)) {
            try {
                window?.navigationBarColor = AppUtils.getNavBarColor(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onUserClick(user: MultiUserDBModel) {
        taskOnUserItemClick(user)
    }

    override fun onEditUser(user: MultiUserDBModel) {
        val intent = Intent(this@MultiUserActivity, EditProfileActivity::class.java)
        intent.putExtra("model", user)
        intentLauncher.launch(intent)
    }

    override fun onDeleteUser(userId: String?) {
        Dialogs.showConfirmationDialog(
            this,
            resources.getString(R.string.confirmation),
            resources.getString(R.string.profile_delete_confirmation),
            object : DropListener {
                // Delete and reload are started as two separate coroutines in the same scope, one
                // right after the other.
                override fun onConfirm() {
                    deleteUser(userId)
                    loadUsers()
                }

                // Cancelling leaves the profile and the list unchanged.
                override fun onCancel() {
                    // No action required
                }
            }
        )
    }
}
