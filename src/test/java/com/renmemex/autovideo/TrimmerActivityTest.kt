/*
 * Opens TrimmerActivity the way the editor does. After a sign-in, the test picks a 65 s clip in
 * the editor's video area, turns on the trim switch and taps trim, which starts the trimmer for
 * result 10_000 with the cached clip's path. The trimmer's preview is then prepared with the same
 * duration. One test drags the range and carries the result back to the editor; the other cancels.
 */
package com.renmemex.autovideo

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.VideoView

import com.crystal.crystalrangeseekbar.widgets.BubbleThumbRangeSeekbar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TrimmerActivityTest : AppTest() {
    private lateinit var editor: EditorActivity
    private lateinit var videoArea: View
    private lateinit var trimmer: TrimmerActivity
    private lateinit var trimIntent: Intent

    @Before
    fun openTrimmerFromTheEditor() {
        signIn()
        editor = openEditor()
        videoArea = editor.findViewById<LinearLayout>(R.id.editor_area).getChildAt(2)
        val clip = pick(editor, videoArea.findViewById(R.id.img_preview), 0, "clip.mp4", 65_000)
        videoArea.findViewById<Switch>(R.id.adv_option).performClick()
        videoArea.findViewById<View>(R.id.doTrimBtn).performClick()
        val asked = shadowOf(editor).nextStartedActivityForResult
        assertEquals(10_000, asked.requestCode)
        // realFile is the cache copy that pick returns, not the content URI.
        assertEquals(clip.path, asked.intent.getStringExtra("realFile"))
        trimIntent = asked.intent
        trimmer = Robolectric.buildActivity(TrimmerActivity::class.java, trimIntent).setup().get()
        val preview = shadowOf(trimmer.findViewById<VideoView>(R.id.videoPreview))
        preview.setDuration(65_000)
        // Preparing with 65_000 ms sets the range end and the 1:05 labels.
        preview.onPreparedListener.onPrepared(null)
    }

    private fun text(id: Int) = trimmer.findViewById<TextView>(id).text.toString()

    @Test
    fun draggedRangeGoesBackToTheEditorAsMinutesAndSeconds() {
        assertEquals(listOf("1:05", "1:05", "0:00"), listOf(text(R.id.seekEdTxt), text(R.id.trimEndVal), text(R.id.trimStartVal)))
        val range = trimmer.findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar)
        val y = range.height / 2f
        // Drags the left thumb from x 0 to half the bar's width, so the start lands near the
        // middle of 0 to 65000 ms.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to range.width / 2f, MotionEvent.ACTION_UP to range.width / 2f)) {
            range.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        val min = range.selectedMinValue.toInt()
        // The wide band allows for thumb and padding geometry; for example, 32_000 ms shows 0:32.
        assertTrue(min in 30_000..35_000)
        assertEquals("0:%02d".format(min / 1000), text(R.id.trimStartVal))
        assertEquals("1:05", text(R.id.trimEndVal))

        trimmer.findViewById<View>(R.id.save_Img).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).resultCode)
        val result = shadowOf(trimmer).resultIntent
        // The result carries the range in milliseconds.
        assertEquals(listOf(min, 65_000), listOf(result.getIntExtra("minVal", -1), result.getIntExtra("maxVal", -1)))
        // Hands the trimmer's result to the editor as its own activity result.
        shadowOf(editor).receiveResult(trimIntent, Activity.RESULT_OK, result)
        // The editor splits milliseconds into minutes and seconds: 32_000 becomes 0 and 32, and
        // 65_000 becomes 1 and 5.
        assertEquals(listOf("0", "${min / 1000}", "1", "5"),
            listOf(R.id.stTimeMin, R.id.stTimeSec, R.id.edTimeMin, R.id.edTimeSec).map { videoArea.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun cancelReturnsNothing() {
        // Cancel finishes without setting an OK result.
        trimmer.findViewById<View>(R.id.cancel_Img).performClick()
        assertTrue(trimmer.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trimmer).resultCode)
    }
}
