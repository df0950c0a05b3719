package app.adapters;

import kotlin.text.StringsKt;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FileModel;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Case-insensitive name comparators for categories and files.
 */
public final class ModelNameComparator implements Comparator {

    /** Comparator for case-insensitive descending category name ordering. */
    public static final ModelNameComparator CATEGORY_NAME = new ModelNameComparator(0);

    /** Comparator for case-insensitive ascending file path ordering. */
    public static final ModelNameComparator FILE_NAME = new ModelNameComparator(1);

    /** Discriminator selecting the inline comparison body. */
    public final int kind;

    public ModelNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Any kind other than 0 falls through to the file comparison, so an unknown kind casts its
        // arguments to FileModel.
        switch (kind) {
            case 0: {
                CategoryModel lhsCategory = (CategoryModel) lhs;
                String rhsName = ((CategoryModel) rhs).categoryName;
                if (rhsName == null) {
                    rhsName = "";
                }
                String lhsName = lhsCategory.categoryName;
                // Arguments are swapped (rhs name first), so categories sort in descending name
                // order; a null name counts as an empty string and so sorts last.
                return StringsKt.compareTo(rhsName, lhsName != null ? lhsName : "", true);
            }
            default: {
                FileModel lhsFile = (FileModel) lhs;
                FileModel rhsFile = (FileModel) rhs;
                Intrinsics.checkNotNullParameter(lhsFile, "lhs");
                Intrinsics.checkNotNullParameter(rhsFile, "rhs");
                // Paths are compared lhs first, giving ascending order; unlike the category case,
                // a null path is passed through to StringsKt.compareTo unchanged.
                return StringsKt.compareTo(lhsFile.path, rhsFile.path, true);
            }
        }
    }
}
