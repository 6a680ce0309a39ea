/*
 * Reacts to banner page changes on the product detail screen. Landing on a trailing pull page
 * scrolls the screen down to the details section and steps the banner back one page. Moving
 * between a leading video page and the other pages resumes or pauses the shared video player.
 * Banner data is read through the activity on every call.
 */
package com.selvelio.txg.module.product.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.selvelio.lib.widget.TitleBar
import com.selvelio.txg.R
import com.selvelio.txg.module.product.adapter.BannerUIEntity
import com.selvelio.txg.widget.SlowNestedScrollView

class BannerPageChangeCallback(private val viewPager: ViewPager2, private val activity: ProductDetailActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (position == activity.bannerAdapter.data.lastIndex) {
            // Reaching the trailing "pull" page scrolls to the details and steps the banner back
            if (activity.bannerAdapter.data.last().type == BannerUIEntity.PULL) {
                // The title bar height is subtracted so the details section starts just below the
                // title bar rather than under it.
                val contentTop = activity.findViewById<View>(R.id.detailView).top - activity.findViewById<TitleBar>(R.id.titleProduct).height
                activity.findViewById<SlowNestedScrollView>(R.id.scrollProduct).scrollTo(0, contentTop)
                // After 300 ms the banner moves back to the page before the pull page, so the pull
                // page does not stay selected.
                activity.findViewById<ViewPager2>(R.id.bannerProduct).postDelayed({
                    viewPager.currentItem = activity.bannerAdapter.data.lastIndex - 1
                }, 300L)
            }
        }
        // Playback on page 0 resumes only if the video was not stopped by the user.
        if (activity.bannerAdapter.data[0].type == BannerUIEntity.VIDEO && position == 0) {
            if (!activity.bannerAdapter.data[0].userStop) {
                GSYVideoManager.onResume()
            }
        } else if (activity.bannerAdapter.data[0].type == BannerUIEntity.VIDEO && position > 0) {
            GSYVideoManager.instance().run {
                if (isPlaying) {
                    // Marks this as an automatic pause, so that coming back to page 0 resumes
                    // playback.
                    activity.bannerAdapter.data[0].userStop = false
                    GSYVideoManager.onPause()
                }
            }
        }
    }
}
