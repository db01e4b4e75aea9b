package com.quavarex.lego;

/**
 * Equality and hash rules for the model classes it lists. LegoAdapter uses them through
 * DiffFactoryRegistry to tell which rows are the same item and which need binding again.
 */
public interface DiffFactory {

    /** The model classes these rules cover, each matched on its exact class. */
    Class[] getModelClasses();

    /** The field that identifies an item of modelClass, or null when it has none. */
    Object getFieldValue(Object obj, Class modelClass);

    boolean areContentsEqual(Object oldItem, Object newItem);

    boolean areContentsEqual(Object oldItem, Object newItem, Class modelClass);

    /** A hash of the item's compared fields; -1 for a class without rules. */
    double getHash(Object oldItem);

    double getHash(Object oldItem, Class modelClass);
}
