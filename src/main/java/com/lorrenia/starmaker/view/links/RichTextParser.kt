/*
 * Turns text with inline <a> and <ht> tags into a SpannableStringBuilder in which each tag is
 * replaced by a clickable span. Anchor tags are rewritten first, and the hashtag pass then runs
 * over that result. Each match is cut out by replaceWithTransform, read by parseAttributes, and
 * its type picks a build*Span helper. The optional ViewItemConfig gives each span its index and
 * count, with 0 used when config is null.
 */
package com.lorrenia.starmaker.view.links

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import androidx.collection.ArrayMap
import com.horadrim.android.ftl.R
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.starmaker.view.model.ViewItemConfig
import com.lorrenia.starmaker.view.links.model.HashtagInfo
import com.lorrenia.starmaker.view.links.model.KeyValue
import com.lorrenia.starmaker.view.links.model.RawText
import com.lorrenia.starmaker.view.links.model.StageNameInfo

object RichTextParser {
    /**
     * Matches lazily from "<a" to the first "</a>" or a self-closing "/>", so adjacent tags are
     * matched separately.
     */
    private val anchorPattern: Regex = """<a[^>]*?((>[\s\S]*?</a>)|(/>))""".toRegex()
    private val hashtagPattern: Regex = """<ht[^>]*?((>[\s\S]*?</ht>)|(/>))""".toRegex()
    /**
     * Captures name and value from name="value" pairs; an empty value does not match, so that
     * attribute is missing from the map.
     */
    private val attributePattern: Regex = """(\S+)="([^"]+)"""".toRegex()
    /**
     * Group 1 is text after a '>' that starts with a non-whitespace character, is at least two
     * characters long, and ends before the next '<'.
     */
    private val innerTextPattern: Regex = ">(\\S.+?)<".toRegex()
    fun parseRichText(text: CharSequence?, config: ViewItemConfig?): SpannableStringBuilder? {
        // Null input gives null; text without tags comes back as a plain copy.
        if (text == null) return null
        var result = SpannableStringBuilder(text)
        if (text.contains(anchorPattern)) {
            result = anchorPattern.replaceWithTransform(result) { match ->
                val attributes = parseAttributes(match.value)
                // An unknown or missing type drops the whole tag from the output.
                when (attributes["type"]) {
                    "link" -> {
                        buildLiveSpan(attributes["href"], extractFirstText(match.value), config)
                    }
                    "at" -> {
                        buildAtSpan(attributes["stage_name"], attributes["id"], config)
                    }
                    "topic" -> {
                        buildTopicSpan(extractFirstText(match.value), attributes["id"], attributes["deeplink"], config)
                    }
                    else ->
                        ""
                }
            }
        }
        // The test is made on the original text, but the replacement runs on result; first-pass
        // spans survive because the append calls copy spans from a Spanned source.
        if (text.contains(hashtagPattern)) {
            result = hashtagPattern.replaceWithTransform(result) { match ->
                val attributes = parseAttributes(match.value)
                if (attributes["type"] == "hashtag") {
                    buildLinkSpan(attributes["url"], attributes["tagname"], config)
                } else {
                    ""
                }
            }
        }
        return result
    }

    private fun Regex.replaceWithTransform(text: CharSequence, transform: (MatchResult) -> CharSequence): SpannableStringBuilder {
        var match: MatchResult? = find(text) ?: return SpannableStringBuilder(text)
        var index = 0
        val length = text.length
        val result = SpannableStringBuilder()
        do {
            // Copies the text between the previous match and this one, e.g. "hi <a .../> x" yields
            // "hi ", then the built span, then " x" from the tail step.
            result.append(text, index, match!!.range.first)
            result.append(transform(match))
            index = match.range.last + 1
            match = match.next()
        } while (index < length && match != null)
        if (index < length) result.append(text, index, length)
        return result
    }

    fun parseAttributes(string: CharSequence): ArrayMap<String, String> {
        val attributes = ArrayMap<String, String>()
        attributePattern.findAll(string).forEach { match: MatchResult ->
            match.destructured.toList().run {
                // Each match has exactly two groups, so this runs once and stores name to value; a
                // repeated name keeps its last value, e.g. type="at" id="7" gives {type=at, id=7}.
                for (i in 0 until size / 2) {
                    attributes.put(get(i), get(i + 1))
                }
            }
        }
        return attributes
    }

    fun buildAtSpan(name: String?, id: String?, config: ViewItemConfig?): SpannableStringBuilder {
        val info = StageNameInfo(name, id)
        // The string template renders a null name as "@null".
        return SpannableStringBuilder("@$name").apply {
            setSpan(
                StageNameSpan(info, config?.layout, config?.index ?: 0, config?.count ?: 0),
                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun extractFirstText(string: CharSequence): String? {
        val match = innerTextPattern.find(string) ?: return null
        return match.destructured.toList()[0]
    }

    fun buildTopicSpan(title: String?, id: String?, deeplink: String?, config: ViewItemConfig?): SpannableStringBuilder {
        val keyValue = KeyValue(deeplink, id)
        // A null title gives empty text, so the span covers nothing.
        return SpannableStringBuilder(title ?: "").apply {
            setSpan(
                HashtagSpan2(keyValue, object: HashtagSpan2.OnHashtagClickListener {
                    override fun onHashtagClick(view: View, tag: KeyValue) {
                        // Clicks are ignored when the KeyValue's key is null or empty; otherwise
                        // the key is opened through UrlRouter with App.INSTANCE.
                        val url = (tag?.key ?: return).takeUnless {
                            it.isNullOrEmpty()
                        } ?: return
                        UrlRouter.openUrl(App.INSTANCE, url)
                    }
                }, config?.index ?: 0, config?.count ?: 0),
                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun buildLiveSpan(href: String?, title: String?, config: ViewItemConfig?): SpannableStringBuilder {
        val rawText = RawText(href)
        return SpannableStringBuilder().apply {
            // The ImageSpan draws the "L" as a 12dp square icon with alignment 1, which is
            // ImageSpan's baseline alignment; the space separates the icon from the title.
            val flag = SpannableString("L ").apply {
                setSpan(
                    ImageSpan(AndroidUtils.getDrawable2(R.drawable.lq).apply {
                        val size = DensityUtils.dpToPx(12f)
                        setBounds(0, 0, size, size)
                    }, 1),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            append(flag)
            append(title ?: "")
            // The MentionSpan covers both icon and title, so a tap on either opens the RawText's
            // text.
            setSpan(
                MentionSpan(rawText, object: MentionSpan.OnMentionClickListener {
                    override fun onMentionClick(view: View, tag: RawText) {
                        UrlRouter.openUrl(App.INSTANCE, tag.text)
                    }
                }, config?.index ?: 0, config?.count ?: 0),
                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun buildLinkSpan(url: String?, title: String?, config: ViewItemConfig?): SpannableStringBuilder {
        val hashtagInfo = HashtagInfo(title, url)
        return SpannableStringBuilder(title).apply {
            setSpan(
                HashtagSpan(hashtagInfo, config?.style, config?.index ?: 0, config?.count ?: 0),
                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
