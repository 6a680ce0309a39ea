/*
 * Holds a service tag as a required title and description.
 */
package com.selvelio.txg.module.product.entity

data class ServiceTagEntity(val title:String, val desc:String)
