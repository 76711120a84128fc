package com.fenleren.batmessage.activity.contact

import android.view.ViewGroup
import android.widget.TextView

import batprotobuf.Task

import com.blankj.utilcode.util.LogUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder

class TaskCenterHolder(parent: ViewGroup): BaseViewHolder<Task.task>(parent, R.layout.task_item){
    companion object{
        const val TAG = "AngleHolder"
    }

    interface  ToDoListener{
        fun toDo(cate: Int, isShowDialog: Boolean)
    }

    private var toDoListener : ToDoListener? = null

    fun setToDoListener(toDoListener: ToDoListener){
        this.toDoListener = toDoListener
    }

    private val taskTitle: TextView = `$`(R.id.task_title)
    private val defaultTitle: CharSequence = taskTitle.text
    private val taskMsg: TextView = `$`(R.id.task_msg)
    private val toDo: TextView = `$`(R.id.to_do)
    private val addDiamondTv: TextView = `$`(R.id.add_diamond_tv)

    override fun setData(data: Task.task?) {
        super.setData(data)
        LogUtils.d(TAG, "data:$data")
        if(data?.cate == 1){
            taskTitle.text = context.resources.getString(R.string.task_item_title)
        } else {
            taskTitle.text = defaultTitle
        }
        addDiamondTv.text = String.format(context.resources.getString(R.string.register_add_diamond), data?.diamonds)
        taskMsg.text = String.format(context.resources.getString(R.string.task_item_msg), data?.finished, data?.total)
        toDo.setOnClickListener {
            toDoListener?.toDo(data!!.cate, data.finished < data.total)
        }
    }

    //释放接口引用
    fun closeListener(){
        if(toDoListener != null){
            toDoListener = null
        }
    }
}
