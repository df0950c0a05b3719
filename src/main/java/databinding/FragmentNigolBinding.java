/*
 * Declares the view fields and the view-model slot that concrete layout bindings fill in. All
 * views reach the constructor once and stay in final fields, so none can be swapped after binding.
 * setViewModel is left to subclasses, and getViewModel returns whatever they have stored in
 * mViewModel.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.velbevel.devplayer.viewmodels.LogViewModel;

/**
 * Binding of the user form layout (fragment_nigol), bound to a LogViewModel; each layout variant
 * passes null for the views it does not have.
 */
public abstract class FragmentNigolBinding extends ViewDataBinding {
  public final Button buttonActivationCode;
  public final Button buttonRefreshDNS;
  public final Button buttonVpn;
  public final TextView etDNSText;
  public final EditText nameEditText;
  public final EditText p1EditText;
  public final EditText p2EditText;
  public final EditText p3EditText;
  public final ImageView icEyes;
  public final ImageView ivImage;
  public final LinearLayout llDnsOption;
  /**
   * Typed as plain View, so anything layout-specific needs a cast.
   */
  public final View rlPassword;
  public final TextInputLayout textinputlayourName;
  public final TextInputLayout textinputlayourPassword;
  public final TextInputLayout textinputlayourUsername;
  public final ImageView topView;
  public final TextView tvHelp;
  public final TextView tvServer;

  /**
   * Null until a subclass's setViewModel stores a model; protected so that subclasses can write
   * it.
   */
  protected LogViewModel mViewModel;

  /**
   * adGroup is accepted but not kept, as in CategoryListBinding.
   */
  protected FragmentNigolBinding(Object bindingComponent, View root, int localFieldCount
    , View adGroup, Button buttonActivationCode, Button buttonRefreshDNS, Button buttonVpn, TextView etDNSText, EditText nameEditText, EditText p1EditText, EditText p2EditText, EditText p3EditText, ImageView icEyes, ImageView ivImage, LinearLayout llDnsOption, View rlPassword, TextInputLayout textinputlayourName, TextInputLayout textinputlayourPassword, TextInputLayout textinputlayourUsername, ImageView topView, TextView tvHelp, TextView tvServer
  ) {
    // The base ViewDataBinding keeps the binding component and root, and localFieldCount is the
    // number of observable fields it tracks for this binding.
    super(bindingComponent, root, localFieldCount);
    this.buttonActivationCode = buttonActivationCode;
    this.buttonRefreshDNS = buttonRefreshDNS;
    this.buttonVpn = buttonVpn;
    this.etDNSText = etDNSText;
    this.nameEditText = nameEditText;
    this.p1EditText = p1EditText;
    this.p2EditText = p2EditText;
    this.p3EditText = p3EditText;
    this.icEyes = icEyes;
    this.ivImage = ivImage;
    this.llDnsOption = llDnsOption;
    this.rlPassword = rlPassword;
    this.textinputlayourName = textinputlayourName;
    this.textinputlayourPassword = textinputlayourPassword;
    this.textinputlayourUsername = textinputlayourUsername;
    this.topView = topView;
    this.tvHelp = tvHelp;
    this.tvServer = tvServer;
  }

  /**
   * Each concrete binding implements this, and getViewModel returns only what such an
   * implementation has put in mViewModel.
   */
  public abstract void setViewModel(LogViewModel viewModel);

  public LogViewModel getViewModel() {
    return mViewModel;
  }
}
