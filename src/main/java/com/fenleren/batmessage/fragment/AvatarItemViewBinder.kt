/*
 * Binds Category items into a multi-type RecyclerView list: each row is inflated from
 * avatar_category and shows the item's title, and tapping a row shows a short toast made of the
 * row's adapter position followed by that title.
 */
package com.fenleren.batmessage.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.Category

class AvatarItemViewBinder : ItemViewBinder<Category, AvatarItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val root = inflater.inflate(R.layout.avatar_category, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Category) {
        holder.title.text = item.title
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView

        init {
            title = itemView.findViewById(R.id.common_title)
            // The listener is set once per holder, so it reads adapterPosition and title at click
            // time and reflects whatever item the recycled holder last bound; for example, row 3
            // titled Cats toasts "3Cats".
            itemView.setOnClickListener { v ->
                Toast.makeText(
                    v.context,
                    """${adapterPosition.toString()}${title.text}""",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
