/*
 * A class with no fields or methods, so its type alone carries meaning.
 */
package com.selvelio.txg.module.home.ui

class BackTabEvent
