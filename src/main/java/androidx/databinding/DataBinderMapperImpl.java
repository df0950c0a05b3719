/*
 * Picks the binding class for the two bound layouts. getDataBinder needs both the layout id and
 * the root's tag to match, and returns null otherwise. getLayoutId is the reverse lookup by tag
 * and returns 0 for any unknown tag. convertBrIdToString names variable ids and returns null for
 * any other id.
 */
package androidx.databinding;

import android.view.View;

import com.velbevel.hydrapro.R;

import databinding.CategoryBrowseBinding;
import databinding.UserFormBinding;

/**
 * The mapper that the data binding compiler generates for an app, which DataBindingUtil loads: it
 * makes the binding class of each bound layout, picked by the tag on the layout's root.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Checking the tag as well as the id means a root whose tag differs yields null, rather
        // than a binding built over a different view tree.
        Object tag = view.getTag();
        if (layoutId == R.layout.stream_layout && "layout/stream_layout_0".equals(tag)) {
            return new CategoryBrowseBinding(component, view);
        }
        if (layoutId == R.layout.fragment_nigol && "layout/fragment_nigol_0".equals(tag)) {
            return new UserFormBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No bound layout has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/stream_layout_0".equals(tag)) {
            return R.layout.stream_layout;
        }
        if ("layout/fragment_nigol_0".equals(tag)) {
            return R.layout.fragment_nigol;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // 0 is BR._all and 2 the viewModel variable of the user form bindings.
        return id == 0 ? "_all" : id == 2 ? "viewModel" : null;
    }
}
