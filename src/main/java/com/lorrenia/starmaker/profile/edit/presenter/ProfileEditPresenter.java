/*
 * Drives the profile edit screen around one UserModel held in the user field, which
 * handleAvatarResult fills from an intent. Avatar uploads, field saves and the is_invisible toggle
 * are each sent through ApiManager on an io thread, with results observed on the main thread.
 * AvatarUploadCallback and ProfileSaveCallback write accepted changes back into user, post it with
 * notifyUserUpdated and save it through UserHelper. Errors reach the view as messages.
 */
package com.lorrenia.starmaker.profile.edit.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.horadrim.android.ftl.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.BitmapUtils2;
import com.lorrenia.framework.utils.AndroidUtils;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.rx.BaseObserver;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.starmaker.StarMakerApplication;
import com.lorrenia.starmaker.api.ApiManager;
import com.lorrenia.starmaker.profile.edit.EditProfileContract;
import com.lorrenia.starmaker.profile.model.ProfileTriple;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.model.UserModel;
import com.lorrenia.starmaker.user.profile.ProfileUserHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileEditPresenter extends EditProfileContract.Presenter {

    @Override
    public final Class getViewClass() {
        return EditProfileContract.View2.class;
    }

    @Override
    public final void handleAvatarResult(Intent intent) {
        // Replaces the edited user with the one under "key_user"; if the intent has none, the
        // view's onSaveSuccess is called instead.
        this.user = intent.getParcelableExtra("key_user");
        if (this.user == null) {
            getView().onSaveSuccess();
        }
    }
    @Override
    public final void refreshUserInfo() {
        getView().showUserInfo(this.user);
    }

    /**
     * Starts null and is shared with both callback classes, which write server-accepted values
     * into it.
     */
    public UserModel user;
    /**
     * Collects the avatar upload's subscription.
     */
    private CompositeDisposable disposables2 = new CompositeDisposable();

    @Override
    public final void onPhotoPicked(Intent intent) {
        // The crop result uri is passed on so that the callback can store its string form as the
        // avatar.
        Uri resultUri = CropImage.getActivityResult(intent).getUri();
        Bitmap bitmap = ImageUtils.decodeUriToBitmap(StarMakerApplication.getAppContext(), resultUri);
        if (bitmap != null) {
            String s2 = BitmapUtils2.encodeBase64(bitmap);
            // The image is sent as base64 text tagged "image/jpeg" for "profile"; an empty or null
            // user id is passed as "".
            ProfileTriple uploadParam = new ProfileTriple(s2, "image/jpeg", "profile");
            UserHelper userHelper = UserHelper.INSTANCE;
            String s = UserHelper.getUserId();
            BaseObserver callback = new AvatarUploadCallback(this, resultUri, bitmap);
            com.lorrenia.starmaker.api.ApiManager apiman = ApiManager.INSTANCE;
            ApiManager.getApi().uploadUserImages(TextUtils.isEmpty(s) ? "" : s, uploadParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
            disposables2.add(callback.disposable);
        } else {
            // A uri that cannot be decoded skips the upload and shows R.string.gs.
            getView().showGender(R.string.gs);
        }
    }

    public static void notifyUserUpdated(UserModel paramUserModel) {
        // A null user posts nothing; otherwise RxBus subscribers receive it wrapped in a
        // ProfileUserHolder.
        if (paramUserModel != null) {
            ProfileUserHolder userHolder = new ProfileUserHolder(paramUserModel);
            RxBus.getInstance().post(userHolder);
        }
    }
    @Override
    public final boolean isValidChange(String name, String sign, int gender, String birth) {
        // True when any field differs, e.g. equal name, sign and birth but gender 1 against a
        // stored 0 gives true. A null user, or a null argument reached before a difference is
        // found, throws inside the try and yields false.
        try {
            return (!name.equals(user.stageName))
                    || (!sign.equals(user.signature))
                    || (gender != user.gender)
                    || !birth.equals(user.birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public final UserModel getCurrentUser() {
        return this.user;
    }

    @Override
    public final void setUploading(boolean uploading) {
        // Sends the uploading flag as "is_invisible" together with the user's id to
        // setAgeInvisible; a JSONException only leaves fields out, and the request is still made.
        MediaType appjson = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", this.user.userID);
            json.put("is_invisible", uploading);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        RequestBody body = RequestBody.create(appjson, json.toString());
        com.lorrenia.starmaker.api.ApiManager apiManager = ApiManager.INSTANCE;
        ApiManager.getApi().setAgeInvisible(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver() {
            @Override
            public final void onError(int code, String errorMsg) {
                // Server errors show the returned text through showLocation, network errors show
                // R.string.j4 there, and success only hides loading.
                getView().showLocation(errorMsg);
            }

            @Override
            public final void onNetworkError() {
                getView().showLocation(AndroidUtils.getString2(R.string.j4));
            }

            @Override
            public final void onSuccess(Object paramObject) {
                getView().hideLoading();
            }

            @Override
            public final void onFinish() {

            }
        });
    }

    @Override
    final public void saveField(String name,String sign,int gender,String birth) {
        // An empty name stops the save before any request and shows R.string.s0.
        if (TextUtils.isEmpty(name)) {
            getView().showGender(R.string.s0);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // `user`, its stageName and its birthday may be null; with no user every field is
            // sent. The catch below handles only JSONException.
            if (user == null || !TextUtils.equals(user.stageName, name)) {
                json.put("stage_name", name);
            }
            if (user == null || user.gender != gender) {
                json.put("gender", gender);
            }
            if (user == null || !TextUtils.equals(user.birthday, birth)) {
                json.put("birthdate", birth);
            }
            // The signature is sent every time, changed or not.
            json.put("signature", sign);
        } catch(JSONException e) {
            "save profile error: ".concat(String.valueOf(e));
        }
        MediaType appjson = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(appjson, json.toString());

        UserHelper userHelper = UserHelper.INSTANCE;
        TextUtils.isEmpty(UserHelper.getUserId());
        com.lorrenia.starmaker.api.ApiManager apiManager = ApiManager.INSTANCE;
        // The callback keeps all four values so it can copy them into user once the server accepts
        // them.
        ApiManager.getApi().editUserProfile(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProfileSaveCallback(this,name,sign,gender,birth));
    }
}
