/*
 * Loads the member reward center and then the member calendar for the month held in calendar,
 * routing each into its own LiveData. The calendar request runs only from getTask's success path
 * or a direct calendar() call, so a failed reward-center load leaves calendarLiveData untouched.
 * Because calendar is public and mutable, changing its month and calling calendar() reloads that
 * month.
 */
package com.selvelio.txg.module.member.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.selvelio.lib.base.BaseViewModel
import com.selvelio.lib.http.HttpResponse
import com.selvelio.lib.http.ViewModelSubscribeListener
import com.selvelio.lib.utils.AccountManager
import com.selvelio.txg.module.member.entity.MemberCalendarResponse
import com.selvelio.txg.module.member.entity.RewardCenterResponse
import com.selvelio.txg.module.member.model.MemberManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MemberCenterViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Display format with year and month characters, used only by getUICalendarStr.
     */
    private val pattern = "yyyy年MM月"

    private val manager = MemberManager()

    val taskLiveData = MutableLiveData<HttpResponse<RewardCenterResponse>>()

    val calendarLiveData = MutableLiveData<HttpResponse<MemberCalendarResponse>>()

    val calendar: Calendar = Calendar.getInstance()

    fun getTask() {
        val calendarListener = object : ViewModelSubscribeListener<RewardCenterResponse>(taskLiveData) {
            override fun onSuccess(resp: RewardCenterResponse) {
                super.onSuccess(resp)
                // Runs after the reward center is handed on, so both LiveData values are filled
                // one after the other.
                calendar()
            }
        }
        val disposable = manager.rewardCenter(AccountManager.token, calendarListener)
        dispose.add(disposable)
    }

    fun calendar() {
        val disposable = manager.memberCalender(AccountManager.token, getFormatStr(), object : ViewModelSubscribeListener<MemberCalendarResponse>(calendarLiveData){})
        dispose.add(disposable)
    }

    fun getUICalendarStr(): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
    }

    private fun getFormatStr(): String {
        // Request format for memberCalender: a four-digit year, a dash and a two-digit month, so
        // March gives a string ending in -03.
        return SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(calendar.time)
    }
}
