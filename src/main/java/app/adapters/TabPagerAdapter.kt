package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.c0_2

/**
 * A null manager throws here. Fragments and titles are kept in matching order by addFragment.
 */
class TabPagerAdapter(manager: FragmentManager?) : c0_2(manager!!) {
    val fragments: MutableList<Fragment> = ArrayList()
    val titles: MutableList<String> = ArrayList()

    override fun c(): Int {
        return fragments.size
    }

    /**
     * The title index follows the order in which addFragment was called.
     */
    override fun d(position: Int): CharSequence? {
        return titles[position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }
}
