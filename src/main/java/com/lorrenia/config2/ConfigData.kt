/*
 * Groups one build's settings as strings: names, service and download URLs, a storage path, and
 * help and legal links. Private fields still count in the generated equals, hashCode and toString.
 */
package com.lorrenia.config2

data class ConfigData(private val flavor: String,
                      val appName: String,
                      private val appShowName: String,
                      val baseUrl: String,
                      val baseQuicUrl: String,
                      private val payUrl: String,
                      val downloadUrl: String,
                      private val appsflyerDownloadUrl: String,
                      val externalStoragePath: String,
                      val faq: String,
                      val terms: String,
                      val feedback: String,
                      val privacy: String)
