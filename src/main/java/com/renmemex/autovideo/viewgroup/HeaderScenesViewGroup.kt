/*
 * Inflates a scene header layout with a title line and a detail line. The detail line hides itself
 * when it is empty. bind runs in init, so both setters can be used as soon as the group is built.
 */
package com.renmemex.autovideo.viewgroup

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.renmemex.autovideo.R

class HeaderScenesViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    val view get() = vv
    lateinit var ac: Activity
    lateinit var hdText: TextView
    lateinit var dtText: TextView

    /**
     * Declared above init so it is already inflated when bind reads it. It is not attached to this
     * group.
     */
    var vv: View? = LayoutInflater.from(context).inflate(R.layout.layout_vg_scene_header, this, false)

    init {
        bind()
    }

    fun setActivity(activity: Activity) {
        ac = activity
    }

    fun setHeaderText(txt: String) {
        // Relies on bind having run in init to fill hdText.
        hdText.text = txt
    }

    fun setDetailText(txt: String) {
        dtText.text = txt
        // The check reads back the stored text, so an empty string gives GONE and removes the line
        // from the layout. Any other value sets VISIBLE again, for example after an earlier empty
        // call.
        if(dtText.text.toString()==""){
            dtText.visibility = View.GONE
        }else{
            dtText.visibility = View.VISIBLE
        }
    }

    fun bind() {
        hdText = vv!!.rootView.findViewById(R.id.txt_header)
        dtText = vv!!.rootView.findViewById(R.id.txt_detail)
    }

}
