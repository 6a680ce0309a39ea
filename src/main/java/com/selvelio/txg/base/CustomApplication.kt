/*
 * Application subclass that exposes the saved shop record and sets up global library defaults at
 * startup. The companion reads the shop JSON from SPUtil and parses it again on every access, and
 * shopMobile and shopId are derived from that parse. prepareOnMainThread picks the video player
 * engine, its cache and its render type, starts crash reporting, and sets the SmartRefreshLayout
 * initializer, header and footer used by layouts created later. prepareOnAllThread does nothing
 * here.
 */
package com.selvelio.txg.base

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tencent.bugly.crashreport.CrashReport
import com.selvelio.lib.base.BaseApplication
import com.selvelio.lib.utils.AccountManager
import com.selvelio.lib.utils.SPUtil
import com.selvelio.txg.module.home.entity.ShopInfo
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

class CustomApplication : BaseApplication() {

    companion object {

        /**
         * Nothing is cached, so each call reads and parses again, and any exception from parsing
         * gives null.
         */
        fun getShopInfo(): ShopInfo? {
            val shopInfoStr = SPUtil.getInstance().getString(AccountManager.SHOP_INFO)
            return try {
                Gson().fromJson(shopInfoStr, ShopInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Empty string when there is no parsed record or its mobile is null.
         */
        val shopMobile: String get() {
            return getShopInfo()?.mobile ?: ""
        }

        /**
         * id is narrowed with toInt(), and 0 stands for a missing record or id.
         */
        val shopId: Int get() = getShopInfo()?.id?.toInt() ?: 0

    }

    override fun prepareOnAllThread() {
    }

    override fun prepareOnMainThread() {
        //切换内核
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        // Goes with the Exo2 play manager above, so the player and its cache use the same engine.
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        //切换视频渲染方式
        GSYVideoType.setRenderType(0)
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false);

        // Static default: every SmartRefreshLayout built after this starts with refresh on,
        // load-more off, no bounce, the header moving the content, and a 60 header height.
        SmartRefreshLayout.setDefaultRefreshInitializer(DefaultRefreshInitializer { context, layout ->
            layout.setEnableRefresh(true)
                .setEnableOverScrollBounce(false)
                .setEnableLoadMore(false)
                .setEnableOverScrollDrag(true)
                .setEnableHeaderTranslationContent(true)
                .setHeaderHeight(60F)
        })
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, layout ->
            return@DefaultRefreshHeaderCreator ClassicsHeader(
                context
            ).setTextSizeTime(11F).setEnableLastTime(true)
                .setDrawableArrowSize(14F).setTextSizeTitle(13F)
        })
        // Load-more is off by default, so this footer only appears in layouts that turn load-more
        // on themselves.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator { context, layout ->
            return@DefaultRefreshFooterCreator ClassicsFooter(
                context
            ).setTextSizeTitle(11F).setDrawableArrowSize(14F).setTextSizeTitle(13F)
        })
    }
}
