/*
 * Sends GET requests through one shared OkHttpClient and reports each outcome to an
 * HtmlSenderCallback along with the caller's what code, so one receiver can tell its requests
 * apart. The two public entry points differ only in whether a fixed User-Agent header is set.
 * Replies arrive off the main thread, so receivers must post to the UI thread before touching
 * views.
 */
package allen.com.rsstest.util;

import allen.com.rsstest.WebsiteClass;
import allen.com.rsstest.view.HtmlSenderCallback;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a page asynchronously; the body goes to onSuccess, a failure to OnFailed, both on OkHttp's thread.
 */
public class OkhttpUtil {
    /**
     * Created lazily by getInstance; the synchronized method keeps two threads from each building
     * one.
     */
    private static OkhttpUtil instance;
    /**
     * A single client shares its connection pool and dispatcher across every request made through
     * this instance.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkhttpUtil getInstance() {
        if (instance == null) {
            instance = new OkhttpUtil();
        }
        return instance;
    }

    public void executeConnect(HtmlSenderCallback callback, String url, Context context, int what) {
        // Plain GET with OkHttp's default headers; Request.Builder.url throws
        // IllegalArgumentException for a URL that is not http or https.
        execute(callback, new Request.Builder().url(url).build(), what);
    }

    public void executeMobileConnect(HtmlSenderCallback callback, String url, Context context, int what) {
        // header() replaces any existing User-Agent value, so the request carries exactly
        // WebsiteClass.USER_AGENT.
        execute(callback, new Request.Builder().url(url).header("User-Agent", WebsiteClass.USER_AGENT).build(), what);
    }

    private void execute(final HtmlSenderCallback callback, Request request, final int what) {
        // enqueue returns at once; exactly one of the two methods below runs later on a dispatcher
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation land here; the exception is dropped
                // and only the what code reaches the callback.
                callback.OnFailed(what);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path, including non-2xx replies and
                // a callback that throws, which frees the connection.
                try (ResponseBody body = response.body()) {
                    // isSuccessful means a 2xx code; a 404 or 500, for example, is reported as a
                    // failure without reading the body.
                    if (response.isSuccessful()) {
                        // string() loads the whole body into memory, decoding with the
                        // Content-Type charset, or UTF-8 when none is given.
                        callback.onSuccess(body.string(), what);
                    } else {
                        callback.OnFailed(what);
                    }
                }
            }
        });
    }
}
