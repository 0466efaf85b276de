/*
 * Exercises MainActivity's bottom tabs and home screen after a sign-in. Each tap is followed by
 * idling the main looper so fragment transactions commit before the fragment in main_area is
 * checked. Tab icons are compared by the mipmap they were created from. Other tests cover lists
 * that answer late or not at all, and the profile with logout.
 */
package com.renmemex.autovideo

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.renmemex.autovideo.fragment.HomeFragment
import com.renmemex.autovideo.fragment.MyvideoFragment
import com.renmemex.autovideo.fragment.TemplateFragment
import com.renmemex.autovideo.fragment.UserFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    private lateinit var main: MainActivity

    @Before
    fun openMain() {
        signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun shown(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.main_area)

    /**
     * Idling commits the fragment transaction started by the click, so shown() sees the new
     * fragment.
     */
    private fun tap(id: Int) {
        main.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the shown list to load, as a person does before tapping on. */
    private fun loaded() = waitUntil { shown()!!.requireView().findViewById<View>(R.id.progressBar).visibility == View.GONE }

    /**
     * The resource id the tab's drawable came from, so a test can tell the purple mipmap from the
     * grey one.
     */
    private fun icon(id: Int) = shadowOf(main.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun tabsShowTheirFragmentAndLightTheirIcon() {
        assertTrue(shown() is HomeFragment)
        tap(R.id.btn_myvideo)
        assertTrue(shown() is MyvideoFragment)
        // Waiting for the list keeps its pending request from outliving the test.
        loaded()
        assertEquals(listOf(R.mipmap.template_grey, R.mipmap.file_purple, R.mipmap.user_grey),
            listOf(icon(R.id.btn_template), icon(R.id.btn_myvideo), icon(R.id.btn_profile)))
        tap(R.id.btn_profile)
        assertTrue(shown() is UserFragment)
        assertEquals(R.mipmap.user_purple, icon(R.id.btn_profile))
        assertEquals(R.mipmap.file_grey, icon(R.id.btn_myvideo))
        tap(R.id.btn_template)
        assertTrue(shown() is HomeFragment)
        assertEquals(R.mipmap.template_purple, icon(R.id.btn_template))
        // One back-stack entry remains after three tab switches, and back on the Home tab finishes
        // the activity.
        assertEquals(1, main.supportFragmentManager.backStackEntryCount)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun templateTypeShowsTemplatesAndBackReturnsHome() {
        // A template type tap stores that type under template_type and then shows
        // TemplateFragment.
        tap(R.id.tp_type_2)
        assertEquals(2, tinyDB.getInt("template_type"))
        assertTrue(shown() is TemplateFragment)
        loaded()
        tap(R.id.backToTemplate)
        assertTrue(shown() is HomeFragment)
        tap(R.id.tp_type_1)
        assertEquals(1, tinyDB.getInt("template_type"))
        assertTrue(shown() is TemplateFragment)
    }

    /** Both lists answer only after their tab is left; each answer is then dropped quietly. */
    @Test
    fun listsThatArriveAfterTheirTabIsLeftAreDropped() {
        // While the test holds api's monitor, both list requests stay pending, so both tabs are
        // left before either answers.
        val lists = synchronized(api) { // the stand-in answers once this block ends
            tap(R.id.tp_type_1)
            val templates = shown()!!.requireView()
            tap(R.id.btn_myvideo)
            val videos = shown()!!.requireView()
            tap(R.id.btn_profile)
            listOf(templates, videos).map { it.findViewById<RecyclerView>(R.id.myVideoRecycler) }
        }
        // Each late answer fills only its detached list with the one seeded row; the profile tab
        // stays shown.
        waitUntil { lists.all { it.adapter!!.itemCount == 1 } }
        assertTrue(shown() is UserFragment)
    }

    @Test
    fun anExpiredSessionShowsEmptyLists() {
        // An unknown token makes both the My videos list and the type 1 template list finish
        // loading with zero rows.
        tinyDB.putString("member_token", "expired")
        for (taps in listOf(listOf(R.id.btn_myvideo), listOf(R.id.btn_template, R.id.tp_type_1))) {
            taps.forEach { tap(it) }
            loaded()
            assertEquals(0, main.findViewById<RecyclerView>(R.id.myVideoRecycler).adapter!!.itemCount)
        }
    }

    @Test
    fun profileShowsTheMemberAndLogoutSignsOut() {
        tap(R.id.btn_profile)
        val view = shown()!!.requireView()
        assertEquals(EMAIL, view.findViewById<TextView>(R.id.userEmailTxt).text.toString())
        assertEquals("Somchai Jaidee", view.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals("somchai", view.findViewById<TextView>(R.id.usDpName).text.toString())
        // The profile image is loaded asynchronously by Picasso, so the test waits for its
        // drawable.
        waitUntil { view.findViewById<ImageView>(R.id.imgUser).drawable != null }
        assertNotNull(view.findViewById<ImageView>(R.id.imgUser).drawable)
        view.findViewById<View>(R.id.logoutTxt).performClick()
        // Logout resets member_id and member_token to TinyDB's absent values before opening Login.
        assertEquals(0, tinyDB.getInt("member_id"))
        assertEquals("", tinyDB.getString("member_token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
