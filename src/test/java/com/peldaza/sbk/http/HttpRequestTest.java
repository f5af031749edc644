/*
 * Each test starts the JDK's HTTP server on a free loopback port; it answers every request with
 * the current reply and stores the request body in form. post sends through a BaseHttpRequester
 * subclass with id=7, then sleeps and idles the main looper until onComplete has run the expected
 * number of times, giving up after about 5 s. The tests cover decoding the envelope's data into a
 * model, a list and a JsonObject, a toast and a failure on code 400, logout and the login screen
 * on 403, and a cached body followed by code 800 when the server is gone.
 */
package com.peldaza.sbk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.base.BaseHttpRequester;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Requests to a real HTTP server on 127.0.0.1, through BaseHttpRequester, HttpWorker and
 * HttpCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String url;
    /**
     * Volatile because the server's handler thread reads reply and writes form while the test
     * thread does the opposite.
     */
    private volatile String reply;
    private volatile String form;

    private final List<Object> successes = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    private final Requester requester = new Requester();

    /**
     * Tests create empty anonymous subclasses so the type argument is kept in each class; in the
     * first test the three posts differ only in that argument.
     */
    private abstract class Recorder<T> extends HttpCallback<T> {
        @Override
        public void onSuccess(T response) {
            successes.add(response);
        }

        @Override
        public void onFailure(String info) {
            failures.add(info);
        }

        @Override
        public void onComplete(int code, T response, String info) {
            codes.add(code);
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/test";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void post(String body, HttpCallback<?> callback, int dispatches) throws InterruptedException {
        reply = body;
        // Counted from the current size, so calls from earlier posts don't count toward this one.
        int expected = codes.size() + dispatches;
        requester.send(url, callback);
        // Up to 500 rounds of 10 ms: sleeping gives the request time to finish, and idling runs
        // the callbacks it posted to the main looper.
        for (int i = 0; i < 500 && codes.size() < expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static class Requester extends BaseHttpRequester {
        void send(String url, HttpCallback<?> callback) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", "7");
            post(url, params, callback);
        }
    }

    @Test
    public void envelopeDataBecomesModelListOrJsonObject() throws Exception {
        LoginInfo login = new LoginInfo();
        login.setAuth_sign("token1");
        SpHelper.saveLoginInfo(login);
        SpHelper.saveDeviceId("device1");
        String body = "{\"code\":200,\"info\":\"ok\",\"data\":{\"auth_sign\":\"a\","
                + "\"list\":[{\"auth_sign\":\"b\"},{\"auth_sign\":\"c\"}]}}";

        // The same body three times: with a model type the data object is decoded, with a list
        // type its "list" array, and with JsonObject the whole data object.
        post(body, new Recorder<LoginInfo>() {
        }, 1);
        post(body, new Recorder<List<LoginInfo>>() {
        }, 1);
        post(body, new Recorder<JsonObject>() {
        }, 1);

        // form holds the last request's body; the saved token and device id were sent as form
        // fields next to id.
        assertTrue(form.contains("auth_sign=token1") && form.contains("device_id=device1"));
        assertEquals("a", ((LoginInfo) successes.get(0)).getAuthSign());
        // "c" is the second element of data's "list" array.
        assertEquals("c", ((List<LoginInfo>) successes.get(1)).get(1).getAuthSign());
        assertEquals(2, ((JsonObject) successes.get(2)).getAsJsonArray("list").size());
    }

    @Test
    public void code400ShowsTheServersMessageAndFails() throws Exception {
        post("{\"code\":400,\"info\":\"wrong code\"}", new Recorder<LoginInfo>() {
        }, 1);

        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("wrong code"), failures);
        assertTrue(successes.isEmpty());
    }

    @Test
    public void code403ClearsTheLoginAndOpensLogin() throws Exception {
        LoginInfo login = new LoginInfo();
        login.setAuth_sign("token1");
        SpHelper.saveLoginInfo(login);
        // login opens on top of the current screen
        Robolectric.buildActivity(Activity.class).setup();

        post("{\"code\":403,\"info\":\"login first\"}", new Recorder<LoginInfo>() {
        }, 1);

        assertFalse(SpHelper.hasAuthSign());
        assertEquals(LoginActivity2.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // On 403 neither onSuccess nor onFailure is called.
        assertTrue(successes.isEmpty() && failures.isEmpty());
    }

    @Test
    public void networkFailureServesTheCachedBodyThenFailsWith800() throws Exception {
        post("{\"code\":200,\"info\":\"ok\",\"data\":{\"auth_sign\":\"cached\"}}", new Recorder<LoginInfo>() {
        }, 1);
        // With the server stopped, the next request fails to connect.
        server.stop(0);
        // Cleared so that the next assertions see only the second post's results.
        codes.clear();
        successes.clear();

        // No server reads this reply; two completions are awaited, the cached success and then the
        // failure.
        post(null, new Recorder<LoginInfo>() {
        }, 2);

        assertEquals("cached", ((LoginInfo) successes.get(0)).getAuthSign());
        // The cached body completes with 200, then the network failure completes with 800.
        assertEquals(List.of(200, 800), codes);
        assertEquals(1, failures.size());
    }
}
