package com.renvovik.waenabler.models

import android.app.Activity
import android.os.AsyncTask
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.renvovik.waenabler.R
import lib.ui.toast.StyledToast
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * Unpacks the zip at zipPath into destDir while a dialog names the pack, then toasts the outcome.
 */
class UnzipTask(private val activity: Activity, private val name: String, private val zipPath: String,
                private val destDir: String) : AsyncTask<Void, Void, Boolean>() {

    private var dialog: MaterialDialog? = null

    override fun onPreExecute() {
        dialog = MaterialDialog.Builder(activity)
            .title(name)
            .content(activity.getString(R.string.unzipping_emoji_pack, name))
            .progress(true, 0)
            .cancelable(false)
            .show()
    }

    override fun doInBackground(vararg params: Void?): Boolean {
        return try {
            ZipInputStream(FileInputStream(zipPath)).use { zip ->
                var entries = 0
                while (true) {
                    val entry = zip.nextEntry ?: break
                    entries++
                    val target = File(destDir, entry.name)
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        target.parentFile?.mkdirs()
                        FileOutputStream(target).use { zip.copyTo(it) }
                    }
                }
                // A file that is no zip at all gives no entries.
                if (entries == 0) throw IOException("No entries in $zipPath")
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    override fun onPostExecute(result: Boolean) {
        dialog?.dismiss()
        if (result) {
            StyledToast.confirm(activity, activity.getString(R.string.done), Toast.LENGTH_SHORT).show()
        } else {
            StyledToast.error(activity, activity.getString(R.string.something_wrong), Toast.LENGTH_LONG).show()
        }
    }
}
