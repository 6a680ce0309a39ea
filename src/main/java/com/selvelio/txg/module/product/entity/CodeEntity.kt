/*
 * Wraps the QR code string returned for a product share.
 */
package com.selvelio.txg.module.product.entity

data class CodeEntity(val qrCode: String
)
