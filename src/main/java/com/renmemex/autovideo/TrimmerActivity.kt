/*
 * Lets the user preview the video whose path arrives in the "realFile" extra, scrub through it and
 * choose a start and end point in milliseconds, then returns that range to the calling activity.
 * Once the VideoView is prepared, its duration sets the bounds of both seekbars and the starting
 * time labels. The single seekbar moves the preview position and its label. The range seekbar only
 * updates the trim labels, and its selected values are read when the save icon is tapped.
 */
package com.renmemex.autovideo

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener
import com.crystal.crystalrangeseekbar.widgets.BubbleThumbRangeSeekbar
import com.crystal.crystalrangeseekbar.widgets.BubbleThumbSeekbar
import com.renmemex.autovideo.helper.TinyDB

import java.io.File

class TrimmerActivity : AppCompatActivity() {

    var duration : Int = 0
    var member_id : Int = 0
    var member_token : String = ""
    lateinit var tinyDB: TinyDB
    lateinit var ctx : Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_trimmer)

        ctx = baseContext
        tinyDB = TinyDB(this)

        // The same string feeds both the File and, through Uri.parse, the video URI.
        val fileURL = intent.getStringExtra("realFile")
        val realFile = File(fileURL)

        findViewById<VideoView>(R.id.videoPreview).setVideoURI(Uri.parse(fileURL))
        findViewById<VideoView>(R.id.videoPreview).background = null
        // Places the preview at 1 ms. This call runs before the player is prepared.
        findViewById<VideoView>(R.id.videoPreview).seekTo(1)

        // The duration is only known once the player is prepared, so both seekbars get their
        // bounds here rather than in onCreate.
        findViewById<VideoView>(R.id.videoPreview).setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                duration = findViewById<VideoView>(R.id.videoPreview).duration
                findViewById<BubbleThumbSeekbar>(R.id.Seekbar).setMinValue(0f)
                findViewById<BubbleThumbSeekbar>(R.id.Seekbar).setMaxValue(duration.toFloat())

                findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar).setMinValue(0f)
                findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar).setMaxValue(duration.toFloat())
                findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar).setMinStartValue(0f)
                findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar).setMaxStartValue(duration.toFloat())
                // The gap is 100 divided by the whole seconds of the duration, and the integer
                // division happens first: 20500 ms gives 20 s and a gap of 5.
                findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar).setGap(100f/(duration/1000))


                // Example: for 125000 ms, 125000 / 60000 gives 2 minutes and 125000 % 60000 =
                // 5000, which becomes 5 seconds padded to "05", giving "2:05". Leftover
                // milliseconds are dropped.
                val minutes = duration / 60000
                val secondsDisplay = String.format("%02d", duration % 60000 / 1000)
                val formatedSeek = "${minutes}:${secondsDisplay}"

                // The whole range is selected at the start, so the total length goes to all three
                // labels.
                findViewById<TextView>(R.id.seekEdTxt).setText(formatedSeek)
                findViewById<TextView>(R.id.trimEdTxt).setText(formatedSeek)
                findViewById<TextView>(R.id.trimEndVal).setText(formatedSeek)
            }
        })
        findViewById<BubbleThumbSeekbar>(R.id.Seekbar).setOnSeekbarChangeListener(object : OnSeekbarChangeListener {
            override fun valueChanged(value: Number?) {
                Log.d("xxx",value.toString())
                // The bar's bounds are in milliseconds, so the value is a preview position in ms.
                findViewById<VideoView>(R.id.videoPreview).run { seekTo(value!!.toInt()) }
                val millis = value!!.toInt()
                val minutes = millis / 60000
                val secondsDisplay = String.format("%02d", millis % 60000 / 1000)

                val formatedSeek = "${minutes}:${secondsDisplay}"

                findViewById<TextView>(R.id.currentSeek).setText(formatedSeek)
            }
        })
        findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar).setOnRangeSeekbarChangeListener(object: OnRangeSeekbarChangeListener{
            override fun valueChanged(minValue: Number?,maxValue: Number?) {
                // Both thumbs report milliseconds, which are truncated to Int and formatted the
                // same way as in onPrepared. This listener changes labels only, not the preview.
                val min = minValue!!.toInt()
                val max = maxValue!!.toInt()
                // The padded part holds the seconds left over after the whole minutes.
                val minMinutes = min / 60000
                val maxMinutes = max / 60000
                val minSecondsDisplay = String.format("%02d", min % 60000 / 1000)
                val maxSecondsDisplay = String.format("%02d", max % 60000 / 1000)

                val minFormat= "${minMinutes}:${minSecondsDisplay}"
                val maxFormat= "${maxMinutes}:${maxSecondsDisplay}"
                findViewById<TextView>(R.id.trimStartVal).setText(minFormat)
                findViewById<TextView>(R.id.trimEndVal).setText(maxFormat)
            }

        })
        // Reads the thumbs at tap time rather than relying on the last callback, and returns them
        // as the minVal and maxVal extras in ms with RESULT_OK.
        findViewById<ImageView>(R.id.save_Img).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val minPos = findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar).selectedMinValue!!.toInt()
                val maxPos = findViewById<BubbleThumbRangeSeekbar>(R.id.rangeSeekbar).selectedMaxValue!!.toInt()
                val data = Intent()
                data.putExtra("minVal",minPos)
                data.putExtra("maxVal",maxPos)
                setResult(RESULT_OK,data)
                finish()
            }
        })
        // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller receives
        // no range.
        findViewById<ImageView>(R.id.cancel_Img).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

    }
}
