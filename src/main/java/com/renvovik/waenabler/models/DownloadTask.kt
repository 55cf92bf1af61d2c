package com.renvovik.waenabler.models

import android.app.Activity
import android.os.AsyncTask
import android.os.Environment
import com.afollestad.materialdialogs.MaterialDialog
import com.renvovik.waenabler.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads the URL given to execute() into <app dir>/Resources/<name>/<last path segment> while a
 * progress dialog shows how far it got, then runs onDone. onDone runs after a failure too: the
 * failed download leaves neither the file nor the folder it made, so the caller's next step on the
 * file fails and takes its own error path.
 */
class DownloadTask(private val activity: Activity, private val name: String, private val onDone: Runnable) :
    AsyncTask<String, Int, Boolean>() {

    private var dialog: MaterialDialog? = null

    override fun onPreExecute() {
        dialog = MaterialDialog.Builder(activity)
            .title(name)
            .content(activity.getString(R.string.downloading_emoji_pack, name))
            .progress(false, 100, true)
            .cancelable(false)
            .show()
    }

    override fun doInBackground(vararg params: String): Boolean {
        val url = params[0]
        val dir = File(Environment.getExternalStorageDirectory().path + "/WATweaks/Resources/" + name)
        val madeDir = !dir.exists()
        val file = File(dir, url.substringAfterLast('/'))
        return try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code() + " for " + url)
                if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
                val total = body.contentLength()
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) publishProgress((done * 100 / total).toInt())
                        }
                    }
                }
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            file.delete()
            if (madeDir) dir.delete()
            false
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        dialog?.setProgress(values[0] ?: 0)
    }

    override fun onPostExecute(result: Boolean) {
        dialog?.dismiss()
        onDone.run()
    }
}
