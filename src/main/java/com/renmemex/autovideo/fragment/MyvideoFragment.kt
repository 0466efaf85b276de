/*
 * Shows the signed-in member's videos in a list loaded from the server, and acts on taps on each
 * row. onCreateView reads the member id, token and profile strings from TinyDB, and onViewCreated
 * then attaches the adapter with its click listeners before loadList sends that id and token. Each
 * request shows the progress bar and hides it on its response or failure path; a render request
 * ends by calling loadList again, which refreshes the adapter. Row actions play the 320 video in a
 * full-size dialog, ask for a 720 render, download the 720 file or open the editor.
 */
package com.renmemex.autovideo.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.VideoView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmemex.autovideo.EditorActivity
import com.renmemex.autovideo.R
import com.renmemex.autovideo.api.AutoVideoApiManager
import com.renmemex.autovideo.fragment.ui.MyVideoListAdapter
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

class MyvideoFragment : Fragment() {

    /**
     * Created once with the fragment, so the same adapter and its list outlive a recreated view,
     * and setupRecyclerView sets its listeners again each time.
     */
    private var adapter: MyVideoListAdapter = MyVideoListAdapter ()

    lateinit var ctx : Context
    lateinit var vv : View
    lateinit var tinyDB : TinyDB
    /**
     * These fields hold 0 and empty strings until onCreateView fills them from TinyDB; only
     * member_id and member_token are sent in requests here.
     */
    var member_id : Int = 0
    var member_token : String = ""
    var member_fullname : String = ""
    var member_displayname : String = ""
    var member_email : String = ""
    var member_img_profile : String = ""

