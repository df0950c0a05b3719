/*
 * Routes a click to one of four actions by kind, casting owner, item and holder per case: toggling
 * a category's parental lock, selecting a category in a list, opening the streams screen for a
 * category, or dismissing the file option dialog and reporting the chosen file. The second
 * constructor fixes kind 1 and stores its arguments so that owner is the row holder and holder is
 * the adapter, matching the casts in case 1.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.dialogs.AppUtils;
import app.listeners.FileOptionCallBack;
import com.velbevel.devplayer.activities.StreamFragmentActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.hydrapro.R;
import com.velbevel.ndplayer.models.FileModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener for category rows and the file option dialog; {@code kind}
 * selects the action.
 */
public final class OptionClickListener implements View.OnClickListener {
    /**
     * 0 toggles the lock, 1 selects a category, 2 opens the streams screen, and any other value
     * runs the file dialog action.
     */
    public final int kind;
    public final Object owner;
    public final Object item;
    public final Object holder;

    public OptionClickListener(Object owner, Object item, Object holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                {
                    ParentalCategoryAdapter parentalCategoryAdapter = (ParentalCategoryAdapter) owner;
                    CategoryModel categoryModel = (CategoryModel) item;
                    ParentalCategoryAdapter.CategoryViewHolder categoryViewHolder = (ParentalCategoryAdapter.CategoryViewHolder) holder;
                    Intrinsics.checkNotNullParameter(categoryViewHolder, "this$1");
                    // Before each toggle, the listener's selection is cleared and the lock state
                    // refreshed.
                    parentalCategoryAdapter.listener.onClearSelection();
                    AppUtils.refreshLockState();
                    // A locked category is unlocked, reported with false and shown with the unlock
                    // icon; an unlocked one is reported with true, shown with the password icon
                    // and then marked locked. The flag changes before the report when unlocking
                    // but after it when locking.
                    if (categoryModel.locked) {
                        categoryModel.locked = false;
                        parentalCategoryAdapter.listener.onCategorySelected(categoryModel, false);
                        ImageView imageView = categoryViewHolder.lockIcon;
                        // A row without a lock icon still has its state changed and reported.
                        if (imageView != null) {
                            Drawable unlockIcon = ContextCompat.getDrawable(parentalCategoryAdapter.context, R.drawable.ic_unlock);
                            imageView.setImageDrawable(unlockIcon);
                        }
                    } else {
                        parentalCategoryAdapter.listener.onCategorySelected(categoryModel, true);
                        ImageView imageView2 = categoryViewHolder.lockIcon;
                        if (imageView2 != null) {
                            Drawable lockIcon = ContextCompat.getDrawable(parentalCategoryAdapter.context, R.drawable.ic_password);
                            imageView2.setImageDrawable(lockIcon);
                        }
                        categoryModel.locked = true;
                    }
                    return;
                }
            case 1:
                {
                    CategoryAdapter.CategoryViewHolder categoryHolder = (CategoryAdapter.CategoryViewHolder) owner;
                    CategoryAdapter categoryAdapter = (CategoryAdapter) holder;
                    CategoryModel categoryModel2 = (CategoryModel) item;
                    // Focus moves to the row's focus target before the selection is recorded and
                    // every row is redrawn.
                    categoryHolder.focusTarget.requestFocus();
                    categoryAdapter.selectedCategory = categoryModel2;
                    categoryAdapter.autoSelect = true;
                    categoryAdapter.listener.onCategorySelected(categoryModel2);
                    categoryAdapter.notifyDataSetChanged();
                    return;
                }
            case 2:
                {
                    CategoryAdapter2 categoryAdapter2 = (CategoryAdapter2) owner;
                    CategoryModel categoryModel3 = (CategoryModel) item;
                    Intent intent = new Intent(categoryAdapter2.context, StreamFragmentActivity.class);
                    // The stream type is written onto item, but the parcelable sent as model is
                    // the holder argument; it is added under the same key twice, once directly and
                    // once through the bundle.
                    categoryModel3.streamType = categoryAdapter2.type;
                    Bundle bundle = new Bundle();
                    CategoryModel categoryModel4 = (CategoryModel) holder;
                    bundle.putParcelable("model", categoryModel4);
                    intent.putExtra("model", categoryModel4);
                    intent.putExtras(bundle);
                    categoryAdapter2.context.startActivity(intent);
                    return;
                }
            default:
                {
                    Dialog dialog = (Dialog) owner;
                    FileOptionCallBack fileOptionCallBack = (FileOptionCallBack) item;
                    FileModel fileModel = (FileModel) holder;
                    // The dialog is dismissed before the file callback runs.
                    dialog.dismiss();
                    fileOptionCallBack.onFileOption(fileModel);
                    return;
                }
        }
    }

    /**
     * Sets kind 1 with owner as the row holder, holder as the adapter and item as the category.
     */
    public OptionClickListener(CategoryAdapter.CategoryViewHolder categoryHolder, CategoryAdapter categoryAdapter, CategoryModel item) {
        this.kind = 1;
        this.owner = categoryHolder;
        this.holder = categoryAdapter;
        this.item = item;
    }
}
