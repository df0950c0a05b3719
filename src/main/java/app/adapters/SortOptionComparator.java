/*
 * Implements compare for five comparator constants by branching on kind. The three category
 * constants run identical case-insensitive ascending bodies that treat null names as empty. The
 * file constant compares paths case-insensitively with its arguments reversed, and the sample
 * constant subtracts indices.
 */
package app.adapters;

import app.stats.SampleSet;
import kotlin.text.StringsKt;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FileModel;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Comparators for category names, file paths and samples; {@code kind} selects which.
 */
public final class SortOptionComparator implements Comparator {

    /** Case-insensitive ascending category name comparator. */
    public static final SortOptionComparator NAME_ASC = new SortOptionComparator(0);

    /** Case-insensitive ascending category name comparator, same as {@link #NAME_ASC}. */
    public static final SortOptionComparator NAME_DESC = new SortOptionComparator(1);

    /** Case-insensitive ascending category name comparator, same as {@link #NAME_ASC}. */
    public static final SortOptionComparator GROUP_ASC = new SortOptionComparator(2);

    /** Case-insensitive descending file path comparator. */
    public static final SortOptionComparator FILE_ASC = new SortOptionComparator(3);

    /** Orders samples by index. */
    public static final SortOptionComparator SEQUENCE = new SortOptionComparator(4);

    /** Discriminator selecting the inline comparison body. */
    public final int kind;

    /**
     * Any kind above 3 falls to the sample branch, so it needs SampleSet.Sample arguments.
     */
    public SortOptionComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (kind) {
            case 0: {
                CategoryModel lhsCategory = (CategoryModel) lhs;
                CategoryModel rhsCategory = (CategoryModel) rhs;
                // Null names become empty strings, so unnamed categories sort first: null against
                // "abc" compares "" with "abc" and returns a negative value.
                String lhsName = lhsCategory.categoryName;
                if (lhsName == null) lhsName = "";
                String rhsName = rhsCategory.categoryName;
                return StringsKt.compareTo(lhsName, rhsName != null ? rhsName : "", true);
            }
            case 1: {
                CategoryModel lhsCategory = (CategoryModel) lhs;
                CategoryModel rhsCategory = (CategoryModel) rhs;
                String lhsName = lhsCategory.categoryName;
                if (lhsName == null) lhsName = "";
                String rhsName = rhsCategory.categoryName;
                return StringsKt.compareTo(lhsName, rhsName != null ? rhsName : "", true);
            }
            case 2: {
                CategoryModel lhsCategory = (CategoryModel) lhs;
                CategoryModel rhsCategory = (CategoryModel) rhs;
                String lhsName = lhsCategory.categoryName;
                if (lhsName == null) lhsName = "";
                String rhsName = rhsCategory.categoryName;
                return StringsKt.compareTo(lhsName, rhsName != null ? rhsName : "", true);
            }
            case 3: {
                // The first argument is bound to rhsFile and the second to lhsFile, so the
                // comparison starts from the second path: paths "a" and "B" give compareTo("B",
                // "a"), which is positive and places "B" before "a".
                FileModel rhsFile = (FileModel) lhs;
                FileModel lhsFile = (FileModel) rhs;
                Intrinsics.checkNotNullParameter(rhsFile, "rhs");
                Intrinsics.checkNotNullParameter(lhsFile, "lhs");
                return StringsKt.compareTo(lhsFile.path, rhsFile.path, true);
            }
            default: {
                SampleSet.Sample lhsSample = (SampleSet.Sample) lhs;
                SampleSet.Sample rhsSample = (SampleSet.Sample) rhs;
                Comparator<SampleSet.Sample> sampleOrder = SampleSet.SAMPLE_ORDER;
                // Orders by ascending index: indices 2 and 5 give -3, placing 2 first.
                return lhsSample.index - rhsSample.index;
            }
        }
    }
}
