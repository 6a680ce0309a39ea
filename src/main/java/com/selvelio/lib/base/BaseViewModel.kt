/*
 * Bridges the event bus into LiveData for view models. A screen calls one of the seven
 * xxxSubscribe() methods and observes the returned LiveData, while dispose holds those bus
 * subscriptions alongside any request subscriptions a subclass adds. onCleared empties dispose, so
 * no bus event reaches a view model after it is cleared.
 */
package com.selvelio.lib.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.utils.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * ViewModel 基类 | Base view model: requests and bus subscriptions go into dispose, which is
 * cleared with the view model. Each xxxSubscribe() call adds one more bus subscription feeding
 * the same LiveData.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val dispose = CompositeDisposable()

    /**
     * Each LiveData is private and reachable only through its subscribe method; it keeps just the
     * latest event, which an observer attaching later still receives once.
     */
    private val accountChangeLiveData = MutableLiveData<AccountChangeEvent>()
    private val balanceChangeLiveData = MutableLiveData<BalanceChangeEvent>()
    private val cartChangeLiveData = MutableLiveData<CartChangeEvent>()
    private val logoutLiveData = MutableLiveData<LogoutEvent>()
    private val loginStatusLiveData = MutableLiveData<LoginStatusEvent>()
    private val memberStatusChangeLiveData = MutableLiveData<MemberStatusChangeEvent>()
    private val userInfoChangeLiveData = MutableLiveData<UserInfoChangeEvent>()

    fun accountChangeSubscribe() = subscribe(AccountChangeEvent::class.java, accountChangeLiveData)

    fun balanceChangeSubscribe() = subscribe(BalanceChangeEvent::class.java, balanceChangeLiveData)

    fun cartChangeSubscribe() = subscribe(CartChangeEvent::class.java, cartChangeLiveData)

    fun logoutSubscribe() = subscribe(LogoutEvent::class.java, logoutLiveData)

    fun loginStatusSubscribe() = subscribe(LoginStatusEvent::class.java, loginStatusLiveData)

    fun memberStatusChangeSubscribe() = subscribe(MemberStatusChangeEvent::class.java, memberStatusChangeLiveData)

    fun userInfoChangeSubscribe() = subscribe(UserInfoChangeEvent::class.java, userInfoChangeLiveData)

    private fun <Event : Any> subscribe(type: Class<Event>, liveData: MutableLiveData<Event>): MutableLiveData<Event> {
        // observeOn moves delivery to the main thread because LiveData.value may only be set
        // there; an error from the stream is only printed, and that subscription then ends.
        dispose.add(RxBus.toObservable(type).observeOn(AndroidSchedulers.mainThread()).subscribe({ liveData.value = it }, { it.printStackTrace() }))
        return liveData
    }

    override fun onCleared() {
        // clear() disposes every subscription but leaves the container usable, unlike dispose().
        dispose.clear()
        super.onCleared()
    }
}
