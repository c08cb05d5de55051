/*
 * Shows the latest-movie list. initViews sets the layout and action bar, then puts a MovieFragment
 * with empty keywords and the XUNY_MOVIE_NEW source into the my_fragment container. The options
 * menu adds a search entry that opens SearchMovieActivity, and a click on the toolbar goes back
 * just like the back key.
 */
package allen.com.rsstest.view.movie;

import allen.com.rsstest.R;
import allen.com.rsstest.util.html.HtmlParseFactory;
import allen.com.rsstest.view.base.BasicActivity;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class MovieActivity extends BasicActivity  {
    BottomSheetDialog bottomDialog;
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_movie);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("电影更新");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MovieFragment movieFragment = MovieFragment.newInstance("",HtmlParseFactory.XUNY_MOVIE_NEW);
        // replace, not add, removes any fragment already in my_fragment, so the container never
        // holds two lists stacked on each other.
        transaction.replace(R.id.my_fragment,movieFragment).commit();
    }

    @Override
    protected void initVars() {
        super.initVars();

    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(getApplication());
        inflater.inflate(R.menu.menu_movie, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here. Every item, search included, still goes to the
        // superclass, which handles entries such as home/up.
        if (item.getItemId() == R.id.movie_search){
            Intent intent = new Intent(this,SearchMovieActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
