/*
 * Receives the outcome of an asynchronous page fetch, tagged with the caller's what code.
 */
package allen.com.rsstest.view;

public interface HtmlSenderCallback {

    void onSuccess(String html, int what);

    void OnFailed(int what);
}