    /**
     * An empty my_video_320 means there is nothing to preview, so the tap does nothing.
     */
    private val onItemClick: (MyVideoItemListDataClass) -> Unit = { item ->
        if (item.my_video_320 != "")playVideo(Uri.parse(item.my_video_320)!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater
            .inflate(R.layout.myvideo_fragment, container, false)

        // Kept for FileDownloadManager, which the download button calls long after this method
        // returns.
        this.ctx = inflater.context

        // Kept so playVideo can build its dialog on this view's context.
        vv = view

        tinyDB = TinyDB(inflater.context)
        member_id = tinyDB.getInt("member_id")
        member_token = tinyDB.getString("member_token")
        member_fullname = tinyDB.getString("member_fullname")
        member_displayname = tinyDB.getString("member_displayname")
        member_email = tinyDB.getString("member_email")
        member_img_profile = tinyDB.getString("member_img_profile")

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupRecyclerView uses requireView(), so it can only run once the view exists, and it
        // attaches the adapter before loadList fills it.
        setupRecyclerView()

        loadList()

    }

    internal fun loadList() {
        showLoading()
        val api = AutoVideoApiManager.exe().getMyVideoList(member_id,member_token)
        api.enqueue(object : Callback<ResponseDataClass<MyVideoItemListDataClass>>{
            override fun onResponse(
                call: Call<ResponseDataClass<MyVideoItemListDataClass>>,
                response: Response<ResponseDataClass<MyVideoItemListDataClass>>
            ){
                if (response != null) {
                    val rdc: ResponseDataClass<MyVideoItemListDataClass>? = response.body()
                    if (rdc != null) {

                        // A body with no data, as for an expired session, shows an empty list.
                        adapter.setTemplateList(rdc.data)

                        hideLoading()

                        Log.d("Tag","Msg")

                        return
                    }
                }
                hideLoading()
            }

            // On a network or parse failure the list keeps its old rows.
            override fun onFailure(call: Call<ResponseDataClass<MyVideoItemListDataClass>>, t: Throwable) {
                t.printStackTrace()
                hideLoading()
            }
        })
    }

    private fun setupRecyclerView(){
        requireView().findViewById<RecyclerView>(R.id.myVideoRecycler).apply {

            layoutManager = LinearLayoutManager(activity)

            this@MyvideoFragment.adapter.setOnItemClickListener(onItemClick)

            // The listener gets the tapped row; its my_video_id is sent to render720 with the
            // member's id and token.
            this@MyvideoFragment.adapter.setOnItemRenderBtnClickListener {
                showLoading()
                Toast.makeText(activity, "Render ...!!!", Toast.LENGTH_SHORT).show()
                val api = AutoVideoApiManager.exe().render720(member_id,member_token,it.my_video_id)
                api.enqueue(object : Callback<ResponseDataClass<MyVideoItemListDataClass>>{
                    override fun onResponse(
                        call: Call<ResponseDataClass<MyVideoItemListDataClass>>,
                        response: Response<ResponseDataClass<MyVideoItemListDataClass>>
                    ){
                        if (response != null) {
                            val rdc: ResponseDataClass<MyVideoItemListDataClass>? = response.body()
                            // Only a body with data counts as success; then loadList shows the bar
                            // again and hides it when the refreshed list arrives, so this path
                            // does not call hideLoading itself.
                            if (rdc != null && rdc.data!=null) {
                                try {
                                    Log.d("Tag","Msg C")
                                } catch (e : Exception){
                                    Log.d("Tag","Msg E")
                                }
                                loadList()

                                Log.d("Tag","Msg")

                                return
                            }
                        }
                        Log.d("Tag","Msg")
                        hideLoading()
                    }

                    // A failed render request still reloads the list, so the rows show what the
                    // server holds.
                    override fun onFailure(call: Call<ResponseDataClass<MyVideoItemListDataClass>>, t: Throwable) {
                        hideLoading()
                        loadList()
                        t.printStackTrace()
                    }
                })
            }

            // The view button does the same as tapping the row.
            this@MyvideoFragment.adapter.setOnItemViewBtnClickListener {
                if (it.my_video_320!="")playVideo(Uri.parse(it.my_video_320)!!)
            }

            this@MyvideoFragment.adapter.setOnItemBtnClickListener {
                // A non-empty 720 URL means the render exists, so it is downloaded; otherwise a
                // non-empty thumbnail opens the editor; with both empty the tap does nothing.
                if(it.my_video_720!=""){
                    Toast.makeText(activity, "Begin", Toast.LENGTH_SHORT).show()
                    // Files go to an autovideo folder at the root of external storage, which is
                    // created on first use.
                    val root = File(Environment.getExternalStorageDirectory().toString() + "/autovideo")
                    if (!root.exists()) {
                        root.mkdirs()
                    }
                    // The file name is my_video_ followed by the time to the second in the form
                    // yyyy.MM.dd.HH.mm.ss, then .mp4.
                    val timeStamp = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(Date())
                    val fileName = "my_video_" + timeStamp + ".mp4"
                    FileDownloadManager.initDownload(ctx,
                        it.my_video_720!!,
                        root.absolutePath,
                        fileName)
                }else{
                    if(it.my_video_thumbnail!=""){
                        val intent = Intent(activity, EditorActivity::class.java)
                        // EditorActivity receives mode "myvideo" and the video id.
                        intent.putExtra("mode","myvideo")
                        intent.putExtra("my_video_id",it.my_video_id)
                        activity!!.startActivity(intent)
                    }
                }

            }

            //set recycle to existing xml
            requireView().findViewById<RecyclerView>(R.id.myVideoRecycler).adapter = this@MyvideoFragment.adapter

        }

    }

    /**
     * The dialog is not dismissed here; the video starts as soon as the dialog is shown and plays
     * until the user closes it.
     */
    private fun playVideo(u: Uri){
        val dialog = Dialog(vv.getContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_view_vdo)
        dialog.show()
        // The attributes are built after show(): the window's current attributes are copied,
        // then made full size, before they are applied.
        val wmlp = WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        wmlp.copyFrom(dialog.getWindow()!!.getAttributes())
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT

        dialog.getWindow()!!.setAttributes(wmlp)

        // The cast needs layout_view_vdo to hold a VideoView with id preview_vdo.
        val mVideoView = dialog.findViewById<View>(R.id.preview_vdo) as VideoView

        mVideoView.setVideoURI(u)
        mVideoView.start()

    }

    /**
     * A network callback that arrives after the view is destroyed finds no view and does nothing.
     */
    internal fun showLoading(){
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE

    }

    /**
     * It is null-safe in the same way as showLoading, so a late callback does not fail.
     */
    internal fun hideLoading(){
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

    }

    /**
     * Unlike showLoading, requireView() throws IllegalStateException if the fragment has no view.
     */
    fun showLoading2(){
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

    }

    fun hideLoading2(){
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

    }

    /**
     * Gives outside callers a public way to start the same reload as loadList.
     */
    fun loadList2(){
        loadList()
    }

}
