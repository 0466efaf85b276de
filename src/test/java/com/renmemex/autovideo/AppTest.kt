package com.renmemex.autovideo

import android.os.Looper

import com.renmemex.autovideo.api.AutoVideoApiManager
import com.renmemex.autovideo.helper.TinyDB
import com.squareup.picasso.PicassoProvider

import java.time.Duration

import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubs.server.ApiStandIn

/**
 * Base of the tests that reach the API: the stand-in runs once per test JVM on 127.0.0.1 and is
 * put back to its seed before each test; Picasso's provider is registered as a device would from
 * the manifest.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val api: ApiStandIn by lazy { ApiStandIn().also { System.setProperty("autovideo.api", it.start()) } }
        const val EMAIL = "member@autovideo.test"
        const val PASSWORD = "autovideo"
    }

    val app get() = RuntimeEnvironment.getApplication()
    val tinyDB get() = TinyDB(app)

    @Before
    fun standIn() {
        api.reset()
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.renmemex.autovideo.com.squareup.picasso")
    }

    /** Signs the seeded member in at the stand-in and stores it as LoginActivity does. */
    fun signIn() {
        val member = AutoVideoApiManager.exe().login(EMAIL, PASSWORD).execute().body()!!.data!![0]
        tinyDB.putInt("member_id", member.member_id.toInt())
        tinyDB.putString("member_token", member.member_token)
        tinyDB.putString("member_email", member.member_email)
        tinyDB.putString("member_fullname", member.member_fullname)
        tinyDB.putString("member_displayname", member.member_displayname)
        tinyDB.putString("member_img_profile", member.member_img_profile)
    }

    /** Runs the main looper, moving its clock, until the condition holds (10 s at most). */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
