/*
 * Holds the text and image sources for a share card, and it is `Serializable` so it can travel as
 * a Bundle extra.
 */
package com.selvelio.txg.module.product.adapter

import java.io.Serializable

data class ShareProductUIEntity(
        val productName: String,
        val productPrice: String,
        val introduce: String,
        val qrCode: String,
        val productImg: String
) : Serializable
