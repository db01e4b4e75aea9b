/*
 * Handles the reply to an avatar upload started by ProfileEditPresenter.onPhotoPicked. On success
 * it stores the cropped image's uri string as the presenter user's avatar, posts and saves that
 * user, then shows the bitmap. Any failure shows the R.string.gs message through showGender.
 */
package com.lorrenia.starmaker.profile.edit.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.horadrim.android.ftl.R;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.starmaker.user.UserHelper;

final class AvatarUploadCallback extends ApiObserver {
    final ProfileEditPresenter presenter;
    final Uri uri;
    final Bitmap bitmap;

    AvatarUploadCallback(ProfileEditPresenter presenter, Uri uri, Bitmap bitmap) {
        this.presenter = presenter;
        this.uri = uri;
        this.bitmap = bitmap;
    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onError(int code, String msg) {
        "onFailure mUser=".concat(String.valueOf(presenter.user));
        presenter.getView().showGender(R.string.gs);
    }

    @Override
    public final void onNetworkError() {
        // Network failures take the same path as server errors, so both show one message.
        onError(0, null);
    }

    @Override
    public final void onSuccess(Object response) {
        "mUser=".concat(String.valueOf(presenter.user));
        // Without a user, nothing is stored, but the new bitmap is still shown.
        if (presenter.user != null) {
            presenter.user.avatar = uri.toString();
            ProfileEditPresenter.notifyUserUpdated(presenter.user);

            UserHelper userHelper = UserHelper.INSTANCE;
            UserHelper.saveUser(presenter.user);
        }
        presenter.getView().showAvatar(bitmap);
    }
}
