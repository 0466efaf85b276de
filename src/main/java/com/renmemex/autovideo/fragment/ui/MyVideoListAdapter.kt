/*
 * Shows the user's saved videos in a RecyclerView and, when a row is tapped, opens a popup menu
 * whose entries depend on which URL fields of the item are non-empty. onCreateViewHolder captures
 * the Context and reads member_id and member_token from TinyDB, and the render request later sends
 * both. onBindViewHolder sets up the row's buttons and attaches a tap handler that builds the
 * menu. The menu's choices open EditorActivity, start a download through FileDownloadManager,
 * enqueue a render720 call, or play the low-resolution URL in playVideo's full-screen dialog.
 * setTemplateList supplies the rows, and the button setters forward the tapped item to caller
 * callbacks.
 */
package com.renmemex.autovideo.fragment.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.Toast
import android.widget.VideoView

import androidx.recyclerview.widget.RecyclerView

import com.renmemex.autovideo.EditorActivity
import com.renmemex.autovideo.MainActivity
import com.renmemex.autovideo.R
import com.renmemex.autovideo.api.AutoVideoApiManager
import com.renmemex.autovideo.helper.TinyDB
import com.renmemex.autovideo.vo.MyVideoItemListDataClass
import com.renmemex.autovideo.vo.ResponseDataClass
import com.downloadservice.filedownloadservice.manager.FileDownloadManager

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyVideoListAdapter : RecyclerView.Adapter<MyVideoListViewHolder>() {
    /**
     * Stays null until setTemplateList is called, so getItemCount reports 0 and no rows are bound.
     */
    private var myVideoList: List<MyVideoItemListDataClass>? = null
    private var onItemClick: ((MyVideoItemListDataClass) -> Unit)? = null
    /**
     * Button callbacks are nullable and invoked with a safe call, so a tap before a setter is
     * called does nothing.
     */
    private var onItemBtnClick: ((MyVideoItemListDataClass) -> Unit)? = null
    private var onItemViewBtnClick: ((MyVideoItemListDataClass) -> Unit)? = null
    private var onItemRenderBtnClick: ((MyVideoItemListDataClass) -> Unit)? = null
    /**
     * Set in onCreateViewHolder, so the menu handlers and playVideo work only after at least one
     * holder has been created.
     */
    private lateinit var ctx: Context
    lateinit var tinyDB: TinyDB
    var member_id: Int = 0
    var member_token: String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVideoListViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_myvideolist, parent, false)
        ctx = parent.context
        tinyDB = TinyDB(ctx)
        // Credentials are re-read each time a holder is created; until then they stay 0 and "".
        member_id = tinyDB.getInt("member_id")
        member_token = tinyDB.getString("member_token")
        return MyVideoListViewHolder(v)
    }

    override fun getItemCount(): Int {
        return if (myVideoList == null) 0 else myVideoList!!.size
    }

    override fun onBindViewHolder(holder: MyVideoListViewHolder, position: Int) {

        // A null list leaves the holder unbound instead of throwing.
        val mvildc = myVideoList?.get(position) ?: return
        holder.setName(mvildc.my_video_name)
        holder.setOnBtnClick {

            onItemBtnClick?.invoke(mvildc)
        }
        holder.setOnViewBtnClick {
            onItemViewBtnClick?.invoke(mvildc)
        }
        holder.setOnRenderBtnClick {
            onItemRenderBtnClick?.invoke(mvildc)
        }
        // A non-empty thumbnail shows the image and the main button with the edit caption; an
        // empty one clears the image and hides the button.
        if (mvildc.my_video_thumbnail != "") {
            var uri = Uri.parse(mvildc.my_video_thumbnail)
            holder.setImg(uri)
            holder.setBtnDisplay(true)
            holder.setBtnText("แก้ไข")

        } else {
            holder.setImg(null)
            holder.setBtnDisplay(false)
        }

        holder.setDetail(mvildc.my_video_detail ?: "")
        // Runs after the thumbnail check, so a non-empty 720 URL relabels the button to "Download"
        // and shows it even when there is no thumbnail.
        if (mvildc.my_video_720 != "") {
            holder.setBtnDisplay(true)
            holder.setBtnText("Download")
        }

        // The render button shows only when a thumbnail exists and the 720 URL is still empty. For
        // example, thumbnail "a.jpg" with 720 "" makes it visible, and any 720 value hides it.
        if (mvildc.my_video_720 != "") {

            holder.setRenderBtnDisplay(false)
        } else if (mvildc.my_video_thumbnail != "") {
            holder.setRenderBtnDisplay(true)

        } else {
            holder.setRenderBtnDisplay(false)
        }
        // Called last, so whatever it hides overrides the visibility set above.
        holder.hideAllButton()
        holder.setOnClickListener {
            var menu = PopupMenu(ctx, holder.thumbnailImage)
            menu.inflate(R.menu.my_menu)
            // With an empty thumbnail all four entries start hidden. Only download can come back,
            // through the 720 check below, and view keeps its resource default whenever a
            // thumbnail exists.
            if (mvildc.my_video_thumbnail != "") {
                menu.menu.findItem(R.id.my_menu_edit).setVisible(true)
            } else {
                menu.menu.findItem(R.id.my_menu_edit).setVisible(false)
                menu.menu.findItem(R.id.my_menu_download).setVisible(false)
                menu.menu.findItem(R.id.my_menu_render).setVisible(false)
                menu.menu.findItem(R.id.my_menu_view).setVisible(false)
            }

            holder.setDetail(mvildc.my_video_detail ?: "")
            // A finished 720 video shows download in place of edit.
            if (mvildc.my_video_720 != "") {
                menu.menu.findItem(R.id.my_menu_download).setVisible(true)
                menu.menu.findItem(R.id.my_menu_edit).setVisible(false)
            } else {
                menu.menu.findItem(R.id.my_menu_download).setVisible(false)
            }

            if (mvildc.my_video_720 != "") {
                menu.menu.findItem(R.id.my_menu_render).setVisible(false)

            } else if (mvildc.my_video_thumbnail != "") {
                menu.menu.findItem(R.id.my_menu_render).setVisible(true)

            } else {
                menu.menu.findItem(R.id.my_menu_render).setVisible(false)
            }
            menu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.my_menu_edit -> {
                        val intent = Intent(ctx, EditorActivity::class.java)
                        intent.putExtra("mode", "myvideo")
                        intent.putExtra("my_video_id", mvildc.my_video_id)
                        ctx.startActivity(intent)
                    }
                    R.id.my_menu_download -> {
                        // Repeats the menu's visibility condition before the download starts.
                        if (mvildc.my_video_720 != "") {
                            Toast.makeText(ctx, "Begin", Toast.LENGTH_SHORT).show()

                            val folder = File(Environment.getExternalStorageDirectory().toString() + "/autovideo")

                            if (!folder.exists()) {
                                folder.mkdirs()
                            }
                            // The name comes from the current local time to the second, so two
                            // downloads in the same second get the same file name.
                            val dateFormat = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss")
                            val date = Date();
                            val nfileName = "my_video_" + dateFormat.format(date) + ".mp4"
                            FileDownloadManager.initDownload(
                                ctx, mvildc.my_video_720!!,
                                folder.absolutePath, nfileName
                            )
                        }
                    }
                    R.id.my_menu_render -> {
                        Toast.makeText(ctx, "Render ...!!!", Toast.LENGTH_SHORT).show()
                        // The video is identified by my_video_id and the request is authenticated
                        // with the stored id and token; if the call is null, the safe call skips
                        // the request.
                        var call = AutoVideoApiManager.exe().render720(member_id, member_token, mvildc.my_video_id)
                        call?.enqueue(object : Callback<ResponseDataClass<MyVideoItemListDataClass>> {
                            override fun onResponse(
                                call: Call<ResponseDataClass<MyVideoItemListDataClass>>?,
                                response: Response<ResponseDataClass<MyVideoItemListDataClass>>?
                            ) {
                                // A body with non-null data ends here and the user stays on the
                                // current screen. A null response, body or data falls through to
                                // backToHome, which needs ctx to be a MainActivity.
                                if (response != null) {
                                    var rdc = response?.body()
                                    if (rdc != null && rdc.data != null) {
                                        try {
                                            Log.d("Tag", "Msg C")
                                        } catch (err: Exception) {
                                            Log.d("Tag", "Msg E")
                                        }
                                        Log.d("Tag", "Msg")
                                        return
                                    }
                                }
                                Log.d("Tag", "Msg")
                                (ctx as MainActivity).backToHome()
                            }

                            override fun onFailure(
                                call: Call<ResponseDataClass<MyVideoItemListDataClass>>?,
                                t: Throwable
                            ) {
                                // A network failure also returns to home after printing the stack
                                // trace.
                                t.printStackTrace()
                                (ctx as MainActivity).backToHome()
                            }
                        })
                    }

                    R.id.my_menu_view -> {
                        // Plays only the 320 URL, and only when it is non-empty.
                        if (mvildc.my_video_320 != "") {
                            playVideo(Uri.parse(mvildc.my_video_320))

                        }
                    }
                }
                // Returns false for every item, reporting the click as not consumed.
                false

            }
            menu.show()
        }
    }

    /**
     * Shows the dialog before resizing it, then replaces only the width and height of the window
     * attributes to fill the screen.
     */
    fun playVideo(uri: Uri) {
        val dialog = Dialog(ctx)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_view_vdo)
        dialog.show()

        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT

        )
        // Copying the current attributes keeps every other window setting and changes only the
        // size.
        layoutParams.copyFrom(dialog.window!!.attributes);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        dialog.window!!.setAttributes(layoutParams);
        // Looked up after setContentView, since the VideoView comes from layout_view_vdo.
        val videoView = dialog.findViewById<VideoView>(R.id.preview_vdo)
        videoView.setVideoURI(uri)
        videoView.start();
    }

    /**
     * Replaces the whole list and rebinds every row; passing null empties the adapter.
     */
    fun setTemplateList(myVideoList: List<MyVideoItemListDataClass>?) {
        this.myVideoList = myVideoList
        notifyDataSetChanged()
    }


    /**
     * Each setter replaces the previous callback, and passing null clears it.
     */
    fun setOnItemClickListener(onItemClick: ((MyVideoItemListDataClass) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    fun setOnItemBtnClickListener(onItemBtnClick: ((MyVideoItemListDataClass) -> Unit)?) {
        this.onItemBtnClick = onItemBtnClick
    }

    fun setOnItemViewBtnClickListener(onItemViewBtnClick: ((MyVideoItemListDataClass) -> Unit)?) {
        this.onItemViewBtnClick = onItemViewBtnClick
    }

    fun setOnItemRenderBtnClickListener(onItemRenderBtnClick: ((MyVideoItemListDataClass) -> Unit)?) {
        this.onItemRenderBtnClick = onItemRenderBtnClick
    }
}
