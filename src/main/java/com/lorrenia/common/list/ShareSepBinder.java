/*
 * Creates and fills separator rows that show one line of text. The first a inflates
 * item_share_to_friend_sep and wraps it in a SepViewHolder, which looks up tv_title once. The
 * second a writes an Item's text into that cached view.
 */
package com.lorrenia.common.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavarex.lego.d;
import com.lorrenia.common.R;
import com.lorrenia.framework.utils.AndroidUtils;

public final class ShareSepBinder extends d<RecyclerView.ViewHolder, ShareSepBinder.Item> {

    public static class Item {
        public String text;
    }

    public static final class SepViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public SepViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    @Override // com.quavarex.lego.d
    public final RecyclerView.ViewHolder a(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_to_friend_sep, parent, false);
        return new SepViewHolder(view);
    }

    @Override // com.quavarex.lego.d
    public final void a(RecyclerView.ViewHolder viewHolder, Item model) {
        // The cast relies on the holder having been created by the a(ViewGroup) above.
        SepViewHolder holder = (SepViewHolder) viewHolder;
        Item item = (Item) model;
        // In right-to-left locales the title is forced to RTL direction (4) and text-start
        // alignment (2).
        if (AndroidUtils.isRtl()) {
            holder.titleView.setTextDirection(4);
            holder.titleView.setTextAlignment(2);
        }
        holder.titleView.setText(item.text);
    }
}
