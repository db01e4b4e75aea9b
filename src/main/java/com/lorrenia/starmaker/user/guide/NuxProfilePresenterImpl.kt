/*
 * Implements the profile-step presenter by wrapping each API call in the shared retry transformer
 * from RxUtils, leaving subscription and scheduling to the caller. A bitmap taken from a crop
 * result by extractCroppedBitmap can be passed to uploadAvatar. uploadAvatar encodes it to Base64
 * and sends it as a JPEG profile image for the current user.
 */
package com.lorrenia.starmaker.user.guide

import android.content.Intent
import android.graphics.Bitmap
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.EditProfileModel
import com.lorrenia.starmaker.user.model.ImageContent
import com.lorrenia.starmaker.user.model.SuggestStageNameModel
import com.lorrenia.starmaker.user.model.UserProfileWrapper
import com.lorrenia.starmaker.user.network.ApiClient
import io.reactivex.Observable

class NuxProfilePresenterImpl : NuxProfileContract.ProfilePresenter() {


    override fun uploadAvatar(bitmap: Bitmap): Observable<ApiResponse> {
        val base64 = BitmapUtils2.encodeBase64(bitmap)
        // A null user id is sent as an empty string.
        return ApiClient.API.updateImages(UserHelper.userId ?: "", ImageContent(base64, "image/jpeg", "profile")).compose(RxUtils.getRetryTransformer())
    }

    override fun updateProfile(model: EditProfileModel): Observable<ApiResponse> {
        return ApiClient.API.editProfile(model).compose(RxUtils.getRetryTransformer())
    }

    override fun getViewClass(): Class<*> {
        return NuxProfileContract.ProfileView::class.java
    }

    override fun extractCroppedBitmap(data: Intent): Bitmap {
        // Reads the crop library's result Uri, decodes it with the application context and
        // compresses the bitmap, all on the calling thread.
        val result = CropImage.getActivityResult(data)
        val resultUri = result.uri
        return BitmapUtils2.compressBitmap(ImageUtils.decodeUriToBitmap(App.INSTANCE, resultUri))
    }

    override fun getNameSuggestions(stageName: String): Observable<SuggestStageNameModel> {
        return ApiClient.API.suggestStageName(stageName).compose(RxUtils.getRetryTransformer())
    }

    override fun getRegisterInfo(): Observable<UserProfileWrapper> {
        return ApiClient.API.getThirdPartyAccounts().compose(RxUtils.getRetryTransformer())
    }

}
