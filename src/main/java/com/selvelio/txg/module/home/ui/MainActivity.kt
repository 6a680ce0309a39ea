/*
 * Hosts the app's main screen: a bottom TabLayout whose six tab positions map to lazily created
 * fragments that share one container, where only the selected one is shown. Tab selection goes
 * through a listener that sends positions from 2 on to login when no token is stored, and
 * otherwise calls showFragment, which hides every fragment in a single transaction. HomeViewModel
 * LiveData streams drive the tab selection, the update prompt and the cart badge. The badge is the
 * total goods count from the cart request that getCartNew sends.
 */
package com.selvelio.txg.module.home.ui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SPUtil
import com.selvelio.txg.R
import com.selvelio.txg.base.GlideApp
import com.selvelio.txg.module.cart.ui.CartFragmentNew
import com.selvelio.txg.module.find.ui.CategoryFragment
import com.selvelio.txg.module.home.entity.ShopInfo
import com.selvelio.txg.module.home.vm.HomeViewModel
import com.selvelio.txg.module.login.ui.BindMobileActivity
import com.selvelio.txg.module.login.ui.LoginActivity
import com.selvelio.txg.module.member.ui.MemberFragment
import com.selvelio.txg.module.mine.ui.MineFragment
import com.selvelio.txg.module.product.popup.UpdatePopupWindow
import com.selvelio.txg.utils.AppUtils
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : ViewModelActivity<HomeViewModel>() {

    // LOGOUT is the boolean extra key that onNewIntent checks to return the screen to the home
    // tab.
    companion object {

        /**
         * 退出登录标记
         */
        val LOGOUT = "logout"

    }

    private val layoutResId = R.layout.activity_main

    // Each fragment is created on first use and added to containerMain once, the first time
    // showFragment picks its position.
    private val homeFragment: HomeFragment by lazy { HomeFragment() }
    private val categoryFragment: CategoryFragment2 by lazy { CategoryFragment2() }
    private val cartFragment: CartFragmentNew by lazy { CartFragmentNew() }
    private val myFragment: MineFragment by lazy { MineFragment() }
    private val findFragment: CategoryFragment by lazy { CategoryFragment() }
    private val memberFragment: MemberFragment by lazy { MemberFragment() }

    // Starts at -1 so that the first showFragment(0) call is not skipped by its early return.
    var currentTabPosition = -1

    /**
     * 上一次底部索引
     */
    var lastTabPosition = 0

    // Only passes the result to the superclass, so any result handling happens there.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutResId() = layoutResId
    // Builds the welfare dialog with a transparent window background, so only the inflated layout
    // shows. Glide loads imgUrl into it, using the loading drawable as both placeholder and error
    // image.
    private fun layDialog(imgUrl:String?){
        var inflate = LayoutInflater.from(this).inflate(R.layout.dialog_novice_welfare,null,false)
        var dialog = Dialog(this)
        dialog!!.setContentView(inflate)
        val window = dialog!!.getWindow()
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val tvNotifyClose = inflate.findViewById<TextView>(R.id.tvNotifyClose)
        val ivNoviceWelfare = inflate.findViewById<ImageView>(R.id.ivNoviceWelfare)
        GlideApp.with(this@MainActivity).load(imgUrl).placeholder(R.drawable.ic_loading).error(R.drawable.ic_loading).into(ivNoviceWelfare)
        tvNotifyClose.setOnClickListener {
            dialog?.dismiss()
        }
        dialog?.show()
    }

    override fun initUI() {

        //弹新人有礼弹框
        var url = SPUtil.getInstance().getString(BindMobileActivity.NOVICE_WELFARE)
        // Shows the dialog only when a URL was stored. The key is then cleared, so the dialog
        // appears once per stored value.
        if(!url.isNullOrEmpty()){
            layDialog(url)
        }
        SPUtil.getInstance().putString(BindMobileActivity.NOVICE_WELFARE,"")
        // The order of these tabs must match the position mapping in showFragment.
        bottomTab.addTab(bottomTab.newTab().setCustomView(R.layout.item_tab_home))
        bottomTab.addTab(bottomTab.newTab().setCustomView(R.layout.item_tab_find))
        bottomTab.addTab(bottomTab.newTab().setCustomView(R.layout.item_tab_cart))
        bottomTab.addTab(bottomTab.newTab().setCustomView(R.layout.item_tab_my))
        bottomTab.addTab(bottomTab.newTab().setCustomView(R.layout.item_tab_discover))
        bottomTab.addTab(bottomTab.newTab().setCustomView(R.layout.item_tab_member))
        bottomTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Records the tab being left, so a blocked selection or a back-fragment event can
                // return to it.
                lastTabPosition = tab?.position ?: 0
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val itemPosition = tab?.position ?: 0

                // Tabs from 2 on (cart, mine, find, member) need a login token; without one the previous tab is
                // reselected and the login screen opens, so currentTabPosition keeps its old
                // value.
                if (itemPosition >= 2 && AccountManager.token.isEmpty()) {
                    // Selecting the previous tab runs the listener again. onTabUnselected then
                    // overwrites lastTabPosition with the rejected position, so the next line
                    // restores it. Example: from tab 0 a tap on tab 3 with no token selects tab 0
                    // again, showFragment(0) returns early, and lastTabPosition ends as 0.
                    val previousTab = lastTabPosition
                    bottomTab.getTabAt(previousTab)?.select()
                    lastTabPosition = previousTab
                    LoginActivity.jump2Login(this@MainActivity)
                } else {
                    showFragment(itemPosition)
                    currentTabPosition = itemPosition
                }
                // Selecting the cart tab hides its badge, even when login was required. Any other
                // tab refreshes the count.
                if (itemPosition == 2) {
                    tab?.customView?.findViewById<TextView>(R.id.tvCartBag)?.visibility = View.GONE
                } else {
                    getCartNew()
                }
            }
        })
        // The listener is attached after the tabs are added, so this call shows the first page.
        showFragment(0)

    }


    // The popup callback receives the download URL, opens it, then closes the popup.
    private val updatePopupWindow: UpdatePopupWindow by lazy { UpdatePopupWindow(this@MainActivity, {
        downLoad(it)
        updatePopupWindow.dismiss()
    }) }

    // Opens the URL with ACTION_VIEW. When the named browser package is installed, the intent
    // targets its activity directly; otherwise the system picks a handler.
    fun downLoad(url: String) {
        var intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // 已安装系统浏览器时用它打开
        if (AppUtils.isApplicationInstall(this@MainActivity, "com.android.browser")) {
            intent.setClassName(
                "com.android.browser",
                "com.android.browser.BrowserActivity"
            );
        }
        intent.data = Uri.parse(url);
        startActivity(intent);
    }

    // Requests config and version info and loads the cart count on start.
    override fun initData() {
        viewModel.getConfig()
        viewModel.getVersion()
        getCartNew()
    }

    override fun initViewModel() {
        // An invalid token from any request sends the user to login.
        viewModel.loginStatusSubscribe().observe(this, Observer {
            if (it.tokenInvalid) {
                LoginActivity.jump2Login(this@MainActivity)
            }
        })
        viewModel.accountChangeSubscribe().observe(this, Observer {

        })
        viewModel.logoutSubscribe().observe(this, Observer {

        })
        // Returns to the tab recorded in lastTabPosition, showing its fragment and selecting its
        // tab.
        viewModel.backFragmentSubscribe().observe(this, Observer {
            showFragment(lastTabPosition)
            bottomTab.getTabAt(lastTabPosition)?.select()
        })
        viewModel.tabIndexLiveData.observe(this, Observer {
            // Selecting the tab runs the listener, so the login check still applies to positions
            // from 2 on.
            bottomTab.getTabAt(it)?.select()
        })
        viewModel.updateLiveData.observe(this, Observer {
            if(it.status == HttpResponseStatus.Status.SUCCESS){
                val data = it.response?.data
                if(data!=null){
                    // The popup appears only when the server's version_code is greater than the
                    // installed one. enforce sets whether the update is forced.
                    if (data.version_code > AppUtils.getAppVersionCode(this)) {
                        updatePopupWindow.setForce(data.enforce)
                        updatePopupWindow.setData(data.download_url)
                        updatePopupWindow.showPopupWindow()
                    }

                }
            }
        })
        viewModel.addCartLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(getString(R.string.add_cart_success))
                getCartNew()
            }
        })
        viewModel.cartLiveData.observe(this, Observer {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Adds up goodsNumber across every shop's goods. Example: two shops holding 3 and
                // 5 items give a badge of "8", a total of 1200 shows "...", and 0 hides the badge.
                var cartNum = 0
                it.response?.data?.let { cartList ->
                    for (shop in cartList.cartList) {
                        for (goodInfo in shop.goodsList)
                            cartNum += goodInfo.goodsNumber
                    }
                }
                // The badge lives in the custom view of tab 2, the cart tab.
                bottomTab.getTabAt(2)?.customView?.findViewById<TextView>(R.id.tvCartBag)?.let { tvCartNum ->
                    if (cartNum > 0) {
                        tvCartNum.visibility = View.VISIBLE
                        tvCartNum.text = if (cartNum > 999) "..." else "$cartNum"
                    } else {
                        tvCartNum.visibility = View.GONE
                    }
                }
            }
        })

    }

    fun getCartNew(){
        // Reads the stored shop JSON. If parsing throws, shopInfo stays null, and the template
        // then sends the text "null" as shop_id.
        val shopInfoStr = SPUtil.getInstance().getString(AccountManager.SHOP_INFO)
        var shopInfo: ShopInfo? = null
        try {
            shopInfo = Gson().fromJson(shopInfoStr, ShopInfo::class.java)
        } catch (e: Exception) { }
        // The result arrives through cartLiveData, which updates the badge.
        viewModel.getCartNew(
            hashMapOf("shop_id" to "${shopInfo?.id}")
        )
    }

    override fun setViewModel(): HomeViewModel {
        return ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(application)
        ).get(HomeViewModel::class.java)
    }

    // Time of the last back press that showed the exit hint.
    private var lastBackPressMillis = 0L

    override fun onBackPressed() {
        // A second press within 2500 ms performs the normal back action. Example: a press at 0 s
        // shows the hint, and a press at 1.8 s exits; a press at 3 s would show the hint again.
        if (System.currentTimeMillis() - lastBackPressMillis < 2500) {
            super.onBackPressed()
        } else {
            lastBackPressMillis = System.currentTimeMillis()
            toast(getString(R.string.exit_hint))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of intent see the new extras.
        setIntent(intent)
        if (intent?.getBooleanExtra(LOGOUT, false) == true) {
            bottomTab.getTabAt(0)?.select()
            showFragment(0)
        }
    }

    /**
     * @param position 底部导航栏索引
     */
    fun showFragment(position: Int) {
        // Skips work when the position is already shown. Only onTabSelected updates
        // currentTabPosition, so callers that bypass the listener do not change it.
        if (currentTabPosition == position) return
        // Positions outside 0 to 5 fall back to the home fragment.
        val targetFragment = when (position) {
            0 -> homeFragment
            1 -> categoryFragment
            2 -> cartFragment
            3 -> myFragment
            4 -> findFragment
            5 -> memberFragment
            else -> homeFragment
        }
        val transaction = hideFragment()
        if (!targetFragment.isAdded)
            transaction.add(R.id.containerMain, targetFragment)
        // show reverses the hide that hideFragment applied to the target, and setMaxLifecycle lets
        // the target reach RESUMED.
        transaction
            .show(targetFragment)
            .setMaxLifecycle(targetFragment, Lifecycle.State.RESUMED)
            .commit()
    }

    /**
     * 使Fragment hide
     */
    private fun hideFragment(): FragmentTransaction {
        // Hides every fragment the manager holds, including the one about to be shown, in one
        // uncommitted transaction that the caller must commit.
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { fragment ->
            transaction.hide(fragment)
        }
        return transaction
    }

}
