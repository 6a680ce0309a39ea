// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader): a text line shown while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("正在刷新...");
    }

    public ClassicsHeader setTextSizeTitle(float size) {
        setTextSize(size);
        return this;
    }

    /** The stand-in shows no last-update time. */
    public ClassicsHeader setTextSizeTime(float size) {
        return this;
    }

    /**
     * The last-update time is never shown, whatever this flag says.
     */
    public ClassicsHeader setEnableLastTime(boolean enabled) {
        return this;
    }

    /** The stand-in draws no arrow. */
    public ClassicsHeader setDrawableArrowSize(float size) {
        return this;
    }
}
