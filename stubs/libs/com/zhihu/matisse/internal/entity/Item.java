// Stand-in for Matisse 0.5 (com.zhihu.matisse.internal.entity.Item): one picked image.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    public final Uri uri;

    public Item(Uri uri) {
        this.uri = uri;
    }

    public Uri getContentUri() {
        return uri;
    }
}
