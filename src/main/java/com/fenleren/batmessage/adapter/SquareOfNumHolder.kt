package com.fenleren.batmessage.adapter

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.GoodIdDetailsActivity
import com.fenleren.batmessage.activity.PageOfNumActivity
import com.fenleren.batmessage.bean.SquareNumBean
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.view.GoodIdItemLayout
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder

class SquareOfNumHolder(parent: ViewGroup, context: Context) :
    BaseViewHolder<SquareNumBean>(parent, R.layout.item_square_num) {


    companion object {
        const val TAG = "SquareOfNumHolder"
    }

    private var mContext: Context = context
    private val goodIdItem: GoodIdItemLayout = `$`(R.id.goodIdItem)

    override fun setData(data: SquareNumBean?) {
        super.setData(data)
        val grade = data?.grade
        val number = data?.number
        var title =
            when (grade) {
                0 -> context.resources.getString(R.string.good_num_5)
                7 -> context.resources.getString(R.string.good_num_4)
                8 -> context.resources.getString(R.string.good_num_3)
                9 -> context.resources.getString(R.string.good_num_2)
                10 -> context.resources.getString(R.string.good_num_1)
                else -> data?.title
            }

        val goodNum1 = data?.goodNum1
        val goodNum2 = data?.goodNum2
        val goodNum3 = data?.goodNum3
        val goodNum4 = data?.goodNum4
        val goodNum5 = data?.goodNum5
        val goodNum6 = data?.goodNum6
        val mList: MutableList<Int> = mutableListOf()
        goodNum1?.let {
            mList.add(it.id)
        }
        goodNum2?.let {
            mList.add(it.id)
        }
        goodNum3?.let {
            mList.add(it.id)
        }
        goodNum4?.let {
            mList.add(it.id)
        }
        goodNum5?.let {
            mList.add(it.id)
        }
        goodNum6?.let {
            mList.add(it.id)
        }
        title?.let {
            goodIdItem.setTitleText(it)
        }
        goodIdItem.setGoodNum(mList)
        goodIdItem.setGoodIdItemListener(object : GoodIdItemLayout.OnGoodIdItemListener {
            override fun onGoodId(titlePos: GoodIdItemLayout.GoodId, data: String) {
                when (titlePos) {
                    GoodIdItemLayout.GoodId.TOP_1 -> {
                        goNext(goodNum1?.id!!, goodNum1?.status!!, goodNum1?.grade!!, number!!)
                    }
                    GoodIdItemLayout.GoodId.TOP_2 -> {
                        goNext(goodNum2?.id!!, goodNum2?.status!!, goodNum2?.grade!!, number!!)
                    }
                    GoodIdItemLayout.GoodId.TOP_3 -> {
                        goNext(goodNum3?.id!!, goodNum3?.status!!, goodNum3?.grade!!, number!!)
                    }
                    GoodIdItemLayout.GoodId.BOTTOM_1 -> {
                        goNext(goodNum4?.id!!, goodNum4?.status!!, goodNum4?.grade!!, number!!)
                    }
                    GoodIdItemLayout.GoodId.BOTTOM_2 -> {
                        goNext(goodNum5?.id!!, goodNum5?.status!!, goodNum5?.grade!!, number!!)
                    }
                    GoodIdItemLayout.GoodId.BOTTOM_3 -> {
                        goNext(goodNum6?.id!!, goodNum6?.status!!, goodNum6?.grade!!, number!!)
                    }
                    GoodIdItemLayout.GoodId.MORE -> {
                        val intent = Intent(mContext, PageOfNumActivity::class.java)
                        LogUtil.d(TAG, "get more mGrade:$grade number$number title$title")
                        intent.putExtra("grade", grade)//等级
                        intent.putExtra("number", number)//个数
                        intent.putExtra("title", title)//标题
                        AppManager.getAppManager().simpleStartActivity(mContext, intent)
                    }
                    else -> {
                    }
                }
            }
        })
    }


    fun goNext(id: Int, status: Int, grade: Int, number: Int) {
//        0空号 1号段不可用 2可用 3已使用
        when (status) {
            0 -> {
                ToastUtil.showShort(mContext, mContext.resources.getString(R.string.good_id_null))
            }
            1 -> {
                ToastUtil.showShort(mContext, mContext.resources.getString(R.string.good_id_no_use))
            }
            2 -> {
                val intent = Intent(mContext, GoodIdDetailsActivity::class.java)
                intent.putExtra("goodId", id.toString())
                intent.putExtra("type", status)//靓号状态 0空号 1号段不可用 2可用 3已使用
                intent.putExtra("grade", grade)//等级
                intent.putExtra("number", number)//个数
                AppManager.getAppManager().simpleStartActivity(mContext, intent)
            }
            3 -> {
                ToastUtil.showShort(mContext, mContext.resources.getString(R.string.good_id_by_used))
            }
        }
    }

}
