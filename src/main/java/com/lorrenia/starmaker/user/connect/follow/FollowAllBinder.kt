/*
 * Turns a Model into a list row: one override inflates the item_follow_all layout into a
 * ViewHolder, and the other fills its count text from the model and attaches a click listener to
 * the follow-all view. The holder given to the binding override must be a ViewHolder made here,
 * because it is cast without a check.
 */
package com.lorrenia.starmaker.user.connect.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R

class FollowAllBinder : d<RecyclerView.ViewHolder, FollowAllBinder.Model>() {

    override fun a(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_follow_all, parent, false)
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val numTxt: TextView by bindView(R.id.third_party_num_txt)
        val followAll: TextView by bindView(R.id.third_party_follow_all)
    }

    override fun a(holder: RecyclerView.ViewHolder, data: Model) {
        (holder as ViewHolder).apply {
            data as Model
            // A null numTxt leaves the TextView empty. The listener set below replaces the one
            // left by the holder's previous item.
            numTxt.text = data.numTxt

            followAll.setOnClickListener(ClickListener(this@FollowAllBinder))
        }
    }

    data class Model(
        @JvmField var id: Int?,
        @JvmField var numTxt: String?

    )

    private class ClickListener(private val binder: FollowAllBinder) : View.OnClickListener {
        override fun onClick(v: View?) {

        }

    }
}
