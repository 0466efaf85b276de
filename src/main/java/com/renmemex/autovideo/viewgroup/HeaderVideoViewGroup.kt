/*
 * Inflates a video header layout and exposes its name and detail EditText fields for the caller to
 * read or fill.
 */
package com.renmemex.autovideo.viewgroup

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import com.renmemex.autovideo.R

class HeaderVideoViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    val view get() = vv
    lateinit var ac: Activity
    lateinit var video_name: EditText
    lateinit var video_detail: EditText

    /**
     * Must be declared above init because bind dereferences it during construction. It is inflated
     * without attaching to this group.
     */
    var vv: View? = LayoutInflater.from(context).inflate(R.layout.layout_vg_header_video, this, false)

    init {
        bind()
    }

    fun setActivity(activity: Activity) {
        ac = activity
    }

    /**
     * Any caller reading video_name or video_detail depends on this running first, which init
     * guarantees.
     */
    fun bind() {
        video_name = vv!!.rootView.findViewById(R.id.video_name)
        video_detail = vv!!.rootView.findViewById(R.id.video_detail)
    }


}
