package com.selvelio.lib.base

import android.app.Application

abstract class BaseApplication : Application() {

    companion object {
        // 全局 Application | The running application
        lateinit var INSTANCE: BaseApplication
    }

    override fun onCreate() {
        super.onCreate()
        // Set before both prepare steps, because SPUtil and ToastUtil read INSTANCE and either
        // step may use them.
        INSTANCE = this
        // This finishes before the worker thread is started.
        prepareOnMainThread()
        // 不要求主线程的初始化放到子线程 | Set-up that may run on any thread goes to a worker thread
        Thread { prepareOnAllThread() }.start()
    }

    // 必须在主线程完成的初始化 | Set-up that must run on the main thread
    abstract fun prepareOnMainThread()

    // 可在任意线程完成的初始化 | Set-up that may run on any thread
    abstract fun prepareOnAllThread()
}
