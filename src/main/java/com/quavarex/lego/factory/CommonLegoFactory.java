/*
 * Supplies per-class rules for comparing shared list item models: one property read per class, a
 * content-equality test and a numeric hash. getModelClasses names ten classes, and every other
 * method dispatches by comparing the given Class with equals against each of them, so a subclass
 * never matches a branch. The two-argument areContentsEqual settles identity, nulls, differing
 * classes, lists and arrays, then hands single objects to the three-argument form, which calls
 * back into the two-argument form for each field. Equality and hash have field rules for the same
 * three models; every other class falls back to equals and a hash of -1.
 */
package com.quavarex.lego.factory;

import com.quavarex.lego.DiffFactory;
import com.lorrenia.common.list.LoadMoreDelegate;
import com.lorrenia.common.list.LoadTipsItem;
import com.lorrenia.common.list.LoadingDelegate;
import com.lorrenia.common.list.NoMoreDataDelegate;
import com.lorrenia.common.list.PopularSpaceItem;
import com.lorrenia.common.list.SectionDelegate;
import com.lorrenia.common.list.ShareSepBinder;
import com.lorrenia.common.list.TextDelegate;
import com.lorrenia.common.list.TrendLoadMoreDelegate;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Equality and hash rules for the shared list models. The list holds two different classes named
 * LoadingDelegate.LoadingModel: the imported one and the fully qualified
 * com.lorrenia.common.view.recyclerview.component one. Each is matched on its own exact class.
 */
public final class CommonLegoFactory implements DiffFactory {
  /**
   * Builds a new array on every call and lists both LoadingModel classes as separate entries.
   */
  @Override public final Class[] getModelClasses() {
    return new Class[] {
        TrendLoadMoreDelegate.Model.class, NoMoreDataDelegate.NoMoreDataModel.class,
        LoadingDelegate.LoadingModel.class, SectionDelegate.Model.class,
        com.lorrenia.common.view.recyclerview.component.LoadingDelegate.LoadingModel.class,
        ShareSepBinder.Item.class, TextDelegate.Model.class, LoadTipsItem.Model.class,
        PopularSpaceItem.Model.class, LoadMoreDelegate.Model.class
    };
  }

  /**
   * obj is cast without a check, so it must be an instance of modelClass; a getter is read for
   * most classes and the public text field for ShareSepBinder.Item, and any class without a branch
   * yields null.
   */
  @Override public final Object getFieldValue(Object obj, Class modelClass) {
    // Branch order does not matter because each test needs an exact class match; this LoadingModel
    // yields its text while the imported one yields its key.
    if (com.lorrenia.common.view.recyclerview.component.LoadingDelegate.LoadingModel.class.equals(modelClass)) {
      com.lorrenia.common.view.recyclerview.component.LoadingDelegate.LoadingModel model =
          (com.lorrenia.common.view.recyclerview.component.LoadingDelegate.LoadingModel) obj;
      return model.getText();
    }
    if (LoadMoreDelegate.Model.class.equals(modelClass)) {
      LoadMoreDelegate.Model model = (LoadMoreDelegate.Model) obj;
      return model.getTitle();
    }
    if (LoadingDelegate.LoadingModel.class.equals(modelClass)) {
      LoadingDelegate.LoadingModel model = (LoadingDelegate.LoadingModel) obj;
      return model.getKey();
    }
    if (NoMoreDataDelegate.NoMoreDataModel.class.equals(modelClass)) {
      NoMoreDataDelegate.NoMoreDataModel model = (NoMoreDataDelegate.NoMoreDataModel) obj;
      return model.getKey();
    }
    if (SectionDelegate.Model.class.equals(modelClass)) {
      SectionDelegate.Model model = (SectionDelegate.Model) obj;
      return model.getText();
    }
    if (TextDelegate.Model.class.equals(modelClass)) {
      TextDelegate.Model model = (TextDelegate.Model) obj;
      return model.getText();
    }
    if (TrendLoadMoreDelegate.Model.class.equals(modelClass)) {
      TrendLoadMoreDelegate.Model model =
          (TrendLoadMoreDelegate.Model) obj;
      return model.getTitle();
    }
    if (LoadTipsItem.Model.class.equals(modelClass)) {
      LoadTipsItem.Model model =
              (LoadTipsItem.Model) obj;
      return model.getTitle();
    }
    if (PopularSpaceItem.Model.class.equals(modelClass)) {
      PopularSpaceItem.Model model =
              (PopularSpaceItem.Model) obj;
      return model.getTitle();
    }
    if (ShareSepBinder.Item.class.equals(modelClass)) {
      ShareSepBinder.Item model = (ShareSepBinder.Item) obj;
      return model.text;
    }
    return null;
  }

