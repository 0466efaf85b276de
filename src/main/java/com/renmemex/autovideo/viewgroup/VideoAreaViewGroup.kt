/*
 * Inflates the video-area layout once at construction and keeps it in vv, which callers fetch
 * through getView(). bind() then looks up the preview, the switch and the trim inputs, starts them
 * disabled or hidden, and ties the trim zone's visibility to the switch. The init block must
 * inflate before bind(), because bind() dereferences vv with !!.
 */
package com.renmemex.autovideo.viewgroup

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout

import com.renmemex.autovideo.R

import java.io.File

class VideoAreaViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    lateinit var doTrimBtn: Button
    lateinit var stTimeMin: EditText
    lateinit var stTimeSec: EditText
    lateinit var edTimeMin: EditText
    lateinit var edTimeSec: EditText
    var realFileURL: String? = null
    lateinit var img_preview: VideoView
    lateinit var adv_option: Switch
    lateinit var trimZone: ConstraintLayout
    /**
     * This is lateinit, so reading it before setActivity() has been called throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ac: Activity
    var realFile: File? = null
    var isUpload = false
    var areaIndex = 0
    var refIndex = 0
    var areaType = "Video"
    var vv: View? = null

    init {
        // With attachToRoot false, the inflated layout is not added as a child of this group.
        // Whoever places the area must add getView() to a parent.
        vv = LayoutInflater.from(context).inflate(R.layout.layout_vg_video, this, false)
        bind()
    }

    fun getView(): View? {
        return vv
    }

    fun setActivity(activity: Activity) {
        ac = activity
    }

    fun bind() {
        // Because vv is not attached, rootView resolves to vv itself, so every lookup here
        // searches only the inflated layout.
        img_preview = vv!!.rootView.findViewById(R.id.img_preview)
        adv_option = vv!!.rootView.findViewById(R.id.adv_option)
        stTimeMin = vv!!.rootView.findViewById(R.id.stTimeMin)
        stTimeSec = vv!!.rootView.findViewById(R.id.stTimeSec)
        edTimeMin = vv!!.rootView.findViewById(R.id.edTimeMin)
        edTimeSec = vv!!.rootView.findViewById(R.id.edTimeSec)
        trimZone = vv!!.rootView.findViewById(R.id.trimZone)
        doTrimBtn = vv!!.rootView.findViewById(R.id.doTrimBtn)
        // Hiding the trim button and zone here matches the switch's unchecked start, so the
        // listener's visibility rule already holds before any toggle.
        doTrimBtn.visibility = GONE
        stTimeMin.isEnabled = false
        stTimeSec.isEnabled = false
        edTimeMin.isEnabled = false
        edTimeSec.isEnabled = false
        img_preview.background = resources.getDrawable(R.mipmap.default_video)
        trimZone.visibility = GONE
        // The trim controls are only shown while the advanced option is switched on
        adv_option.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    trimZone.visibility = VISIBLE
                    doTrimBtn.visibility = VISIBLE
                } else {
                    trimZone.visibility = GONE
                    doTrimBtn.visibility = GONE
                }
            }
        })
        // The switch starts disabled, so a user cannot toggle it until code re-enables it. The
        // listener still fires if code calls setChecked.
        adv_option.isEnabled = false
    }
}
