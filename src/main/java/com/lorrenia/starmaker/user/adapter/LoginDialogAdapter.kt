/*
 * Shows each Model's content string as a single text row in an inflated login-dialog item layout.
 * Nothing is kept per row beyond the bound text, and itemId is carried in Model but is not read
 * here.
 */
package com.lorrenia.starmaker.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R

class LoginDialogAdapter : d<LoginDialogAdapter.LoginDialogViewHolder, LoginDialogAdapter.Model>() {
    override fun a(viewGroup: ViewGroup): LoginDialogViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.user_item_login_dialog, viewGroup, false)
        return LoginDialogViewHolder(view)
    }

    override fun a(
        holder: LoginDialogViewHolder,
        model: Model
    ) {
        holder.tvContent.run {
            text = model.content
            setOnClickListener {
            }
        }
    }

    class LoginDialogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent: TextView by bindView(R.id.tv_content)
    }

    /**
     * itemId defaults to 0 and content defaults to null; a null content leaves the row text empty.
     */
    data class Model(
        var itemId: Int = 0,
        var content: String? = null
    )
}
