package com.selvelio.lib.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan

object SpanUtil {

    // 金额前加 ¥，isPrefix 时 ¥ 缩小显示 | "¥" before the amount, drawn smaller when isPrefix
    fun setMoneySymbol(money: String?, isPrefix: Boolean = true): CharSequence {
        val span = SpannableString("¥$money")
        // The span covers index 0 to 1, which is only the "¥". At 20sp text the symbol draws at
        // 14sp.
        if (isPrefix) span.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    // 前缀加金额，如 "赚¥1.5" | Prefix and amount, e.g. "赚¥1.5"
    fun setPrefixMoneyStr(prefix: String = "赚", money: String?): String = "$prefix¥$money"
}
