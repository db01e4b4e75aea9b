/*
 * Turns text holding stage-name and hashtag tag markup into clickable spans in a TextView.
 * linkText first stores the text's hash as the view's tag and shows a plain preview from
 * applyLinkText. It then parses the rich text on the computation scheduler in subscribeLinks. On
 * the main thread, applyIfCurrent sets the spanned result only if the tag still matches, which
 * drops results for a view that has since been given other text. buildStageNameTag writes the
 * stage-name markup that STAGE_NAME_PATTERN reads back.
 */
package com.lorrenia.starmaker.view.links;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.horadrim.android.ftl.R;
import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.AndroidUtils;
import com.lorrenia.framework.utils.UrlBuilder;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.framework.utils.rx.EmptyObserver;
import com.lorrenia.starmaker.view.model.ViewItemConfig;
import com.lorrenia.starmaker.view.links.model.HashtagInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LinkTextFormatter {

    // Tags
    private static final String TAG = LinkTextFormatter.class.getSimpleName();

    /**
     * Default colors used by the two-argument linkText and by StageNameSpan's no-arg constructor.
     */
    public static final int LINK_COLOR          = AndroidUtils.getColor2(R.color.px);
    public static final int PRESSED_LINK_COLOR = AndroidUtils.getColor2(R.color.py);

    /**
     * Matches either tag form: an <a id=.../> stage-name tag or an <ht.../> hashtag tag.
     */
    public final static  Pattern ANY_LINK_PATTERN   = Pattern.compile("<a id=(.+?)/>|<ht(.+?)/>");
    private static final Pattern STAGE_NAME_PATTERN = Pattern.compile("<a.*?stage_name=\"([^\"]+?)\".*?/>");
    /**
     * Captures the tagname attribute. applyLinkText replaces the whole tag with that value alone,
     * so <ht tagname="fun"/> previews as fun.
     */
    private static final Pattern HASHTAG_PATTERN    = Pattern.compile("<ht.*?tagname=\"([^\"]+?)\".*?/>");
    private static final Pattern HASHTAG_TEXT_PATTERN = Pattern.compile("(#[^#]*[^#\\s]+[^#]*#)");


    /**
     * Returns "" for a null or empty stage name. & is escaped first; escaping it later would turn
     * the & of &quot; into &amp;quot;. Example: id 42 and name Tom"s give <a id="42"
     * stage_name="Tom&quot;s" type="at"/>.
     */
    public static String buildStageNameTag(String userId, String stageName) {
        if (TextUtils.isEmpty(stageName)) {
            return "";
        }
        // escape characters that would break the tag's attribute
        return String.format("<a id=\"%s\" stage_name=\"%s\" type=\"%s\"/>",
                userId, stageName.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&apos;")
                        .replace(">", "&gt;").replace("<", "&lt;"), "at");
    }

    /**
     * Returns an empty builder for null text, and also when RichTextParser throws, because append
     * runs only after parsing returns.
     */
    private static SpannableStringBuilder parseLinks(CharSequence text, ViewItemConfig style) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text != null) {
            try {
                builder.append(RichTextParser.INSTANCE.parseRichText(text, style));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    public static void linkText(CharSequence origin, TextView tv) {
        linkText(origin, tv, LINK_COLOR, PRESSED_LINK_COLOR);
    }

    public static void linkText(CharSequence origin, TextView tv, int textColor, int pressedColor) {
        // EmptyObserver only starts the chain. The TextView is updated from the doOnSubscribe and
        // doOnNext side effects, not by the observer.
        createLinkTextObservable(origin, tv, textColor, pressedColor).subscribe(new EmptyObserver<>());
    }

    private static Observable<CharSequence> createLinkTextObservable(final CharSequence origin, final TextView tv, final int textColor, final int pressedColor) {

        // An empty origin sets no tag, so the view keeps whatever tag it already had.
        if(!TextUtils.isEmpty(origin)) {
            tv.setTag(origin.hashCode());
        }

        // Operator order matters. subscribeOn moves subscribeLinks' parsing to the computation
        // scheduler. observeOn delivers doOnNext on the main thread, where the view may be
        // changed. doOnSubscribe shows the preview as soon as the chain is subscribed.
        return Observable.create((ObservableOnSubscribe<CharSequence>) emitter ->
                subscribeLinks(origin, tv, textColor, pressedColor, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable ->
                        applyLinkText(origin, tv, disposable))
                .doOnNext((io.reactivex.functions.Consumer<CharSequence>) processed -> applyIfCurrent(tv, origin, processed));

    }

    /**
     * Builds both click listeners around the view's context and parses through parseLinks with
     * them and the colors. It then emits the single result and completes.
     */
    private static void subscribeLinks(CharSequence sequence, final TextView tv, final int textColor, final int pressedColor, ObservableEmitter<CharSequence> emitter) {

        final Context context = tv.getContext();

        HashtagSpan.OnHashtagClickListener hashtagListener = new HashtagSpan.OnHashtagClickListener() {
            @Override
            public final void onHashtagClick(HashtagInfo hashtag) {
                if (hashtag == null) {
                    return;
                }
                String id = hashtag.id;
                // The hashtag's name is handed to the router as the URL to open.
                UrlRouter.INSTANCE.openUrlIfEnabled(context, hashtag.name);
                if (!TextUtils.isEmpty(id) && id.length() == 1) {
                }
            }
        };

        StageNameSpan.OnStageNameClickListener stageNameListener = new StageNameSpan.OnStageNameClickListener() {
            @Override
            public final void onStageNameClick(String stageName) {
                // Records an "at" analytics event with the clicked stage name as target_id and the
                // top page's name and source. It then opens that stage name's profile URL.
                Map<String, Object> eventDatas = new HashMap<>();
                eventDatas.put("target_id", stageName);
                Analytics.getInstance();
                Analytics.trackEvent(StateManager.getInstance().getTopPageName(), "at", StateManager.getInstance().getTopPageSource(), eventDatas);
                UrlRouter.INSTANCE.openUrlIfEnabled(context, UrlBuilder.buildProfileUrl(stageName));
            }
        };

        SpannableStringBuilder builder = parseLinks(sequence, new ViewItemConfig(hashtagListener, stageNameListener, textColor, pressedColor));
        emitter.onNext(builder);
        emitter.onComplete();
    }

    private static void applyLinkText(CharSequence origin, TextView tv, io.reactivex.disposables.Disposable disposable) {
        String processed = STAGE_NAME_PATTERN.matcher(origin).replaceAll("@$1");
        tv.setText(AndroidUtils.wrapWithBidi(HASHTAG_PATTERN.matcher(processed).replaceAll("$1")));
    }

    private static void applyIfCurrent(TextView tv, CharSequence origin, CharSequence processed) {
        // The tag holds origin.hashCode() from createLinkTextObservable. A different value means
        // the view received other text while this result was parsing, so the result is dropped.
        Integer tag = (Integer) tv.getTag();
        if (tag == origin.hashCode()) {
            tv.setText(AndroidUtils.wrapWithBidi(processed));
        }
    }
}
