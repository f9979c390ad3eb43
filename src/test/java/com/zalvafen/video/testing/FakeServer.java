package com.zalvafen.video.testing;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The video service for the tests: an HTTP server on this machine that the app reaches through
 * ServerConfig's setting (-Dzalvafen.server). A test routes a request (by its "ac" and "f"
 * parameters, or by a path prefix) to a body, and reads back the requests the app sent.
 */
public final class FakeServer {
    /** One request as the app sent it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Call(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    private final HttpServer server;
    // the test thread adds routes while the server thread reads them
    private final Map<String, String> routes = java.util.Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    private FakeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server, points the app's hosts at it and puts the device on Wi-Fi. Stop it in the test's @After. */
    public static FakeServer start() throws IOException {
        FakeServer fake = new FakeServer();
        org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(fake.activities);
        network(android.net.ConnectivityManager.TYPE_WIFI);
        System.setProperty("zalvafen.server", fake.url());
        return fake;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Ends what the test's app started, then the server: the user leaves the activities the test
     * opened (their own onPause, onStop and onDestroy end their timers and threads), the app's
     * AsyncTasks are let finish, their results dropped with the test's main looper, and its
     * requests are cancelled (a cancelled request is not answered), so that none of them reaches
     * the next test, which has another server, another network and other activities.
     */
    public void stop() {
        activities.close();
        awaitAsyncTasks();
        // the application's queue, and the one LoadingActivity puts in its place
        for (com.android.volley.RequestQueue queue : new com.android.volley.RequestQueue[] {appQueue,
                com.zalvafen.video.utils.AppState.getInstance().getRequestQueue()}) {
            if (queue != null) {
                queue.cancelAll(request -> true);
            }
        }
        System.clearProperty("zalvafen.server");
        server.stop(0);
    }

    private final Activities activities = new Activities();
    private final com.android.volley.RequestQueue appQueue = com.zalvafen.video.utils.AppState.getInstance().getRequestQueue();

    /** The activities the test's app opened, each with how far it has come; the user leaves them at the end. */
    private static final class Activities implements android.app.Application.ActivityLifecycleCallbacks {
        private final Map<android.app.Activity, String> open = new LinkedHashMap<>();

        @Override public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) { open.put(activity, "created"); }
        @Override public void onActivityStarted(android.app.Activity activity) { open.put(activity, "started"); }
        @Override public void onActivityResumed(android.app.Activity activity) { open.put(activity, "resumed"); }
        @Override public void onActivityPaused(android.app.Activity activity) { open.put(activity, "started"); }
        @Override public void onActivityStopped(android.app.Activity activity) { open.put(activity, "created"); }
        @Override public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) { }
        @Override public void onActivityDestroyed(android.app.Activity activity) { open.remove(activity); }

        /** Pauses, stops and destroys each open activity, the last opened first, as leaving the app does. */
        void close() {
            List<android.app.Activity> last = new ArrayList<>(open.keySet());
            java.util.Collections.reverse(last);
            android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
            for (android.app.Activity activity : last) {
                if ("resumed".equals(open.get(activity))) {
                    instrumentation.callActivityOnPause(activity);
                }
                if ("started".equals(open.get(activity))) {
                    instrumentation.callActivityOnStop(activity);
                }
                if (open.containsKey(activity)) {
                    instrumentation.callActivityOnDestroy(activity);
                }
            }
        }
    }

    /** Waits, at most ten seconds, until no AsyncTask runs or waits to run. */
    private static void awaitAsyncTasks() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        // the serial executor hands its next task on as the one before ends: idle twice in a row
        for (int idle = 0; idle < 2 && System.currentTimeMillis() < end; ) {
            idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Answers requests whose "ac" and "f" parameters are these (f null: any). */
    public FakeServer action(String ac, String f, String body) {
        routes.put("ac=" + ac + (f == null ? "" : "&f=" + f), body);
        return this;
    }

    /** Answers requests whose path starts with this prefix. */
    public FakeServer path(String prefix, String body) {
        routes.put(prefix, body);
        return this;
    }

    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The requests with this "ac" (and "f", when not null) parameter. */
    public List<Call> calls(String ac, String f) {
        List<Call> out = new ArrayList<>();
        for (Call call : calls) {
            if (ac.equals(call.params.get("ac")) && (f == null || f.equals(call.params.get("f")))) {
                out.add(call);
            }
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestHeaders().getFirst("Content-Type") != null
                && exchange.getRequestHeaders().getFirst("Content-Type").contains("form")) {
            params.putAll(parse(body));
        }
        String path = exchange.getRequestURI().getPath();
        String answer = null;
        List<Map.Entry<String, String>> entries;
        synchronized (routes) {
            entries = new ArrayList<>(routes.entrySet());
        }
        for (Map.Entry<String, String> route : entries) {
            String key = route.getKey();
            if (key.startsWith("ac=")) {
                String[] parts = key.substring(3).split("&f=");
                if (parts[0].equals(params.get("ac")) && (parts.length == 1 || parts[1].equals(params.get("f")))) {
                    answer = route.getValue();
                    break;
                }
            } else if (path.startsWith(key)) {
                answer = route.getValue();
                break;
            }
        }
        // recorded once its answer is chosen: a test that saw the call may route the next one
        calls.add(new Call(exchange.getRequestMethod(), path, params, body));
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * Makes the device's active network the one of the given ConnectivityManager type (TYPE_WIFI
     * or TYPE_MOBILE), the other one disconnected, each named as a device names it ("WIFI", or
     * "MOBILE" on the APN "ctnet"): Robolectric's default networks carry no type name, which the
     * app's NetworkUtil reads.
     */
    public static void network(int type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (int each : new int[] {android.net.ConnectivityManager.TYPE_WIFI, android.net.ConnectivityManager.TYPE_MOBILE}) {
            boolean active = each == type;
            android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    active ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                    each, 0, active, active ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
            boolean wifi = each == android.net.ConnectivityManager.TYPE_WIFI;
            org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE");
            if (!wifi) {
                shadowOf(info).setExtraInfo("ctnet");
            }
            shadowOf(cm).setNetworkInfo(each, info);
            if (active) {
                shadowOf(cm).setActiveNetworkInfo(info);
            }
        }
    }

    /** The permissions the app asks for at its start, granted as an install with -g grants them. */
    public static void grantPermissions() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_SMS);
    }

    /** The app started from the launcher: LoadingActivity, as the launcher's intent starts it. */
    public static com.zalvafen.video.ui.activity.LoadingActivity launchApp() {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        return org.robolectric.Robolectric.buildActivity(com.zalvafen.video.ui.activity.LoadingActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper (where the app's network callbacks land) until the condition holds;
     * fails after thirty seconds (a loaded machine starts the app slowly).
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, its clock going on 100 ms a turn, until the condition holds. */
    public static void settle(Callable<Boolean> condition) throws Exception {
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }
}
