// Stand-in for com.raizlabs.android.dbflow.structure.BaseModel (DBFlow 4, not served by Maven
// Central): the base class of the models stored through a ModelAdapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass());
    }

    /** Stores this model as a new row; returns its row id, -1 on failure. */
    public long insert() {
        return getModelAdapter().insert(this);
    }

    /** Writes this model over its stored row; false when no row changed. */
    public boolean update() {
        return getModelAdapter().update(this);
    }
}
