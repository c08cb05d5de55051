/*
 * Shows search results in an expandable list, loads further pages when the user scrolls to a
 * footer row, and lets each row copy a magnet link or open its file details. The results, the
 * encoded keyword and the SpreadClass come from MainActivity's intent, and SpreadClass supplies
 * the URL parts and the tag for every later request. Each network request is an HttpTask stored in
 * tsk, so back and finish can cancel whichever one is running. Page loads flip hasNoData through
 * changeFlag when a page fails, comes back empty, is shorter than the first page or pushes the
 * list past MAX_DATA. onScroll removes the footer while hasNoData is set or the row count exceeds
 * MAX_DATA.
 */
package allen.com.rsstest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchResultsActivity extends Activity implements Serializable, AbsListView.OnScrollListener, ActionSlideExpandableListView.OnActionClickListener{

    private ActionSlideExpandableListView listView;
    /**
     * Footer row holding the load-more text and spinner; it is shown during a page load and
     * removed once paging ends.
     */
    private View moreDataView;
    private TextView loadMore;
    private ProgressBar progressBar;
    private ExpendAdapter expendAdapter;
    private Intent intent;
    private ProgressDialog pd;
    /**
     * Holds whichever task started last, either a page load or a detail parse; back and finish act
     * on it.
     */
    private HttpTask tsk;
    /**
     * Flipped by changeFlag when a page load signals the end; onScroll removes the footer while it
     * is true.
     */
    private boolean hasNoData = false;

    //index of the last visible item
    private int lastItemIndex;
    /**
     * Item limit; once the row count passes it, onScroll drops the footer and no further page is
     * triggered from it.
     */
    private final int MAX_DATA = 100;

    /**
     * Number of the last page requested; it starts at 1 because the intent's list is page 1.
     */
    private int counterSpread = 1;
    /**
     * Size of the first page, used as the expected full page size: a later page with fewer items
     * is taken as the last one.
     */
    private int listLength = 0;

    //get Intent extras
    private ArrayList<SearchListItem> list = null;
    private String searchStrings;
    private SpreadClass spreadClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_expandable_list);

        //get the bundle object
        intent        = getIntent();
        list          = (ArrayList<SearchListItem>) intent.getSerializableExtra("SearchingList");
        // The intent must carry a non-null list here.
        listLength    = list.size(); //get the origional list length
        searchStrings = intent.getStringExtra("SearchStrings");
        spreadClass   = (SpreadClass) intent.getSerializableExtra("SpreadClass");

        try {
            // Only the title is decoded; the encoded form stays in searchStrings for building page
            // URLs.
            setTitle(URLDecoder.decode(searchStrings, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //get the adpter
        expendAdapter = new ExpendAdapter(this, R.layout.expandable_list_item, list);

        listView = (ActionSlideExpandableListView) findViewById(R.id.list);
        //inflate the footer more data loader
        moreDataView = getLayoutInflater().inflate(R.layout.more_data, null);

        //get the footer items
        loadMore = (TextView) moreDataView.findViewById(R.id.load_more_text);
        progressBar = (ProgressBar) moreDataView.findViewById(R.id.load_more_bar);


        // The footer is added before setAdapter, because older Android ListView versions reject
        // footers added after an adapter is set.
        listView.addFooterView(moreDataView);
        listView.setAdapter(expendAdapter);
        listView.setOnScrollListener(this);
        // Taps on the two row buttons are routed to onClick below.
        listView.setItemActionListener(this, R.id.button_copy_magnet, R.id.button_detail_files);
    }

    /**
     * Creates a fresh HttpTask that downloads one detail page and parses its file list according
     * to the source tag. A new one is built for each tap, because an AsyncTask runs only once.
     */
    private void initDetailParser(){
        tsk = new HttpTask() {
            @Override
            protected void onPreExecute() {
                pd = ProgressDialog.show(SearchResultsActivity.this, "Loading", "搜索中，请稍后……", true, true);
            }

            @Override
            protected ArrayList doInBackground(String... params) {

                //build the list
                ArrayList<ItemDetail> detailString = new ArrayList<>();
                Document docDetail;

                try{
                    // A blocking fetch on the background thread with an 8-second timeout; any
                    // IOException returns null, which onPostExecute reports as a timeout.
                    docDetail = Jsoup.connect(params[0])
                            .timeout(8000)
                            .userAgent(WebsiteClass.USER_AGENT)
                            .get();

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }

                // params[1] is the source tag set by getDetailUrl; a tag matching no case leaves
                // the list empty.
                switch (params[1]){

                    case WebsiteClass.BT_SPREAD_TAG:
                        // Uses the second element with class data-list; each child row gives its
                        // first two children's text to an ItemDetail.
                        Elements spreadElements = docDetail.body().getElementsByClass("data-list").get(1).children();

                        for(Element e : spreadElements){
                            detailString.add(new ItemDetail(e.child(0).text(), e.child(1).text()));
                        }
                        break;

                    case WebsiteClass.BT_BAOCAI_TAG:

                        Elements baocaiElements = docDetail.body().select("div.files").get(0).getElementsByTag("li");

                        for(Element e : baocaiElements){
                            // Splits only at the first space, so "a b c" gives "a" and "b c".
                            String[] string = e.text().split(" ", 2);
                            detailString.add(new ItemDetail(string[0], string[1]));
                        }

                        break;

                    case WebsiteClass.BT_CHERRY_TAG:

                        Elements cherryElements = docDetail.body().getElementById("filelist").children();

                        // Drops the last child of filelist, so only the rows before it are parsed.
                        cherryElements.remove(cherryElements.last());

                        for(Element e : cherryElements){
                            detailString.add(new ItemDetail(e.child(0).text(), e.child(1).text()));
                        }

                        break;
                }

                return detailString;

            }

            @Override
            protected void onPostExecute(ArrayList detailString) {
                // Dismissed first, so the dialog closes on every outcome.
                pd.dismiss();

                if(detailString == null){
                    Toast.makeText(SearchResultsActivity.this, "网络超时", Toast.LENGTH_LONG).show();
                }else if(ContainsAllNulls(detailString)){
                    Toast.makeText(SearchResultsActivity.this, "网络超时", Toast.LENGTH_LONG).show();
                }else {

                    if(!isCancelled()){
                        Intent intent = new Intent(SearchResultsActivity.this, FileDetailActivity.class);
                        intent.putExtra("FileDetailList", detailString);

                        startActivity(intent);
                    }
                }
            }
        };
    }

    /**
     * Toggles rather than sets, so each call reverses the current state.
     */
    private void changeFlag(){
        hasNoData = !hasNoData;
    }

    /**
     * Pairs a detail-page URL with the current source tag for the task from initDetailParser.
     */
    private String[] getDetailUrl(String url){
        String[] taskStrings = new String[2];
        taskStrings[0] = url;
        taskStrings[1] = spreadClass.getSearchTag();

        return taskStrings;
    }

    /**
     * Advances the page counter and builds the next page URL as search prefix, encoded keyword,
     * page parameter text and page number. After the first load, counterSpread is 2, so the URL
     * ends with the page parameter followed by 2.
     */
    private String[] getScrollTaskStrings(){
        String[] taskStrings = new String[2];

        counterSpread += 1;
        spreadClass.setSearchPage(counterSpread);
        taskStrings[0] = spreadClass.getSearchString() + searchStrings + spreadClass.getSearchPagString() + spreadClass.getSearchPage();
        taskStrings[1] = spreadClass.getSearchTag();

        return taskStrings;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The footer sits at adapter position getCount(), so this fires only when scrolling stops
        // with the footer visible. With 20 results, the footer is index 20, and lastItemIndex 20
        // equals getCount().
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == expendAdapter.getCount()) {

            // A new task for each load, because an AsyncTask executes only once.
            tsk = new HttpTask() {
                @Override
                protected void onPreExecute() {
                    loadMore.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onPostExecute(ArrayList searchListItems) {

                    if(searchListItems == null){
                        Toast.makeText(SearchResultsActivity.this, "网络超时", Toast.LENGTH_LONG).show();
                        loadMore.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        changeFlag();
                    }else if(ContainsAllNulls(searchListItems)){
                        loadMore.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        changeFlag();
                    }else{

                        // New rows go into the same list the adapter holds, so
                        // notifyDataSetChanged is enough to show them.
                        list.addAll(searchListItems);

                        loadMore.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        expendAdapter.notifyDataSetChanged();
                        //if the loaded less than original one then has no more data
                        if(searchListItems.size() < listLength || list.size() > MAX_DATA){
                            changeFlag();
                        }
                    }
                }
            };
            tsk.execute(getScrollTaskStrings());
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position of the last visible row, counting the footer; first 15 with 6 visible gives 20.
        lastItemIndex = firstVisibleItem + visibleItemCount - 1;
        //if the length is more than MAX_DATA or there is no more data, remove the footer and make a toast
        if(totalItemCount > MAX_DATA || hasNoData == true){
            listView.removeFooterView(moreDataView);
            Toast.makeText(SearchResultsActivity.this, "没有更多数据", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only cancels a running task and keeps this screen open; with none running it closes
        // the activity.
        if(tsk != null && tsk.getStatus() == AsyncTask.Status.RUNNING){
            tsk.cancel(true);
            Toast.makeText(this, "加载任务已取消", Toast.LENGTH_LONG).show();
        }else{
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a request still
        // running when the screen closes delivers no results.
        if(tsk != null && tsk.getStatus() == AsyncTask.Status.RUNNING){
            tsk.cancel(true);
        }
    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        // position is used directly as an index into list, the same list the adapter shows.
        SearchListItem item = list.get(position);

        if (clickedView.getId() == R.id.button_copy_magnet) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the item's magnet text on the clipboard as plain text labelled "MagnetLinks".
            cm.setPrimaryClip(ClipData.newPlainText("MagnetLinks", item.getFileMagnet()));
            Toast.makeText(this, "磁力链已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } else if(clickedView.getId() == R.id.button_detail_files) {
            // Replaces tsk with a new detail task, so back cancels this request if it is still
            // running.
            initDetailParser();
            tsk.execute(getDetailUrl(item.getFileUrl()));
        }
    }
}
