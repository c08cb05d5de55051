/*
 * The search screen. The user types keywords into a ClearableEditText. A send, done or Enter-down
 * action then replaces the movie_search_fragment container with a new MovieFragment for those
 * keywords and the XUNY_MOVIE_SEARCH source. The toolbar is looked up from this screen's layout,
 * and its navigation icon acts as back.
 */
package allen.com.rsstest.view.movie;

import allen.com.rsstest.R;
import allen.com.rsstest.util.html.HtmlParseFactory;
import allen.com.rsstest.view.base.BasicActivity;
import allen.com.rsstest.view.base.ClearableEditText;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchMovieActivity extends BasicActivity {
    ClearableEditText editText;
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_search_movie);
        editText = (ClearableEditText) findViewById(R.id.search_edit_text);
    }

    @Override
    protected void initVars() {
        super.initVars();
        // This lookup only finds the toolbar once the setContentView call in initViews has run.
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft-keyboard actions come with a null event, so event is checked before its key
                // code is read. A hardware Enter sends both a down and an up event; only the down
                // triggers, giving one search per key press.
                if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN){
                    showSearchFragment(editText.getText().toString());
                }
                // Returning false lets the editor's default handling of the action run as well.
                return false;
            }
        });
    }
    /**
     * Each search replaces the previous fragment, and the new fragment starts a fresh request for
     * page 1. Empty keywords are searched as well.
     */
    private void showSearchFragment(String keywords){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MovieFragment movieFragment = MovieFragment.newInstance(keywords,HtmlParseFactory.XUNY_MOVIE_SEARCH);
        transaction.replace(R.id.movie_search_fragment,movieFragment).commit();
    }

}
