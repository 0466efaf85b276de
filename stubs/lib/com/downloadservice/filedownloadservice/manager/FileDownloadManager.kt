// Stand-in for the filedownloadservice library, which no registry here serves: see README.
package com.downloadservice.filedownloadservice.manager

import android.content.Context
import android.util.Log

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object FileDownloadManager {
    private val client = OkHttpClient()

    /** Fetches url off the main thread and writes its bytes to folder/fileName. */
    fun initDownload(context: Context, url: String, folder: String, fileName: String) {
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("FileDownloadManager", e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) {
                        File(folder, fileName).outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                    } else {
                        Log.e("FileDownloadManager", "HTTP ${it.code} for $url")
                    }
                }
            }
        })
    }
}
