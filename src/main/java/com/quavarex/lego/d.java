package com.quavarex.lego;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list component: creates and binds the rows of one model class. LegoAdapter registers it for
 * the model class given as M (its real name is lost; the callers know it as d).
 */
public abstract class d<VH extends RecyclerView.ViewHolder, M> {

    /** Creates a holder for a new row (onCreateViewHolder). */
    public abstract VH a(ViewGroup parent);

    /** Fills the holder from the model (onBindViewHolder). */
    public abstract void a(VH holder, M model);
}
