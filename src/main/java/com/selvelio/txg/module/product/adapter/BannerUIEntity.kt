/*
 * One banner page: type picks the provider that renders it, and the optional URLs are the media
 * that provider loads.
 */
package com.selvelio.txg.module.product.adapter

data class BannerUIEntity(
        val type: Int,
        val videoUrl: String? = null,
        val imageUrl: String? = null
) {

    companion object {
        val VIDEO = 0
        var IMAGE = 1
            private set
        var PULL = 2
            private set
    }

    var userStop = true
}
