/*
 * Binds one recommended-user row: an avatar, a name, a reason line and a checkbox, with check taps
 * reported out through a listener. The inflating override creates a ViewHolder whose four views
 * are looked up through bindView delegates, and the binding override copies one ItemModel into
 * those views. Because holders are recycled, each bind sets every view again and replaces the
 * checkbox listener, so a row does not keep the previous model's image, text or userId. The cell
 * reports taps but never writes back to ItemModel.checked, so whoever implements ItemCheckListener
 * has to update the model, or a rebind resets the box to the old value.
 */
package com.lorrenia.starmaker.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.model.VerifiedInfoModel

class UserRecommendCell : d<UserRecommendCell.ViewHolder, UserRecommendCell.ItemModel>() {

    @JvmField
    var listener: ItemCheckListener? = null

    override fun a(viewGroup: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_info_with_check, viewGroup, false)
        return ViewHolder(view)
    }

    override fun a(holder: ViewHolder, model: ItemModel) {
        // The avatar loads only when avatarUrl is non-null. A null URL shows the placeholder.
        model.avatarUrl?.let{
            GlideSdk.withView(holder.imgAvatar)
                    .load(it)
                    .placeholder(R.drawable.singer_place_holder)
                    .into(holder.imgAvatar)
        } ?: holder.imgAvatar.setImageResource(R.drawable.singer_place_holder)
        holder.tvStageName.text = model.name
        // Models with level above zero get the common base color for the name, and level zero or
        // below gets the primary title color.
        holder.tvStageName.setTextColor(if (model.level > 0) AndroidUtils.getColor2(R.color.common_base_color) else AndroidUtils.getColor2(R.color.text_title_color_primary))
        holder.tvReason.text = model.reason
        // This is set before the new listener is attached, so a listener left from an earlier bind
        // may fire here, but its isPressed check ignores this programmatic change.
        holder.checkbox.isChecked = model.checked
        holder.checkbox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // Only user taps are reported, not programmatic changes while binding
                if (button.isPressed)
                    listener?.onItemChecked(model.userId, isChecked)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar: CircleImageView by bindView(R.id.img_avatar)
        val tvStageName: TextView by bindView(R.id.tv_name)
        val tvReason: TextView by bindView(R.id.tv_recommend_reason)
        val checkbox: CheckBox by bindView(R.id.checkbox)
    }

    class ItemModel {
        @JvmField var userId: String? = null
        @JvmField var name: String? = null
        @JvmField var avatarUrl: String? = null
        @JvmField var reason: String? = null
        @JvmField var user: VerifiedInfoModel? = null
        @JvmField var level: Int = 0
        @JvmField var checked: Boolean = false
        @JvmField var status: Int = 0
    }

    interface ItemCheckListener {
        fun onItemChecked(userId: String?, isChecked: Boolean)
    }
}
