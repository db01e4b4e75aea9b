/*
 * Supplies diff rules for twelve user and profile list models: one property read per class, a
 * content-equality test and a numeric hash. Each method dispatches by comparing the given Class
 * with equals against each model, so subclasses never match a branch. The two-argument
 * areContentsEqual settles identity, nulls, class mismatches, lists and arrays, then calls the
 * three-argument form, whose field checks call back into the two-argument form. Nine models have
 * field rules in both equality and hash, reading the same fields in each;
 * RecommendTitleAdapter.Model, SuggestNameAdapter.Model and PlusInfoItem.Model fall back to equals
 * and a hash of -1.
 */
package com.quavarex.lego.factory;

import com.quavarex.lego.DiffFactory;
import com.lorrenia.starmaker.user.adapter.FindFriendAdapter;
import com.lorrenia.starmaker.user.adapter.LanguageAdapter;
import com.lorrenia.starmaker.user.adapter.LoginDialogAdapter;
import com.lorrenia.starmaker.user.adapter.RecommendTitleAdapter;
import com.lorrenia.starmaker.user.adapter.SuggestNameAdapter;
import com.lorrenia.starmaker.user.adapter.UserRecommendCell;
import com.lorrenia.starmaker.user.connect.follow.FollowAllBinder;
import com.lorrenia.starmaker.user.profile.CareerInfoAdapter;
import com.lorrenia.starmaker.user.profile.EducationInfoItem;
import com.lorrenia.starmaker.user.profile.PlusInfoItem;
import com.lorrenia.starmaker.user.profile.SignatureItem;
import com.lorrenia.starmaker.user.profile.UserInfoItem;

import java.lang.reflect.Array;
import java.util.List;

public final class UserLegoFactory implements DiffFactory {
  /**
   * Builds a new array on every call; the other methods in this class dispatch without consulting
   * it, so entry order has no effect on them.
   */
  @Override public final Class[] getModelClasses() {
    return new Class[] {
        FindFriendAdapter.FindFriendItem.class, FollowAllBinder.Model.class,
        SignatureItem.SignatureModel.class, RecommendTitleAdapter.Model.class,
        EducationInfoItem.EducationInfoModel2.class, SuggestNameAdapter.Model.class,
        PlusInfoItem.Model.class, UserRecommendCell.ItemModel.class,
        CareerInfoAdapter.CareerItem.class, LoginDialogAdapter.Model.class,
        LanguageAdapter.Model.class, UserInfoItem.UserInfoModel.class
    };
  }

  /**
   * obj is cast without a check, so it must be an instance of modelClass; most branches read a
   * getter, UserRecommendCell.ItemModel and FollowAllBinder.Model read the public fields userId
   * and id, and any class without a branch yields null.
   */
  @Override public final Object getFieldValue(Object obj, Class modelClass) {
    if (FindFriendAdapter.FindFriendItem.class.equals(modelClass)) {
      FindFriendAdapter.FindFriendItem model = (FindFriendAdapter.FindFriendItem) obj;
      return model.getItemId();
    }
    if (RecommendTitleAdapter.Model.class.equals(modelClass)) {
      RecommendTitleAdapter.Model model =
          (RecommendTitleAdapter.Model) obj;
      return model.getTitle();
    }
    if (LoginDialogAdapter.Model.class.equals(modelClass)) {
      LoginDialogAdapter.Model model = (LoginDialogAdapter.Model) obj;
      return model.getItemId();
    }
    if (LanguageAdapter.Model.class.equals(modelClass)) {
      LanguageAdapter.Model model = (LanguageAdapter.Model) obj;
      return model.getCode();
    }
    if (SuggestNameAdapter.Model.class.equals(modelClass)) {
      SuggestNameAdapter.Model model = (SuggestNameAdapter.Model) obj;
      return model.getName();
    }
    if (UserRecommendCell.ItemModel.class.equals(modelClass)) {
      UserRecommendCell.ItemModel model = (UserRecommendCell.ItemModel) obj;
      return model.userId;
    }
    if (CareerInfoAdapter.CareerItem.class.equals(modelClass)) {
      CareerInfoAdapter.CareerItem model = (CareerInfoAdapter.CareerItem) obj;
      return model.getInfoId();
    }
    // This model, PlusInfoItem.Model and UserInfoItem.UserInfoModel all yield getType.
    if (EducationInfoItem.EducationInfoModel2.class.equals(modelClass)) {
      EducationInfoItem.EducationInfoModel2 model =
          (EducationInfoItem.EducationInfoModel2) obj;
      return model.getType();
    }
    if (PlusInfoItem.Model.class.equals(modelClass)) {
      PlusInfoItem.Model model = (PlusInfoItem.Model) obj;
      return model.getType();
    }
    if (UserInfoItem.UserInfoModel.class.equals(modelClass)) {
      UserInfoItem.UserInfoModel model = (UserInfoItem.UserInfoModel) obj;
      return model.getType();
    }
    if (FollowAllBinder.Model.class.equals(modelClass)) {
      FollowAllBinder.Model model = (FollowAllBinder.Model) obj;
      return model.id;
    }
    return null;
  }

