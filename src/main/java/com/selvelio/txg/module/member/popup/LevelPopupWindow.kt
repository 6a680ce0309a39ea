/*
 * Centered popup that inflates the level description layout and shows caller-supplied text in its
 * one label. setLevelText returns the popup, so calls can be chained.
 */
package com.selvelio.txg.module.member.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.selvelio.txg.R
import razerdp.basepopup.BasePopupWindow

class LevelPopupWindow(context: Context) : BasePopupWindow(context) {
    private lateinit var tvLevel: TextView

    init {
        popupGravity = Gravity.CENTER
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_level_desc)
    }

    override fun onViewCreated(contentView: View) {
        tvLevel = findViewById(R.id.tvLevel)
    }

    /**
     * tvLevel is bound only in onViewCreated, so calling this before the view exists throws for an
     * uninitialized lateinit.
     */
    fun setLevelText(content: String): LevelPopupWindow {
        tvLevel.text = content
        return this
    }
}
