/*
 * Holds the state behind the user's "mine" screens: it sends profile, avatar, address, WeChat
 * binding, invite, withdrawal, coupon, browsing-history and hot-goods requests through MineManager
 * or LoginManager and publishes each result in its own LiveData. Each request wraps its LiveData
 * in a ViewModelSubscribeListener and adds the returned Disposable to the base class's dispose
 * container. All paged lists share the single page counter and the page size numb, so starting one
 * list with restart resets the position for every other list. The two RxBus subscriptions forward
 * order-refresh and third-party login events to LiveData on the main thread.
 */
package com.selvelio.txg.module.mine.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.base.UploadResponse
import com.selvelio.lib.http.BaseResponse
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.HttpResponseException
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.RxBus
import com.selvelio.txg.module.home.entity.HotGoodsResponse
import com.selvelio.txg.module.home.ui.BackTabEvent
import com.selvelio.txg.module.login.model.LoginManager
import com.selvelio.txg.module.mine.entity.CouponListResponse
import com.selvelio.txg.module.mine.entity.ReferrerResponse
import com.selvelio.txg.module.mine.entity.UserBindResponse
import com.selvelio.txg.module.mine.entity.UserCenterResponse
import com.selvelio.txg.module.mine.entity.UserInfoEntity
import com.selvelio.txg.module.mine.entity.VisitLogResponse
import com.selvelio.txg.module.mine.entity.WithdrawListResponse
import com.selvelio.txg.module.mine.model.MineManager
import com.selvelio.txg.module.order.ui.OrderListRefreshEvent
import com.selvelio.txg.utils.ProvinceEntity
import com.selvelio.txg.utils.ProvinceListUtil
import com.selvelio.txg.utils.ProvinceUIData
import com.selvelio.txg.utils.ThirdLoginEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MineViewModel(application: Application) : BaseViewModel(application) {
    private val mineManager = MineManager()
    private val loginManager = LoginManager()

    /**
     * 用户信息
     */
    val userLiveData = MutableLiveData<HttpResponse<UserCenterResponse>>()

    /**
     * 上传头像
     */
    private val uploadAvatarLiveData = MutableLiveData<HttpResponse<UploadResponse>>()

    /**
     *编辑用户信息
     */
    val editUserInfoLiveData = MutableLiveData<HttpResponse<EditUserInfoResponse>>()

    /**
     * 热销商品
     */
    val hotGoodsLiveData = MutableLiveData<HttpResponse<HotGoodsResponse>>()

    var userInfo: UserInfoEntity? = null
    var provinceList: List<ProvinceEntity>? = null
        private set
    var provinceUIData: ProvinceUIData? = null

    /**
     * 绑定微信
     */
    val bindWeChatLiveData = MutableLiveData<HttpResponse<BaseResponse>>()

    /**
     * 绑定微信
     */
    private val weChatResultLiveData = MutableLiveData<ThirdLoginEvent>()

    /**
     * 用户是否绑定了第三方账号
     */
    val userBindLiveData = MutableLiveData<HttpResponse<UserBindResponse>>()

    /**
     * 通过Rxbus订阅刷新订单列表
     */
    val orderListRefreshLiveData = MutableLiveData<OrderListRefreshEvent>()

    /**
     * Page size for every paged request; a page that comes back with this many items is taken to
     * mean more may follow.
     */
    private var numb = 20


    //用户中心
    fun userCenter(
        token: String,
        reloadProduct: Boolean = false
    ): MutableLiveData<HttpResponse<UserCenterResponse>> {
        // The listener publishes into userLiveData and can also start the hot-goods load once the
        // profile has arrived.
        val listener = object : ViewModelSubscribeListener<UserCenterResponse>(userLiveData) {
            override fun onSuccess(resp: UserCenterResponse) {
                super.onSuccess(resp)
                // Hot goods are requested only after the profile succeeds, and always from page 1
                // because reloadProduct is true on this path.
                if (reloadProduct) getProducts(token, reloadProduct)
            }

            override fun onFailure(throwable: Throwable) {
                // An HTTP 401 (unauthorized) from the server posts BackTabEvent on RxBus before
                // the failure reaches the LiveData.
                if (throwable is HttpResponseException && throwable.code == 401) {
                    RxBus.post(BackTabEvent())
                }
                super.onFailure(throwable)
            }
        }
        val disposable = mineManager.userCenter(token, listener)
        dispose.add(disposable)
        return userLiveData
    }

    /**
     * Next page to request, shared by getProducts, both withdrawal lists, couponList and visitLog.
     */
    var page = 1
        private set

    fun getProducts(token: String, restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<HotGoodsResponse>(hotGoodsLiveData) {
            override fun onSuccess(resp: HotGoodsResponse) {
                // With numb = 20, a page of 20 items gives hasMore = true and a page of 13 gives
                // false.
                resp.hasMore = resp.data.size >= numb
                // loadMore is read before the increment, so the first page (page = 1) reports
                // false and later pages report true.
                resp.loadMore = page > 1
                super.onSuccess(resp)
                // Advancing only on success means a failed request leaves page unchanged and the
                // next call asks for the same page again.
                page++
            }
        }
        // The reset must happen before the request is built, because page is read when hotGoods is
        // called.
        if (restart) {
            page = 1
        }
        val disposable = mineManager.hotGoods(token, page, numb, listener)
        dispose.add(disposable)
    }

    //上传头像
    fun uploadAvatar(imageFilePath: String): MutableLiveData<HttpResponse<UploadResponse>> {
        val listener = ViewModelSubscribeListener(uploadAvatarLiveData)
        val disposable = mineManager.uploadPicture(imageFilePath, listener)
        dispose.add(disposable)
        return uploadAvatarLiveData
    }

    //编辑用户信息
    fun editUserInfo(token: String, changeAvatarUrl: String, uploadAvatar: Boolean = false) {
        // Without a loaded userInfo the edit is dropped silently and the LiveData gets no
        // response.
        val info = userInfo ?: return
        val listener = object : ViewModelSubscribeListener<EditUserInfoResponse>(editUserInfoLiveData) {
            override fun onSuccess(resp: EditUserInfoResponse) {
                // After an avatar upload, the response's avatar is rebuilt from a fixed host plus
                // the uploaded path, so the saved avatar matches the new file.
                if (uploadAvatar) resp.userAvatar = "https://www.shop.example" + changeAvatarUrl
                //如果有修改头像或者昵称，本地存储一份，用户“我的”刷新显示
                if (resp.userAvatar != AccountManager.avatar) {
                    AccountManager.saveAvatar(resp.userAvatar ?: "")
                }
                // The nickname comes from the local userInfo, not from the response, because the
                // response is only read for the avatar.
                if (info.nickname != AccountManager.nickname) {
                    AccountManager.saveNickname(info.nickname ?: "")
                }
                // The local save runs before observers are notified, so a refresh of the screen
                // reads the new avatar and nickname.
                super.onSuccess(resp)
            }
        }
        // "男" maps to "1", "女" to "2", and any other value, including null, to "0".
        val gender = when (info.gender) {
            "男" -> "1"
            "女" -> "2"
            else -> "0"
        }
        val disposable = mineManager.userInfoEdit(
            token,
            info.nickname ?: "",
            info.birthday ?: "",
            gender,
            info.province,
            info.city,
            info.district,
            changeAvatarUrl,
            listener
        )
        dispose.add(disposable)
    }

    fun getProvinceFromAssets() {
        // Reads the province list on the IO thread; the source emits a single list and never
        // completes.
        val disposable = Observable.create<List<ProvinceEntity>> {
            it.onNext(ProvinceListUtil.getProvinceList(getApplication<Application>()))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    provinceList = it
                    // provinceList was assigned from the emitted list on the line above, so the
                    // non-null assertion holds here.
                    provinceUIData = ProvinceListUtil.getProvinceUIList(provinceList!!)
                },
                {
                    // A failure to read the asset is only printed, so provinceList and
                    // provinceUIData keep their earlier values.
                    it.printStackTrace()
                }
            )
        dispose.add(disposable)
    }

    //绑定微信
    fun bindWeChat(code: String) {
        val listener = ViewModelSubscribeListener(bindWeChatLiveData)
        val disposable = mineManager.bindWeChat(AccountManager.token, code, listener)
        dispose.add(disposable)
    }

    /**
     * Every call adds another RxBus subscription that writes to the same LiveData, so callers
     * should subscribe once.
     */
    fun weChatBindSubscribe(): MutableLiveData<ThirdLoginEvent> {
        val disposable = RxBus.toObservable(ThirdLoginEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // observeOn puts this on the main thread, which allows setting value directly.
                    weChatResultLiveData.value = it
                },
                {
                    it.printStackTrace()
                }
            )
        dispose.add(disposable)
        return weChatResultLiveData
    }

    //判断用户是否绑定了第三方账号
    fun userBind() {
        val listener = ViewModelSubscribeListener(userBindLiveData)
        val disposable = mineManager.userBind(AccountManager.token, listener)
        dispose.add(disposable)
    }

    //刷新订单列表
    fun orderListStatusSubscribe(): MutableLiveData<OrderListRefreshEvent> {
        // Follows the same pattern as weChatBindSubscribe, relaying order-refresh events through
        // the main thread.
        val disposable = RxBus.toObservable(OrderListRefreshEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { orderListRefreshLiveData.value = it },
                { it.printStackTrace() }
            )
        dispose.add(disposable)
        return orderListRefreshLiveData
    }

    /**
     * 提现列表
     */
    var date = ""
    val withdrawListLiveData = MutableLiveData<HttpResponse<WithdrawListResponse>>()
    /**
     * Pages through withdrawals with the shared page counter, using the same hasMore and loadMore
     * rules as getProducts.
     */
    fun withdrawList(restart: Boolean) {
        val listener = object : ViewModelSubscribeListener<WithdrawListResponse>(withdrawListLiveData) {
            override fun onSuccess(resp: WithdrawListResponse) {
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) page = 1
        val disposable = mineManager.withdrawList(page, numb, date, listener)
        dispose.add(disposable)
    }

    /**
     * Writes to the same withdrawListLiveData and page as withdrawList, so mixing the two calls
     * interleaves their page numbers.
     */
    fun memberWithdrawList(restart: Boolean) {
        val listener = object : ViewModelSubscribeListener<WithdrawListResponse>(withdrawListLiveData) {
            override fun onSuccess(resp: WithdrawListResponse) {
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) page = 1
        val disposable = mineManager.memberWithdrawList(page, numb, date, listener)
        dispose.add(disposable)
    }

    /**
     * 查询推荐人
     */
    val referrerLiveData = MutableLiveData<HttpResponse<ReferrerResponse>>()
    fun getReferrer() {
        val disposable = mineManager.getReferrer(ViewModelSubscribeListener(referrerLiveData))
        dispose.add(disposable)
    }

    /**
     * 绑定邀请码
     */
    val bindInviteLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    fun bindInvite(token: String, code: String) {
        // The invite code is bound through LoginManager rather than MineManager.
        val disposable = loginManager.bindInvite(token, code, ViewModelSubscribeListener(bindInviteLiveData))
        dispose.add(disposable)
    }

    /**
     * 优惠券
     */
    val couponListLiveData = MutableLiveData<HttpResponse<CouponListResponse>>()
    /**
     * Unlike the other paged lists, this listener sets neither hasMore nor loadMore and does not
     * advance page, so every call asks for the current page.
     */
    fun couponList(restart: Boolean = false) {
        val o = object : ViewModelSubscribeListener<CouponListResponse>(couponListLiveData) {
            override fun onSuccess(resp: CouponListResponse) {
                super.onSuccess(resp)
            }
        }
        if (restart) page = 1
        val disposable = mineManager.couponList(AccountManager.token, 0, 0, 0, page, numb, o)
        dispose.add(disposable)
    }

    /**
     * 浏览记录
     */
    val visitLogLiveData = MutableLiveData<HttpResponse<VisitLogResponse>>()
    /**
     * Browsing history is paged the same way as hot goods, using the shared page counter.
     */
    fun visitLog(restart: Boolean = false) {
        val listener = object : ViewModelSubscribeListener<VisitLogResponse>(visitLogLiveData) {
            override fun onSuccess(resp: VisitLogResponse) {
                resp.hasMore = resp.data.size >= numb
                resp.loadMore = page > 1
                super.onSuccess(resp)
                page++
            }
        }
        if (restart) page = 1
        val disposable = mineManager.visitLog(AccountManager.token, page, numb, listener)
        dispose.add(disposable)
    }

    /**
     * 删除浏览记录，ids 以逗号分隔
     */
    val deleteVisitLogLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    fun deleteVisitLog(ids: String) {
        val disposable = mineManager.deleteVisitLog(AccountManager.token, ids, ViewModelSubscribeListener(deleteVisitLogLiveData))
        dispose.add(disposable)
    }
}
