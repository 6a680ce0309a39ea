package com.selvelio.lib

import com.selvelio.lib.base.BaseApplication

// The app's own Application is outside the lib; lib tests run on this one.
class LibTestApplication : BaseApplication() {
    /**
     * Both hooks are empty, so lib tests start nothing of the app's own set-up.
     */
    override fun prepareOnMainThread() {}
    override fun prepareOnAllThread() {}
}
