/*
 * Gson target for an EPG answer: the epg_listings key fills epgListings, which stays null when the
 * key is absent.
 */
package network

import com.google.gson.annotations.SerializedName
import com.velbevel.devplayer.models.EpgListing

/** The provider's answer to get_short_epg and get_simple_data_table: a channel's programmes. */
class EpgResponse {
    @SerializedName("epg_listings")
    var epgListings: ArrayList<EpgListing>? = null
}
