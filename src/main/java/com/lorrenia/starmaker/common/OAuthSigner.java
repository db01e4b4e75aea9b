/*
 * Produces an OAuth 1.0 Authorization header for an OkHttp request by rebuilding it as an Apache
 * HTTP request and signing it with a signpost consumer. The token and secret come from UserPrefs
 * first and from the request's own headers second. The signed URL is the request path moved onto
 * the fixed baseUrl. A separate helper builds a slash-separated user-agent string.
 */
package com.lorrenia.starmaker.common;

import android.text.TextUtils;

import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.starmaker.user.UserPrefs;

import java.net.URI;
import java.net.URLEncoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

public final class OAuthSigner {
    private static String baseUrl = "https://app-backend.example/api/v16";

    /**
     * Returns an empty string whenever the token or secret is missing, the URL contains
     * access_token, the path cannot be cut, or signing throws. Callers get the header value only
     * when every step succeeds.
     */
    public static String buildAuthHeader(Request mRequest) {
        String token = UserPrefs.INSTANCE.getOauthToken();
        String secret = UserPrefs.INSTANCE.getOauthSecret();
        if (TextUtils.isEmpty(token)) {
            token = mRequest.header("accessToken");
        }
        // 如果还是token为空
        if (TextUtils.isEmpty(token)) {
            return "";
        }

        if (TextUtils.isEmpty(secret)) {
            secret = mRequest.header("oauthTokenSecret");
        }
        if (TextUtils.isEmpty(secret)) {
            return "";
        }

        if (null == mRequest || null == mRequest.url() || TextUtils.isEmpty(mRequest.url().toString())) {
            return "";
        }
        String url = mRequest.url().toString();
        if (url.contains("access_token")) {
            return "";
        }

        OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY",
                "YOUR_CONSUMER_SECRET");
        consumer.setTokenWithSecret(token, secret);

        String verifyurl = "";

        try {
            // Keeps everything after the first v17; for example, a URL ending in v17/songs?id=3
            // becomes baseUrl followed by /songs?id=3, so the signature is computed over the
            // baseUrl form. If v17 is absent, indexOf gives -1 and the cut starts at index 2.
            verifyurl = baseUrl + url.substring(url.indexOf("v17") + 3);
        } catch (StringIndexOutOfBoundsException e) {
            return "";
        }

        // HttpUrl.parse returns null for a URL it cannot parse, and URI.create is then tried on
        // the raw string.
        HttpUrl newUrl = HttpUrl.parse(verifyurl);
        URI uri;
        if (newUrl != null) {
            uri = newUrl.uri();
        } else {
            uri = URI.create(verifyurl);
        }

        HttpRequestBase request = null;

        // The HTTP method is part of what OAuth signs, so the Apache request carries the same
        // method; unknown methods are signed as GET.
        switch (mRequest.method()) {
            case "POST":
                request = new HttpPost(uri);
                break;
            case "PUT":
                request = new HttpPut(uri);
                break;
            case "GET":
                request = new HttpGet(uri);
                break;
            case "DELETE":
                request = new HttpDelete(uri);
                break;
            case "PATCH":
                request = new PatchRequest(uri);
                break;
            default:
                request = new HttpGet(uri);
                break;
        }

        try {
            consumer.sign(request);
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
            return "";
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
            return "";
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
            return "";
        }

        // signpost places the signed header on the Apache request, and only its value is returned.
        return request.getFirstHeader("Authorization").getValue();
    }

    /**
     * Builds ftp/version/Android/os/google play/fingerprint/ with a trailing slash. A debug
     * version name, when set, replaces the fixed 7.5.6 and is URL-encoded.
     */
    public static String getUserAgentString() {
        String androidVersion = URLEncoder.encode(AppUtils.getAndroidVersion());
        String version;
        if (!TextUtils.isEmpty(AppPreferences.INSTANCE.getDebugVersionName())) {
            version = AppPreferences.INSTANCE.getDebugVersionName();
            version = URLEncoder.encode(version);
        } else {
            version = "7.5.6";
        }
        String fingerprint = URLEncoder.encode(DeviceUtils3.getUserAgent());
        return String.format("%s%s%s%s%s%s%s%s%s%s%s%s", "ftp", "/",
                version, "/",
                "Android", "/",
                androidVersion, "/",
                "google play", "/", fingerprint, "/");
    }

    /**
     * Supplies a PATCH request for signing by reporting PATCH from getMethod; the entity-enclosing
     * base lets it carry a body.
     */
    static final class PatchRequest extends HttpEntityEnclosingRequestBase {

        public PatchRequest() {
        }

        public PatchRequest(URI uri) {
            setURI(uri);
        }

        @Override
        public String getMethod() {
            return "PATCH";
        }
    }
}