  /**
   * Null equals only null, and values whose runtime classes differ are never equal, even when one
   * is a subclass of the other's class.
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
    // Lists must share size, then each pair of elements recurses through this method; an empty
    // list equals any other empty list of the same class.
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
    // Arrays are read through java.lang.reflect.Array so primitive arrays work; each element is
    // boxed and compared like any other object, e.g. two boolean arrays holding true compare
    // Boolean.TRUE with equals.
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
    // Only single non-null objects of one exact class reach the per-class rules.
    return areContentsEqual(oldItem, newItem, oldItem.getClass());
  }

  /**
   * oldItem and newItem must both be non-null instances of modelClass since they are cast without
   * checks; object fields go through the two-argument method, where null against null is equal,
   * while level, checked, status and isSelect are compared with !=.
   */
  @Override public final boolean areContentsEqual(Object oldItem, Object newItem, Class modelClass)
  {
    if (FindFriendAdapter.FindFriendItem.class.equals(modelClass)) {
      FindFriendAdapter.FindFriendItem tmpOld =
          (FindFriendAdapter.FindFriendItem) oldItem;
      FindFriendAdapter.FindFriendItem tmpNew =
          (FindFriendAdapter.FindFriendItem) newItem;
      if (!areContentsEqual(tmpOld.getTitle(), tmpNew.getTitle())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getIcon(), tmpNew.getIcon())) {
        return false;
      }
      return true;
    }
    if (SignatureItem.SignatureModel.class.equals(modelClass)) {
      SignatureItem.SignatureModel tmpOld = (SignatureItem.SignatureModel) oldItem;
      SignatureItem.SignatureModel tmpNew = (SignatureItem.SignatureModel) newItem;
      if (!areContentsEqual(tmpOld.getSignature(), tmpNew.getSignature())) {
        return false;
      }
      return true;
    }
    // Only numTxt decides content here; id, which getFieldValue reads, is not compared.
    if (FollowAllBinder.Model.class.equals(modelClass)) {
      FollowAllBinder.Model tmpOld = (FollowAllBinder.Model) oldItem;
      FollowAllBinder.Model tmpNew = (FollowAllBinder.Model) newItem;
      if (!areContentsEqual(tmpOld.numTxt, tmpNew.numTxt)) {
        return false;
      }
      return true;
    }
    // Education and career models compare the same primary and secondary text pair.
    if (EducationInfoItem.EducationInfoModel2.class.equals(modelClass)) {
      EducationInfoItem.EducationInfoModel2 tmpOld =
          (EducationInfoItem.EducationInfoModel2) oldItem;
      EducationInfoItem.EducationInfoModel2 tmpNew =
          (EducationInfoItem.EducationInfoModel2) newItem;
      if (!areContentsEqual(tmpOld.getPrimaryText(), tmpNew.getPrimaryText())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getSecondaryText(), tmpNew.getSecondaryText())) {
        return false;
      }
      return true;
    }
    // Seven fields decide this model; user goes through the two-argument method, so it gets the
    // list, array or per-class rules and otherwise its own equals.
    if (UserRecommendCell.ItemModel.class.equals(modelClass)) {
      UserRecommendCell.ItemModel tmpOld = (UserRecommendCell.ItemModel) oldItem;
      UserRecommendCell.ItemModel tmpNew = (UserRecommendCell.ItemModel) newItem;
      if (!areContentsEqual(tmpOld.name, tmpNew.name)) {
        return false;
      }
      if (!areContentsEqual(tmpOld.avatarUrl, tmpNew.avatarUrl)) {
        return false;
      }
      if (!areContentsEqual(tmpOld.reason, tmpNew.reason)) {
        return false;
      }
      if (!areContentsEqual(tmpOld.user, tmpNew.user)) {
        return false;
      }
      if (tmpOld.level != tmpNew.level) {
        return false;
      }
      if (tmpOld.checked != tmpNew.checked) {
        return false;
      }
      if (tmpOld.status != tmpNew.status) {
        return false;
      }
      return true;
    }
    if (CareerInfoAdapter.CareerItem.class.equals(modelClass)) {
      CareerInfoAdapter.CareerItem tmpOld = (CareerInfoAdapter.CareerItem) oldItem;
      CareerInfoAdapter.CareerItem tmpNew = (CareerInfoAdapter.CareerItem) newItem;
      if (!areContentsEqual(tmpOld.getPrimaryText(), tmpNew.getPrimaryText())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getSecondaryText(), tmpNew.getSecondaryText())) {
        return false;
      }
      return true;
    }
    if (LoginDialogAdapter.Model.class.equals(modelClass)) {
      LoginDialogAdapter.Model tmpOld =
          (LoginDialogAdapter.Model) oldItem;
      LoginDialogAdapter.Model tmpNew =
          (LoginDialogAdapter.Model) newItem;
      if (!areContentsEqual(tmpOld.getContent(), tmpNew.getContent())) {
        return false;
      }
      return true;
    }
    // Two Language models that differ only in isSelect are unequal, while getCode, which
    // getFieldValue reads, is not compared.
    if (LanguageAdapter.Model.class.equals(modelClass)) {
      LanguageAdapter.Model tmpOld = (LanguageAdapter.Model) oldItem;
      LanguageAdapter.Model tmpNew = (LanguageAdapter.Model) newItem;
      if (!areContentsEqual(tmpOld.getName(), tmpNew.getName())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getImageUrl(), tmpNew.getImageUrl())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getEnglishName(), tmpNew.getEnglishName())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getDefaultSelected(), tmpNew.getDefaultSelected())) {
        return false;
      }
      if (tmpOld.isSelect() != tmpNew.isSelect()) {
        return false;
      }
      return true;
    }
    // getVisible goes through the object path, so two null visibility values count as equal.
    if (UserInfoItem.UserInfoModel.class.equals(modelClass)) {
      UserInfoItem.UserInfoModel tmpOld = (UserInfoItem.UserInfoModel) oldItem;
      UserInfoItem.UserInfoModel tmpNew = (UserInfoItem.UserInfoModel) newItem;
      if (!areContentsEqual(tmpOld.getTitle(), tmpNew.getTitle())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getContent(), tmpNew.getContent())) {
        return false;
      }
      if (!areContentsEqual(tmpOld.getVisible(), tmpNew.getVisible())) {
        return false;
      }
      return true;
    }
    // RecommendTitleAdapter.Model, SuggestNameAdapter.Model, PlusInfoItem.Model and nested values
    // such as strings end here.
    return oldItem.equals(newItem);
  }

  /**
   * Null hashes to 0.0; otherwise the runtime class selects the branch, so a list or array hashes
   * to -1.
   */
  @Override public final double getHash(Object oldItem) {
      if (oldItem == null) {
        return 0.0;
      }
      return getHash(oldItem, oldItem.getClass());
  }

  // Null fields count as 12345, booleans as 2335 (true) or 1214 (false), numbers as value * 1000.
  @Override public final double getHash(Object oldItem, Class modelClass) {
    // Each branch adds one term per field that the matching equality branch compares; for example,
    // a LoginDialogAdapter.Model with null content hashes to 12345.0.
    if (oldItem == null) {
      return 0.0;
    }
    if (FindFriendAdapter.FindFriendItem.class.equals(modelClass)) {
      FindFriendAdapter.FindFriendItem tmp = (FindFriendAdapter.FindFriendItem) oldItem;
      double result = 0.0;
      result = result + (tmp.getTitle() != null ? tmp.getTitle().hashCode() : 12345.0);
      result = result + (tmp.getIcon() != null ? tmp.getIcon().hashCode() : 12345.0);
      return result;
    }
    if (LoginDialogAdapter.Model.class.equals(modelClass)) {
      LoginDialogAdapter.Model tmp =
          (LoginDialogAdapter.Model) oldItem;
      double result = 0.0;
      result = result + (tmp.getContent() != null ? tmp.getContent().hashCode() : 12345.0);
      return result;
    }
    if (LanguageAdapter.Model.class.equals(modelClass)) {
      LanguageAdapter.Model tmp = (LanguageAdapter.Model) oldItem;
      double result = 0.0;
      result = result + (tmp.getName() != null ? tmp.getName().hashCode() : 12345.0);
      result = result + (tmp.getImageUrl() != null ? tmp.getImageUrl().hashCode() : 12345.0);
      result = result + (tmp.getEnglishName() != null ? tmp.getEnglishName().hashCode() : 12345.0);
      result = result + (tmp.getDefaultSelected() != null ? tmp.getDefaultSelected().hashCode() : 12345.0);
      result += tmp.isSelect() ? 2335.0 : 1214.0;
      return result;
    }
    // Worked example: name, avatarUrl, reason and user all null, level 2, checked false and status
    // 1 give 4 * 12345 + 2000 + 1214 + 1000 = 53594.0.
    if (UserRecommendCell.ItemModel.class.equals(modelClass)) {
      UserRecommendCell.ItemModel tmp = (UserRecommendCell.ItemModel) oldItem;
      double result = 0.0;
      result = result + (tmp.name != null ? tmp.name.hashCode() : 12345.0);
      result = result + (tmp.avatarUrl != null ? tmp.avatarUrl.hashCode() : 12345.0);
      result = result + (tmp.reason != null ? tmp.reason.hashCode() : 12345.0);
      result = result + (tmp.user != null ? tmp.user.hashCode() : 12345.0);
      result = result + (tmp.level * 1000);
      result += tmp.checked ? 2335.0 : 1214.0;
      result = result + (tmp.status * 1000);
      return result;
    }
    if (CareerInfoAdapter.CareerItem.class.equals(modelClass)) {
      CareerInfoAdapter.CareerItem tmp = (CareerInfoAdapter.CareerItem) oldItem;
      double result = 0.0;
      result = result + (tmp.getPrimaryText() != null ? tmp.getPrimaryText().hashCode() : 12345.0);
      result = result + (tmp.getSecondaryText() != null ? tmp.getSecondaryText().hashCode() : 12345.0);
      return result;
    }
    if (EducationInfoItem.EducationInfoModel2.class.equals(modelClass)) {
      EducationInfoItem.EducationInfoModel2 tmp =
          (EducationInfoItem.EducationInfoModel2) oldItem;
      double result = 0.0;
      result = result + (tmp.getPrimaryText() != null ? tmp.getPrimaryText().hashCode() : 12345.0);
      result = result + (tmp.getSecondaryText() != null ? tmp.getSecondaryText().hashCode() : 12345.0);
      return result;
    }
    if (SignatureItem.SignatureModel.class.equals(modelClass)) {
      SignatureItem.SignatureModel tmp = (SignatureItem.SignatureModel) oldItem;
      double result = 0.0;
      result = result + (tmp.getSignature() != null ? tmp.getSignature().hashCode() : 12345.0);
      return result;
    }
    if (UserInfoItem.UserInfoModel.class.equals(modelClass)) {
      UserInfoItem.UserInfoModel tmp = (UserInfoItem.UserInfoModel) oldItem;
      double result = 0.0;
      result = result + (tmp.getTitle() != null ? tmp.getTitle().hashCode() : 12345.0);
      result = result + (tmp.getContent() != null ? tmp.getContent().hashCode() : 12345.0);
      result = result + (tmp.getVisible() != null ? tmp.getVisible().hashCode() : 12345.0);
      return result;
    }
    if (FollowAllBinder.Model.class.equals(modelClass)) {
      FollowAllBinder.Model tmp = (FollowAllBinder.Model) oldItem;
      double result = 0.0;
      result = result + (tmp.numTxt != null ? tmp.numTxt.hashCode() : 12345.0);
      return result;
    }
  // RecommendTitleAdapter.Model, SuggestNameAdapter.Model, PlusInfoItem.Model and any other class
  // hash to -1, so every such item shares that value.
  return -1;
  }
}
