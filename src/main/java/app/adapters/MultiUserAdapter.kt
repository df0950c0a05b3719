/*
 * Adapter over the saved MultiUserDBModel profiles; each row shows the name and p3. A tap goes
 * straight to listener.onUserClick with the profile. A long press goes through an
 * ActionLongClickListener of kind 1, built with the adapter and the profile.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.hydrapro.R
import listeners.UserActionListener

/**
 * The saved profiles: a tap signs in with the profile, a long press offers to edit or delete it.
 */
class MultiUserAdapter(
    @JvmField val context: Context,
    @JvmField val listener: UserActionListener,
    @JvmField val users: ArrayList<MultiUserDBModel>
) : RecyclerView.Adapter<MultiUserAdapter.UserViewHolder>() {

    override fun getItemCount(): Int = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder =
        UserViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.multi_user_adapter_layout, parent, false)
        )

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val user = users[position]
        holder.nameView.text = user.name
        // An M3U profile keeps its playlist URL, an account its server, both in p3.
        holder.detailView.text = user.p3
        // The lambda captures this bind's user, so a recycled row always reports the profile now
        // at its position.
        holder.itemView.setOnClickListener { listener.onUserClick(user) }
        holder.itemView.setOnLongClickListener(ActionLongClickListener(this, user, 1))
    }

    class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tvName)
        val detailView: TextView = view.findViewById(R.id.tvURL)
    }
}
