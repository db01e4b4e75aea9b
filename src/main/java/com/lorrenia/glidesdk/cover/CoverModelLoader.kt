/*
 * Turns a CoverModel into Glide load data. handles accepts a model only when both paths are
 * non-empty. buildLoadData keys the load on the two paths joined together, so "a.jpg" and "b.jpg"
 * give "a.jpgb.jpg", and it creates a CoverBitmapFetcher for the requested size.
 */
package com.lorrenia.glidesdk.cover

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream

class CoverModelLoader(
        private val context: Context) : ModelLoader<CoverModel, InputStream> {

    override fun buildLoadData(model: CoverModel, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        val key = StringBuilder().append(model.firstCoverPath).append(model.secondCoverPath)
        return ModelLoader.LoadData(ObjectKey(key),
                CoverBitmapFetcher(context, model, width, height))
    }

    override fun handles(model: CoverModel): Boolean {
        val firstCover = model.firstCoverPath
        if (firstCover  == null || firstCover.isEmpty())return false

        val sencondCover = model.secondCoverPath
        if (sencondCover  == null || sencondCover.isEmpty())return false
        return true
    }
}
