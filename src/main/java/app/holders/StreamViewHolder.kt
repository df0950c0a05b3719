/*
 * Copies adapter-wide values (context, type, category id, options menu) once, at construction.
 * bind runs for every stream the row shows and resets the title, image, heart and listeners,
 * because RecyclerView reuses a holder for many streams. model is kept so the option callback acts
 * on the stream the row shows now.
 */
package app.holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ActionClickListener2
import app.adapters.ActionLongClickListener
import app.adapters.StreamAdapter
import app.stream.menu.StreamOptionsMenu
import app.ui.click.ViewUtils
import com.bumptech.glide.Glide
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.hydrapro.R

/**
 * A poster row of a StreamAdapter: the stream's image, name and favourite mark. A tap opens or
 * plays the stream (ActionClickListener2 kind 5), a long press shows its option menu
 * (ActionLongClickListener), whose changes come back through StreamOptionCallback.
 */
class StreamViewHolder(view: View, @JvmField val adapter: StreamAdapter) : RecyclerView.ViewHolder(view) {
    @JvmField val context: Context = adapter.context
    @JvmField val type: String? = adapter.type
    @JvmField val categoryId: String? = adapter.categoryId
    @JvmField val popupHelper: StreamOptionsMenu = adapter.popUpHelper
    @JvmField var model: StreamDataModel? = null

    val imageView: ImageView = view.findViewById(R.id.ivImage)
    val titleView: TextView = view.findViewById(R.id.tv_title)
    val favouriteIcon: ImageView = view.findViewById(R.id.iv_heart)

    fun bind(stream: StreamDataModel) {
        model = stream
        // A null name gives an empty title, so a reused row never keeps the previous stream's
        // text.
        titleView.text = stream.name ?: ""
        // Series rows carry their poster as cover rather than as a stream icon.
        val image = stream.streamIcon?.takeIf { it.isNotEmpty() } ?: stream.cover
        // An empty streamIcon counts as missing: an icon of "" with cover "c.jpg" loads "c.jpg",
        // and when both are empty the row falls to the logo.
        if (!image.isNullOrEmpty()) {
            Glide.with(context).load(image).placeholder(R.drawable.ic_app_logo)
                .error(R.drawable.ic_app_logo).into(imageView)
        } else {
            // Clearing cancels any load still running for the previous stream, which could
            // otherwise land on this row after the logo is set.
            Glide.with(context).clear(imageView)
            imageView.setImageResource(R.drawable.ic_app_logo)
        }
        // The favourite mark is looked up again on every bind, against the "favourite" list in the
        // menu's database.
        ViewUtils.setVisible(favouriteIcon, popupHelper.streamDataBase.exists(stream, "favourite"))
        // The listeners are replaced on every bind, so a reused row opens and shows the menu for
        // the stream it now holds.
        itemView.setOnClickListener(ActionClickListener2(stream, this, 5))
        itemView.setOnLongClickListener(ActionLongClickListener(stream, this, 2))
    }
}
