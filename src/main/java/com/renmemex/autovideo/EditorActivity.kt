/*
 * Builds a scene-by-scene editor for an auto-video project, then uploads the picked media and
 * saves the edited project to the server. onCreate loads either a template or a saved video. It
 * parses the returned JSON into VideoObj, and renderUI turns each editable area into a video,
 * image or text view group kept in three lists. Saving checks those lists and then uploads one
 * pending file at a time, with each success callback calling doUploadFile again. Once nothing is
 * left to upload, areaToObj writes the views back into VideoObj, and the project is sent as JSON.
 * Picker and trimmer results come back through onActivityResult, keyed by each area's refIndex.
 */
package com.renmemex.autovideo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon
import com.renmemex.autovideo.api.AutoVideoApiManager
import com.renmemex.autovideo.api.AutoVideoApiService
import com.renmemex.autovideo.helper.TinyDB
import com.renmemex.autovideo.viewgroup.EdittextAreaViewGroup
import com.renmemex.autovideo.viewgroup.HeaderScenesViewGroup
import com.renmemex.autovideo.viewgroup.HeaderVideoViewGroup
import com.renmemex.autovideo.viewgroup.ImageAreaVeiwGroup
import com.renmemex.autovideo.viewgroup.VideoAreaViewGroup
import com.renmemex.autovideo.vo.AutoVideoDataClass
import com.renmemex.autovideo.vo.AutoVideoInitClass
import com.renmemex.autovideo.vo.FileResponseDataClass
import com.renmemex.autovideo.vo.MyVideoInitClass
import com.renmemex.autovideo.vo.ResponseDataClass
import com.google.gson.Gson

