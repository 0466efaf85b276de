// Stand-in for the crystalrangeseekbar library, which no registry here serves: see README.
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.util.AttributeSet

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener

import kotlin.math.abs

/**
 * Two thumbs that keep at least gap percent of the range between them; the one nearer the finger
 * moves, and each drag tells the listener both selected values.
 */
class BubbleThumbRangeSeekbar(context: Context, attrs: AttributeSet? = null) : ThumbBar(context, attrs) {
    var selectedMinValue: Number = 0f
        private set
    var selectedMaxValue: Number = 100f
        private set
    private var gap = 0f
    private var movingMax = false
    private var listener: OnRangeSeekbarChangeListener? = null

    fun setMinStartValue(value: Float): BubbleThumbRangeSeekbar {
        selectedMinValue = value
        return this
    }

    fun setMaxStartValue(value: Float): BubbleThumbRangeSeekbar {
        selectedMaxValue = value
        return this
    }

    fun setGap(percent: Float): BubbleThumbRangeSeekbar {
        gap = percent
        return this
    }

    fun setOnRangeSeekbarChangeListener(listener: OnRangeSeekbarChangeListener) {
        this.listener = listener
    }

    override fun thumbs() = listOf(selectedMinValue.toFloat(), selectedMaxValue.toFloat())

    override fun drag(value: Float, start: Boolean) {
        val low = selectedMinValue.toFloat()
        val high = selectedMaxValue.toFloat()
        if (start) movingMax = abs(value - high) < abs(value - low) || value > high
        val space = gap / 100f * (maxValue - minValue)
        if (movingMax) {
            selectedMaxValue = maxOf(value, low + space).coerceAtMost(maxValue)
        } else {
            selectedMinValue = minOf(value, high - space).coerceAtLeast(minValue)
        }
        listener?.valueChanged(selectedMinValue, selectedMaxValue)
    }
}
