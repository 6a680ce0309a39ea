package com.selvelio.txg.widget.watcher

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads each viewer page with Glide, showing errorRes when the image can't be loaded.
 */
class GlideSimpleLoader : ImageWatcher.Loader {

    override fun load(context: Context, uri: Uri, imageView: ImageView, errorRes: Int) {
        // The request follows the lifecycle Glide finds for context.
        Glide.with(context).load(uri).error(errorRes).into(imageView)
    }
}
