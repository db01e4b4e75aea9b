// Stand-in for com.raizlabs.android.dbflow.annotation.Table (DBFlow 4, not served by Maven
// Central): marks a model class as a table of the given database class. FlowManager uses it to
// find the model's generated <Model>_Table adapter on first use.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();
}
