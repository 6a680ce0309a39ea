/*
 * Holds a notice's title, content and creation-time text as plain strings.
 */
package com.selvelio.txg.module.home.entity

data class Notify(val title: String,val content:String,val create_time_text:String)
