/*
 * Inflates a dialog body layout into this FrameLayout and keeps references to its title row, title
 * text and list. Setters then style the title and attach a list adapter and a click listener.
 * Builder only creates the view and exposes it through a public field for the caller to configure.
 */
package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrenia.common.R;
import com.lorrenia.framework.utils.AndroidUtils;

public final class DetailDialogView extends FrameLayout {
    ListView listView;
    TextView titleView;
    LinearLayout titleRoot;

    /**
     * The layout is inflated into this view first so that the findViewById lookups below can find
     * the title row, title and list.
     */
    public DetailDialogView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.common_detail_base_dialog, this);
        this.titleRoot = findViewById(R.id.dialog_title_root);
        this.titleView = this.findViewById(R.id.dialog_title);
        this.listView = this.findViewById(R.id.dialog_list);
    }

    /**
     * Hides the whole title row with GONE, so it takes no space, rather than hiding only the text.
     */
    public final void setTitleEnable(boolean enable) {
        if (enable) {
            this.titleRoot.setVisibility(VISIBLE);
        } else {
            this.titleRoot.setVisibility(GONE);
        }
    }

    public final void setTitleColor(int color) {
        this.titleView.setTextColor(AndroidUtils.getColor2(color));
    }

    public final void setTitleGravity(int gravity) {
        this.titleView.setGravity(gravity);
    }

    /**
     * Turns the paint's fake-bold flag on or off, giving a bold look without switching typeface.
     */
    public final void setTitleFakeBoldText(boolean set) {
        this.titleView.getPaint().setFakeBoldText(set);
    }

    /**
     * Uses TextView.setText(int), so the argument is a string resource id, not a character
     * sequence.
     */
    public final void setTitleText(int stringId) {
        this.titleView.setText(stringId);
    }

    /**
     * A null adapter only hides the list; the adapter set before stays attached. A non-null one
     * shows the list again and is notified so its rows are drawn.
     */
    public final void setListAdapter(BaseAdapter l) {
        if (l == null) {
            this.listView.setVisibility(GONE);
            return;
        }

        this.listView.setVisibility(VISIBLE);
        this.listView.setAdapter(l);
        l.notifyDataSetChanged();
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.listView.setOnItemClickListener(l);
    }

    public static final class Builder {

        public DetailDialogView view;

        public Builder(Context context) {
            this.view = new DetailDialogView(context);
        }
    }
}