import java.io.File
import java.io.StringReader
import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditorActivity : AppCompatActivity() {

    /**
     * Holds this activity itself; it is used as the context for view lookups, starting activities
     * and finishing.
     */
    private lateinit var ac: Activity
    lateinit var tinyDB: TinyDB

    private lateinit var areaHeader: HeaderVideoViewGroup
    lateinit var area1: VideoAreaViewGroup

    /**
     * Filled by renderUI in scene order; areaToObj, validateVideo, doUploadFile and
     * onActivityResult all walk these lists to find an area by its refIndex or areaIndex.
     */
    private var areaVideoList = ArrayList<VideoAreaViewGroup>()
    private var areaImageList = ArrayList<ImageAreaVeiwGroup>()
    private var areaEdieTextList = ArrayList<EdittextAreaViewGroup>()

    /**
     * Set by getTemplateVideo or getTemplateMyVideo before renderUI reads it, updated in place by
     * areaToObj, and serialized by genJsString, so the lateinit must be filled before a save.
     */
    lateinit var VideoObj : AutoVideoDataClass


    var uploadFileMax = 0
    var uploadFileCurrent = 0
    /**
     * Holds the refIndex of the single file now being uploaded, so the upload callback knows which
     * area to mark as done.
     */
    var uploadRefCode = 0
    /**
     * Stays 0 in template mode and is sent with saveVideo in both modes.
     */
    private var my_video_id: Int = 0
    /**
     * Sent with the save request; it starts at 360, becomes 720 when an existing video is opened,
     * and drops back to 360 whenever a new file is picked.
     */
    private var quality: Int = 360

    /**
     * Read from TinyDB in onCreate and sent with every API request as the caller's credentials.
     */
    var member_id:Int = 0
    var member_token:String = ""
    var member_fullname:String = ""
    var member_displayname:String = ""
    var member_email:String = ""
    var member_img_profile:String = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSupportActionBar()?.hide() //hide the title bar
        setContentView(R.layout.activity_editor)

        ac = this

        tinyDB = TinyDB(ac)

        member_id = tinyDB.getInt("member_id")
        member_token = tinyDB.getString("member_token")
        member_fullname = tinyDB.getString("member_fullname")
        member_displayname = tinyDB.getString("member_displayname")
        member_email = tinyDB.getString("member_email")
        member_img_profile = tinyDB.getString("member_img_profile")

        // The request is not awaited: loading starts right after, whatever the user answers.
        ActivityCompat.requestPermissions(
            ac,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), 0
        )

        // Any mode other than "template", including a missing extra, is treated as editing an
        // existing video by my_video_id.
        if (intent.getStringExtra("mode") == "template") {
            val templateId = intent.getIntExtra("template_id", 0)
            getTemplateVideo(templateId)
        } else {
            my_video_id = intent.getIntExtra("my_video_id", 0)
            // Opening a saved video raises the quality to 720; onActivityResult lowers it to 360
            // again if any media is replaced.
            quality = 720
            getTemplateMyVideo()
        }

        ac.findViewById<ImageView>(R.id.save_img).setOnClickListener {
            superSave()
        }

        ac.findViewById<ImageView>(R.id.cancel_img).setOnClickListener {
            finish()
        }

    }


    private fun showLoading() {
        ac.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        ac.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Starts a save: the spinner stays on through the whole upload chain and is hidden only by a
     * failure or by the final save callback.
     */
    fun superSave(){
        showLoading()
        if ( validateVideo() ) {
            // The counter covers video and image areas only, because text areas carry no file to
            // upload.
            uploadFileMax = areaVideoList.size + areaImageList.size
            uploadFileCurrent = 0
            uploadRefCode = 0

            Toast.makeText(ac,"Begin",Toast.LENGTH_LONG).show()

            doUploadFile()
        } else {
            Toast.makeText(ac,"กรุณาเลือกไฟล์ให้ครบ",Toast.LENGTH_SHORT).show()
            hideLoading()
        }
    }


    /**
     * Each call uploads just the first pending area, videos before images, and returns; the
     * upload's success callback calls this method again, so files go up one after another. When no
     * area is pending, it falls through to build and send the project.
     */
    fun doUploadFile(){

        for (i in areaVideoList) {
            if (!i.isUpload) {
                uploadRefCode = i.refIndex
                // The `!!` holds here because validateVideo passed, so any area not yet uploaded
                // has a picked file.
                fileSingleUpload(i.realFile!!,"video")
                return
            }
        }


        for (i in areaImageList) {
            if (!i.isUpload) {
                uploadRefCode = i.refIndex
                fileSingleUpload(i.realFile!!,"image")
                return
            }
        }

        // Reached only after every video and image area has a server file name in realFileURL,
        // which areaToObj then copies into the scene data.
        areaToObj()

        val jsString = genJsString()
        saveVideo(jsString)
    }


    /**
     * Sends the project JSON with the header name and detail that areaToObj just copied into
     * VideoObj; my_video_id is 0 for a new template-based video.
     */
    private fun saveVideo(js:String) {

        try {
            var avService: AutoVideoApiService = AutoVideoApiManager.exe()

            avService.saveVideo(
                member_id,
                member_token,
                js,
                VideoObj.template_name!!,
                VideoObj.template_detail!!,
                quality,
                my_video_id
            )
                .enqueue(object :
                    Callback<ResponseDataClass<FileResponseDataClass>> {
                    override fun onResponse(call: Call<ResponseDataClass<FileResponseDataClass>>, response: Response<ResponseDataClass<FileResponseDataClass>>?) {

                        // A response with non-null data says so and closes the editor. Any other
                        // response says the save failed and keeps the editor open.
                        if(response?.body()?.data!=null){
                            Toast.makeText(baseContext,"All Done",Toast.LENGTH_LONG).show()
                            hideLoading()
                            Log.d("Tag","Msg")

                            ac.finish()
                        }else{
                            Toast.makeText(baseContext,"Something Wrong...!!!",Toast.LENGTH_LONG).show()
                            hideLoading()
                        }
                    }

                    // A transport failure shows the error and also closes the editor, unlike the
                    // no-data response above, which leaves it open.
                    override fun onFailure(call: Call<ResponseDataClass<FileResponseDataClass>>, t: Throwable) {
                        Toast.makeText(baseContext,"Something Wrong...!!!",Toast.LENGTH_LONG).show()
                        t.printStackTrace()
                        hideLoading()
                        ac.finish()
                    }
                })
        }catch (e: Exception) {
            Log.e("xx",e.toString())
        }

    }

    /**
     * Posts a single file as the multipart part "file_upload", with a form field naming its kind,
     * "vdo" or "image". fileType must be "video" or "image" because `body!!` needs one of the two
     * branches to run, and both calls in doUploadFile pass one of these.
     */
    fun fileSingleUpload(file: File,fileType:String) {

            var body: MultipartBody.Part? = null;
            var dataType:RequestBody? = null

            if (fileType=="video") {
                val body1 = file.asRequestBody("video/mp4".toMediaTypeOrNull())
                body = MultipartBody.Part.createFormData("file_upload", file.name, body1)

                dataType = RequestBody.create(MultipartBody.FORM, "vdo")

            } else  if (fileType=="image") {
                val body1 = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                body = MultipartBody.Part.createFormData("file_upload", file.name, body1)

                dataType = RequestBody.create(MultipartBody.FORM, "image")

            }

            // These locals shadow the member fields; each initializer still reads the field,
            // because a local is not in scope in its own initializer.
            val member_id = RequestBody.create(MultipartBody.FORM, member_id.toString())
            val member_token = RequestBody.create(MultipartBody.FORM, member_token)

            var avService: AutoVideoApiService = AutoVideoApiManager.exe()
            avService.uploadFile(body!!, dataType!!, member_id,member_token)
                .enqueue(object :
                    Callback<ResponseDataClass<FileResponseDataClass>> {
                    override fun onResponse(
                        call: Call<ResponseDataClass<FileResponseDataClass>>,
                        response: Response<ResponseDataClass<FileResponseDataClass>>?
                    ) {
                        if (response?.body()?.data != null) {
                            // Only the first element of the returned data list is used; its
                            // file_name becomes the area's server-side reference.
                            val responseVideo: FileResponseDataClass = response.body()?.data!![0]!!

                            val responseFileName = responseVideo.file_name!!
                            uploadFileCurrent++

                            for (i in areaVideoList) {
                                if (i.refIndex == uploadRefCode) {
                                    i.isUpload = true
                                    i.realFileURL = responseFileName
                                }
                            }


                            for (i in areaImageList) {
                                if (i.refIndex == uploadRefCode) {
                                    i.isUpload = true
                                    i.realFileURL = responseFileName
                                }
                            }


                            // Continues the chain with the next pending file, or with the final
                            // save when none is left.
                            doUploadFile()
                        } else {
                            // The chain stops here, but areas already marked isUpload keep that
                            // flag, so the next save uploads only the rest.
                            Toast.makeText(baseContext,"Something Wrong...!!!",Toast.LENGTH_LONG).show()
                            hideLoading()
                        }
                    }

                    override fun onFailure(
                        call: Call<ResponseDataClass<FileResponseDataClass>>,
                        t: Throwable
                    ) {
                        // Only hides the spinner; no message is shown, and the uploads done so far
                        // stay marked as done.
                        t.printStackTrace()
                        hideLoading()
                    }
                })

    }

    /**
     * Writes the editor's current values back into VideoObj. Areas are matched to views by their
     * position among all areas of the modified scenes, in the same order renderUI used.
     */
    private fun areaToObj() {

        VideoObj.template_name = areaHeader.video_name.text.toString()
        VideoObj.template_detail = areaHeader.video_detail.text.toString()

        val sdcList = VideoObj.scenes!!


        // Keeps step with renderUI's area_index only while every area in a modified scene is of
        // type video, image or text, because renderUI counts only those three.
        var index = 0
        for (sdc in sdcList) {
            if (sdc.isModify) {
                val sdcAreas = sdc.areas
                for (adc in sdcAreas) {
                    for (i in areaVideoList) {
                        if (i.areaIndex == index) {
                            // realFileURL is the server file name from fileSingleUpload, or the
                            // stored value when the area was restored and not replaced.
                            adc.value = i.realFileURL!!

                            // Trim times are stored in milliseconds. For example, 1 min 30 sec
                            // gives 1*60*1000 + 30*1000 = 90000. A field that is empty or not a
                            // number counts as 0.
                            adc.trim_start =
                                (i.stTimeMin.text.toString().toIntOrNull() ?: 0) * 60 * 1000 + (i.stTimeSec.text.toString().toIntOrNull() ?: 0) * 1000

                            adc.trim_end =
                                (i.edTimeMin.text.toString().toIntOrNull() ?: 0) * 60 * 1000 + (i.edTimeSec.text.toString().toIntOrNull() ?: 0) * 1000
                        }
                    }

                    for (i in areaImageList) {
                        if (i.areaIndex == index) {
                            adc.value =  i.realFileURL!!
                        }
                    }

                    // Text areas hold their value directly from the edit field, with no upload
                    // step.
                    for (i in areaEdieTextList) {
                        if (i.areaIndex == index) {
                            adc.value =  i.editTextValue.text.toString()
                        }
                    }

                    index++
                }
            }
        }
    }

    /**
     * Passes when every video and image area has either a newly picked file or an upload already
     * on record; text areas are never checked, so empty text is allowed.
     */
    private fun validateVideo(): Boolean {

        for (i in areaVideoList) {
            if (i.realFile == null && !i.isUpload ) {
            return false
        }
        }

        for (i in areaImageList) {
            if (i.realFile == null  && !i.isUpload ) {
            return false
        }
        }

        return true
    }

    /**
     * Serializes the whole VideoObj, including the values areaToObj just filled, into the JSON
     * body that saveVideo sends.
     */
    private fun genJsString() : String {
        val klaxon = Klaxon()
        val jsonString = klaxon.toJsonString(VideoObj)
        Log.d("js",jsonString)
        return jsonString!!
    }

    /**
     * Loads a saved video by my_video_id. Its stored project JSON is parsed with Gson, the header
     * is filled with the saved name and detail, and the areas are rendered in restore mode.
     */
    private fun getTemplateMyVideo() {

        try {
            showLoading()

            val avService: AutoVideoApiService = AutoVideoApiManager.exe()
            avService.getMyVideoByID(member_id, member_token,my_video_id)
                .enqueue(object :
                    Callback<ResponseDataClass<MyVideoInitClass>> {
                    override fun onResponse(call: Call<ResponseDataClass<MyVideoInitClass>>, response: Response<ResponseDataClass<MyVideoInitClass>>?) {
                        if(response?.body()?.data!=null){

                            try {
                                val gson = Gson()
                                // If parsing throws, the error is only logged and the code below
                                // still runs with whatever VideoObj holds.
                                VideoObj = gson.fromJson(response.body()?.data!![0].my_video_object!!, AutoVideoDataClass::class.java)
                            } catch (e: Exception) {
                                Log.e("xx",e.toString())
                            }

                            areaHeader = HeaderVideoViewGroup(baseContext)
                            areaHeader.setActivity(ac)
                            areaHeader.video_name.setText(response.body()?.data!![0].my_video_name, TextView.BufferType.EDITABLE);
                            areaHeader.video_detail.setText(response.body()?.data!![0].my_video_detail, TextView.BufferType.EDITABLE);
                            ac.findViewById<LinearLayout>(R.id.editor_area).addView(areaHeader.view)

                             // Passing true marks each area as already uploaded and fills in its
                             // stored value, so a save without changes uploads nothing.
                             renderUI(true)

                            Log.d("Tag","Msg")
                        }else{
                            Log.d("Tag","Msg")
                            hideLoading()
                        }
                    }

                    override fun onFailure(call: Call<ResponseDataClass<MyVideoInitClass>>, t: Throwable) {
                        t.printStackTrace()
                    }
                })


        }catch (e: Exception) {
            Log.e("xx",e.toString())
        }
    }

    /**
     * Loads a template by id: template_obj is a JSON string, which Klaxon first parses into a
     * JsonObject and then maps onto AutoVideoDataClass.
     */
    private fun getTemplateVideo(template_id: Int) {

        try {
            showLoading()

            val avService: AutoVideoApiService = AutoVideoApiManager.exe()
            avService.getTemplateByID(member_id, member_token,template_id)
                .enqueue(object :
                    Callback<ResponseDataClass<AutoVideoInitClass>> {
                    override fun onResponse(call: Call<ResponseDataClass<AutoVideoInitClass>>, response: Response<ResponseDataClass<AutoVideoInitClass>>?) {
                        if(response?.body()?.data!=null){

                            val templateObj = response.body()?.data!![0].template_obj

                            val klaxon = Klaxon()
                            val parser = klaxon.parser(AutoVideoDataClass::class)
                            val result = parser.parse(StringReader(templateObj)) as JsonObject
                            VideoObj = (klaxon.fromJsonObject(result, AutoVideoDataClass::class.java, AutoVideoDataClass::class) as AutoVideoDataClass?)!!

                            areaHeader = HeaderVideoViewGroup(baseContext)
                            areaHeader.setActivity(ac)

                            ac.findViewById<LinearLayout>(R.id.editor_area).addView(areaHeader.view)

                            // Passing false leaves every area empty, so validateVideo fails until
                            // each video and image area gets a file.
                            renderUI(false)

                            Log.d("Tag","Msg")
                        }else{
                            Log.d("Tag","Msg")
                            hideLoading()
                        }
                    }

                    override fun onFailure(call: Call<ResponseDataClass<AutoVideoInitClass>>, t: Throwable) {
                        t.printStackTrace()
                    }
                })


        }catch (e: Exception) {
            Log.e("xx",e.toString())
        }

    }

    /**
     * Adds a scene header and one view group per area for each scene whose isModify flag is set;
     * other scenes get no views and are left untouched by areaToObj. initVal selects restore mode,
     * which fills the views from the stored area values.
     */
    private fun renderUI(  initVal :Boolean   ) {

        var area_index = 0
        var ref_index = 0

        val sdcList = VideoObj.scenes!!
        // Scene numbers shown to the user count only modified scenes, starting at 1.
        var sdc_id = 1
        for (sdc in sdcList) {

            if (sdc.isModify) {

                val viewGroup = HeaderScenesViewGroup(baseContext)

                viewGroup.setActivity(ac)
                viewGroup.setHeaderText("Scene : " +sdc_id++)
                var detail = sdc.detail
                if(detail == null)  detail = ""
                viewGroup.setDetailText(detail)
                ac.findViewById<LinearLayout>(R.id.editor_area).addView(viewGroup.view)

                val sdcAreas = sdc.areas
                for (adc in sdcAreas) {

                    //////////////////////////////////////////////////////////////////////
                    //  Part : Video
                    //////////////////////////////////////////////////////////////////////
                    if (adc.type == "video") {
                        val subViewGroup = VideoAreaViewGroup(baseContext)

                        subViewGroup.setActivity(ac)

                        // refIndex is shared with image areas and doubles as the activity request
                        // code, while areaIndex counts all rendered areas, text included, for
                        // areaToObj.
                        subViewGroup.refIndex = ref_index++
                        subViewGroup.areaIndex = area_index++

                        if (initVal) {
                            subViewGroup.isUpload = true
                            subViewGroup.realFileURL = adc.value

                            // Splits the stored milliseconds into whole minutes and seconds,
                            // dropping the remainder; for example, trim_start 95500 gives
                            // 95500/60000 = 1 minute and (95500%60000)/1000 = 35 seconds.
                            val trim_start_min =  adc.trim_start!! / (60*1000)
                            val trim_start_sec =   (adc.trim_start!! % (60*1000)) / 1000

                            val trim_end_min =  adc.trim_end!! / (60*1000)
                            val trim_end_sec =   (adc.trim_end!! % (60*1000)) / 1000

                            subViewGroup.stTimeMin.setText("$trim_start_min", TextView.BufferType.EDITABLE)
                            subViewGroup.stTimeSec.setText("$trim_start_sec", TextView.BufferType.EDITABLE)
                            subViewGroup.edTimeMin.setText("$trim_end_min", TextView.BufferType.EDITABLE)
                            subViewGroup.edTimeSec.setText("$trim_end_sec", TextView.BufferType.EDITABLE)

                        }

                        subViewGroup.img_preview.setOnClickListener(View.OnClickListener {


                            val i = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                            i.setType("video/*")
                            // The request code is the area's refIndex, which onActivityResult uses
                            // to find the area that gets the picked video.
                            startActivityForResult(i, subViewGroup.refIndex)


                        })

                        subViewGroup.doTrimBtn.setOnClickListener ( View.OnClickListener {

                            val intent = Intent(ac, TrimmerActivity::class.java)

                            intent.putExtra("mode", "template")
                            intent.putExtra("realFile", "${subViewGroup.realFile}")
                            // Adding 10000 keeps trimmer results apart from picker results, so
                            // this scheme holds only while refIndex stays below 10000.
                            ac.startActivityForResult(intent, subViewGroup.refIndex + 10000)

                        })


                        areaVideoList.add(subViewGroup)
                        ac.findViewById<LinearLayout>(R.id.editor_area).addView(subViewGroup.getView())

                        // Each area builds only the branch for its type; an area whose type
                        // matches none of the three gets no view and does not advance area_index.
                        continue
                    }


                    //////////////////////////////////////////////////////////////////////
                    //  Part : Image
                    //////////////////////////////////////////////////////////////////////
                    if (adc.type == "image") {
                        val subViewGroup = ImageAreaVeiwGroup(baseContext)

                        subViewGroup.setActivity(ac)

                        subViewGroup.refIndex = ref_index++
                        subViewGroup.areaIndex = area_index++

                        if (initVal) {
                            // A restored image area keeps its stored value both as the upload
                            // reference and, parsed as a URI, as the preview source.
                            subViewGroup.isUpload = true
                            subViewGroup.realFileURL = adc.value

                            val uri = Uri.parse(adc.value)
                            subViewGroup.setVideoImg( uri)
                        }

                        subViewGroup.img_preview.setOnClickListener(View.OnClickListener {


                            val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            i.setType("image/*");
                            startActivityForResult(i, subViewGroup.refIndex)


                        })



                        areaImageList.add(subViewGroup)
                        ac.findViewById<LinearLayout>(R.id.editor_area).addView(subViewGroup.view)

                        continue
                    }

                    //////////////////////////////////////////////////////////////////////
                    //  Part : Text
                    //////////////////////////////////////////////////////////////////////
                    if (adc.type == "text") {

                        val subArea = EdittextAreaViewGroup(baseContext)

                        subArea.setActivity(ac)

                        // Text areas take no refIndex, since they never start an activity or
                        // upload a file.
                        subArea.areaIndex = area_index++

                        if (initVal) {

                            subArea.editTextValue.setText(adc.value, TextView.BufferType.EDITABLE)
                        }

                        areaEdieTextList.add(subArea)
                        ac.findViewById<LinearLayout>(R.id.editor_area).addView(subArea.view)


                    }

                }

            }
        }

        // Scrolls back to the top once all views are added, and ends the spinner that the loader
        // turned on.
        ac.findViewById<ScrollView>(R.id.main_scroll) .fullScroll(View.FOCUS_UP);

        hideLoading()
    }


    /**
     * Resolves a content URI to a file path through the MediaStore DATA column; with no cursor it
     * falls back to the URI's own path, and a null URI gives null.
     */
    private fun getRealPathFromURI(contentUri:Uri?): String? {
        if( contentUri == null ) return null

        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentResolver.query(contentUri, proj, null, null, null)
        return if (cursor != null) {
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            cursor.getString(column_index).also { cursor.close() }
        } else contentUri.getPath()
    }

    /**
     * Only results with RESULT_OK are handled. Codes of 10000 and above come from the trimmer, and
     * lower codes come from the video or image pickers started in renderUI.
     */
    override fun onActivityResult( requestCode:Int,  resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK ) {

            // The trimmer returns minVal and maxVal, which are written into the matching video
            // area's minute and second fields.
            if( requestCode >= 10000 ){
                val refCode = requestCode - 10000
                val stTime = data!!.getIntExtra("minVal", 0)
                val edTime = data.getIntExtra("maxVal", 0)

                for (i in areaVideoList) {

                    if (i.refIndex == refCode) {

                        // For example, maxVal 125000 gives 125000/60000 = 2 minutes and
                        // (125000%60000)/1000 = 5 seconds.
                        val ed_min = edTime / (60*1000)
                        val ed_sec = (edTime % (60*1000)) / 1000
                        i.edTimeMin.setText("$ed_min", TextView.BufferType.EDITABLE)
                        i.edTimeSec.setText("$ed_sec", TextView.BufferType.EDITABLE)

                        val st_min = stTime / (60*1000)
                        val st_sec = (stTime % (60*1000)) / 1000
                        i.stTimeMin.setText("$st_min", TextView.BufferType.EDITABLE)
                        i.stTimeSec.setText("$st_sec", TextView.BufferType.EDITABLE)
                    }

                }

            }


            // The picker branch needs a returned URI; the request code equals the refIndex of the
            // area that opened the picker.
            if (data?.getData() != null && requestCode < 10000  ) {
                try {
                    quality = 360
                    val uri = data?.getData()!!

                    val filePath = getRealPathFromURI(uri)
                    // A null path makes the File constructor throw, and the catch below logs it,
                    // so no area gets updated.
                    val realFile: File = File(filePath)

                    for (i in areaVideoList){
                        if(i.refIndex == requestCode){

                            // seekTo(1) moves to the first millisecond, so the VideoView shows a
                            // frame instead of its background.
                            i.img_preview.setVideoURI(uri)
                            i.img_preview.setBackground(null)
                            i.img_preview.seekTo(1)
                            // On first prepare, the trim range is reset to the whole clip, from
                            // 0:00 to the duration split into minutes and seconds.
                            i.img_preview.setOnPreparedListener(MediaPlayer.OnPreparedListener {

                                i.stTimeMin.setText("0", TextView.BufferType.EDITABLE)
                                i.stTimeSec.setText("0", TextView.BufferType.EDITABLE)

                                val dur =  i.img_preview.getDuration()
                                val dur_min = dur / (60*1000)
                                val dur_sec =   (dur % (60*1000)) / 1000
                                i.edTimeMin.setText("$dur_min", TextView.BufferType.EDITABLE)
                                i.edTimeSec.setText("$dur_sec", TextView.BufferType.EDITABLE)


                                // Replaces itself with an empty listener, so later prepares of
                                // this view do not overwrite trims the user made.
                                i.img_preview.setOnPreparedListener(MediaPlayer.OnPreparedListener {
                                })



                            })




                            i.realFile = realFile
                            // Clearing isUpload makes doUploadFile send this new file on the next
                            // save, replacing the restored server reference.
                            i.isUpload = false
                            i.adv_option.isEnabled = true

                        }

                        // Runs for every video area holding a local file, not only the one just
                        // picked, so each of their previews shows a frame again.
                        if(i.realFile != null){
                            i.img_preview.seekTo(1)
                        }

                    }

                    for (i in areaImageList){
                        if(i.refIndex == requestCode){
                            // On Android Q and later, a 96x96 thumbnail is loaded through the
                            // content resolver; older versions hand the URI to the view group
                            // directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                val thumbnail: Bitmap =
                                    getBaseContext().getContentResolver().loadThumbnail(uri!!, Size(96, 96), null)
                                i.setVideoBitmap(  thumbnail )
                            } else {
                                i.setVideoImg(uri)
                            }


                            // The image is queued for upload the same way as a video: it gets the
                            // local file and its upload flag is cleared.
                            i.realFile = realFile
                            i.isUpload = false
                        }
                    }



                } catch (e: Exception) {
                    // Any failure while resolving or previewing the pick is only logged, which
                    // leaves the area's earlier state in place.
                    Log.e("xx",e.toString())
                }
            }






        }
    }
}
