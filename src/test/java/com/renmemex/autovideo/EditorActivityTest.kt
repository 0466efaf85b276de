/*
 * Drives EditorActivity on the Travel template after a sign-in. It checks three things: picked
 * media land in the area that asked for them, save refuses until every file is picked and then
 * uploads the files and stores the video, and a session ended by a later sign-in leaves the editor
 * open. The @Before waits for the editor's seven area views, and tests reach them by child index:
 * 0 holds the name, 2 the video, 3 and 6 the texts, and 5 the image.
 */
package com.renmemex.autovideo

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import com.google.gson.Gson
import com.renmemex.autovideo.api.AutoVideoApiManager
import com.renmemex.autovideo.vo.AutoVideoDataClass

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class EditorActivityTest : AppTest() {
    private lateinit var editor: EditorActivity
    private lateinit var area: LinearLayout

    @Before
    fun openTravelTemplate() {
        signIn()
        editor = openEditor()
        area = editor.findViewById(R.id.editor_area)
    }

    /**
     * Reads the text of view id inside the child-th view of the editor area; for example, text(2,
     * R.id.stTimeMin) is the video area's trim start minutes.
     */
    private fun text(child: Int, id: Int) = area.getChildAt(child).findViewById<TextView>(id).text.toString()

    @Test
    fun pickedMediaReachTheAreaThatAskedForIt() {
        val video = area.getChildAt(2)
        // Request code 0 is the video pick; the 65_000 ms duration makes the end time 1 min 5 s,
        // while the start stays 0 min 0 s.
        pick(editor, video.findViewById(R.id.img_preview), 0, "clip.mp4", 65_000)
        assertEquals("content://media/clip.mp4", shadowOf(video.findViewById<VideoView>(R.id.img_preview)).videoURIString)
        assertEquals(listOf("0", "0", "1", "5"), listOf(R.id.stTimeMin, R.id.stTimeSec, R.id.edTimeMin, R.id.edTimeSec).map { text(2, it) })
        // The trim switch is enabled once the picked video has been prepared.
        assertTrue(video.findViewById<View>(R.id.adv_option).isEnabled)

        val image = area.getChildAt(5).findViewById<ImageView>(R.id.img_preview)
        // The default drawable is kept so the check proves a new bitmap replaced it, not merely
        // that one exists.
        val before = image.drawable
        pick(editor, image, 1, "photo.png")
        assertTrue(image.drawable is BitmapDrawable && image.drawable !== before)
    }

    @Test
    fun saveNeedsEveryFileThenUploadsThemAndSavesTheVideo() {
        // With nothing picked, save shows its toast, does not finish and never shows the spinner.
        editor.findViewById<View>(R.id.save_img).performClick()
        assertEquals("กรุณาเลือกไฟล์ให้ครบ", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.progressBar).visibility)

        pick(editor, area.getChildAt(2).findViewById(R.id.img_preview), 0, "clip.mp4", 65_000)
        pick(editor, area.getChildAt(5).findViewById(R.id.img_preview), 1, "photo.png")
        area.getChildAt(0).findViewById<EditText>(R.id.video_name).setText("My trip")
        area.getChildAt(3).findViewById<EditText>(R.id.editTextValue).setText("Doi Inthanon")
        area.getChildAt(6).findViewById<EditText>(R.id.editTextValue).setText("Bye")
        area.getChildAt(2).findViewById<EditText>(R.id.stTimeMin).setText("") // an empty field counts as 0
        editor.findViewById<View>(R.id.save_img).performClick()
        // Save talks to the API off the main thread, so the test waits for the editor to finish.
        waitUntil { editor.isFinishing }
        assertEquals("All Done", ShadowToast.getTextOfLatestToast())

        val mine = AutoVideoApiManager.exe().getMyVideoList(1, tinyDB.getString("member_token")).execute().body()!!.data!!
        // The seeded video has id 1, so the one other entry is the video just saved.
        val saved = mine.single { it.my_video_id != 1 }
        assertEquals("My trip", saved.my_video_name)
        // Uploaded names end in "_" plus the picked file's name, which ties each URL to its file.
        assertTrue(saved.my_video_320!!.endsWith("_clip.mp4"))
        assertTrue(saved.my_video_thumbnail!!.endsWith("_photo.png"))
        assertEquals("", saved.my_video_720)
        // my_video_object holds the edited template as JSON; scene 0 area 0 is the video, trimmed
        // from 0 to 65000 ms because the emptied start minutes count as 0.
        val scenes = Gson().fromJson(saved.my_video_object, AutoVideoDataClass::class.java).scenes!!
        assertEquals(saved.my_video_320, scenes[0].areas[0].value)
        assertEquals(listOf(0, 65_000), listOf(scenes[0].areas[0].trim_start, scenes[0].areas[0].trim_end))
        assertEquals(listOf("Doi Inthanon", "Bye"), listOf(scenes[0].areas[1].value, scenes[2].areas[1].value))
        // Scene 1 is not shown in the editor, so it keeps its template value.
        assertEquals(api.url("intro.mp4"), scenes[1].areas[0].value)
    }

    /** A new sign-in elsewhere ends the editor's session: the refused upload or save is told, and the editor stays. */
    @Test
    fun aRefusedUploadOrSaveSaysSoAndKeepsTheEditorOpen() {
        pick(editor, area.getChildAt(2).findViewById(R.id.img_preview), 0, "clip.mp4", 65_000)
        pick(editor, area.getChildAt(5).findViewById(R.id.img_preview), 1, "photo.png")
        // A second editor opens on saved video 1 before the new sign-in, so both hold the old
        // token.
        val video = openEditor(Intent(app, EditorActivity::class.java).putExtra("mode", "myvideo").putExtra("my_video_id", 1))
        signIn()
        for (screen in listOf(editor, video)) {
            screen.findViewById<View>(R.id.save_img).performClick()
            // The hidden spinner marks the end of the refused request.
            waitUntil { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
            assertEquals("Something Wrong...!!!", ShadowToast.getTextOfLatestToast())
            assertFalse(screen.isFinishing)
        }
    }
}
