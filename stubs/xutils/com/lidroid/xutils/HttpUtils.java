// Stand-in for xUtils 2's HttpUtils, written for this app: real HTTP through java.net.HttpURLConnection (so the
// JVM's http.proxyHost/http.proxyPort apply, or for an https URL https.proxyHost/https.proxyPort) on a background
// thread. onStart runs at once on the caller's thread; the other callbacks are posted to the main looper. A GET
// sends no body; its text answer is reused, keyed by url and the proxy it went through, for the time
// configCurrentHttpCacheExpiry gave (not kept when none was given).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    private static final Map<String, Cached> CACHE = new ConcurrentHashMap<>();
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

    private long cacheExpiry;

    public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
        cacheExpiry = currRequestExpiry;
    }

    /**
     * Returns nothing here, so a request can't be cancelled; the real HttpUtils returns an
     * HttpHandler for that.
     */
    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final long expiry = cacheExpiry;
        callBack.onStart();
        // Each request gets its own new daemon thread, unlike the real library, which runs
        // requests on a shared thread pool.
        Thread worker = new Thread(() -> {
            try {
                String proxy = url.startsWith("https:") ? "https.proxy" : "http.proxy";
                String key = url + " via " + System.getProperty(proxy + "Host") + ":" + System.getProperty(proxy + "Port");
                Cached hit = method == HttpMethod.GET ? CACHE.get(key) : null;
                String text;
                if (hit != null && hit.until > System.currentTimeMillis()) {
                    text = hit.text;
                } else {
                    text = request(method, url, params, main, callBack);
                    if (method == HttpMethod.GET && expiry > 0) {
                        CACHE.put(key, new Cached(System.currentTimeMillis() + expiry, text));
                    }
                }
                final ResponseInfo<String> info = new ResponseInfo<>(text);
                main.post(() -> callBack.onSuccess(info));
            } catch (Exception e) {
                final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(msg);
                main.post(() -> callBack.onFailure(error, msg));
            }
        }, "xutils-http");
        worker.setDaemon(true);
        worker.start();
    }

    private static String request(HttpMethod method, String url, RequestParams params, Handler main,
            final RequestCallBack<String> callBack) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                final byte[] body = params == null ? new byte[0] : params.getBody();
                conn.setDoOutput(true);
                if (params != null) {
                    conn.setRequestProperty("Content-Type", params.getContentType());
                }
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                main.post(() -> callBack.onLoading(body.length, body.length, true));
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
            }
            final long size = bytes.size();
            // Download progress is reported only once, after the whole body is read, whereas the
            // real HttpUtils reports it as the answer arrives.
            main.post(() -> callBack.onLoading(size, size, false));
            String type = conn.getContentType();
            Matcher m = CHARSET.matcher(type == null ? "" : type);
            return bytes.toString(m.find() ? m.group(1) : "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static final class Cached {
        final long until;
        final String text;

        Cached(long until, String text) {
            this.until = until;
            this.text = text;
        }
    }
}
