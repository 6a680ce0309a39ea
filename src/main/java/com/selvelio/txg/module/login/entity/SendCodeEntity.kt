/*
 * Result of sending a code; the JSON key is_new maps onto newUser.
 */
package com.selvelio.txg.module.login.entity

import com.google.gson.annotations.SerializedName

data class SendCodeEntity(
        @SerializedName("is_new") val newUser: Boolean
)
