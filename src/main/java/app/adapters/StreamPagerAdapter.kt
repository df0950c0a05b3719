/*
 * PagerAdapter whose pages are inflated views: instantiateItem builds each one from a single
 * stream and destroyItem removes it. The view itself is the page key, which isViewFromObject
 * compares by identity. currentPage remembers the primary page, so onPageChanged fires on real
 * changes and not for the first page shown.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.data.StreamDataBase
import app.dialogs.AppUtils
import com.bumptech.glide.Glide
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R

/**
 * The featured pager of the home screen: one page per stream, with its backdrop, name, a play
 * button, its option menu and a favourite toggle.
 */
class StreamPagerAdapter(
    @JvmField val context: Context,
    @JvmField val streams: ArrayList<StreamDataModel>,
    @JvmField val database: StreamDataBase,
    @JvmField val listener: PagerListener
) : PagerAdapter() {

    /**
     * -1 means no page has been primary yet; the first setPrimaryItem only records the page and
     * does not notify.
     */
    private var currentPage = -1

    /** What the pages ask of the home screen. */
    interface PagerListener {
        fun onStreamClick(stream: StreamDataModel?)
        fun onStreamOptions(stream: StreamDataModel)
        fun onFavouriteAdded(stream: StreamDataModel)
        fun onMovieFavouriteToggle(stream: StreamDataModel)
        fun onPageChanged(position: Int)
    }

    override fun getCount(): Int = streams.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val model = streams[position]
        val view = LayoutInflater.from(context).inflate(R.layout.stream_pager_layout, container, false)
        view.findViewById<TextView>(R.id.tv_title).text = model.name ?: ""
        // The image is the backdrop, else the icon, else the cover, with empty strings skipped
        // like nulls. A backdrop of "" and an icon of "x.png" loads "x.png"; cover is taken as it
        // is.
        val image = model.backdropPath?.takeIf { it.isNotEmpty() }
            ?: model.streamIcon?.takeIf { it.isNotEmpty() } ?: model.cover
        Glide.with(context).load(image).placeholder(R.drawable.ic_app_logo)
            .error(R.drawable.ic_app_logo).into(view.findViewById(R.id.ivImage))
        val heart = view.findViewById<ImageView>(R.id.iv_heart)
        // The favourite mark is read from the database each time a page is built.
        AppUtils.setFavouriteIcon(heart, database.exists(model, "favourite"))
        heart.setOnClickListener(FavouriteClickListener(this, model, heart))
        view.findViewById<View>(R.id.iv_more).setOnClickListener(PlayerClickListener(this, model, 0))
        view.findViewById<View>(R.id.iv_play).setOnClickListener(MultiActionClickListener(this, model, 0))
        // The pager needs the page added to the container here, and the returned object is the key
        // that isViewFromObject and destroyItem receive.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /** The page shown changed: the home screen hears of it once per change. */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        if (position != currentPage) {
            // Computed before currentPage is overwritten; afterwards the first page could no
            // longer be told apart.
            val first = currentPage == -1
            currentPage = position
            if (!first) listener.onPageChanged(position)
        }
    }

    /** Pages are rebuilt on a data change, so their favourite marks are read again. */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
