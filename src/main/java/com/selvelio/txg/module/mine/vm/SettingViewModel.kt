/*
 * Serves the settings screens. The about-us, help-list and logout requests each go through
 * MineManager and publish into their own LiveData via a ViewModelSubscribeListener, and every
 * returned disposable is kept in dispose. Logout also runs local steps before its result is
 * published.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.base.LogoutEvent
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.module.mine.entity.AboutUsResponse
import com.selvelio.txg.module.mine.entity.GuideListResponse
import com.selvelio.txg.module.mine.model.MineManager

/**
 * 设置：关于我们、帮助列表、退出登录
 */
class SettingViewModel(application: Application) : BaseViewModel(application) {
    private val manager = MineManager()

    val aboutUsLiveData = MutableLiveData<HttpResponse<AboutUsResponse>>()
    val guideListLiveData = MutableLiveData<HttpResponse<GuideListResponse>>()
    val logoutLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    fun aboutUs() {
        manager.aboutUs(ViewModelSubscribeListener(aboutUsLiveData)).also {
            dispose.add(it)
        }
    }

    fun guideList() {
        manager.guideList(ViewModelSubscribeListener(guideListLiveData)).also {
            dispose.add(it)
        }
    }

    fun logout() {
        // Subclassing the listener lets success run extra steps while super.onSuccess still
        // publishes into logoutLiveData. Failure is left to the base listener.
        val listener = object : ViewModelSubscribeListener<BaseResponse>(logoutLiveData) {
            override fun onSuccess(resp: BaseResponse) {
                // The local token is cleared before observers hear of it, so every screen reloads
                // as logged out.
                AccountManager.saveToken("")
                // The event is posted after the token is cleared, so subscribers reacting to
                // LogoutEvent already see no token.
                RxBus.post(LogoutEvent())
                // This call comes last, so SettingActivity's observer navigates only after the
                // token is cleared and the event is posted.
                super.onSuccess(resp)
            }
        }
        // The token is read here, when the request is built, before the success handler clears it.
        manager.logout(AccountManager.token, listener).also {
            dispose.add(it)
        }
    }
}
