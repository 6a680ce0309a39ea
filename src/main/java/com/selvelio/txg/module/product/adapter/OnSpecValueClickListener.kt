/*
 * Callback reporting a click on a spec value by its spec index and value index.
 */
package com.selvelio.txg.module.product.adapter

interface OnSpecValueClickListener{
    fun onValueClick(specIndex: Int, valueIndex: Int)
}
