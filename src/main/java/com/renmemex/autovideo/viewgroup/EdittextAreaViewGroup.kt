/*
 * Inflates a text-entry layout and exposes its EditText as editTextValue. It also carries a type
 * tag and an index that the caller can set.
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

class EdittextAreaViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    val view get() = vv
    /**
     * Defaults to "text" and can be reassigned by the caller.
     */
    var areaType = "text"
    lateinit var ac: Activity
    lateinit var editTextValue: EditText

    /**
     * Inflated without being attached to this group. It must stay declared above init because bind
     * reads it during construction.
     */
    var vv: View? = LayoutInflater.from(context).inflate(R.layout.layout_vg_edittext, this, false)

    init {
        bind()
    }

    fun setActivity(activity: Activity) {
        ac = activity
    }


    fun bind() {
        editTextValue = vv!!.rootView.findViewById(R.id.editTextValue)
    }

    var areaIndex:Int = 0
}
