package com.renmemex.autovideo

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.VideoView

import androidx.recyclerview.widget.RecyclerView

import com.renmemex.autovideo.helper.TinyDB
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider

import java.io.File
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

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
        Robolectric.setupContentProvider(Gallery::class.java, "media")
    }

    /**
     * Picasso's dispatcher thread outlives a test, and Robolectric empties every looper between
     * tests; a load whose completion is emptied away would hold its image's key for good. So each
     * test's Picasso is dropped and the next test builds its own.
     */
    @After
    fun dropPicasso() {
        val singleton = Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }
        val picasso = singleton.get(null) as Picasso?
        singleton.set(null, null)
        picasso?.shutdown()
    }

    /** The device's media store for the tests: content://media/<file> is that seeded file, copied out. */
    class Gallery : ContentProvider() {
        private fun file(uri: Uri) = File(context!!.cacheDir, uri.lastPathSegment!!).also {
            if (!it.exists()) it.writeBytes(javaClass.getResource("/media/${it.name}")!!.readBytes())
        }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(file(uri).path)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = if (uri.path!!.endsWith(".png")) "image/png" else "video/mp4"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Taps preview, checks that it asked to pick media with requestCode and answers the seeded
     * file; a video is then prepared as the media player would, with durationMs.
     */
    fun pick(activity: Activity, preview: View, requestCode: Int, file: String, durationMs: Int = 0): File {
        preview.performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, asked.intent.action)
        assertEquals(requestCode, asked.requestCode)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/$file")))
        if (preview is VideoView) {
            shadowOf(preview).setDuration(durationMs)
            shadowOf(preview).onPreparedListener.onPrepared(null)
        }
        return File(app.cacheDir, file)
    }

    /** Signs the seeded member in through LoginActivity and returns it once the stand-in has answered. */
    fun signIn(password: String = PASSWORD): LoginActivity {
        val toasts = ShadowToast.shownToastCount()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.editTextEmail).setText(EMAIL)
        login.findViewById<EditText>(R.id.editTextPassword).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        waitUntil { ShadowToast.shownToastCount() > toasts }
        return login
    }

    /** Opens the editor, on the Travel template unless told otherwise, once its 7 views are in. */
    fun openEditor(intent: Intent = Intent(app, EditorActivity::class.java).putExtra("mode", "template").putExtra("template_id", 1)): EditorActivity {
        val editor = Robolectric.buildActivity(EditorActivity::class.java, intent).setup().get()
        waitUntil { editor.findViewById<LinearLayout>(R.id.editor_area).childCount == 7 }
        return editor
    }

    /** Taps a list row and returns the popup menu that it opens. */
    fun menuOf(row: View): PopupMenu {
        row.performClick()
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    /** The list shows one row, with its name, detail and loaded thumbnail, and no spinner. */
    fun assertOneRow(screen: Activity, row: View, name: String, detail: String) {
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.myVideoRecycler).adapter!!.itemCount)
        assertEquals(name, row.findViewById<TextView>(R.id.nameText).text.toString())
        assertEquals(detail, row.findViewById<TextView>(R.id.detailText).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.progressBar).visibility)
        waitUntil { row.findViewById<ImageView>(R.id.thumbnailImage).drawable != null }
    }

    /** The latest dialog fills the screen and plays url. */
    fun assertPlays(url: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.window!!.attributes.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.window!!.attributes.height)
        val video = shadowOf(dialog.findViewById<VideoView>(R.id.preview_vdo))
        assertEquals(url, video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    fun choose(menu: PopupMenu, item: Int) {
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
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
