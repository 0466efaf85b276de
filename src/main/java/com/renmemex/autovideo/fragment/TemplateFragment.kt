/*
 * Shows the list of video templates that the server returns for the signed-in member, with a
 * progress bar while the list loads. onCreateView reads the member id, token and template_type
 * from TinyDB. onViewCreated then wires the back button, calls setupRecyclerView to give the
 * shared adapter its click handlers and attach it, and calls loadList to fetch the list into that
 * adapter. Tapping an item's button opens EditorActivity for that template, and tapping its view
 * button plays the preview in a full-screen dialog.
 */
package com.renmemex.autovideo.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmemex.autovideo.EditorActivity
import com.renmemex.autovideo.MainActivity
import com.renmemex.autovideo.R
import com.renmemex.autovideo.api.AutoVideoApiManager
import com.renmemex.autovideo.fragment.ui.TemplateListAdapter
import com.renmemex.autovideo.helper.TinyDB
import com.renmemex.autovideo.vo.ResponseDataClass
import com.renmemex.autovideo.vo.TemplateItemListDataClass

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TemplateFragment : Fragment() {

    /**
     * Root view saved in onCreateView; playVideo takes its context from here, so it is only usable
     * after onCreateView has run.
     */
    lateinit var vv : View

    /**
     * One adapter per fragment: setupRecyclerView gives it its listeners and attaches it, and
     * loadList later hands it the fetched data.
     */
    private var adapter = TemplateListAdapter()

    var member_id: Int = 0
    var member_token: String = ""
    var member_fullname: String = ""
    var member_displayname: String = ""
    var member_email: String = ""
    var member_img_profile: String = ""
    var template_type: Int = 0

    lateinit var tinyDB: TinyDB

    /**
     * Row taps run this handler, whose body is empty, so tapping a row itself triggers nothing.
     */
    private val onItemClick: (TemplateItemListDataClass) -> Unit = {

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.template_fragment, container, false)

        vv = view

        tinyDB = TinyDB(inflater.context)
        member_id = tinyDB.getInt("member_id")
        member_token = tinyDB.getString("member_token")
        member_fullname = tinyDB.getString("member_fullname")
        member_displayname = tinyDB.getString("member_displayname")
        member_email = tinyDB.getString("member_email")
        member_img_profile = tinyDB.getString("member_img_profile")
        // Sent with member_id and member_token to getTemplateList, so it decides which list the
        // server is asked for.
        template_type = tinyDB.getInt("template_type")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The `as` cast throws ClassCastException if the fragment is hosted by any activity other
        // than MainActivity.
        view.findViewById<ImageView>(R.id.backToTemplate).setOnClickListener {
            (activity as MainActivity).backToHome()
        }

        // Runs before loadList so the adapter already has its listeners and is attached when data
        // arrives.
        setupRecyclerView()

        loadList()
    }

    private fun loadList() {

        showLoading()
        // enqueue is asynchronous, so the list fills in later through onResponse or onFailure.
        AutoVideoApiManager.exe().getTemplateList(member_id,member_token, template_type).enqueue(object : Callback<ResponseDataClass<TemplateItemListDataClass>> {
            override fun onResponse(call: Call<ResponseDataClass<TemplateItemListDataClass>>, response: Response<ResponseDataClass<TemplateItemListDataClass>>) {
                // Each outcome (data present, null data, null body, or failure) ends in
                // hideLoading, so the progress bar never stays visible.
                if(response!=null && response.body() != null){
                    val rdc = response.body()
                    if(rdc?.data!=null){
                        val data = rdc.data!!
                        adapter.setTemplateList(data)

                        hideLoading()

                        Log.d("Tag", "Msg")

                    }else{
                        hideLoading()
                    }
                }else{
                    hideLoading()
                }
            }

            override fun onFailure(call: Call<ResponseDataClass<TemplateItemListDataClass>>, t: Throwable) {
                t.printStackTrace()
                hideLoading()
            }

        })

    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.myVideoRecycler).apply {
            layoutManager = LinearLayoutManager(activity)
            // Inside apply, a bare `adapter` means RecyclerView.adapter, so the fragment's own
            // adapter must be qualified with this@TemplateFragment.
            this@TemplateFragment.adapter.setOnItemClickListener(onItemClick)
            this@TemplateFragment.adapter.setOnItemBtnClickListener {

                val intent = Intent(activity, EditorActivity::class.java)
                intent.putExtra("mode", "template")
                // The Serializable cast selects the putExtra(String, Serializable) overload;
                // EditorActivity receives "mode" and "template_id" under these keys. activity!!
                // throws if the fragment is detached.
                intent.putExtra("template_id", it.template_id as Serializable)
                activity!!.startActivity(intent)

            }
            this@TemplateFragment.adapter.setOnItemViewBtnClickListener {

                // The preview field is parsed into a Uri for the VideoView.
                val vdoURI = Uri.parse(it.template_preview)


                playVideo(vdoURI)
            }
            adapter = this@TemplateFragment.adapter
        }
    }

    private fun playVideo(vdoURI: Uri) {

        val ctx : Context = vv.context

        // A new dialog is built on each tap; the attributes are copied after show() and width and
        // height are then forced to MATCH_PARENT so the dialog fills the screen.
        val settingsDialog = Dialog(ctx)
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        settingsDialog.setContentView(R.layout.layout_view_vdo)
        settingsDialog.show()

        val lp = WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        lp.copyFrom(settingsDialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        settingsDialog.window!!.attributes = lp

        // The cast throws if preview_vdo in layout_view_vdo is not a VideoView.
        val vdoView = settingsDialog.findViewById<View>(R.id.preview_vdo) as VideoView

        vdoView.setVideoURI(vdoURI)
        vdoView.start()

    }

    /**
     * requireView throws IllegalStateException when the fragment currently has no view, so
     * hideLoading, which the list's callbacks call, does nothing once the view is gone.
     */
    private fun showLoading(){
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    private fun hideLoading(){
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }
}
