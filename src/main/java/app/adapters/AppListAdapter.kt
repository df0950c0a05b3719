package app.adapters

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.hydrapro.R

/**
 * Lists installed applications with label, package name and icon; a tap is sent to listener.
 */
class AppListAdapter(
    val context: Context,
    val appList: List<ApplicationInfo>,
    @JvmField var listener: AppSelectListener
) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    /**
     * Read once at construction and used for every label and icon lookup during binding.
     */
    @JvmField var pm: PackageManager = context.packageManager

    // ViewHolder class
    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Name views are nullable so layouts without them still bind; only the logo view is
         * required.
         */
        val packageNameTv: TextView? = itemView.findViewById(R.id.tv_packagename)
        val appNameTv: TextView? = itemView.findViewById(R.id.tv_appname)
        val appLogoIv: ImageView = itemView.findViewById(R.id.iv_app_logo)
    }

    // Inflate the custom list item layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_externalplayer_layout, parent, false)
        return AppViewHolder(view)
    }

    // Bind data to the views in each item
    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appInfo = appList[position]

        // Set app name
        holder.appNameTv?.text = appInfo.loadLabel(pm)

        // Set package name
        holder.packageNameTv?.text = appInfo.packageName

        // Set app logo
        holder.appLogoIv.setImageDrawable(appInfo.loadIcon(pm))

        // Set click listener on item view
        holder.itemView.setOnClickListener(DialogActionClickListener(this, appInfo, 2))
    }

    // Return the size of the data list
    override fun getItemCount(): Int {
        return appList.size
    }

    // Interface for selecting an app
    interface AppSelectListener {
        /**
         * Both arguments may be null.
         */
        fun onAppSelected(packageName: String?, appName: String?)
    }
}
