/*
 * Two-way binds three text fields to the view model's current user. executeBindings() copies its
 * name, p1 and p2 into the fields, and a watcher on each field passes later edits to setName,
 * setP1 or setP2. Two dirty bits drive the pass: 0x1, set by setViewModel(), only recopies the
 * values, while 0x2, set at construction and by invalidateAll(), also attaches the watchers. Both
 * directions read mViewModel and currentUser when they run: the copy passes nulls if either is
 * missing, and the watchers then store nothing. Views come from mapBindings by id and by binding
 * tag and reach the base constructor by position.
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
import com.google.android.material.textfield.TextInputLayout;

public class UserFormBinding extends FragmentNigolBinding {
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


              // currentUser is read on each call rather than cached, so if the view model swaps in
              // another user object, later edits go to the new one even before any rebind.
              viewModelCurrentUser = viewModel.currentUser;

              viewModelCurrentUserJavaLangObjectNull = (viewModelCurrentUser) != (null);
              if (viewModelCurrentUserJavaLangObjectNull) {




                  viewModelCurrentUser.setName(((java.lang.String) (callbackArg_0)));
              }
          }
      }
  };
  /**
   * Same path as the name listener, but reads p1EditText and calls setP1.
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
   * Same path again for p2EditText and setP2.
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

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot 1 (the inner LinearLayout) and slots 2 to 4 (the three edit texts) are placed by
    // binding tags, so id-mapped views start at slot 5.
    sViewsWithIds.put(R.id.ivImage, 5);
    sViewsWithIds.put(R.id.top_view, 6);
    sViewsWithIds.put(R.id.buttonRefreshDNS, 7);
    sViewsWithIds.put(R.id.tvHelp, 8);
    sViewsWithIds.put(R.id.textinputlayour_name, 9);
    sViewsWithIds.put(R.id.textinputlayour_username, 10);
    sViewsWithIds.put(R.id.rlPassword, 11);
    sViewsWithIds.put(R.id.textinputlayour_password, 12);
    sViewsWithIds.put(R.id.ic_eyes, 13);
    sViewsWithIds.put(R.id.ll_dns_option, 14);
    sViewsWithIds.put(R.id.tvServer, 15);
    sViewsWithIds.put(R.id.etDNSText, 16);
    sViewsWithIds.put(R.id.buttonVpn, 17);
    sViewsWithIds.put(R.id.buttonActivationCode, 18);
  }

  public UserFormBinding(DataBindingComponent bindingComponent,
      View root) {
    // 19 slots: the root, the four tagged views and ids 5 to 18.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
  }
  private UserFormBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Null is passed where this layout has no matching view; a cast that does not match the
    // inflated view throws ClassCastException.
    super(bindingComponent, root, 0
        , null, (Button) bindings[18], (Button) bindings[7], (Button) bindings[17], (TextView) bindings[16], (EditText) bindings[2], (EditText) bindings[3], (EditText) bindings[4], null, (ImageView) bindings[13], (ImageView) bindings[5], (LinearLayout) bindings[14], (View) bindings[11], (TextInputLayout) bindings[9], (TextInputLayout) bindings[12], (TextInputLayout) bindings[10], (ImageView) bindings[6], (TextView) bindings[8], (TextView) bindings[15]);
    // Clears the binding tags that mapBindings needed, so the app may use these views' tags.
    this.nameEditText.setTag(null);
    this.p1EditText.setTag(null);
    this.p2EditText.setTag(null);
    ((ScrollView) bindings[0]).setTag(null);
    ((LinearLayout) bindings[1]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
        // Flag 0x2 forces the first executeBindings() to install the text-change listeners and
        // push the initial values.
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
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // 2 is the viewModel variable.
    if (variableId == 2) {
        // A value for id 2 that is not a LogViewModel throws ClassCastException; any other id
        // returns false, so the caller knows this layout has no such variable.
        setViewModel((LogViewModel) variable);
        return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so changes made inside currentUser do not refresh the
    // fields; they show new values only after setViewModel() or invalidateAll().
    return false;
  }

  @Override
  public void setViewModel(LogViewModel ViewModel) {
    // The field is written before the flag, so the pass that requestRebind() schedules reads the
    // new model.
    this.mViewModel = ViewModel;
    synchronized(this) {
        // OR keeps 0x2 if it is still pending, so calling setViewModel() before the first pass
        // does not lose the watcher setup; the flags become 0x3.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Flags are copied and cleared together under the lock, so a flag raised during the rest of
    // this pass stays set for the next pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    LogViewModel viewModel = mViewModel;
    java.lang.String viewModelCurrentUserName = null;
    java.lang.String viewModelCurrentUserP2 = null;
    java.lang.String viewModelCurrentUserP1 = null;
    MultiUserDBModel viewModelCurrentUser = null;
    // Mask 0x3 reloads the values on either bit. Example: setViewModel() after the first pass
    // leaves 0x1, so 0x1 & 0x3 = 0x1 and the text is copied, while 0x1 & 0x2 = 0 skips the
    // watchers; invalidateAll() leaves 0x2, which passes both tests.
    if ((dirtyFlags & 0x3L) != 0) {
        if (viewModel != null) {
            // read viewModel.currentUser
            viewModelCurrentUser = viewModel.currentUser;
        }
        // With no view model or no current user, the three strings stay null and are passed to
        // setText as null.
        if (viewModelCurrentUser != null) {
            // read viewModel.currentUser.name
            viewModelCurrentUserName = viewModelCurrentUser.getName();
            // read viewModel.currentUser.p2
            viewModelCurrentUserP2 = viewModelCurrentUser.getP2();
            // read viewModel.currentUser.p1
            viewModelCurrentUserP1 = viewModelCurrentUser.getP1();
        }
    }
    // Text is set before the watchers are attached below, so on the first pass filling the fields
    // does not call the setters with the values just read.
    if ((dirtyFlags & 0x3L) != 0) {
        TextViewBindingAdapter.setText(this.nameEditText, viewModelCurrentUserName);
        TextViewBindingAdapter.setText(this.p1EditText, viewModelCurrentUserP1);
        TextViewBindingAdapter.setText(this.p2EditText, viewModelCurrentUserP2);
    }
    // Runs only when 0x2 is set: on the first pass and after invalidateAll().
    if ((dirtyFlags & 0x2L) != 0) {
        TextViewBindingAdapter.setTextWatcher(this.nameEditText, null, null, null, nameEditTextandroidTextAttrChanged);
        TextViewBindingAdapter.setTextWatcher(this.p1EditText, null, null, null, p1EditTextandroidTextAttrChanged);
        TextViewBindingAdapter.setTextWatcher(this.p2EditText, null, null, null, p2EditTextandroidTextAttrChanged);
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
