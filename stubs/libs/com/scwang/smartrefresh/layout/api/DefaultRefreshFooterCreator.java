// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator): builds each layout's footer.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public interface DefaultRefreshFooterCreator {
    ClassicsFooter createRefreshFooter(Context context, RefreshLayout layout);
}
