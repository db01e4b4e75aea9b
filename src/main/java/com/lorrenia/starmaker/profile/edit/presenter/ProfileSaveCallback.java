/*
 * Completes ProfileEditPresenter.saveField. It keeps the four submitted values, and once the
 * server accepts them it copies them into the presenter's user, posts and saves it, then calls
 * showLoading. Failures are reported through the view.
 */
package com.lorrenia.starmaker.profile.edit.presenter;

import com.horadrim.android.ftl.R;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.AndroidUtils;
import com.lorrenia.starmaker.user.UserHelper;

final class ProfileSaveCallback extends ApiObserver {
    final ProfileEditPresenter presenter;
    final String stageName;
    final String signature;
    final int gender;
    final String birthday;

    ProfileSaveCallback(ProfileEditPresenter presenter, String name, String sign, int gender, String birth) {
        this.presenter = presenter;
        stageName = name;
        signature = sign;
        this.gender = gender;
        birthday = birth;
    }

    @Override
    public final void onError(int code, String errorMsg) {
        // Codes 102005, 102006 and 102035 show the R.string.fg text; any other code shows the
        // server's own message, e.g. code 500 with "busy" shows "busy".
        if (102005 != code && 102006 != code && 102035 != code) {
            presenter.getView().showBirthday(errorMsg);
            return;
        }
        presenter.getView().showBirthday(AndroidUtils.getString2(R.string.fg));
    }

    @Override
    public final void onNetworkError() {
        // Network failures show the R.string.j4 message through showGender.
        presenter.getView().showGender(R.string.j4);
    }

    @Override
    public final void onSuccess(Object paramObject) {
        // presenter.user must be non-null here.
        presenter.user.stageName = stageName;
        presenter.user.signature = signature;
        presenter.user.gender = gender;
        presenter.user.birthday = birthday;
        ProfileEditPresenter.notifyUserUpdated(presenter.user);

        UserHelper userHelper = UserHelper.INSTANCE;
        UserHelper.saveUser(presenter.user);
        presenter.getView().showLoading();
    }

    @Override
    public final void onFinish() {

    }
}
