/*
 * Checks LoginActivity against the seeded member. A correct password stores the member's id, name
 * and profile image path, moves to MainActivity and finishes. A wrong password stores nothing and
 * stays, and the forgot-password link starts a view intent for the portal page.
 */
package com.renmemex.autovideo

import android.content.Intent
import android.net.Uri
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {

    @Test
    fun signInStoresTheMemberAndOpensMain() {
        val activity = signIn()
        assertEquals("Login Complete", ShadowToast.getTextOfLatestToast())
        assertEquals(1, tinyDB.getInt("member_id"))
        assertEquals("Somchai Jaidee", tinyDB.getString("member_fullname"))
        // Only the suffix is checked, because the stored URL begins with the API's address.
        assertTrue(tinyDB.getString("member_img_profile").endsWith("/files/profile.png"))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongPasswordFailsAndStays() {
        val activity = signIn("wrong")
        assertEquals("Login Fail!!!", ShadowToast.getTextOfLatestToast())
        // TinyDB reads 0 for an absent int, so 0 here means no id was stored.
        assertEquals(0, tinyDB.getInt("member_id"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun forgotPasswordOpensThePortal() {
        // No sign-in is needed, as this path never calls the API.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.forgotTextView).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://www.portal.example/#!/login"), intent.data)
    }
}
