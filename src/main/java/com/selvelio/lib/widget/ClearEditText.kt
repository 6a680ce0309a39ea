/*
 * Keeps a clear icon in the end slot of the compound drawables in step with focus and text.
 * updateClearIcon runs on every focus change and after every text edit, and onTouchEvent reads
 * that same slot to decide whether a release hit the icon.
 */
package com.selvelio.lib.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * 带清除按钮的输入框 | EditText with a clear button at its end, shown while it has focus and
 * text; tapping the button empties the text.
 */
class ClearEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * Icon side is 1.2 times the text size in pixels, e.g. 40px text gives a 48px square; bounds
     * must be set because setCompoundDrawables uses the drawable's own bounds.
     */
    private val clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel)?.apply {
        val size = (textSize * 1.2f).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
        })
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        // Only the end slot changes; the start, top and bottom drawables are passed back as they
        // are.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], if (show) clearDrawable else null, compoundDrawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit area runs from the icon's left edge to the end padding: with width 300,
        // paddingRight 10 and totalPaddingRight 70, x from 230 to 290 counts.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null &&
            event.x >= width - totalPaddingRight && event.x <= width - paddingRight) {
            // Clearing fires afterTextChanged, which hides the icon again; returning true consumes
            // the release.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
