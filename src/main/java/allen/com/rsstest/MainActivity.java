/*
 * Lets the user type a keyword, pick one of three search sources with radio buttons and start a
 * search. The keyword is URL-encoded and joined to the chosen source's search prefix from
 * WebsiteClass. The result and the source tag go to an HttpTask, and a SpreadClass built for the
 * same source keeps the paging parts for later pages. When the task returns a non-null list for
 * which ContainsAllNulls is false, that list, the encoded keyword and the SpreadClass are passed
 * to SearchResultsActivity. The task reference is kept so that the back key can cancel a running
 * search instead of leaving.
 */
package allen.com.rsstest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MainActivity extends Activity implements Serializable, View.OnClickListener{

    private ImageButton searchButton = null;
    private EditText keyWords        = null;
    private RadioGroup searchSource;
    private RadioButton sourceFuli;
    private RadioButton sourceSpread;
    private RadioButton sourceCherry;

    /**
     * Shown in each search task's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog pd;
    /**
     * Latest search task; onBackPressed checks its status to decide between cancelling and
     * finishing.
     */
    private HttpTask htask;
    /**
     * URL-encoded form of the typed text, read again in onPostExecute, so it must still hold the
     * value from the search that started the task.
     */
    private String keyword;
    /**
     * Paging state for the chosen source, handed to the results screen with its page set to 1.
     */
    private SpreadClass spreadClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
    }

    private void initView(){
        searchButton = (ImageButton) findViewById(R.id.search_button);
        keyWords     = (EditText) findViewById(R.id.search_text);
        searchSource = (RadioGroup) findViewById(R.id.search_source);
        sourceFuli   = (RadioButton) findViewById(R.id.bt_digg);
        sourceSpread = (RadioButton) findViewById(R.id.bt_spread);
        sourceCherry = (RadioButton) findViewById(R.id.bt_cherry);

        // Checks the spread button at start, so a source is selected before the user picks one.
        searchSource.check(sourceSpread.getId());

        searchButton.setOnClickListener(this);

        keyWords.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                if(actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)){
                    // Runs the same search as the button; onClick never reads its View argument,
                    // so passing null is fine.
                    onClick(null);
                }

                // Returning false lets the editor's default handling of the action run as well.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intentAbout = new Intent(this, AboutActivity.class);
            startActivity(intentAbout);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back only cancels a running search and keeps this screen open; with no running task it
        // closes the activity.
        if(htask != null && htask.getStatus() == AsyncTask.Status.RUNNING){
            htask.cancel(true);
            Toast.makeText(this, "加载任务已取消", Toast.LENGTH_LONG).show();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Encoding comes before the empty check; an empty field encodes to an empty string and
            // is rejected below. If encoding throws, keyword keeps its earlier value.
            keyword = URLEncoder.encode(keyWords.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Slot 0 holds the full first-page search URL, slot 1 the source tag that picks the
        // parser.
        String[] taskStrings = new String[2];

        if(keyword == null || keyword.isEmpty()){
            Toast.makeText(getApplicationContext(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        }else{
            switch(searchSource.getCheckedRadioButtonId()){
                case R.id.bt_digg:
                    taskStrings[0] = WebsiteClass.BAOCAI_SEARCH + keyword;
                    taskStrings[1] = WebsiteClass.BT_BAOCAI_TAG;
                    // Page 1 matches the first-page URL built above; SearchResultsActivity counts
                    // up from it when loading more.
                    spreadClass = new SpreadClass(1, WebsiteClass.BAOCAI_SEARCH_PAGE,
                            WebsiteClass.BAOCAI_SEARCH, WebsiteClass.BT_BAOCAI_TAG);
                    break;

                case R.id.bt_spread:
                    taskStrings[0] = WebsiteClass.SPREAD_SEARCH_STRING + keyword;
                    taskStrings[1] = WebsiteClass.BT_SPREAD_TAG;
                    spreadClass = new SpreadClass(1, WebsiteClass.SPREAD_SEARCH_PAGE,
                            WebsiteClass.SPREAD_SEARCH_STRING, WebsiteClass.BT_SPREAD_TAG);
                    break;

                case R.id.bt_cherry:
                    taskStrings[0] = WebsiteClass.CHERRY_SEARCH_STRING + keyword;
                    taskStrings[1] = WebsiteClass.BT_CHERRY_TAG;
                    spreadClass = new SpreadClass(1, WebsiteClass.CHERRY_SEARCH_PAGE,
                            WebsiteClass.CHERRY_SEARCH_STRING, WebsiteClass.BT_CHERRY_TAG);
                    break;
            }

            //check if the string array is NULL
            if(taskStrings.toString() != null){

                // Builds a new task for each search, because an AsyncTask can execute only once.
                htask = new HttpTask() {

                    @Override
                    protected void onPreExecute() {
                        pd = ProgressDialog.show(MainActivity.this, "Loading", "搜索中，请稍后……", true, true);
                    }

                    @Override
                    protected void onPostExecute(ArrayList searchListItems) {
                        // The dialog is dismissed before branching, so it closes on every outcome.
                        pd.dismiss();

                        // A null list is reported as a network timeout, and a list for which
                        // ContainsAllNulls holds is reported as no results.
                        if(searchListItems == null){
                            Toast.makeText(MainActivity.this, "网络超时，换个搜索源试试", Toast.LENGTH_LONG).show();
                        }else if(ContainsAllNulls(searchListItems)){
                            Toast.makeText(MainActivity.this, "没有搜索到结果", Toast.LENGTH_LONG).show();
                        }else {
                            // A cancelled task does not open the results screen.
                            if(!isCancelled()){
                                Intent intent = new Intent(MainActivity.this, SearchResultsActivity.class);
                                // The keyword is passed still URL-encoded, because the results
                                // screen appends it directly to page URLs.
                                intent.putExtra("SearchingList", searchListItems);
                                intent.putExtra("SearchStrings", keyword);
                                intent.putExtra("SpreadClass", spreadClass);
                                startActivity(intent);
                            }
                        }
                    }
                };

                htask.execute(taskStrings);
            }
        }
    }

}
