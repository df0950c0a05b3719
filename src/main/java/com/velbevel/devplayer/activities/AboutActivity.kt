/*
 * Builds the About screen and routes its clicks. onCreate applies the theme, wires the header
 * icons to listener classes, hides two of them, shows a version label, and fills items through
 * addMenuItem. It then hands the list to a ProfileAdapter on a linear RecyclerView. When an item
 * is tapped, onMenuItemClicked dispatches on its string key, so each key given to addMenuItem must
 * match a when branch character for character to have an effect.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ProfileAdapter
import app.dialogs.AppUtils
import app.dialogs.SupportMailer
import app.dialogs.ThemeUtils
import app.models.AboutItem
import app.ui.AboutClickListener
import app.ui.AboutItemClickListener
import app.ui.ActionClickListener
import app.ui.ActivityClickListener
import app.ui.ClickHandler
import app.ui.FullScreenActivity
import app.ui.ListLayoutUtil
import app.ui.ToastUtil
import com.velbevel.hydrapro.R

class AboutActivity :
    FullScreenActivity() {

    /**
     * Menu entries in insertion order, so the order of the addMenuItem calls in onCreate sets the
     * on-screen order; all calls happen before the adapter is built from this list.
     */
    var items = ArrayList<AboutItem>()
    
    /**
     * Add menu item to the list
     */
    fun addMenuItem(key: String, title: String, icon: Drawable?) {
        // The key is the identifier that onMenuItemClicked matches, while the title is localized
        // display text, so titles may change with the device language but keys stay fixed.
        val aboutItem = AboutItem()
        aboutItem.key = key
        aboutItem.setTitle(title)
        aboutItem.icon = icon
        items.add(aboutItem)
    }
    
    /**
     * Handle menu item clicks
     */
    fun onMenuItemClicked(key: String) {
        // Matching is exact and case-sensitive: "youtube" and "share" are lowercase, while the
        // other keys use spaced title case.
        when (key) {
            "Join Telegram Group" -> {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // VIEW intent; the catch only logs it, so the screen stays open with no user
                // feedback.
                try {
                    val telegram = Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://t.me/+ExampleInvite")
                    )
                    startActivity(telegram)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            
            "Help and Support" -> {
                SupportMailer.sendSupportEmail(this, false)
            }
            
            "youtube" -> {
                // Unlike the other link branches, a failure here also shows a toast with the
                // device_not_supported message.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, 
                        Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL"))
                    startActivity(intent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    ToastUtil.showToast(
                        getString(R.string.device_not_supported),
                        3000,
                        3
                    )
                }
            }
            
            "Other App" -> {
                // Open OtherAppActivity
                val intent = Intent(this, OtherAppActivity::class.java)
                startActivity(intent)
            }

            "Check Update" -> {
                // Open AppUpdateActivity
                val intent = Intent(this, AppUpdateActivity::class.java)
                startActivity(intent)
            }
            
            "share" -> {
                try {
                    // Appends fixed download locations for phone and TV to the localized share
                    // text, separated by blank lines.
                    val shareMessage = "${getString(R.string.share_app_message)} https://play.google.com/store/apps/details?id=com.velbevel.hydrapro&hl=en \n\n Android Smart Tv:\nhttps://iptv-player.example/app"
                    // ACTION_SEND with type text/plain lets any app that accepts plain text
                    // receive EXTRA_TEXT; no chooser is built around the intent.
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, shareMessage)
                        type = "text/plain"
                    }
                    startActivity(sendIntent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            "Get app for android tv" -> {
                try {
                    val getAppForAndroidTv = Intent(Intent.ACTION_VIEW)
                    getAppForAndroidTv.data = Uri.parse("https://iptv-player.example/app")
                    startActivity(getAppForAndroidTv)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so that the inflated views pick up its
        // attributes.
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_about)

        // Each listener receives this activity and an int; AboutClickListener is reused with 0
        // here and with 1 for ivYoutube, so the int is what tells the two apart.
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(
            AboutClickListener(this, 0)
        )

        // ivGram is hidden without a listener; ivWhatsApp gets a listener and is then hidden, so
        // it can only be tapped if something makes it visible again.
        findViewById<ImageView?>(R.id.ivGram)?.visibility = View.GONE

        findViewById<ImageView?>(R.id.ivSkype)?.setOnClickListener(
            ActivityClickListener(this, 0)
        )

        findViewById<ImageView?>(R.id.ivTele)?.setOnClickListener(
            ActionClickListener(this, 0)
        )

        findViewById<ImageView?>(R.id.ivWhatsApp)?.setOnClickListener(
            ClickHandler(this, 0)
        )
        findViewById<ImageView?>(R.id.ivWhatsApp)?.visibility = View.GONE

        findViewById<ImageView?>(R.id.ivYoutube)?.setOnClickListener(
            AboutClickListener(this, 1)
        )

        // For example, if R.string.version is "Version", the label reads "Version-1.0".
        val version = getString(R.string.version) + "-1.0"
        findViewById<TextView?>(R.id.tv_app_version)?.text = version

        addMenuItem(
            "youtube",
            getString(R.string.how_use_app),
            ContextCompat.getDrawable(this@AboutActivity, R.drawable.ic_youtube)
        )
        addMenuItem(
            "Join Telegram Group",
            getString(R.string.join_telegram_group),
            ContextCompat.getDrawable(this@AboutActivity, R.drawable.ic_logout_gray)
        )
        addMenuItem(
            "In App Purchase",
            getString(R.string.in_app_purchase),
            ContextCompat.getDrawable(this@AboutActivity, R.drawable.ic_shopping_cart)
        )
        addMenuItem(
            "share",
            getString(R.string.recommended_to_friends),
            ContextCompat.getDrawable(this@AboutActivity, R.drawable.ic_share)
        )
        addMenuItem(
            "Rate Us",
            getString(R.string.rate_us),
            ContextCompat.getDrawable(this@AboutActivity, R.drawable.ic_like)
        )
        addMenuItem(
            "Help and Support",
            getString(R.string.help_support),
            ContextCompat.getDrawable(this@AboutActivity, R.drawable.ic_support)
        )
        addMenuItem(
            "Check Update",
            getString(R.string.check_update),
            ContextCompat.getDrawable(this@AboutActivity, R.drawable.ic_refresh)
        )

        // The Other App entry is added only when AppUtils.shouldShowOtherApp returns false.
        if (!AppUtils.shouldShowOtherApp(this@AboutActivity)) {
            addMenuItem(
                "Other App",
                getString(R.string.other_application),
                ContextCompat.getDrawable(this@AboutActivity, R.drawable.ic_mobile_application)
            )
        }
        // The layout is applied first and the adapter is set after all entries are added; each
        // step looks the view up again and is skipped if the layout lacks the id.
        findViewById<RecyclerView?>(R.id.recyclerView)?.let {
            ListLayoutUtil.applyLinearLayout(
                1,
                false,
                it
            )
        }
        findViewById<RecyclerView?>(R.id.recyclerView)?.adapter =
            ProfileAdapter(this, items, AboutItemClickListener(this))
    }
}
