package com.fenleren.batmessage.activity

import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Task

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.inter.UpdateTaskListener
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.contact.TaskCenterHolder
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TaskUtils
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * 大厅活动
 */
class TaskCenterActivity : MvpActivity(), DialogUtils.IDialogTimeOut, MsgService.ResDataListener,
        TaskCenterHolder.ToDoListener, UpdateTaskListener {

    companion object {
        const val TAG = "TaskCenterActivity"
    }

    private var taskHolder: TaskCenterHolder? = null
    private var taskCenterAdapter: RecyclerArrayAdapter<Task.task>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_center)
        //设置任务回调
        MsgService.setDataListener(this, TAG)
        UiChangeControlUtils.setUpdateTaskListener(this)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        TcpRequestHelper.getInstance().getTaskList()
        initViewAdapter()
    }

    private fun initViewAdapter() {
        taskCenterAdapter = object : RecyclerArrayAdapter<Task.task>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                taskHolder = TaskCenterHolder(parent)
                taskHolder?.setToDoListener(this@TaskCenterActivity)
                return taskHolder!!
            }
        }
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.task_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.task_list).adapter = taskCenterAdapter
        findViewById<CustomTitleBar>(R.id.custom_title).setOnTitleBarListener { AppManager.getAppManager().finishActivity() }
    }

    /**
     * 主任务数据列表
     */
    private fun setTaskCenterData(taskList: Task.get_task_list_res) {
        val tasks = taskList.listList
        // Clearing before addAll makes each refresh from updateTask replace the rows instead of
        // appending to them.
        taskCenterAdapter?.clear()
        taskCenterAdapter!!.addAll(tasks)
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        UiChangeControlUtils.closeUpdateTaskListener()
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    /**
     * On timeout, the only action is to dismiss the loading dialog.
     */
    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()
    }

    /**
     * Replies without data are ignored here.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    /**
     * Only replies whose flag contains TAG are handled, and only the task-list state changes the
     * view.
     */
    override fun ResWithData(state: String?, data: Any?, flag: Any?) = runOnUiThread {
        if (flag.toString().contains(TAG)) {
            when(state){
                //主页任务
                "a7778d1d" ->{
                    val taskList = data as Task.get_task_list_res
                    //首页任务
                    setTaskCenterData(taskList)
                }
            }
        }
    }


    /**
     * Errors are ignored here, so no toast is shown and no dialog is dismissed.
     */
    override fun Error(state: Int, error: String?, flag: Any?) {

    }

    override fun toDo(cate: Int, isShowDialog: Boolean) {
        // Passes the row's category and dialog flag, together with this activity, on to TaskUtils.
        TaskUtils.instance.toDo(this, cate,isShowDialog)
    }

    /**
     * Called through the listener set with UiChangeControlUtils; the new list arrives in
     * ResWithData and replaces the rows.
     */
    override fun updateTask() {
        LogUtil.d(TAG, "updateTask is start")
        TcpRequestHelper.getInstance().getTaskList()
    }
}
