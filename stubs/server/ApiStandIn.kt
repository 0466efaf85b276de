// Stand-in for AutoVideo's backend API, which can't be had here (see README). It answers the
// endpoints of api/AutoVideoApiService.kt on this machine, in the ResponseDataClass shape, from
// members, templates and videos seeded by data/seed.json; MockWebServer does the HTTP serving.
// The renderer is not rebuilt: a saved video's 320/720 files and thumbnail are its first clip and
// first image.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

import java.net.InetAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import okio.Buffer

class ApiStandIn : Dispatcher() {
    private val server = MockWebServer()
    private val gson = Gson()
    private lateinit var members: List<JsonObject>
    private lateinit var templates: List<JsonObject>
    private lateinit var videos: MutableList<JsonObject>
    private val tokens = HashMap<Int, String>()
    private val uploads = HashMap<String, ByteArray>()

    /** Serves on a free port of 127.0.0.1 and returns the base URL. */
    fun start(): String {
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        reset()
        return server.url("/").toString()
    }

    /** Where the stand-in serves a seeded or uploaded file. */
    fun url(file: String) = server.url("/files/$file").toString()

    /** Puts the seed back: its members, templates and videos, with no tokens and no uploads. */
    @Synchronized
    fun reset() {
        val seed = javaClass.getResource("/seed.json")!!.readText().replace("{files}", url(""))
        val root = gson.fromJson(seed, JsonObject::class.java)
        members = root["members"].asJsonArray.map { it.asJsonObject }
        templates = root["templates"].asJsonArray.map { it.asJsonObject }
        videos = root["videos"].asJsonArray.map { it.asJsonObject }.toMutableList()
        videos.forEach { it.addProperty("my_video_object", it["my_video_object"].toString()) }
        tokens.clear()
        uploads.clear()
    }

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        if (request.method == "GET" && path.startsWith("/files/")) return file(path.removePrefix("/files/"))
        val form = HashMap<String, String>()
        val uploaded = Buffer()
        val type = request.getHeader("Content-Type") ?: ""
        if (type.startsWith("multipart/")) {
            MultipartReader(request.body, type.toMediaType().parameter("boundary")!!).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val name = Regex("name=\"([^\"]*)\"").find(part.headers["Content-Disposition"]!!)!!.groupValues[1]
                    if (name == "file_upload") {
                        val fileName = Regex("filename=\"([^\"]*)\"").find(part.headers["Content-Disposition"]!!)?.groupValues?.get(1)
                        form[name] = fileName ?: "upload"
                        part.body.readAll(uploaded)
                    } else {
                        form[name] = part.body.readUtf8()
                    }
                }
            }
        } else {
            request.body.readUtf8().split('&').filter { it.contains('=') }.forEach {
                form[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
        }
        if (path == "/login/login") return login(form)
        val memberId = form["member_id"]?.toIntOrNull()
        if (memberId == null || tokens[memberId] == null || tokens[memberId] != form["member_token"]) {
            return reply("fail", "member_id and member_token do not match", null)
        }
        val mine = videos.filter { it["member_id"].asInt == memberId }
        val video = mine.find { it["my_video_id"].asString == form["my_video_id"] }
        return when (path) {
            "/template/get_template_list" -> reply("success", "templates", list(templates
                .filter { it["template_type"].asString == form["template_type"] }
                .map { t -> t.deepCopy().also { it.remove("template_obj") } }))
            "/template/get_template_detail" -> templates.find { it["template_id"].asString == form["template_id"] }
                ?.let { t ->
                    val o = t.deepCopy()
                    o.remove("template_preview")
                    o.remove("template_thumbnail")
                    o.addProperty("template_obj", t["template_obj"].toString())
                    reply("success", "template", list(listOf(o)))
                } ?: reply("fail", "no such template", null)
            "/template/get_mytemplate_list" -> reply("success", "my videos", list(mine))
            "/template/get_mytemplate_detail" -> video?.let { reply("success", "my video", list(listOf(it))) }
                ?: reply("fail", "no such video", null)
            "/render/uploadFile" -> {
                val stored = "${uploads.size + 1}_${form["file_upload"]}"
                uploads[stored] = uploaded.readByteArray()
                val file = JsonObject()
                file.addProperty("file_name", url(stored))
                reply("success", "uploaded", list(listOf(file)))
            }
            "/render/save_my_video" -> save(form, memberId, video)
            "/render/render720" -> video?.let {
                render(it, 720)
                reply("success", "rendered", list(listOf(it)))
            } ?: reply("fail", "no such video", null)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun login(form: Map<String, String>): MockResponse {
        val member = members.find { it["member_email"].asString == form["member_email"] && it["member_password"].asString == form["member_password"] }
            ?: return reply("fail", "wrong email or password", null)
        val id = member["member_id"].asInt
        val token = UUID.randomUUID().toString()
        tokens[id] = token
        val answer = member.deepCopy()
        answer.remove("member_password")
        answer.addProperty("member_id", id.toString())
        answer.addProperty("member_token", token)
        return reply("success", "login", list(listOf(answer)))
    }

    /** my_video_id 0 makes a new video for the member; another id updates that video. */
    private fun save(form: Map<String, String>, memberId: Int, found: JsonObject?): MockResponse {
        val video = if (form["my_video_id"] == "0") {
            JsonObject().also {
                it.addProperty("my_video_id", (videos.maxOfOrNull { v -> v["my_video_id"].asInt } ?: 0) + 1)
                it.addProperty("member_id", memberId)
                it.addProperty("my_video_date", LocalDate.now().toString())
                it.addProperty("my_video_1080", "")
                videos.add(it)
            }
        } else {
            found ?: return reply("fail", "no such video", null)
        }
        val videoObject = form["videoObject"]!!
        video.addProperty("project_id", gson.fromJson(videoObject, JsonObject::class.java)["template_id"].asInt)
        video.addProperty("my_video_name", form["my_video_name"])
        video.addProperty("my_video_detail", form["my_video_detail"] ?: "")
        video.addProperty("my_video_object", videoObject)
        val quality = form["quality"]!!.toInt()
        video.addProperty("quality", quality)
        render(video, quality)
        return reply("success", "saved", list(listOf(video)))
    }

    /** The renderer's stand-in: the 320 file is always made, the 720 file only at 720. */
    private fun render(video: JsonObject, quality: Int) {
        val areas = gson.fromJson(video["my_video_object"].asString, JsonObject::class.java)["scenes"].asJsonArray
            .flatMap { it.asJsonObject["areas"].asJsonArray }.map { it.asJsonObject }
        val clip = areas.firstOrNull { it["type"].asString == "video" }?.get("value")?.asString ?: ""
        video.addProperty("my_video_320", clip)
        video.addProperty("my_video_thumbnail", areas.firstOrNull { it["type"].asString == "image" }?.get("value")?.asString ?: "")
        video.addProperty("my_video_720", if (quality == 720) clip else "")
    }

    private fun file(name: String): MockResponse {
        val bytes = uploads[name] ?: javaClass.getResource("/media/$name")?.readBytes()
            ?: return MockResponse().setResponseCode(404)
        val type = if (name.endsWith(".png")) "image/png" else if (name.endsWith(".mp4")) "video/mp4" else "application/octet-stream"
        return MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes))
    }

    private fun list(items: List<JsonObject>) = JsonArray().also { a -> items.forEach { a.add(it) } }

    private fun reply(status: String, message: String, data: JsonElement?): MockResponse {
        val body = JsonObject()
        body.addProperty("status", status)
        body.addProperty("message", message)
        body.add("data", data ?: JsonNull.INSTANCE)
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))
    }
}
