/*
 * Shows one movie's details. The page URL, title and image arrive as intent extras, and the page
 * is fetched through OkhttpUtil. onSuccess parses it with the XUNY_MOVIE_NEW parser into a list of
 * link tags, an info map and an introduction text. Two MovieListAdapter instances share one row
 * layout: urlAdapter runs in link mode for the links, and infoAdapter runs in info mode for the
 * key/value pairs. The progress bar stays up until the parsed results are applied on the UI
 * thread. Tapping a link hands its href to whatever app handles ACTION_VIEW.
 */
package allen.com.rsstest.view.movie;

import allen.com.rsstest.R;
import allen.com.rsstest.pojo.MovieInfoTagA;
import allen.com.rsstest.util.OkhttpUtil;
import allen.com.rsstest.util.html.HtmlParseFactory;
import allen.com.rsstest.util.html.HtmlParserXunYMovie;
import allen.com.rsstest.view.base.BasicActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

public class MovieDetailActivity extends BasicActivity implements MovieListAdapter.MovieListClickListener {
    private String fileUrl;
    private String fileTitle;
    private String fileImg;
    private RecyclerView  infoMapRecycler;
    private RecyclerView urlListRecycler;
    private MovieListAdapter infoAdapter;
    private MovieListAdapter urlAdapter;
    private TextView movIntroduce;
    private View movDatas;
    private ProgressBar progressBar;
    /**
     * Filled by onSuccess and then handed to infoAdapter.
     */
    private Map infoMap;
    /**
     * Filled by onSuccess and given to urlAdapter. clickItem indexes this same list, so row
     * positions and list indexes match.
     */
    private List urlList;

    /**
     * Sets no extras, so fileUrl is null and initViews sends no request.
     */
    public static void startActivity(final Context mContext){
        Intent intent = new Intent(mContext,MovieDetailActivity.class);
        mContext.startActivity(intent);
    }
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_movie_detail);

        Intent intent = getIntent();
        fileUrl = intent.getStringExtra("fileUrl");
        fileTitle = intent.getStringExtra("fileTitle");
        fileImg = intent.getStringExtra("fileImg");
        if (!TextUtils.isEmpty(fileUrl)){
            // The request carries tag 3, which onSuccess checks before parsing. A missing or empty
            // fileUrl sends nothing.
            OkhttpUtil.getInstance().executeConnect(this, fileUrl, this,3);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The progress bar shows and the data block stays hidden until onSuccess swaps the two.
        progressBar.setVisibility(View.VISIBLE);
        movDatas = findViewById(R.id.movie_datas);
        movDatas.setVisibility(View.GONE);
        toolbar.setTitle(fileTitle);
        LinearLayoutManager urlListlayout = new LinearLayoutManager(this);
        urlListlayout.setOrientation(LinearLayoutManager.VERTICAL);
        urlListRecycler = (RecyclerView) findViewById(R.id.movie_links);
        urlAdapter = new MovieListAdapter();
        // Link mode: rows come from the list set by setList. Taps on a row's title reach clickItem
        // through the listener set below.
        urlAdapter.setViewUrl(true);
        urlListRecycler.setHasFixedSize(true);
        urlListRecycler.setLayoutManager(urlListlayout);
        urlListRecycler.setAdapter(urlAdapter);
        urlAdapter.setMovieClickListener(this);

        LinearLayoutManager infolayout = new LinearLayoutManager(this);
        infolayout.setOrientation(LinearLayoutManager.VERTICAL);
        infoMapRecycler = (RecyclerView) findViewById(R.id.movie_info_list);
        infoAdapter = new MovieListAdapter();
        // Info mode: rows come from the map. No click listener is set, and info-mode holders
        // attach none.
        infoAdapter.setViewUrl(false);
        infoMapRecycler.setLayoutManager(infolayout);
        infoMapRecycler.setHasFixedSize(true);
        infoMapRecycler.setAdapter(infoAdapter);
        movIntroduce = (TextView) findViewById(R.id.movie_introduce);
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
    public void onSuccess(final String html, int what) {
       // Only the reply tagged 3 is handled; any other tag is ignored.
       if (what == 3){
           final  HtmlParserXunYMovie xunYMovie = (HtmlParserXunYMovie) HtmlParseFactory.getHtmlParser(HtmlParseFactory.XUNY_MOVIE_NEW);
          // Parsing runs on the thread that delivered the reply. Only the view updates are posted
          // to the UI thread.
          urlList = xunYMovie.getMovieMagnet(html);
           infoMap = xunYMovie.getMovieInfo(html);
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   progressBar.setVisibility(View.GONE);
                   movDatas.setVisibility(View.VISIBLE);
                   // setList and setInfoMap both call notifyDataSetChanged, which is why they run
                   // inside the UI-thread runnable.
                   urlAdapter.setList(urlList);
                   infoAdapter.setInfoMap(infoMap);
                   movIntroduce.setText(xunYMovie.getMovieIntroduce(html));

               }
           });

       }
    }

    @Override
    public void OnFailed(int what) {
        super.OnFailed(what);
    }

    @Override
    public void clickItem(View v, int pos) {
        // pos is the holder's adapter position in urlAdapter, which shows urlList, so it picks the
        // tapped link's tag.
        MovieInfoTagA tagA = (MovieInfoTagA) urlList.get(pos);
        Uri uri = Uri.parse(tagA.getTagHref());
        final Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        Log.e("========", "clickItem: " );

            // runOnUiThread runs the runnable at once when the caller is already on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MovieDetailActivity.this, "没有可以打开此链接的应用", Toast.LENGTH_SHORT).show();
                    }

                }
            });


    }
}
