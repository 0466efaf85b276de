// Stand-in for the crystalrangeseekbar library, which no registry here serves: see README.
package com.crystal.crystalrangeseekbar.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A bar from minValue to maxValue with thumbs that a person drags along it. A touch picks the
 * value under the finger and hands it to drag.
 */
abstract class ThumbBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    protected var minValue = 0f
        private set
    protected var maxValue = 100f
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius get() = height / 2f

    fun setMinValue(min: Float): ThumbBar {
        minValue = min
        return this
    }

    fun setMaxValue(max: Float): ThumbBar {
        maxValue = max
        return this
    }

    protected abstract fun thumbs(): List<Float>

    /** Moves the thumb for value; start is true when the finger has just come down. */
    protected abstract fun drag(value: Float, start: Boolean)

    private fun xOf(value: Float): Float {
        val part = if (maxValue > minValue) (value - minValue) / (maxValue - minValue) else 0f
        return radius + (width - 2 * radius) * part
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.LTGRAY
        canvas.drawRect(radius, height / 2f - 4, width - radius, height / 2f + 4, paint)
        paint.color = Color.rgb(0x6A, 0x1B, 0x9A)
        thumbs().forEach { canvas.drawCircle(xOf(it), height / 2f, radius, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            val part = ((event.x - radius) / (width - 2 * radius).coerceAtLeast(1f)).coerceIn(0f, 1f)
            drag(minValue + part * (maxValue - minValue), action == MotionEvent.ACTION_DOWN)
            invalidate()
        }
        return true
    }
}
