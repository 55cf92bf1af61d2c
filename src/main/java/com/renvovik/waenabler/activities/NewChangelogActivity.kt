/*
 * Shows an update changelog. Tapping the floating button downloads the matching APK through the
 * system download manager, registers a completion receiver and loads an ad banner. When the
 * broadcast for the stored download ID arrives, an indefinite Snackbar offers to open the saved
 * APK with the package installer. The receiver is unregistered on destroy.
 */
package com.renvovik.waenabler.activities

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.Snackbar
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Toast
import com.renvovik.waenabler.R
import com.mobfox.sdk.bannerads.Banner
import com.mobfox.sdk.bannerads.BannerListener
import android.support.v7.widget.Toolbar
import java.io.File

class NewChangelogActivity : BaseActivity() {
    /**
     * Zero until a download is enqueued; the receiver ignores completion broadcasts carrying any
     * other ID, such as other apps' downloads.
     */
    var downloadId: Long = 0
    /**
     * Taken from the "version" extra and used in the file name and notification text; if the extra
     * is missing it stays null and the template yields update_watweaks_null.apk.
     */
    private var version: String? = null
    /**
     * Looked up on every access, so these only work after setContentView in onCreate.
     */
    private val new_changelog_coordinator get() = findViewById<View>(R.id.new_changelog_coordinator)
    private val toolbar_new_changelog get() = findViewById<Toolbar>(R.id.toolbar_new_changelog)
    private val floating_download_button get() = findViewById<View>(R.id.floating_download_button)
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //check if the broadcast message is for our enqueued download
            if (downloadId == intent.extras!!.getLong(DownloadManager.EXTRA_DOWNLOAD_ID)) {
                Snackbar.make(new_changelog_coordinator, getString(R.string.download_complete), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.navigation_drawer_open)) {
                    try {
                        // Must match the destination set on the request: the public external
                        // directory /WATweaks/Updates/ with the same version-based name.
                        val newAPK = File(Environment.getExternalStorageDirectory().path + "/WATweaks/Updates/update_watweaks_$version.apk")
                        val promptInstall = Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.fromFile(newAPK), "application/vnd.android.package-archive")
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(promptInstall)
                    } catch (e: ActivityNotFoundException) {
                        lib.ui.toast.StyledToast.error(this@NewChangelogActivity, getString(R.string.something_wrong_update), Toast.LENGTH_SHORT).show()
                    }
                }.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(downloadReceiver)
        } catch (e: IllegalArgumentException) {
            // no download was started from this screen
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_changelog)
        setSupportActionBar(toolbar_new_changelog)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        version = intent.getStringExtra("version")
        floating_download_button.setOnClickListener {
            val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            // The download URL is chosen by the device's CPU ABI, while the saved file name uses
            // the version string.
            val request = DownloadManager.Request(Uri.parse("https://updates.example/app/android/updates/update_watweaks_$cpuAbi.apk"))
            request.addRequestHeader("Referer", "https://updates.example")
            request.setTitle("WA Tweaks update")
            request.setDescription("v$version")
            request.setVisibleInDownloadsUi(true)
            // The system notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir("/WATweaks/Updates/", "update_watweaks_$version.apk")

            //Start the download, and register the BroadcastReceiver which will be called when the file will be downloaded
            val onComplete = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            // Broadcasts to this receiver arrive on the main thread, so downloadId is assigned
            // below before onReceive can ever compare it.
            registerReceiver(downloadReceiver, onComplete)
            downloadId = downloadManager.enqueue(request)
            // The banner is set up only after a download starts, and again on every tap.
            val banner = findViewById<Banner>(R.id.banner_new_changelog_activity)
            banner.setListener(object : BannerListener {
                override fun onBannerLoaded(banner: View) { }
                override fun onBannerError(banner: View, exception: Exception) {
                    Log.e("MOBFOX", exception.toString())
                }
                override fun onBannerClosed(banner: View) {}
                override fun onBannerFinished() {}
                override fun onBannerClicked(banner: View) {}
                override fun onNoFill(banner: View) {}
            })
            // The inventory hash is stored encoded and decoded at runtime before being handed to
            // the banner.
            banner.setInventoryHash(String(Base64.decode("MDFjNzNhYzhjNzMyYWZlMmUxMDRiMGQ5MDk3NzY1M2I", Base64.DEFAULT)))
            // A NullPointerException from load is caught and its stack trace printed, so the click
            // handler still completes.
            try {
                banner.load()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }
}
