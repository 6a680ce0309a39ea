/*
 * Lists common questions. initUI attaches a linear RecyclerView to a ProblemAdapter that lives as
 * long as the activity, and initData asks the view model to fetch the list. The problemLiveData
 * observer then pushes the data of a successful response into the adapter. The view model comes
 * from an AndroidViewModelFactory bound to this activity, and results arrive through LiveData
 * observed with this activity as lifecycle owner.
 */
package com.selvelio.txg.module.mine.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvelio.lib.base.ViewModelActivity
import com.selvelio.lib.http.HttpResponseStatus
import com.selvelio.txg.R
import com.selvelio.txg.module.mine.adapter.ProblemAdapter
import com.selvelio.txg.module.mine.vm.ProblemViewModel

class ProblemActivity : ViewModelActivity<ProblemViewModel>() {

    /**
     * Created together with the activity instance, so it already exists when initUI attaches it
     * and when the observer fills it.
     */
    private val problemAdapter = ProblemAdapter()

    companion object {
        fun open(activity: Activity) {
            activity.startActivity(Intent(activity, ProblemActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_problem
    }

    override fun statusTitleBar(): View {
        return findViewById(R.id.titleProblem)
    }

    override fun initUI() {
        // Recycler View
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerProblemContent)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = problemAdapter
    }

    override fun initData() {
        viewModel.getCommonProblem()
    }

    override fun initViewModel() {
        // Only SUCCESS touches the adapter, replacing all rows through setNewData; any other
        // status is ignored, so the list keeps whatever it showed before and the user gets no
        // message.
        viewModel.problemLiveData.observe(this, {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it?.response?.also { children ->
                    problemAdapter.setNewData(children.data)
                }
            }
        })
        viewModel.problemDetailLiveData.observe(this, {
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it?.response?.also {

                }
            }
        })
    }

    override fun setViewModel(): ProblemViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(ProblemViewModel::class.java)
    }

}
