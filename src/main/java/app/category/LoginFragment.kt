/*
 * Runs the login screen: it inflates a data-bound layout, makes itself the click listener for the
 * buttons and the server picker, and talks to LogViewModel through LiveData. attemptLogin checks
 * p1 and p2 of viewModel.currentUser and posts 1 or 2 to loginResult for the first empty one, and
 * the loginResult observer then marks and shakes that field. When both are filled and
 * Dialogs.isAppKeyValid() holds, loginSuccess is set and tryLogin runs with dnsAddress. dnsAddress
 * is shared state: it comes from the first AppUtils.getDnsList() entry and is replaced by any pick
 * in the server dialog.
 */
package app.category

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.hydrapro.R
import com.google.android.material.textfield.TextInputLayout
import databinding.FragmentNigolBinding
import app.adapters.OptionAdapter
import app.dialogs.AppUtils
import app.dialogs.ButtonFocusChangeListener
import app.dialogs.Dialogs
import app.dialogs.DismissingCallback
import app.dialogs.SupportMailer
import app.ui.ActionDispatcher
import app.ui.ClickCallbacks
import app.ui.click.disableFocus
import app.ui.click.setFocusableGroup
import java.util.Random

class LoginFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Written to viewModel.retryIndex before each login attempt that passes validation.
         */
        const val INITIAL_STATE = 0
    }

    val viewModel by viewModels<LogViewModel>()
    /**
     * Set in onCreateView; every later use goes through ?. so a missing binding skips the call
     * instead of throwing.
     */
    private var binding: FragmentNigolBinding? = null
    /**
     * Flipped after each tap on ic_eyes; true means et_p2 currently shows plain text.
     */
    @JvmField var passwordVisible = false
    /**
     * Stays empty unless onViewCreated finds a DNS list entry or the user picks a server; passed
     * to tryLogin as is.
     */
    var dnsAddress: String = ""

    /**
     * The error text is set only when showError is true, but the shake and the focus request
     * happen either way. The shake also needs an attached activity to load the animation.
     */
    fun showFieldError(text: EditText?, showError: Boolean) {
        if (showError) {
            text?.also {
                it.error = getString(R.string.required)
            }
        }

        activity?.also {
            if (text != null) {
                val animation: Animation = AnimationUtils.loadAnimation(it, R.anim.shake)
                text.startAnimation(animation)
            }
        }
        // requestFocusFromTouch moves focus even while the device is in touch mode, where
        // requestFocus alone may not.
        text?.requestFocus()
        text?.requestFocusFromTouch()
    }

    /** CallbackDispatcher2's name for it (the user form's field focus). */
    fun focusEditText(text: EditText?, showError: Boolean) = showFieldError(text, showError)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_nigol, container, false);
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding?.lifecycleOwner = activity
        binding?.viewModel = viewModel

        // Only codes 1 and 2 are acted on; they map to et_p1 and et_p2, and any other value is
        // ignored.
        viewModel.loginResult.observe(viewLifecycleOwner, Observer<Int> {
            when (it) {
                1 -> showFieldError(requireView().findViewById(R.id.et_p1), true)
                2 -> showFieldError(requireView().findViewById(R.id.et_p2), true)
            }
        })

        viewModel.loginSuccess.observe(viewLifecycleOwner, ActionDispatcher(this, 9))

        viewModel.loading.observe(viewLifecycleOwner, ClickCallbacks(this, 7))


        requireView().findViewById<Button?>(R.id.buttonVpn)?.visibility = View.GONE

        requireView().findViewById<Button?>(
            R.id.buttonVpn
        )?.setOnClickListener {
        }
        // btn_negative cannot take focus but still gets clicks; both buttons go to attemptLogin
        // and differ only in the isNegative flag.
        requireView().findViewById<Button?>(R.id.btn_negative)?.disableFocus()
        requireView().findViewById<Button?>(R.id.btn_positive)?.text = getString(R.string.login)
        requireView().findViewById<Button?>(R.id.btn_negative)?.setOnClickListener(this)
        requireView().findViewById<Button?>(R.id.btn_positive)?.setOnClickListener(this)


        binding?.etDNSText?.setOnClickListener(this)
        binding?.tvServer?.setOnClickListener(this)
        binding?.llDnsOption?.setOnClickListener(this)
        requireView().findViewById<TextView?>(R.id.tvHelp)?.setOnClickListener(this)
        val showDnsList = ArrayList<String>()
        this.context?.apply {

            // Inside apply, this is the Context, so the listener gets both the button and the
            // context.
            requireView().findViewById<Button?>(R.id.btn_positive)
                ?.setOnFocusChangeListener(
                    ButtonFocusChangeListener(
                        requireView().findViewById<Button?>(R.id.btn_positive),
                        this
                    )
                )
        }
        requireView().findViewById<TextInputLayout?>(R.id.textinputlayour_name)?.disableFocus()
        requireView().findViewById<EditText?>(R.id.et_name)?.disableFocus()

        // et_name and et_p3 are made non-focusable so that initial focus lands on et_p1.
        requireView().findViewById<EditText?>(R.id.et_name)?.setFocusable(false)
        requireView().findViewById<EditText?>(R.id.et_p1)?.requestFocus()
        requireView().findViewById<EditText?>(R.id.et_p1)?.isFocusableInTouchMode = true
        requireView().findViewById<EditText?>(R.id.et_p3)?.isFocusable = false

        requireView().findViewById<EditText?>(R.id.et_p3)?.disableFocus()
        requireView().findViewById<TextView?>(R.id.tvHelp)?.disableFocus()
        requireView().findViewById<Button?>(R.id.buttonActivationCode)?.disableFocus()
        requireView().findViewById<Button?>(R.id.buttonRefreshDNS)?.disableFocus()
        // Each tap switches et_p2 between masked and plain text and swaps the eye icon to match,
        // then flips passwordVisible.
        requireView().findViewById<ImageView?>(R.id.ic_eyes)?.setOnClickListener { v: View? ->
            val passwordField: EditText? =
                requireView().findViewById<EditText?>(R.id.et_p2)
            if (passwordVisible) {
                requireView().findViewById<ImageView?>(R.id.ic_eyes)
                    ?.setImageResource(R.drawable.ic_eye_hide)
                if (passwordField != null) {
                    passwordField.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            } else {
                requireView().findViewById<ImageView?>(R.id.ic_eyes)
                    ?.setImageResource(R.drawable.ic_eye_show)
                if (passwordField != null) {
                    passwordField.transformationMethod = HideReturnsTransformationMethod.getInstance()
                }
            }
            passwordVisible = !passwordVisible
        }
        val random = Random()
        val n: Int = random.nextInt(8378600) + 10000
        val randomNumberAsString = n.toString()

        binding?.llDnsOption.setFocusableGroup()

        // The default label "S1" follows the same rule as the dialog, position + 1, for the entry
        // at index 0.
        val dnsInfos = AppUtils.getDnsList()
        if (dnsInfos.isNotEmpty()) {
            dnsAddress = dnsInfos[0]
            requireView().findViewById<TextView?>(R.id.etDNSText)?.text =
                "S1"
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_negative -> attemptLogin(true)
            R.id.btn_positive -> attemptLogin(false)
            // All three views open the same server dialog. If building it throws, the stack trace
            // is printed and no dialog is shown.
            R.id.etDNSText, R.id.ll_dns_option, R.id.tvServer -> {
                context?.let { context ->
                    try {
                        val builder = Dialogs.createDialog(context, R.layout.nds_dialog)
                        // Tapping outside does not close the dialog, so it closes only through its
                        // own handling or a selection.
                        builder.setCanceledOnTouchOutside(false)

                        val recyclerView: RecyclerView = builder.findViewById(R.id.recyclerView)
                        val dnsAdapter =
                            OptionAdapter(context, Dialogs.getServerList(), DismissingCallback({ server ->
                                val url = server.url ?: ""
                                dnsAddress = url
                                if (url == "default") {
                                    requireView().findViewById<TextView>(R.id.etDNSText).text = "S1"
                                } else {
                                    // For example, a match at index 2 gives "S3". A url that is
                                    // not found gives -1, so the label is "S0".
                                    val position = Dialogs.getServerList().indexOfFirst { item -> item.url == url }
                                    requireView().findViewById<TextView>(R.id.etDNSText).text =
                                        "S${position + 1}"
                                }
                            }, builder))
                        recyclerView.layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        recyclerView.adapter = dnsAdapter
                        builder.show()

                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
            // Opens a support email with the flag set to true; nothing happens if the fragment has
            // no context.
            R.id.tvHelp -> context?.let { it1 -> SupportMailer.sendSupportEmail(it1, true) }


        }

    }

    /**
     * p1 is checked before p2, so only the first empty field is reported. trim { it <= ' ' }
     * strips spaces and control characters, so a value made only of whitespace counts as empty.
     */
    fun attemptLogin(isNegative: Boolean) {
        viewModel.currentUser.apply {
            var cancel = false
            when {
                p1.trim { it <= ' ' }.isEmpty() -> {
                    viewModel.loginResult.value = 1
                    cancel = true
                }
                p2.trim { it <= ' ' }.isEmpty() -> {
                    viewModel.loginResult.value = 2
                    cancel = true
                }
            }
            if (!cancel) {
                viewModel.retryIndex = INITIAL_STATE
                // If the app key check fails, nothing is posted and no feedback is given.
                if (Dialogs.isAppKeyValid()) {
                    // loginSuccess is set before tryLogin starts, so its observer runs ahead of
                    // the login call.
                    viewModel.loginSuccess.value = true
                    viewModel.tryLogin(isNegative, dnsAddress)
                }

            }
        }
    }


}
