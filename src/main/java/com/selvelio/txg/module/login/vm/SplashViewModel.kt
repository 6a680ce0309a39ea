/*
 * Drives the splash screen. splash() requests the splash ad with the stored account token and
 * posts the response to splashAdLiveData through a ViewModelSubscribeListener. startCountDown()
 * emits a falling count of seconds to countDownLiveData on the main thread. Both subscriptions are
 * added to the shared dispose container.
 */
package com.selvelio.txg.module.login.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.login.entity.SplashAdResponse
import com.selvelio.txg.module.login.model.LoginManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SplashViewModel(application: Application) : BaseViewModel(application) {

    private val manager = LoginManager()
    val splashAdLiveData = MutableLiveData<HttpResponse<SplashAdResponse>>()
    val countDownLiveData = MutableLiveData<Long>()

    fun splash() {
        val splashAd =
            manager.splashAd(AccountManager.token, ViewModelSubscribeListener(splashAdLiveData))
        dispose.add(splashAd)
    }

    fun startCountDown(time: Long = 3) {
        // With time = 3, interval emits 0 to 3 after one, two, three and four seconds, and take(4)
        // stops it there; mapping each value as time - it turns these into 3, 2, 1 and 0.
        val countDown = Observable.interval(1, TimeUnit.SECONDS)
            .take(time + 1)
            .map { time - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                countDownLiveData.value = it
            }, {
                it.printStackTrace()
            })
        dispose.add(countDown)
    }
}
