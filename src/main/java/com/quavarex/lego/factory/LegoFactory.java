/*
 * Supplies the diff rules for three playlist list models: one property read per class, a content
 * test and a numeric hash. Every dispatch compares the Class with equals, so only exact classes
 * match. The two-argument areContentsEqual settles identity, nulls, differing classes, lists and
 * arrays before handing single objects to the three-argument form. CountModel and CommentModel
 * have field rules in both equality and hash, while ReplyModel falls back to equals and a hash of
 * -1.
 */
package com.quavarex.lego.factory;

import com.quavarex.lego.DiffFactory;
import com.lorrenia.starmaker.ui.playlist.binder.PlaylistCommentBinder;
import com.lorrenia.starmaker.ui.playlist.binder.PlaylistCountBinder;

import java.lang.reflect.Array;
import java.util.List;

public final class LegoFactory implements DiffFactory {
  @Override public final Class[] getModelClasses() {
    return new Class[] {
        PlaylistCountBinder.CountModel.class, PlaylistCommentBinder.ReplyModel.class,
        PlaylistCommentBinder.CommentModel.class
    };
  }

  /**
   * Returns the id of a comment or reply and the index of a count model; obj is cast without a
   * check, and any other class gives null.
   */
  @Override public final Object getFieldValue(Object obj, Class modelClass) {
    if (PlaylistCommentBinder.CommentModel.class.equals(modelClass)) {
      PlaylistCommentBinder.CommentModel model = (PlaylistCommentBinder.CommentModel) obj;
      return model.getId();
    }
    if (PlaylistCommentBinder.ReplyModel.class.equals(modelClass)) {
      PlaylistCommentBinder.ReplyModel model = (PlaylistCommentBinder.ReplyModel) obj;
      return model.getId();
    }
    if (PlaylistCountBinder.CountModel.class.equals(modelClass)) {
      PlaylistCountBinder.CountModel model = (PlaylistCountBinder.CountModel) obj;
      return model.getIndex();
    }
    return null;
  }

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
    // Lists and arrays must match in length and then element by element through this method, so
    // only same-class containers with pairwise equal items match.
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

  @Override public final boolean areContentsEqual(Object oldItem, Object newItem, Class modelClass)
  {
    // Items must be non-null instances of modelClass; only the listed fields decide, so two
    // CommentModels with different ids but the same like state, animation flag and like count
    // count as equal.
    if (PlaylistCountBinder.CountModel.class.equals(modelClass)) {
      PlaylistCountBinder.CountModel tmpOld = (PlaylistCountBinder.CountModel) oldItem;
      PlaylistCountBinder.CountModel tmpNew = (PlaylistCountBinder.CountModel) newItem;
      if (tmpOld.getNum() != tmpNew.getNum()) {
        return false;
      }
      return true;
    }
    if (PlaylistCommentBinder.CommentModel.class.equals(modelClass)) {
      PlaylistCommentBinder.CommentModel tmpOld = (PlaylistCommentBinder.CommentModel) oldItem;
      PlaylistCommentBinder.CommentModel tmpNew = (PlaylistCommentBinder.CommentModel) newItem;
      if (tmpOld.isLike() != tmpNew.isLike()) {
        return false;
      }
      if (tmpOld.getHasLikeAnimation() != tmpNew.getHasLikeAnimation()) {
        return false;
      }
      if (tmpOld.getLikeNum() != tmpNew.getLikeNum()) {
        return false;
      }
      return true;
    }
    return oldItem.equals(newItem);
  }

  @Override public final double getHash(Object oldItem) {
      if (oldItem == null) {
        return 0.0;
      }
      return getHash(oldItem, oldItem.getClass());
  }

  // Booleans count as 2335 (true) or 1214 (false), numbers as value * 1000.
  @Override public final double getHash(Object oldItem, Class modelClass) {
    // Example: a CommentModel that is liked, has no like animation and has likeNum 3 hashes to
    // 2335 + 1214 + 3000 = 6549.0, and a CountModel with num 7 hashes to 7000.0.
    if (oldItem == null) {
      return 0.0;
    }
    if (PlaylistCommentBinder.CommentModel.class.equals(modelClass)) {
      PlaylistCommentBinder.CommentModel tmp = (PlaylistCommentBinder.CommentModel) oldItem;
      double result = 0.0;
      result += tmp.isLike() ? 2335.0 : 1214.0;
      result += tmp.getHasLikeAnimation() ? 2335.0 : 1214.0;
      result = result + (tmp.getLikeNum() * 1000);
      return result;
    }
    if (PlaylistCountBinder.CountModel.class.equals(modelClass)) {
      PlaylistCountBinder.CountModel tmp = (PlaylistCountBinder.CountModel) oldItem;
      double result = 0.0;
      result = result + (tmp.getNum() * 1000);
      return result;
    }
  // ReplyModel and every class outside this factory hash to -1.
  return -1;
  }
}
