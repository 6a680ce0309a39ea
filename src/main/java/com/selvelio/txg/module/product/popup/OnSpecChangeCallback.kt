/*
 * Callback interface that receives the SpecPriceEntity the user has just chosen.
 */
package com.selvelio.txg.module.product.popup

import com.selvelio.txg.module.product.entity.SpecPriceEntity

interface OnSpecChangeCallback {
    fun onSpecChange(selectSpec: SpecPriceEntity)
}
