/*
 * Binds a titled info row with an optional dot marker. The model's title and content fill two text
 * views, and its nullable visible flag controls the dot. The inflating override builds the holder
 * that the binding override casts back to reach those views.
 */
package com.lorrenia.starmaker.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R

class UserInfoItem : d<RecyclerView.ViewHolder, UserInfoItem.UserInfoModel>() {
    class UserInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle by bindView<TextView>(R.id.tv_title)
        val tvContent by bindView<TextView>(R.id.tv_content)
        val imgDot by bindView<ImageView>(R.id.img_dot)
        val layout by bindView<RelativeLayout>(R.id.layout_container)
    }

    /**
     * The visible flag defaults to false, so a model built without it hides the dot. The binding
     * code here does not read type.
     */
    class UserInfoModel(
            var type: String? = null,
            var title: String? = null,
            var content: String? = null,
            var visible: Boolean? = false
    )

    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_user_info, parent, false)
        return UserInfoViewHolder(view)
    }

    override fun a(holder: RecyclerView.ViewHolder, model: UserInfoModel) {
        holder as UserInfoViewHolder
        model as UserInfoModel
        holder.tvTitle.text = model.title
        holder.tvContent.text = model.content
        holder.layout.setOnClickListener {
        }

        // A null flag leaves the dot's visibility untouched
        model.visible?.let { visible ->

            if (visible)
                // GONE rather than INVISIBLE takes the dot out of the layout so it leaves no gap.
                // Because holders are reused, a null flag keeps whatever dot state the last bound
                // model set.
                holder.imgDot.visibility = View.VISIBLE
            else
                holder.imgDot.visibility = View.GONE
        }
    }
}
