/*
 * Shows a user's signature in a single-text row, and shows a default tip string when the signature
 * is empty. The inflating override builds the holder, and the binding override casts it back
 * before writing the text.
 */
package com.lorrenia.starmaker.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R

class SignatureItem : d<RecyclerView.ViewHolder, SignatureItem.SignatureModel>() {
    class SignatureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSignature by bindView<TextView>(R.id.tv_signature)

        val layout by bindView<LinearLayout>(R.id.container)
    }

    class SignatureModel {
        /**
         * Starts as an empty string, so a new model with no signature set shows the default tip.
         */
        var signature = ""
    }

    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_item_signature, parent, false)
        return SignatureViewHolder(view)
    }

    override fun a(holder: RecyclerView.ViewHolder, model: SignatureModel) {
        holder as SignatureViewHolder
        model as SignatureModel
        // Only the empty string falls back to the tip. A signature of one space is not empty, so
        // the row shows it as blank text.
        if (model.signature.isNotEmpty()) {
            holder.tvSignature.text = model.signature
        } else {
            holder.tvSignature.text = AndroidUtils.getString2(R.string.user_tip_signature_default)
        }
        holder.layout.setOnClickListener {
        }
    }
}
