/*
 * Adapts an array of strings for a ListView by wrapping each string in a DialogItem with the
 * st_light_black color and its array index. getView reuses recycled rows and keeps each row's
 * TextView in the view tag.
 */
package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrenia.common.R;

import java.util.ArrayList;
import java.util.List;

public final class DialogItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DialogItem> items = new ArrayList<>();

    public DialogItemAdapter(String[] texts, Context context) {
        // Adds one item for each entry of the texts array, in order.
        for (int i = 0; i < texts.length; i ++) {
            String text = texts[i];
            items.add(new DialogItem(text, R.color.st_light_black, i));
        }
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        // items is created at declaration and never reassigned here, so this returns its size.
        return items == null ? 0 : items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // The position serves as the stable id; no per-item id is stored.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated without a parent, and its TextView is stored as the tag so
            // recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.common_item_detail_base_dialog, null);
            TextView viewHolder = convertView.findViewById(R.id.item_play_detail_dialog_text);
            convertView.setTag(viewHolder);
        }

        DialogItem item = items.get(position);
        TextView textView = ((TextView) convertView.getTag());
        textView.setText(item.text);
        // textColor is a color resource id, so it is resolved through the parent's resources
        // before use.
        textView.setTextColor(parent.getResources().getColor(item.textColor));

        return convertView;
    }
}
