/*
 * Covers the My videos tab for the seeded member's single video. firstRow switches to the tab and
 * waits for a laid-out row, and myVideo reads the video straight from the API with the stored
 * token, so tests can check server-side effects. The row's popup menu drives view, render,
 * download and edit. Visible items change with whether a 720 file exists.
 */
package com.renmemex.autovideo

import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmemex.autovideo.api.AutoVideoApiManager
import com.renmemex.autovideo.fragment.HomeFragment
import com.renmemex.autovideo.fragment.ui.MyVideoListAdapter
import com.renmemex.autovideo.vo.MyVideoItemListDataClass

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MyvideoFragmentTest : AppTest() {
    private lateinit var main: MainActivity

    @Before
    fun openMain() {
        signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * single() also asserts that the member has exactly one video.
     */
    private fun myVideo(): MyVideoItemListDataClass =
        AutoVideoApiManager.exe().getMyVideoList(1, tinyDB.getString("member_token")).execute().body()!!.data!!.single()

    /** Shows the my videos tab and returns its first row once the list has loaded. */
    private fun firstRow(): View {
        main.findViewById<View>(R.id.btn_myvideo).performClick()
        // Idling commits the tab switch before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.findViewById<RecyclerView>(R.id.myVideoRecycler)
        waitUntil { list.childCount > 0 }
        return list.getChildAt(0)
    }

    /**
     * The fixed order lets one list comparison check both which items are visible and their order.
     */
    private fun visibleItems(menu: PopupMenu) =
        listOf(R.id.my_menu_edit, R.id.my_menu_download, R.id.my_menu_render, R.id.my_menu_view).filter { menu.menu.findItem(it).isVisible }

    @Test
    fun listsTheMembersVideos() {
        assertOneRow(main, firstRow(), "Chiang Mai", "Holiday 2020")
    }

    @Test
    fun aRowReboundToAVideoWithoutThumbnailShowsNone() {
        val row = firstRow()
        val image = row.findViewById<ImageView>(R.id.thumbnailImage)
        waitUntil { image.drawable != null }
        val list = main.findViewById<RecyclerView>(R.id.myVideoRecycler)
        (list.adapter as MyVideoListAdapter).setTemplateList(listOf(myVideo().apply { my_video_thumbnail = "" }))
        waitUntil { !list.isLayoutRequested }
        // The same row view proves it was rebound, not recreated, so the cleared image comes from
        // binding.
        assertSame(row, list.getChildAt(0))
        assertNull(image.drawable)
    }

    @Test
    fun viewPlaysThe320File() {
        val menu = menuOf(firstRow())
        // With my_video_720 still empty, download is hidden.
        assertEquals(listOf(R.id.my_menu_edit, R.id.my_menu_render, R.id.my_menu_view), visibleItems(menu))
        choose(menu, R.id.my_menu_view)
        assertPlays(api.url("clip.mp4"))
    }

    @Test
    fun renderMakesThe720FileAndTheMenuThenOffersDownload() {
        choose(menuOf(firstRow()), R.id.my_menu_render)
        // Rendering finishes on the server after the call returns, so the API is polled until the
        // 720 field is set.
        waitUntil { myVideo().my_video_720 != "" }
        assertEquals(api.url("clip.mp4"), myVideo().my_video_720)
        // Once a 720 file exists, only download and view are offered.
        assertEquals(listOf(R.id.my_menu_download, R.id.my_menu_view), visibleItems(menuOf(firstRow())))
    }

    @Test
    fun renderThatIsRefusedGoesBackHome() {
        val row = firstRow()
        signIn() // a new sign-in elsewhere ends the session that the list holds
        choose(menuOf(row), R.id.my_menu_render)
        // A refused render sends the activity back to HomeFragment and renders nothing.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.main_area) is HomeFragment }
        assertEquals("", myVideo().my_video_720)
    }

    @Test
    fun downloadSavesThe720FileInExternalStorage() {
        // Rendering directly through the API makes the 720 file exist before the menu opens, so
        // download is offered.
        AutoVideoApiManager.exe().render720(1, tinyDB.getString("member_token"), 1).execute()
        val menu = menuOf(firstRow())
        val folder = File(Environment.getExternalStorageDirectory(), "autovideo")
        choose(menu, R.id.my_menu_download)
        assertEquals("Begin", ShadowToast.getTextOfLatestToast())
        waitUntil { folder.listFiles()?.singleOrNull()?.length() == 20L }
        val file = folder.listFiles()!!.single()
        // The name is my_video_, then four digits and five dot-separated two-digit groups, then
        // .mp4.
        assertTrue(file.name.matches(Regex("my_video_\\d{4}(\\.\\d\\d){5}\\.mp4")))
        assertTrue(file.readBytes().contentEquals(javaClass.getResource("/media/clip.mp4")!!.readBytes()))
    }

    @Test
    fun editShowsTheSavedVideoAndSavingWithoutNewFilesUpdatesItAt720() {
        choose(menuOf(firstRow()), R.id.my_menu_edit)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("myvideo", intent.getStringExtra("mode"))
        assertEquals(1, intent.getIntExtra("my_video_id", 0))
        val editor = openEditor(intent)
        val area = editor.findViewById<LinearLayout>(R.id.editor_area)
        fun text(child: Int, id: Int) = area.getChildAt(child).findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Chiang Mai", "Holiday 2020"), listOf(text(0, R.id.video_name), text(0, R.id.video_detail)))
        // The saved trim starts at 0 min 5 s and ends at 1 min 5 s.
        assertEquals(listOf("0", "5", "1", "5"), listOf(R.id.stTimeMin, R.id.stTimeSec, R.id.edTimeMin, R.id.edTimeSec).map { text(2, it) })
        assertEquals(listOf("Doi Suthep", "See you again"), listOf(text(3, R.id.editTextValue), text(6, R.id.editTextValue)))
        val image = area.getChildAt(5).findViewById<ImageView>(R.id.img_preview)
        waitUntil { (image.drawable as BitmapDrawable).bitmap.height == 36 } // photo.png, not the default image

        area.getChildAt(0).findViewById<EditText>(R.id.video_name).setText("Chiang Mai again")
        // No new file is picked, so the save reuses the stored URLs.
        editor.findViewById<View>(R.id.save_img).performClick()
        waitUntil { editor.isFinishing }
        assertEquals("All Done", ShadowToast.getTextOfLatestToast())
        val saved = myVideo()
        assertEquals("Chiang Mai again", saved.my_video_name)
        // Saving the edit sets the 720 file to the clip's URL.
        assertEquals(api.url("clip.mp4"), saved.my_video_720)
    }
}