  /**
   * Null equals only null, and values of different runtime classes are never equal, so an
   * ArrayList and a LinkedList holding the same elements compare false.
   */
  @Override public final boolean areContentsEqual(Object oldItem, Object newItem) {
    if (oldItem == newItem) {
      return true;
    }
    if (oldItem == null || newItem == null) {
      return false;
    }
    if (!oldItem.getClass().equals(newItem.getClass())) {
      return false;
    }
    // Lists are compared by size and then pairwise through this same method, so nested elements
    // get the per-class rules; [a, b] against [a, b, c] stops at the size check.
    if (oldItem instanceof List) {
      final List oldList = (List) oldItem;
      final List newList = (List) newItem;
      if (oldList.size() != newList.size()) {
        return false;
      }
      for (int index = 0, size = oldList.size(); index < size; index++) {
        final Object oldChild = oldList.get(index);
        final Object newChild = newList.get(index);
        if (!areContentsEqual(oldChild, newChild)) {
          return false;
        }
      }
      return true;
    }
    // Arrays are read by reflection so primitive arrays work too; Array.get boxes each element,
    // which then reaches the equals fallback, e.g. 3 against 3 in two int arrays compares two
    // Integer values with equals.
    if (oldItem.getClass().isArray()) {
      final int length = Array.getLength(oldItem);
      if (length != Array.getLength(newItem)) {
        return false;
      }
      for (int index = 0; index < length; index++) {
        if (!areContentsEqual(Array.get(oldItem, index), Array.get(newItem, index))) {
          return false;
        }
      }
      return true;
    }
    return areContentsEqual(oldItem, newItem, oldItem.getClass());
  }

  /**
   * Both items are cast without a check, so they must be non-null instances of modelClass; each
   * field goes back through the two-argument method, where two null fields count as equal and one
   * null field as different.
   */
  @Override public final boolean areContentsEqual(Object oldItem, Object newItem, Class modelClass)
  {
    // NoMoreDataModel and the imported LoadingModel are judged only on getContent, while
    // getFieldValue reads their getKey.
    if (NoMoreDataDelegate.NoMoreDataModel.class.equals(modelClass)) {
      final NoMoreDataDelegate.NoMoreDataModel tmpOld = (NoMoreDataDelegate.NoMoreDataModel) oldItem;
      final NoMoreDataDelegate.NoMoreDataModel tmpNew = (NoMoreDataDelegate.NoMoreDataModel) newItem;
      if (!areContentsEqual(tmpOld.getContent(), tmpNew.getContent())) {
        return false;
      }
      return true;
    }
    if (LoadingDelegate.LoadingModel.class.equals(modelClass)) {
      final LoadingDelegate.LoadingModel tmpOld = (LoadingDelegate.LoadingModel) oldItem;
      final LoadingDelegate.LoadingModel tmpNew = (LoadingDelegate.LoadingModel) newItem;
      if (!areContentsEqual(tmpOld.getContent(), tmpNew.getContent())) {
        return false;
      }
      return true;
    }
    // A SectionDelegate.Model is judged only on colour ID and both paddings, so a change to its
    // text, which getFieldValue reads, leaves two items equal.
    if (SectionDelegate.Model.class.equals(modelClass)) {
      final SectionDelegate.Model tmpOld = (SectionDelegate.Model) oldItem;
      final SectionDelegate.Model tmpNew = (SectionDelegate.Model) newItem;
      if (!areContentsEqual(tmpOld.getBackgroundColorID(), tmpNew.getBackgroundColorID())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getVerticalPadding(), tmpNew.getVerticalPadding())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getHorizontalPadding(), tmpNew.getHorizontalPadding())) {
        return false;
      }
      return true;
    }
    // Classes without a branch, including strings and boxed values reached from field checks, rely
    // on their own equals.
    return oldItem.equals(newItem);
  }

  /**
   * Null hashes to 0.0; otherwise the runtime class picks the branch, so a list or array reaches
   * the -1 fallback.
   */
  @Override public final double getHash(Object oldItem) {
      if (oldItem == null) {
        return 0.0;
      }
      return getHash(oldItem, oldItem.getClass());
  }

  // Null fields count as 12345.
  @Override public final double getHash(Object oldItem, Class modelClass) {
    // Each branch sums field hashCodes as a double; a SectionDelegate.Model with all three fields
    // null hashes to 3 * 12345 = 37035.0.
    if (oldItem == null) {
      return 0.0;
    }
    if (LoadingDelegate.LoadingModel.class.equals(modelClass)) {
      final LoadingDelegate.LoadingModel tmp = (LoadingDelegate.LoadingModel) oldItem;
      double result = 0.0;
      result = result + (tmp.getContent() != null ? tmp.getContent().hashCode() : 12345.0);
      return result;
    }
    if (NoMoreDataDelegate.NoMoreDataModel.class.equals(modelClass)) {
      final NoMoreDataDelegate.NoMoreDataModel tmp = (NoMoreDataDelegate.NoMoreDataModel) oldItem;
      double result = 0.0;
      result = result + (tmp.getContent() != null ? tmp.getContent().hashCode() : 12345.0);
      return result;
    }
    if (SectionDelegate.Model.class.equals(modelClass)) {
      final SectionDelegate.Model tmp = (SectionDelegate.Model) oldItem;
      double result = 0.0;
      result = result + (tmp.getBackgroundColorID() != null ? tmp.getBackgroundColorID().hashCode() : 12345.0);
      result = result + (tmp.getVerticalPadding() != null ? tmp.getVerticalPadding().hashCode() : 12345.0);
      result = result + (tmp.getHorizontalPadding() != null ? tmp.getHorizontalPadding().hashCode() : 12345.0);
      return result;
    }
  // Classes with no branch, such as TextDelegate.Model or the fully qualified LoadingModel, all
  // hash to -1.
  return -1;
  }
}
