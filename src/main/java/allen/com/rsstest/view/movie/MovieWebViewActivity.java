/*
 * Shows a movie page in a WebView. The page URL and title arrive as intent extras, and the page is
 * fetched with executeMobileConnect. onSuccess parses it with Jsoup, removes every header and
 * footer element, and loads what remains into the WebView with the source URL as its base. On
 * failure, the WebView is hidden and a help text is shown in its place.
 */
package allen.com.rsstest.view.movie;

import allen.com.rsstest.R;
import allen.com.rsstest.util.OkhttpUtil;
import allen.com.rsstest.view.base.BasicActivity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MovieWebViewActivity extends BasicActivity {
    private String fileUrl;
    private String fileTitle;
    private String fileImg;
    private TextView helpText;
    private WebView webView;
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_movie_web_view);
        helpText = (TextView) findViewById(R.id.movie_detail_help);
        helpText.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.movie_detail_web);
        // The WebChromeClient lets the page show JavaScript dialogs and report its title and
        // progress.
        webView.setWebChromeClient(new WebChromeClient());
        Intent intent = getIntent();
        fileUrl = intent.getStringExtra("fileUrl");
        fileTitle = intent.getStringExtra("fileTitle");
        fileImg = intent.getStringExtra("fileImg");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(fileTitle);
        // With no URL, no request is sent and the WebView stays blank.
        if (!TextUtils.isEmpty(fileUrl)){
            OkhttpUtil.getInstance().executeMobileConnect(this, fileUrl, this,3);
        }

    }

    @Override
    protected void initVars() {
        super.initVars();

    }

    @Override
    protected void loadDatas() {
        super.loadDatas();

    }

    @Override
    public void onSuccess(String html, int what) {
        super.onSuccess(html, what);
        // Parsing and trimming run on the thread that delivered the reply; only the WebView call
        // is posted to the UI thread.
        final Document document = Jsoup.parse(html);
        try {
            // select matches every element with that tag name and remove drops them all. When
            // nothing matches, the document is left as it was.
            document.select("header").remove();
            document.select("footer").remove();



        }catch (Exception e){
            e.printStackTrace();
        }


        Log.e("document", "onSuccess: "+document.html() );
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Using fileUrl as the base URL makes relative links, images and scripts in the
                // trimmed page resolve against the original address.
                webView.loadDataWithBaseURL(fileUrl,document.html(),"text/html","UTF-8",null);
            }
        });



    }

    @Override
    public void OnFailed(int what) {
        super.OnFailed(what);
        // Views are touched only on the UI thread, whatever thread reports the failure.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                helpText.setText("网络连接失败");
                helpText.setVisibility(View.VISIBLE);
            }
        });
    }
}
