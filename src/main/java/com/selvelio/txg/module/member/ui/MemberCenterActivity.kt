/*
 * Member centre screen showing today's task progress and a month calendar marked with days from
 * the server. The task result fills the task, reward and today counters. The arrow buttons shift
 * the view model's shared java.util.Calendar by one month, scroll the view and request that month,
 * and each month response adds scheme marks. Both observers pass the status to
 * handlerResponseStatus before reading data.
 */
package com.selvelio.txg.module.member.ui

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.lib.utils.SpanUtil
import com.selvelio.txg.R
import com.selvelio.txg.module.member.vm.MemberCenterViewModel
import com.selvelio.txg.utils.CustomMonthView
import kotlinx.android.synthetic.main.activity_member_center.*

class MemberCenterActivity : ViewModelActivity<MemberCenterViewModel>() {

    override fun statusTitleBar(): View? {
        return titleCenter
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_member_center
    }

    // Loads the task, whose result is handled by the taskLiveData observer.
    override fun initData() {
        viewModel.getTask()
    }

    override fun initUI() {
        calendarCenter.setMonthView(CustomMonthView::class.java)
        // The calendar only displays marked days, so every date selection is blocked
        calendarCenter.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
            override fun onCalendarIntercept(calendar: Calendar?): Boolean {
                return true
            }

            override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
            }
        })
        // The shared calendar moves first, so the label and the month request that follow run
        // against the new month. scrollToPre keeps the view's page in step with it.
        ivCenterCalendarPrevious.setOnClickListener {
            viewModel.calendar.add(java.util.Calendar.MONTH, -1)
            tvCalenderDate.text = viewModel.getUICalendarStr()
            calendarCenter.scrollToPre()
            viewModel.calendar()
        }
        ivCenterCalendarNext.setOnClickListener {
            viewModel.calendar.add(java.util.Calendar.MONTH, 1)
            tvCalenderDate.text = viewModel.getUICalendarStr()
            calendarCenter.scrollToNext()
            viewModel.calendar()
        }
    }

    override fun initViewModel() {
        viewModel.taskLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                val task = it.response?.data
                // task.task holds the target figures and reward texts, while the outer object
                // holds completion and today's totals. Either part may be null and is then skipped
                // on its own.
                task?.task?.run {
                    tvCenterTaskCount.text = String.format(
                        getString(R.string.center_task_order_count_format),
                        orderCount
                    )
                    tvCenterTaskAmount.text = String.format(
                        getString(R.string.center_task_order_amount_format),
                        orderAmount
                    )
                    tvRewardCount.text = SpanUtil.setMoneySymbol(rewardMoney)
                    tvRewardAmount.text = couponName
                }
                task?.run {
                    // One complete flag drives both reward icons, the status view and the status
                    // text. For example, false deselects all three and shows the not-complete
                    // string.
                    ivRewardCountStatus.isSelected = complete
                    ivRewardAmountStatus.isSelected = complete
                    viewCenterTaskStatus.isSelected = complete
                    tvCenterTaskStatus.text = getString(
                        if (!complete)
                            R.string.center_task_not_complete
                        else
                            R.string.center_task_complete
                    )
                    tvCenterTodayCount.text = orderCount.toString()
                    tvCenterTodayAmount.text = SpanUtil.setMoneySymbol(orderAmount.toString())
                    tvCalenderDate.text = viewModel.getUICalendarStr()
                }
            }
        }
        viewModel.calendarLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // Days go into whatever month viewModel.calendar holds when the response arrives.
                // java.util.Calendar months start at 0, so March (2) is stored as 3. Each day
                // string must parse as an integer, e.g. "07" marks day 7 and keeps "07" as its
                // scheme.
                it.response?.data?.days?.forEach {
                    calendarCenter.addSchemeDate(Calendar().apply {
                        year = viewModel.calendar.get(java.util.Calendar.YEAR)
                        month = viewModel.calendar.get(java.util.Calendar.MONTH) + 1
                        day = it.toInt()
                        scheme = it
                    })
                }
            }
        }
    }

    // The view model is scoped to this activity, so it and its calendar state survive
    // configuration changes.
    override fun setViewModel(): MemberCenterViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            MemberCenterViewModel::class.java
        )
    }
}
