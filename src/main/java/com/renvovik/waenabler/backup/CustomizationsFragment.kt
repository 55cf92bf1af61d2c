package com.renvovik.waenabler.backup

import lib.ui.toast.StyledToast
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.renvovik.waenabler.AppResources
import com.renvovik.waenabler.R
import com.renvovik.waenabler.adapters.SubstratumAdapter
import com.renvovik.waenabler.fragments.BaseFragment
import com.renvovik.waenabler.models.SubstratumPack
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException

/**
 * Lists customization packs fetched as one JSON array. Pulling to refresh reloads the list when a
 * connection is available.
 */
class CustomizationsFragment : BaseFragment(),
        SwipeRefreshLayout.OnRefreshListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tab_root_customization, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(AppResources.ViewIds.swipeRefreshLayout).setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(AppResources.ViewIds.swipeRefreshLayout).setOnRefreshListener(this)

        // Without a connection no request is sent, and the empty-state text shows the no-internet
        // message instead.
        if (isNetworkConnected())
            loadPacks()
        else requireView().findViewById<AppCompatTextView>(AppResources.ViewIds.textNoCustomizations).text = getString(R.string.no_internet_connection)
    }

    override fun onRefresh() {
        if (isNetworkConnected())
            loadPacks()
        else requireView().findViewById<AppCompatTextView>(AppResources.ViewIds.textNoCustomizations).text = getString(R.string.no_internet_connection)
    }

    private fun loadPacks() {
        val request = Request.Builder()
                .url("https://emojis.example/substratum/substratum_emojis_list.json")
                .build()

        // enqueue runs the call off the main thread, and both callbacks arrive on a background
        // thread.
        OkHttpClient().newCall(request).enqueue(object : Callback {

            override fun onResponse(call: Call, response: Response) {
                // Views may only be touched on the main thread, so all handling of the response is
                // posted to the main looper.
                Handler(Looper.getMainLooper()).post {
                    // the fragment's view may already be gone when the response arrives
                    val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(AppResources.ViewIds.swipeRefreshLayout)
                    // The spinner is stopped before parsing, so it also stops when parsing fails.
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false

                    val substratumPacks = ArrayList<SubstratumPack>()

                    try {
                        // string() reads the whole body into memory. A read failure throws
                        // IOException, which is caught below.
                        val responseOfString = response.body()!!.string()
                        // The body must be a top-level JSON array. Anything else throws
                        // JSONException, and the list and empty-state text stay unchanged.
                        val jsonArray = JSONArray(responseOfString)

                        (0 until jsonArray.length())
                                .asSequence()
                                .map { jsonArray.getJSONObject(it) }
                                .forEach {
                                    // All five keys are required. A missing key or wrong type
                                    // throws JSONException and drops the whole list, not just that
                                    // entry.
                                    val title = it.getString("title")
                                    val downloadUrl = it.getString("download_url")
                                    val emojis = it.getInt("emojis")
                                    val packScreen = it.getString("pack_screen")
                                    val packDescription = it.getString("pack_description")
                                    substratumPacks.add(SubstratumPack(title, downloadUrl, emojis, packScreen, packDescription))
                                }
                        // An empty array keeps the empty-state text visible, while an empty
                        // adapter is still attached.
                        if (substratumPacks.size > 0) requireView().findViewById<AppCompatTextView>(AppResources.ViewIds.textNoCustomizations).visibility = View.GONE

                        requireView().findViewById<RecyclerView>(AppResources.ViewIds.pack_list).adapter = SubstratumAdapter(appCompatActivity, substratumPacks)
                        requireView().findViewById<RecyclerView>(AppResources.ViewIds.pack_list).layoutManager = LinearLayoutManager(appCompatActivity)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }

            // Only covers failures where no response arrived. HTTP error statuses come through
            // onResponse.
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post {
                    val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(AppResources.ViewIds.swipeRefreshLayout)
                    if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) swipeRefreshLayout.isRefreshing = false
                    StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
