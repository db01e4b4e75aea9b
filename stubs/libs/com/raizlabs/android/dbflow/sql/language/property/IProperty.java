// Stand-in for com.raizlabs.android.dbflow.sql.language.property.IProperty (DBFlow 4, not served
// by Maven Central): a column of a model's table.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String getColumnName();
}
