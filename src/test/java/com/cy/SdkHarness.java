package com.cy;

import android.os.Looper;

import com.cy.plugin.AppConfig;
import com.cy.plugin.GdprManager;
import com.cy.plugin.SdkConfig;
import com.cy.plugin.SimpleCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base class of the SDK's tests: the host app under Robolectric with the stand-in server.
 * - The server (stubs/server) runs once per JVM on 127.0.0.1:cy.server.port, which the hosts file names cysdk.test
 *   and img.cysdk.test; the host manifest (src/test/resources/host) points the SDK at it. Before each test it is
 *   reset (config files reloaded, events dropped), and so is the core part's static state.
 * - The application is the example host's (example.ExampleApp). startSdk() starts HostActivity as a host starts it
 *   (create, start, resume: SDKAgent's lifecycle calls) and runs the main looper until the config is fetched and
 *   the modules' init callback that SDKAgent.onCreate hands to GdprManager has run (modulesInitCount counts its runs).
 * - serverConfig("{...}") merges a change into the served config (call it before startSdk); events() lists the
 *   events the server received (JSON objects, oldest first); waitFor(() -> ...) runs the main looper until it holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {
    public static final int PORT = Integer.getInteger("cy.server.port", 18931);
    public static final String SERVER = "http://cysdk.test:" + PORT;
    private static boolean serverStarted = false;
    protected ActivityController<HostActivity> host;
    protected HostActivity activity;
    protected int modulesInitCount;

    @Before
    public void resetSdk() throws Exception {
        if (!serverStarted) {
            try {
                stub.StubServer.start(new File("stubs/server"), PORT);
            } catch (BindException alreadyRunning) {
                // started by an earlier sandbox of this JVM, or by hand
            }
            serverStarted = true;
        }
        org.robolectric.shadows.ShadowLog.stream = System.out;
        post("/stub/reset", "");
        setStatic(GdprManager.class, "initialized", false);
        GdprManager.initCallback = null;
        GdprManager.euListener = null;
        GdprManager.currentActivity = null;
        GdprManager.consentListeners.clear();
        GdprManager.handled = false;
        SdkConfig.gdprEnabled = true;
        SdkConfig.gdprConfirmed = false;
        SdkConfig.userAgreed = false;
        SdkConfig.euStatus = -1;
        SdkConfig.countryCode = "";
        SdkConfig.lastFetchTime = 0;
        AppConfig.cfg = new JSONObject();
        AppConfig.reloadCallback = null;
        setStatic(AppConfig.class, "fetching", false);
        setStatic(AppConfig.class, "modulesStarted", false);
    }

    protected HostActivity startSdk() {
        host = Robolectric.buildActivity(HostActivity.class).create();
        // SDKAgent.onCreate handed GdprManager the modules' init callback: count its runs
        final SimpleCallback sdkInit = GdprManager.initCallback;
        modulesInitCount = SdkConfig.lastFetchTime > 0 ? 1 : 0;
        GdprManager.initCallback = new SimpleCallback() {
            @Override
            public void onCall() {
                modulesInitCount++;
                sdkInit.onCall();
            }
        };
        host.start().postCreate(null).resume().visible();
        activity = host.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modulesInitCount > 0;
            }
        });
        return activity;
    }

    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void serverConfig(String json) {
        post("/stub/config", json);
    }

    protected static List<JSONObject> events() {
        try {
            JSONArray all = new JSONArray(request("GET", "/stub/events", null));
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < all.length(); i++) {
                list.add(all.getJSONObject(i));
            }
            return list;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void post(String path, String body) {
        request("POST", path, body);
    }

    private static String request(String method, String path, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
