package com.lorrenia.glidesdk.cover

/**
 * 描述：由两个封面拼接而成的封面所用的Model。
 */
data class CoverModel(var firstCoverPath : String? , var secondCoverPath : String?)
