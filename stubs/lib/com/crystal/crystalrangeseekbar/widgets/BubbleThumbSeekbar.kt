// Stand-in for the crystalrangeseekbar library, which no registry here serves: see README.
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.util.AttributeSet

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener

/** One thumb; each drag tells the listener the new value. */
class BubbleThumbSeekbar(context: Context, attrs: AttributeSet? = null) : ThumbBar(context, attrs) {
    private var value = 0f
    private var listener: OnSeekbarChangeListener? = null

    fun setOnSeekbarChangeListener(listener: OnSeekbarChangeListener) {
        this.listener = listener
    }

    override fun thumbs() = listOf(value)

    override fun drag(value: Float, start: Boolean) {
        this.value = value
        listener?.valueChanged(value)
    }
}
