/*
 * Presenter with no behaviour beyond returning View2 as its view class.
 */
package com.lorrenia.starmaker.user.profile

class EditMainBodyPresenter : EditMainBodyContract.Presenter() {
    override fun getViewClass(): Class<*>? = EditMainBodyContract.View2::class.java

}
