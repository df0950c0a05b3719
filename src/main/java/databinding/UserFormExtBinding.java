/*
 * Two-way binds four text fields, name, p1, p2 and p3, to the view model's current user, with the
 * same two-bit scheme as UserFormBinding. executeBindings() copies the four values into the fields
 * when either bit is set. It attaches a watcher to each field only when 0x2 is set, at
 * construction or by invalidateAll(); setViewModel() sets 0x1. Each watcher reads its field's text
 * and passes it to the matching setter on currentUser. Views come from mapBindings by id and
 * binding tag and reach the base constructor by position, with null for views this layout does not
 * have.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.viewmodels.LogViewModel;
import com.velbevel.hydrapro.R;

public class UserFormExtBinding extends FragmentNigolBinding {
  public static final SparseIntArray sViewsWithIds;

  // Inverse Binding Event Handlers
  public InverseBindingListener nameEditTextandroidTextAttrChanged = new InverseBindingListener() {
      @Override
      public void onChange() {
          // Inverse of viewModel.currentUser.name
          //         is viewModel.currentUser.setName((java.lang.String) callbackArg_0)
          java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(nameEditText);
          // localize variables for thread safety
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;
          // viewModel.currentUser
          com.velbevel.devplayer.models.MultiUserDBModel viewModelCurrentUser = null;
          // viewModel
          com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
          // viewModel.currentUser != null
          boolean viewModelCurrentUserJavaLangObjectNull = false;



          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {


              // currentUser is looked up on every change, so edits follow whichever user object
              // the view model holds at that moment.
              viewModelCurrentUser = viewModel.currentUser;

              viewModelCurrentUserJavaLangObjectNull = (viewModelCurrentUser) != (null);
              if (viewModelCurrentUserJavaLangObjectNull) {




                  viewModelCurrentUser.setName(((java.lang.String) (callbackArg_0)));
              }
          }
      }
  };
  /**
   * Same steps for p1EditText, ending in setP1.
   */
  public InverseBindingListener p1EditTextandroidTextAttrChanged = new InverseBindingListener() {
      @Override
      public void onChange() {
          // Inverse of viewModel.currentUser.p1
          //         is viewModel.currentUser.setP1((java.lang.String) callbackArg_0)
          java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(p1EditText);
          // localize variables for thread safety
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;
          // viewModel.currentUser
          com.velbevel.devplayer.models.MultiUserDBModel viewModelCurrentUser = null;
          // viewModel
          com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
          // viewModel.currentUser != null
          boolean viewModelCurrentUserJavaLangObjectNull = false;



          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {


              viewModelCurrentUser = viewModel.currentUser;

              viewModelCurrentUserJavaLangObjectNull = (viewModelCurrentUser) != (null);
              if (viewModelCurrentUserJavaLangObjectNull) {




                  viewModelCurrentUser.setP1(((java.lang.String) (callbackArg_0)));
              }
          }
      }
  };
  /**
   * Same steps for p2EditText, ending in setP2.
   */
  public InverseBindingListener p2EditTextandroidTextAttrChanged = new InverseBindingListener() {
      @Override
      public void onChange() {
          // Inverse of viewModel.currentUser.p2
          //         is viewModel.currentUser.setP2((java.lang.String) callbackArg_0)
          java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(p2EditText);
          // localize variables for thread safety
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;
          // viewModel.currentUser
          com.velbevel.devplayer.models.MultiUserDBModel viewModelCurrentUser = null;
          // viewModel
          com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
          // viewModel.currentUser != null
          boolean viewModelCurrentUserJavaLangObjectNull = false;



          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {


              viewModelCurrentUser = viewModel.currentUser;

              viewModelCurrentUserJavaLangObjectNull = (viewModelCurrentUser) != (null);
              if (viewModelCurrentUserJavaLangObjectNull) {




                  viewModelCurrentUser.setP2(((java.lang.String) (callbackArg_0)));
              }
          }
      }
  };
  /**
   * Same inverse binding for the p3 field; it must be attached in executeBindings() or p3 edits never reach
   * currentUser.
   */
  public InverseBindingListener p3EditTextandroidTextAttrChanged = new InverseBindingListener() {
      @Override
      public void onChange() {
          // Inverse of viewModel.currentUser.p3
          //         is viewModel.currentUser.setP3((java.lang.String) callbackArg_0)
          java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(p3EditText);
          // localize variables for thread safety
          // viewModel != null
          boolean viewModelJavaLangObjectNull = false;
          // viewModel.currentUser
          com.velbevel.devplayer.models.MultiUserDBModel viewModelCurrentUser = null;
          // viewModel
          com.velbevel.devplayer.viewmodels.LogViewModel viewModel = mViewModel;
          // viewModel.currentUser != null
          boolean viewModelCurrentUserJavaLangObjectNull = false;



          // As in the other three listeners, p3 is written only when both the view model and its
          // current user are non-null.
          viewModelJavaLangObjectNull = (viewModel) != (null);
          if (viewModelJavaLangObjectNull) {


              viewModelCurrentUser = viewModel.currentUser;

              viewModelCurrentUserJavaLangObjectNull = (viewModelCurrentUser) != (null);
              if (viewModelCurrentUserJavaLangObjectNull) {




                  viewModelCurrentUser.setP3(((java.lang.String) (callbackArg_0)));
              }
          }
      }
  };

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1 holds the inner LinearLayout and slots 2 to 5 the four edit texts, all placed by
    // binding tags, so id-mapped views begin at 6.
    sViewsWithIds.put(R.id.ivImage, 6);
    sViewsWithIds.put(R.id.top_view, 7);
    sViewsWithIds.put(R.id.buttonRefreshDNS, 8);
    sViewsWithIds.put(R.id.tvHelp, 9);
    sViewsWithIds.put(R.id.rlPassword, 10);
    sViewsWithIds.put(R.id.ic_eyes, 11);
    sViewsWithIds.put(R.id.ll_dns_option, 12);
    sViewsWithIds.put(R.id.etDNSText, 13);
    sViewsWithIds.put(R.id.buttonVpn, 14);
    sViewsWithIds.put(R.id.buttonActivationCode, 15);
  }

  public UserFormExtBinding(DataBindingComponent bindingComponent,
      View root) {
    // 16 slots: the root, five tagged views and ids 6 to 15.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
  }
  private UserFormExtBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Positions that UserFormBinding fills with TextInputLayout views and with its trailing
    // TextView get null here. The fourth EditText, bindings[5], takes the position UserFormBinding
    // leaves null.
    super(bindingComponent, root, 0
        , null, (Button) bindings[15], (Button) bindings[8], (Button) bindings[14], (TextView) bindings[13], (EditText) bindings[2], (EditText) bindings[3], (EditText) bindings[4], (EditText) bindings[5], (ImageView) bindings[11], (ImageView) bindings[6], (LinearLayout) bindings[12], (View) bindings[10], null, null, null, (ImageView) bindings[7], (TextView) bindings[9], null);
    this.nameEditText.setTag(null);
    this.p1EditText.setTag(null);
    this.p2EditText.setTag(null);
    // All four edit texts carried binding tags; clearing them frees the tags for other use.
    this.p3EditText.setTag(null);
    ((ScrollView) bindings[0]).setTag(null);
    ((LinearLayout) bindings[1]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
        // Flag 0x2 forces the first executeBindings() to attach listeners and fill the four fields.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment drops a pending 0x1, which loses nothing, since 0x2 alone already
        // passes the 0x3 test that reloads the values.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // 2 is the viewModel variable.
    if (variableId == 2) {
        // A value for id 2 that is not a LogViewModel throws ClassCastException; other ids return
        // false.
        setViewModel((LogViewModel) variable);
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing inside currentUser is observed, so a change to p3 or the other values made in code
    // reaches the fields only after setViewModel() or invalidateAll().
    return false;
  }

  @Override
  public void setViewModel(LogViewModel ViewModel) {
    // Flag 0x1 makes the next executeBindings() reread currentUser, including p3;
    // notifyPropertyChanged(2) notifies observers of the viewModel property.
    this.mViewModel = ViewModel;
    synchronized(this) {
        // OR preserves a pending 0x2, so the first pass still attaches the watchers when
        // setViewModel() runs before it.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copy and clear happen under one lock, so a flag set while this pass runs is kept for the
    // next one.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    LogViewModel viewModel = mViewModel;
    java.lang.String viewModelCurrentUserName = null;
    java.lang.String viewModelCurrentUserP3 = null;
    java.lang.String viewModelCurrentUserP2 = null;
    java.lang.String viewModelCurrentUserP1 = null;
    MultiUserDBModel viewModelCurrentUser = null;
    // Example: flags 0x1 (new view model) give 0x1 & 0x3 != 0, so all four values are reread, but
    // 0x1 & 0x2 == 0, so no watchers are attached on that pass.
    if ((dirtyFlags & 0x3L) != 0) {
        if (viewModel != null) {
            // read viewModel.currentUser
            viewModelCurrentUser = viewModel.currentUser;
        }
        // If the view model or current user is null, all four strings remain null and are still
        // passed to setText.
        if (viewModelCurrentUser != null) {
            // read viewModel.currentUser.name
            viewModelCurrentUserName = viewModelCurrentUser.getName();
            // read viewModel.currentUser.p3
            viewModelCurrentUserP3 = viewModelCurrentUser.getP3();
            // read viewModel.currentUser.p2
            viewModelCurrentUserP2 = viewModelCurrentUser.getP2();
            // read viewModel.currentUser.p1
            viewModelCurrentUserP1 = viewModelCurrentUser.getP1();
        }
    }
    // The values are written before any watcher is attached below, so on the first pass filling
    // the four fields does not call the setters back.
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.nameEditText, viewModelCurrentUserName);
        TextViewBindingAdapter.setText(this.p1EditText, viewModelCurrentUserP1);
        TextViewBindingAdapter.setText(this.p2EditText, viewModelCurrentUserP2);
        TextViewBindingAdapter.setText(this.p3EditText, viewModelCurrentUserP3);
    }
    // Only the 0x2 bit attaches watchers, so after a plain setViewModel() the watchers from the
    // earlier pass stay in place.
    if ((dirtyFlags & 0x2L) != 0) {
        TextViewBindingAdapter.setTextWatcher(this.nameEditText, null, null, null, nameEditTextandroidTextAttrChanged);
        TextViewBindingAdapter.setTextWatcher(this.p1EditText, null, null, null, p1EditTextandroidTextAttrChanged);
        TextViewBindingAdapter.setTextWatcher(this.p2EditText, null, null, null, p2EditTextandroidTextAttrChanged);
        TextViewBindingAdapter.setTextWatcher(this.p3EditText, null, null, null, p3EditTextandroidTextAttrChanged);
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
