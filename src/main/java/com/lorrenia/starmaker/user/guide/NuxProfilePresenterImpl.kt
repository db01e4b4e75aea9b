package com.lorrenia.starmaker.user.guide

import android.content.Intent
import android.graphics.Bitmap
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.EditProfileModel
import com.lorrenia.starmaker.user.model.ImageContent
import com.lorrenia.starmaker.user.model.SuggestStageNameModel
import com.lorrenia.starmaker.user.model.UserProfileWrapper
import com.lorrenia.starmaker.user.network.ApiClient
import io.reactivex.i

class NuxProfilePresenterImpl : NuxProfileContract.ProfilePresenter() {


    /**
     * The avatar is sent inline as base64 with a fixed JPEG type and "profile" purpose. A missing
     * user id becomes "".
     */
    override fun uploadAvatar(bitmap: Bitmap): i<ApiResponse> {
        val base64 = BitmapUtils.encodeBase64(bitmap)
        return ApiClient.api.updateImages(UserHelper.getUserId() ?: "", ImageContent(base64, "image/jpeg", "profile")).compose(RxUtils.getRetryTransformer())
    }

    override fun updateProfile(model: EditProfileModel): i<ApiResponse> {
        // All requests here go through the same retry transformer, so a failure reaches
        // subscribers only after retries.
        return ApiClient.api.editProfile(model).compose(RxUtils.getRetryTransformer())
    }

    override fun getViewClass(): Class<*> {
        return NuxProfileContract.ProfileView::class.java
    }

    override fun extractCroppedBitmap(data: Intent): Bitmap {
        // Reads the crop result carried by the returned intent, then decodes the file behind its
        // uri and compresses it.
        val result = CropImage.getActivityResult(data)
        val resultUri = result.uri
        return BitmapUtils.compressBitmap(ImageUtils.decodeUriToBitmap(App.INSTANCE, resultUri))
    }

    override fun getNameSuggestions(stageName: String): i<SuggestStageNameModel> {
        return ApiClient.api.suggestStageName(stageName).compose(RxUtils.getRetryTransformer())
    }

    override fun getRegisterInfo(): i<UserProfileWrapper> {
        return ApiClient.api.thirdPartyAccounts.compose(RxUtils.getRetryTransformer())
    }

}
