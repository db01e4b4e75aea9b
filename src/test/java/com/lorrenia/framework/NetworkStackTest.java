/*
 * Robolectric tests of the HTTP client built by ApiClientFactory.ServiceCreator, run against a
 * MockWebServer on the loopback address. setUp points the test URL preference at the server, so
 * every call of the Retrofit Service goes there; each test queues responses, calls, and then reads
 * the recorded requests. The tests cover filling of path placeholders, default headers, keeping
 * cookies, turning an error body into an HTTP error, and retries asked for by request headers.
 */
package com.lorrenia.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrenia.config.AppFlavorConfig;
import com.lorrenia.framework.network.ApiClientFactory;
import com.lorrenia.framework.prefs.AppPreferences;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import io.reactivex.Observable;

/** The network stack as ApiClientFactory joins it, against a server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStackTest {
    interface Service {
        @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ping")
        Observable<Map<String, Object>> ping();

        /**
         * Only this method carries the retry headers, so ping() serves as the case without them.
         */
        @Headers({"OpAutoRetry: true", "OpAutoRetry_maxRetries: 2", "OpAutoRetry_backoffMult: 1"})
        @GET("/api/v17/android/{flavor}/{language}/phone/{density}/retry")
        Observable<Response<Map<String, Object>>> retried();
    }

    private MockWebServer server;
    private Service service;

    @Before
    public void setUp() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        // Flavor config and the test URL are both set before ServiceCreator builds the service.
        AppFlavorConfig.init("product", "7.5.6");
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, and server.url then gives the matching base
        // URL.
        server.start(InetAddress.getLoopbackAddress(), 0);
        AppPreferences.INSTANCE.setTestUrl(server.url("/").toString());
        service = new ApiClientFactory.ServiceCreator(App.INSTANCE).create(Service.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void placeholdersAreFilledAndCommonHeadersSent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        service.ping().test().await().assertValueCount(1);
        RecordedRequest request = server.takeRequest();
        String path = request.getPath();
        // The path is passed as the assertion message, so a failure shows what was sent.
        assertTrue(path, path.startsWith("/api/v17/android/"));
        assertFalse(path, path.contains("%7B") || path.contains("{"));
        List<String> segments = request.getRequestUrl().pathSegments();
        // Segments 0 to 4 are api, v17, android and the filled flavor and language, so "phone"
        // sits at 5, the density at 6 and the endpoint name at 7.
        assertEquals("phone", segments.get(5));
        assertEquals("ping", segments.get(7));
        assertTrue(request.getHeader("User-Agent") != null);
    }

    @Test
    public void cookiesFromEarlierResponsesStayWhenALaterOneSetsAnother() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}").addHeader("Set-Cookie", "session=s1"));
        server.enqueue(new MockResponse().setBody("{\"ok\":1}").addHeader("Set-Cookie", "lang=en"));
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        for (int i = 0; i < 3; i++) {
            service.ping().test().await().assertValueCount(1);
        }
        server.takeRequest();
        server.takeRequest();
        // The third request carries both cookies in the order they were set, so the second
        // Set-Cookie added to the first instead of replacing it.
        assertEquals("session=s1; lang=en", server.takeRequest().getHeader("Cookie"));
    }

    @Test
    public void errorBodyOnSuccessBecomesAnError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error\":{\"code\":140010,\"message\":\"expired\"}}"));
        TestObserver<Map<String, Object>> observer = service.ping().test().await();
        observer.assertError(HttpException.class);
        // The status is 200 but the body holds an error object, and the client turns it into an
        // HttpException with code 400.
        assertEquals(400, ((HttpException) observer.errors().get(0)).code());
    }

    @Test
    public void retryHeadersAreHonoured() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{}"));
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        Response<Map<String, Object>> response = service.retried().blockingFirst();
        // The 404 is tried again and the second try gets 200; the response's OpAutoRetry header
        // reads "2" and the server counted two requests.
        assertEquals(200, response.code());
        assertEquals("2", response.headers().get("OpAutoRetry"));
        assertEquals(2, server.getRequestCount());

        // Without the retry headers a failure is returned at once.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{}"));
        service.ping().test().await().assertError(HttpException.class);
        // One more request makes three in all, so the 404 was not tried again.
        assertEquals(3, server.getRequestCount());
    }
}
