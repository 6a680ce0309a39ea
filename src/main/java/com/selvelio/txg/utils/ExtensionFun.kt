/*
 * Animates a ProgressBar's progress property from 0 up to the given value over duration
 * milliseconds.
 */
package com.selvelio.txg.utils

import android.animation.ObjectAnimator
import android.widget.ProgressBar

fun ProgressBar.animate(progress: Int,duration : Long){
    ObjectAnimator.ofInt(this,"progress",0,progress).apply {
        setDuration(duration)
        start()
    }
}
