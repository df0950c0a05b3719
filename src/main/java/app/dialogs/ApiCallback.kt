/*
 * A Retrofit callback that hands a fetched guide to the failure handler's activity, or shows a
 * failure when the request fails or returns no programmes. On success it replaces the activity's
 * listings and its day list before it asks for the first day, so that day is drawn from the new
 * data.
 */
package app.dialogs

import app.ui.LoadFailureHandler
import app.ui.click.ErrorLogger
import network.EpgResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives a channel's guide (get_simple_data_table) for the catch-up screen: its programmes, and
 * their days ("yyyy-MM-dd") as the categories, the first day shown.
 */
class ApiCallback(val failureHandler: LoadFailureHandler, val channelId: String) : Callback<EpgResponse> {

    override fun onResponse(call: Call<EpgResponse>, response: Response<EpgResponse>) {
        val listings = response.body()?.epgListings
        if (listings.isNullOrEmpty()) {
            failureHandler.showFailure()
            return
        }
        val activity = failureHandler.activity
        activity.epgListings = listings
        activity.categoryNames.clear()
        // The first ten characters of a start in the form "yyyy-MM-dd HH:mm:ss" are its day.
        // distinct keeps the days in first-seen order, and a listing without a start adds no day.
        listings.mapNotNull { it.start?.take(10) }.distinct().forEach { activity.categoryNames.add(it) }
        // When no listing has a start, the day list is empty and "" is shown.
        activity.showCategory(activity.categoryNames.firstOrNull() ?: "")
    }

    override fun onFailure(call: Call<EpgResponse>, t: Throwable) {
        // Network errors and responses that can't be parsed end here, logged with the channel id.
        ErrorLogger.log(this, "$channelId: $t")
        failureHandler.showFailure()
    }
}
