/*
 * Checks that SplashActivity starts nothing at first, then after one second of main-looper time
 * finishes and opens LoginActivity. It opens MainActivity instead when TinyDB holds a member_id.
 * It runs without AppTest, so no API or sign-in is involved.
 */
package com.renmemex.autovideo

import android.os.Looper

import com.renmemex.autovideo.helper.TinyDB

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun nextAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Peeking leaves the queue intact, so nextStartedActivity can still read the later start.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component?.className
    }

    @Test
    fun withNoStoredMemberOpensLoginAfterOneSecond() {
        assertEquals(LoginActivity::class.java.name, nextAfterSplash())
    }

    @Test
    fun withStoredMemberOpensMain() {
        // 7 only needs to differ from 0, the value TinyDB reads when no id is stored.
        TinyDB(RuntimeEnvironment.getApplication()).putInt("member_id", 7)
        assertEquals(MainActivity::class.java.name, nextAfterSplash())
    }
}
