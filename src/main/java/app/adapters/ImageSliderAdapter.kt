/*
 * Pages a list of image URLs in a ViewPager, inflating one slide per position that holds a
 * KenBurnsView and a progress bar. Glide loads each URL with a 20% thumbnail and reports the
 * result through ImageLoadListener to a SliderImageCallback. That callback hides the progress bar
 * on either outcome. On success, if the adapter's context is a MovieDetailActivity, it calls that
 * activity's onPageSelected with the slide's position. Each slide's root view serves both as the
 * ViewPager child and as the key object that destroyItem removes.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.dialogs.ImageLoadListener
import app.callbacks.ImageCallback
import com.bumptech.glide.Glide
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.hydrapro.R
import com.flaviofaria.kenburnsview.KenBurnsView

class ImageSliderAdapter(
    @JvmField val context: Context,
    val images: ArrayList<String>,
    imageUrl: String? // Not used
) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The comparison is by identity, which works because instantiateItem returns the inflated
        // view itself as the key.
        return view === (obj as RelativeLayout)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.swipe_layout, null, false)
        val imageView: KenBurnsView? = view.findViewById(R.id.image1)
        val progressBar: ProgressBar? = view.findViewById(R.id.progressbar)

        val imageUrl = images[position]
        val slider = SliderImageCallback(progressBar, this, position)
        // Load image safely
        try {
            // An empty URL skips Glide entirely, so neither callback runs for that slide and its
            // progress bar stays as inflated.
            if (imageUrl.isNotEmpty() && context != null && imageView != null) {
                Glide.with(context)
                    .load(imageUrl)
                    .thumbnail(0.20f)
                    .listener(ImageLoadListener(slider))
                    .into(imageView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Click listener for slide
        view.setOnClickListener(PagerNextClickListener(this, position))

        (container as ViewPager).addView(view)
        // The view is returned as the page key, so isViewFromObject and destroyItem both receive
        // this same object.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as RelativeLayout)
    }
    class SliderImageCallback(
        private val progressBar: ProgressBar?,
        private val adapter: ImageSliderAdapter,
        private val position: Int
    ) : ImageCallback {

        override fun onSuccess() {
            progressBar?.visibility = View.GONE
            val activity = adapter.context

            // The activity only hears about a slide whose image finished loading, and gets the
            // position this callback was created with.
            if (activity is MovieDetailActivity) {
                activity.onPageSelected(position)
            }
        }

        override fun onError() {
            progressBar?.visibility = View.GONE
        }
    }
}
