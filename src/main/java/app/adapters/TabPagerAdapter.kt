/*
 * Backs a tabbed pager with two parallel lists, where the fragment and title at the same index
 * form one page. A null FragmentManager throws at construction because of the !!.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(manager: FragmentManager?) : FragmentPagerAdapter(manager!!) {
    val fragments: MutableList<Fragment> = ArrayList()
    val titles: MutableList<String> = ArrayList()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * This is the only method that keeps the two lists the same length; it does not notify an
     * attached pager.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }
}
