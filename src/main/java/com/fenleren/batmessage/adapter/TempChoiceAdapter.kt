/*
 * Shows one page of a ModeBean list as icon-and-name rows. The page is picked by currentIndex, and
 * each page holds pageSize entries. getItemCount sizes the page, and onBindViewHolder maps each
 * row position back to its place in the full list. That same list position is what click listeners
 * receive.
 */
package com.fenleren.batmessage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batlibrary.bean.chatbean.ModeBean
import com.fenleren.batmessage.R
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.OnItemClickListener

class TempChoiceAdapter(
    context: Context,
    private var list: List<ModeBean>,
    private var currentIndex: Int,
    private var pageSize: Int
) : RecyclerView.Adapter<BaseViewHolder>() {


    private val inflater: LayoutInflater = LayoutInflater.from(context)

    companion object {
        const val CAMERA = "camera"
        const val PICTURE = "picture"
        const val VIDEO = "video"
        const val GIFT = "gift"
        const val CALL = "call"
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflater.inflate(R.layout.item_mode, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        /*有两种情况常规的返回pagerSize 这种是填充满的，还有一种是有剩余的
        * （总数不能被填充满）情况2
        *   当当前页码=（总数/pagerSize）取整，说明是最后一页
        *   起始位置 = pager * currentIndex
        *   而余下的数据 = 总数%pagerSize 也就是最后一页的数量
        * */
        return if (list.size <= (currentIndex + 1) * pageSize) { //如果 要显示的数量不满一页
            // For example, with 10 items, pageSize 8 and currentIndex 1, the check is 10 <= 16, so
            // the count is 10 - 8 = 2. A list too short to reach the current page would give zero
            // or a negative count.
            list.size - currentIndex * pageSize //取余下的作为最后一页
        } else {
            pageSize
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val imageView = holder.getView<ImageView>(R.id.new_photoIv)
        val textView = holder.getView<TextView>(R.id.add_name)
        // The page offset turns a row position into a full-list index, so position 1 on page 1
        // with pageSize 8 reads list[9].
        val index = position + currentIndex * pageSize
        val modeBean = list[index]
        imageView.setImageResource(modeBean.resId)


        textView.text = modeBean.name
        holder.itemView.setOnClickListener { view ->
            if (onItemClickListener != null) {
                // The listener gets the full-list index, not the row position within the page.
                onItemClickListener?.onItemClick(view, index)
            }
        }

    }


}
