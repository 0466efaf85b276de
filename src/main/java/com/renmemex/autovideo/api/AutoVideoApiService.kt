/*
 * Declares the Retrofit endpoints the app calls. Each is a POST with a form-encoded body, except
 * the file upload, which is multipart. Every endpoint except login sends member_id and
 * member_token. Each returns an unexecuted Call wrapping ResponseDataClass around an
 * endpoint-specific payload, so the caller chooses between execute and enqueue. Instances come
 * from AutoVideoApiManager.exe().
 */
package com.renmemex.autovideo.api

import com.renmemex.autovideo.vo.AutoVideoInitClass
import com.renmemex.autovideo.vo.FileResponseDataClass
import com.renmemex.autovideo.vo.MemberDataClass
import com.renmemex.autovideo.vo.MyVideoInitClass
import com.renmemex.autovideo.vo.MyVideoItemListDataClass
import com.renmemex.autovideo.vo.ResponseDataClass
import com.renmemex.autovideo.vo.TemplateItemListDataClass

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AutoVideoApiService {
    /**
     * The only call without member credentials, returning member data on success.
     */
    @FormUrlEncoded
    @POST("/login/login")
    fun login(@Field("member_email") email : String, @Field("member_password") pwd : String):Call<ResponseDataClass<MemberDataClass>>

    @FormUrlEncoded
    @POST("/template/get_template_list")
    fun getTemplateList(@Field("member_id") member_id : Int,@Field("member_token") token: String,@Field("template_type") template_type: Int):Call<ResponseDataClass<TemplateItemListDataClass>>

    @FormUrlEncoded
    @POST("/template/get_mytemplate_list")
    fun getMyVideoList(@Field("member_id") member_id : Int,@Field("member_token") token: String):Call<ResponseDataClass<MyVideoItemListDataClass>>

    @FormUrlEncoded
    @POST("/template/get_mytemplate_detail")
    fun getMyVideoByID(@Field("member_id") member_id : Int,@Field("member_token") token: String,@Field("my_video_id") id: Int):Call<ResponseDataClass<MyVideoInitClass>>

    @FormUrlEncoded
    @POST("/template/get_template_detail")
    fun getTemplateByID(@Field("member_id") member_id : Int,@Field("member_token") token: String,@Field("template_id") id: Int):Call<ResponseDataClass<AutoVideoInitClass>>

    @Multipart
    @POST("/render/uploadFile")
    fun uploadFile(@Part file : MultipartBody.Part,@Part("file_type")fileType : RequestBody,@Part("member_id") member_id : RequestBody,@Part("member_token") member_token : RequestBody):Call<ResponseDataClass<FileResponseDataClass>>

    /**
     * videoObject is sent as a plain string, so the caller serialises the video object beforehand.
     * Retrofit omits a null my_video_detail field from the body.
     */
    @FormUrlEncoded
    @POST("/render/save_my_video")
    fun saveVideo(
        @Field("member_id") member_id : Int,
        @Field("member_token") token : String,
        @Field("videoObject") obj: String,
        @Field("my_video_name")my_video_name: String,
        @Field("my_video_detail")my_video_detail: String?,
        @Field("quality")quality: Int,
        @Field("my_video_id")my_video_id: Int
    ):Call<ResponseDataClass<FileResponseDataClass>>

    /**
     * Sends only the member credentials and the saved video's id, and gets back a video-list
     * payload.
     */
    @FormUrlEncoded
    @POST("/render/render720")
    fun render720(
        @Field("member_id") member_id : Int,
        @Field("member_token") token : String,
        @Field("my_video_id") id: Int
    ):Call<ResponseDataClass<MyVideoItemListDataClass>>
}
