/*
 * Extra key under which UserAgreementActivity reports the user's consent.
 */
package com.selvelio.txg.module.login.ui

const val AGREE: String = "agree"
