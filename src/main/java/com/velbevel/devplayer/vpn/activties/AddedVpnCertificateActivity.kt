/*
 * Lists the VPN profiles stored in the vpntable database table, reloading them on a worker thread
 * each time the screen resumes and after a result for request 300 with RESULT_OK.
 * LoadVpnModelsTask reads every row into a VpnModel and stores the list in vpnModels. Its
 * UI-thread callback then shows the recycler view with a new VpnAdapter, or shows the
 * add-certificate panel when no rows were read. The progress bar is shown before the query starts
 * and hidden again once the results reach the UI thread.
 */
package com.velbevel.devplayer.vpn.activties

import android.annotation.SuppressLint
import android.content.Intent
import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.velbevel.devplayer.vpn.models.VpnModel
import com.velbevel.hydrapro.R
import app.dialogs.ThemeUtils
import kotlinx.android.synthetic.main.activity_added_vpn_certificate.*
import app.ui.ActionClickListener
import app.ui.ActivityClickListener
import app.ui.ClickHandler
import app.ui.ListLayoutUtil
import vpn.VpnAdapter
import app.data.VpnProfileSaver

class AddedVpnCertificateActivity : AppCompatActivity() {

    /**
     * Replaced by a new list on each load and stays null until the first task runs doInBackground;
     * onPostExecute reads it only after that task has assigned it.
     */
    private  var vpnModels: ArrayList<VpnModel>?=null
    /**
     * Rebuilt on every load that finds rows, so the adapter always wraps the latest list.
     */
    private var adapter: VpnAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_added_vpn_certificate)

        tv_title?.text=getString(R.string.vpn_profile)
        ivBack?.setOnClickListener(ActivityClickListener(this, 19))

        ll_add?.visibility=View.VISIBLE
        tvAdd?.text=getString(R.string.add_certificate)

        ll_add?.setOnClickListener(ActionClickListener(this, 15))

        ll_add_Certificate?.setOnClickListener(ClickHandler(this, 18))
    }

    companion object {

        /**
         * Shows exactly one of the list and the add-certificate panel, with true choosing the
         * list. As an extension on the activity, it can be called without a receiver from inside
         * the inner task.
         */
        private fun AddedVpnCertificateActivity.setListVisible(flag: Boolean) {
            if (flag) {
                ll_add_Certificate?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
            else {
                ll_add_Certificate?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate re-reads the table whenever the screen comes back
        // to the front, so any rows changed while another screen was shown appear.
        loadCertificates()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class LoadVpnModelsTask :
        AsyncTask<Void?, Void?, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // The list is hidden while loading, so stale rows are not shown behind the progress
            // bar.
            recyclerView?.visibility = View.GONE
            include_progress_bar?.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg voids: Void?): Boolean {
            vpnModels = ArrayList()
            val db = VpnProfileSaver(this@AddedVpnCertificateActivity)
            val vpnModelArrayList = ArrayList<VpnModel>()
            var cursor: Cursor? = null
            try {
                // Keeps the opened database on db.database and the query result in cursor, so the
                // finally block can close the cursor even if reading fails part-way.
                db.readableDatabase.also { db.database = it }
                    ?.rawQuery("SELECT  * FROM vpntable", null)?.also { cursor = it }
                // moveToFirst is false for an empty table, so no model is built and the task
                // returns false.
                if (cursor?.moveToFirst() == true) {
                    do {
                        val currentModel = VpnModel().apply {
                            // Columns land in fields with other names: filename goes to username,
                            // filepath to password, username to country, name to serverUrl,
                            // profilename to name and certificate_type to imageUrl.
                            // ConnectVpnActivity later reads password as the file path.
                            vpnId = cursor!!.getInt(cursor!!.getColumnIndex("id"))
                            username = cursor!!.getString(cursor!!.getColumnIndex("filename"))
                            password = cursor!!.getString(cursor!!.getColumnIndex("filepath"))
                            cursor!!.getColumnIndex("username").also { index ->
                                country = cursor!!.getString(index)
                            }
                            cursor!!.getColumnIndex("name").also { index ->
                                serverUrl = cursor!!.getString(index)
                            }
                            cursor!!.getString(cursor!!.getColumnIndex("profilename")).also { name = it }
                            cursor!!.getString(cursor!!.getColumnIndex("certificate_type")).also { imageUrl = it }
                        }
                        vpnModelArrayList.add(currentModel)
                    } while (cursor?.moveToNext() == true)
                }
            } catch (e: Exception) {
                    // A failure while reading is only printed, so rows read before it stay in the
                    // list and are still shown.
                    e.printStackTrace()
            } finally {
                cursor?.close()
            }
            this@AddedVpnCertificateActivity.vpnModels = vpnModelArrayList
            // For example, three stored rows give true and show the list, while zero rows give
            // false and show the add panel.
            return vpnModelArrayList.isNotEmpty()
        }

        override fun onPostExecute(booleanResult: Boolean) {
            super.onPostExecute(booleanResult)
            include_progress_bar?.visibility = View.GONE

            if (booleanResult){
                setListVisible(true)

                recyclerView?.let {
                    ListLayoutUtil.applyLinearLayout(1,false,it)
                }

                // vpnModels was assigned in doInBackground before this callback runs on the UI
                // thread, so the non-null assertion holds.
                adapter= VpnAdapter(this@AddedVpnCertificateActivity,vpnModels!!)
                recyclerView?.adapter=adapter

            }
            else{
                setListVisible(false)
            }
        }
    }

    private fun loadCertificates() {
        // The thread pool executor lets loads started by onResume and onActivityResult run
        // alongside other AsyncTasks instead of queueing behind them in the serial executor.
        LoadVpnModelsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode==300 && resultCode== RESULT_OK){
            loadCertificates()
        }
    }
}
