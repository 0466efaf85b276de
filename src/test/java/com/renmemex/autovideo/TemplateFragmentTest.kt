/*
 * Checks the template list that tapping type 1 opens on the home screen: its one seeded row, the
 * row's preview, and create. Create opens EditorActivity in template mode and builds one header
 * view, then for each shown scene a header view and one view per area. Setup waits for the first
 * laid-out row, which every test uses through its popup menu.
 */
package com.renmemex.autovideo

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TemplateFragmentTest : AppTest() {
    private lateinit var main: MainActivity
    private lateinit var row: View

    @Before
    fun showTypeOne() {
        signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tp_type_1).performClick()
        // Idling commits the fragment switch that the tap started.
        shadowOf(Looper.getMainLooper()).idle()
        val list = main.findViewById<RecyclerView>(R.id.myVideoRecycler)
        waitUntil { list.childCount > 0 }
        row = list.getChildAt(0)
    }

    @Test
    fun listsTheTemplatesOfTheStoredType() {
        assertOneRow(main, row, "Travel", "A trip in two scenes")
    }

    @Test
    fun previewPlaysTheTemplatePreview() {
        choose(menuOf(row), R.id.template_menu_view)
        // Preview plays the template's own preview file, not a member's video.
        assertPlays(api.url("travel.mp4"))
    }

    @Test
    fun createOpensTheEditorOnTheTemplateItsScenesAndAreas() {
        choose(menuOf(row), R.id.template_menu_create)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, intent.component!!.className)
        assertEquals("template", intent.getStringExtra("mode"))
        // header, then for each modified scene its header and one view per area; "Intro" is skipped
        val editor = openEditor(intent)
        val area = editor.findViewById<LinearLayout>(R.id.editor_area)
        assertEquals("Scene : 1", area.getChildAt(1).findViewById<TextView>(R.id.txt_header).text.toString())
        assertEquals("Where you went", area.getChildAt(1).findViewById<TextView>(R.id.txt_detail).text.toString())
        // Child 2 is the video area because it holds the trim switch.
        assertEquals(R.id.adv_option, area.getChildAt(2).findViewById<View>(R.id.adv_option).id)
        assertEquals(R.id.editTextValue, area.getChildAt(3).findViewById<View>(R.id.editTextValue).id)
        assertEquals("Scene : 2", area.getChildAt(4).findViewById<TextView>(R.id.txt_header).text.toString())
        // Scene 2 has no detail text, so its detail view is hidden.
        assertEquals(View.GONE, area.getChildAt(4).findViewById<View>(R.id.txt_detail).visibility)
        // An exact class match tells the image area from a VideoView.
        assertEquals(ImageView::class.java, area.getChildAt(5).findViewById<View>(R.id.img_preview).javaClass)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.progressBar).visibility)
    }
}
