/*
 * A horizontal quantity stepper built in code from a minus TextView, a centered EditText and a
 * plus TextView, each a 35 dp square. The buttons step the value by one within 1..maxCount. On
 * each step they update the text, drop focus, close the soft keyboard and notify the listener. A
 * text watcher normalizes any text that gets set, and the styled type attribute switches between
 * two looks.
 */
package com.selvelio.txg.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selvelio.lib.utils.ScreenUtil
import com.selvelio.txg.R
import com.selvelio.txg.utils.TextWatcherWrapper

import razerdp.util.KeyboardUtils

/**
 * 数量加减控件
 */
class NumberEditView : LinearLayout {
    private val itemSize = ScreenUtil.dip(context, 35)
    private val number = EditText(context)
    private val minus = TextView(context)
    private val plus = TextView(context)

    /**
     * Upper bound for the value. The setter clamps the current text down to it and resets which
     * buttons are enabled, but the default assignment does not run the setter.
     */
    var maxCount = 2000
        set(maxCount) {
            field = maxCount
            // A maximum of zero forces the text to 0 and disables minus.
            if (maxCount == 0) {
                number.setText("0")
                minus.isEnabled = false
                plus.isEnabled = true
            } else if (number.text.toString().toInt() > maxCount) {
                // Text above the new maximum is clamped, so 50 with a maximum of 30 becomes 30 and
                // plus is disabled.
                number.setText(maxCount.toString() + "")
                minus.isEnabled = true
                plus.isEnabled = false
            } else {
                minus.isEnabled = true
                plus.isEnabled = true
            }
        }

    /**
     * 当前数值
     */
    fun currentNumber(): Int = number.text.toString().toInt()

    /**
     * 赋值
     *
     * @param numb
     */
    fun setCurrentNumber(numb: Int) {
        // Goes through the text watcher, so a value above maxCount is clamped to it, and no
        // listener is notified.
        number.setText(numb.toString() + "")
    }

    /**
     * Read from the first styleable attribute. 0 gives the field its own rounded background, white
     * text and side margins; any other value puts a rounded background on the whole view instead
     * and colors the text with colorMain.
     */
    private var type = 0
    private var numberChangeListener: OnNumberChangeListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.NumberEditView)
        type = array.getInt(0, 0)
        array.recycle()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        if (type != 0) {
            setBackgroundResource(R.drawable.bg_round_5_gray)
        }
        //减号
        minus.setBackgroundResource(R.drawable.selector_number_edit)
        minus.gravity = Gravity.CENTER
        minus.text = "-"
        minus.textSize = 18f
        minus.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_number_edit))
        minus.setOnClickListener(minusClickListener)
        addView(minus, LayoutParams(itemSize, itemSize))
        //编辑框
        if (type == 0) {
            number.setBackgroundResource(R.drawable.bg_round_5_a0a0a0)
        } else {
            number.background = null
        }
        number.gravity = Gravity.CENTER
        number.setText("1")
        number.textSize = 14f
        // The user cannot type here, so the value changes only through the buttons and the
        // setters.
        number.isEnabled = false
        number.setSingleLine()
        number.inputType = InputType.TYPE_CLASS_NUMBER
        number.imeOptions = EditorInfo.IME_ACTION_DONE
        number.setTextColor(if (type == 0) Color.WHITE else ContextCompat.getColor(context, R.color.colorMain))
        // Normalizes every change: empty text becomes 0, a leading zero is dropped (05 becomes 5),
        // and anything above maxCount is replaced by it (2500 becomes 2000 with the default).
        // Edits made here re-trigger the watcher until the text is stable.
        number.addTextChangedListener(TextWatcherWrapper { s: Editable? ->
            if (null == s || s.isEmpty()) {
                number.setText("0")
                number.setSelection(1)
            } else if (s.toString().length > 1 && s.toString().startsWith("0")) {
                s.delete(0, 1)
                number.setSelection(1)
            } else if (s.toString().toInt() > maxCount) {
                s.replace(0, s.length, maxCount.toString() + "")
                number.setSelection(maxCount.toString().length)
            }
        })
        number.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (null != numberChangeListener) {
                    // Editor-done reports the value with type 2, as the buttons do.
                    numberChangeListener!!.change(2, number.text.toString().toInt(), maxCount)
                }
            }
            false
        }
        val params = LayoutParams(itemSize, itemSize)
        params.gravity = Gravity.CENTER
        // These margins are raw pixels, not dp.
        params.marginStart = if (type == 0) 10 else 0
        params.marginEnd = if (type == 0) 10 else 0
        addView(number, params)
        //加号
        plus.setBackgroundResource(R.drawable.selector_number_edit)
        plus.gravity = Gravity.CENTER
        plus.text = "+"
        plus.textSize = 18f
        if (type == 0) {
            plus.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_number_edit))
        } else {
            plus.setTextColor(ContextCompat.getColor(context, R.color.colorMain))
        }
        plus.setOnClickListener(plusClickListener)
        addView(plus, LayoutParams(itemSize, itemSize))
    }

    private val minusClickListener = OnClickListener {
        val content = number.text.toString().toInt()
        // Minus never goes below 1, so a click at 1 does nothing.
        if (content >= 2) {
            val temp = (content - 1).toString()
            number.setText(temp + "")
            number.setSelection(temp.length)
            number.clearFocus()
            if (null != numberChangeListener) {
                numberChangeListener!!.change(2, temp.toInt(), maxCount)
            }
            //关闭软键盘
            if (KeyboardUtils.isOpen()) {
                KeyboardUtils.close(number)
            }
        }
    }
    private val plusClickListener = OnClickListener {
        val content = number.text.toString().toInt()
        // Plus stops at maxCount, so with the default of 2000 a click at 2000 is ignored.
        if (content < maxCount) {
            val temp = (content + 1).toString()
            number.setText(temp + "")
            number.setSelection(temp.length)
            number.clearFocus()
            if (null != numberChangeListener) {
                numberChangeListener!!.change(2, temp.toInt(), maxCount)
            }
            //关闭软键盘
            if (KeyboardUtils.isOpen()) {
                KeyboardUtils.close(number)
            }
        }
    }

    fun getNumberChangeListener(): OnNumberChangeListener? {
        return numberChangeListener
    }

    fun setNumberChangeListener(numberChangeListener: OnNumberChangeListener?) {
        this.numberChangeListener = numberChangeListener
    }
}
