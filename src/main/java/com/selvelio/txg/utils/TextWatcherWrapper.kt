/*
 * Reduces TextWatcher to one lambda: the before and during hooks do nothing, and onChange gets the
 * text after every edit.
 */
package com.selvelio.txg.utils

import android.text.Editable
import android.text.TextWatcher

open class TextWatcherWrapper(val onChange: (Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        onChange.invoke(s)
    }
}
