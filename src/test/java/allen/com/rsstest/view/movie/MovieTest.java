/*
 * Exercises the movie screens against the movie site reached through the proxy from SitesTestBase:
 * the latest-movies list with covers, the movie page in a web view, search with its clearable box,
 * and the detail screen with links and info. Each test builds activities with Robolectric, from
 * the Intents the app starts where there is one, and waits with waitUntil for background loads to
 * reach the views. Offline cases call pointProxyAtClosedPort and then build a fresh activity,
 * expecting the help text in place of content.
 */
package allen.com.rsstest.view.movie;

import allen.com.rsstest.R;
import allen.com.rsstest.SitesTestBase;
import allen.com.rsstest.view.base.ClearableEditText;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieTest extends SitesTestBase {
    /**
     * The page the first listed movie links to; the web view must also load its content with this
     * as the base URL.
     */
    private static final String MOVIE_PAGE = "http://www.xunyingwang.com/movie/101.html";

    /** The host starts MovieActivity with an explicit Intent; it lists the site's latest movies. */
    private MovieActivity latestMovies() throws Exception {
        // No Intent is given; setup alone starts the load of the latest movies.
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class).setup().get();
        final RecyclerView movies = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Waits until three rows are laid out; any other count ends in a timeout.
        waitUntil(() -> movies.getChildCount() == 3);
        return activity;
    }

    /**
     * The help text is hidden until a load fails or finds nothing, so visibility is what signals
     * the result.
     */
    private static void waitForHelpText(final TextView help) throws Exception {
        waitUntil(() -> help.getVisibility() == View.VISIBLE);
    }

    @Test
    public void movieActivityListsLatestMoviesWithCovers() throws Exception {
        MovieActivity activity = latestMovies();
        assertEquals("电影更新", activity.getSupportActionBar().getTitle());
        // The up arrow is on when the DISPLAY_HOME_AS_UP bit is set in the display options.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        View first = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("流浪地球", text(first, R.id.movie_title));
        assertEquals("2.1 GB", text(first, R.id.movie_size));
        final ImageView cover = (ImageView) first.findViewById(R.id.movie_cover);
        // Covers load separately from the rows, so the image is only there once its own fetch and
        // decode have finished.
        waitUntil(() -> cover.getDrawable() != null);

        pointProxyAtClosedPort();
        // A fresh activity is built so its first load runs with the proxy already closed.
        MovieActivity offline = Robolectric.buildActivity(MovieActivity.class).setup().get();
        TextView help = (TextView) offline.findViewById(R.id.help_text);
        waitForHelpText(help);
        assertEquals("网络连接失败", help.getText().toString());

        // a reply that arrives after the user has left the screen
        ActivityController<MovieActivity> left = Robolectric.buildActivity(MovieActivity.class).setup();
        // The fragment is taken while the activity is alive; after destroy it can no longer be
        // looked up.
        MovieFragment fragment = (MovieFragment) left.get().getSupportFragmentManager().findFragmentById(R.id.my_fragment);
        left.pause().stop().destroy();
        // Delivers a failure to a fragment whose activity is already destroyed.
        fragment.OnFailed(1);
        // There is no assertion: the test passes only if delivering the failure and draining the
        // looper raise no exception.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingAMovieShowsItsMobilePageWithoutHeaderAndFooter() throws Exception {
        MovieActivity activity = latestMovies();
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Tapping a row starts an Intent that carries the movie page URL in the "fileUrl" extra.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MOVIE_PAGE, page.getStringExtra("fileUrl"));

        MovieWebViewActivity web = Robolectric.buildActivity(MovieWebViewActivity.class, page).setup().get();
        final WebView view = (WebView) web.findViewById(R.id.movie_detail_web);
        // The page reaches the web view through loadDataWithBaseURL only after its fetch, so the
        // test polls for it.
        waitUntil(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        // The site URL is kept as the base, so relative links in the loaded HTML resolve against
        // the site.
        assertEquals(MOVIE_PAGE, shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
        String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The mobile class on the body shows that the mobile version of the page was fetched.
        assertTrue(html.contains("<body class=\"mobile\">"));
        assertTrue(html.contains("太阳即将毁灭"));
        // The header and footer that the page carries must have been cut out before the HTML was
        // loaded.
        assertFalse(html.contains("<header>"));
        assertFalse(html.contains("<footer>"));

        pointProxyAtClosedPort();
        // Same Intent, but offline: the failure text goes to the web screen's own help view.
        MovieWebViewActivity offline = Robolectric.buildActivity(MovieWebViewActivity.class, page).setup().get();
        TextView help = (TextView) offline.findViewById(R.id.movie_detail_help);
        waitForHelpText(help);
        assertEquals("网络连接失败", help.getText().toString());
    }

    @Test
    public void searchShowsHitsOrHelpTextAndTheBoxClearsAndGoesBack() throws Exception {
        // The search screen is opened from the movie list's menu and built from the Intent that
        // the menu item started.
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.movie_search);
        final SearchMovieActivity search = Robolectric.buildActivity(SearchMovieActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ClearableEditText box = (ClearableEditText) search.findViewById(R.id.search_edit_text);

        box.setText("地球");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The recycler view is checked for null first because it may not be found until results
        // arrive.
        waitUntil(() -> search.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) search.findViewById(R.id.recycler_view)).getChildCount() == 2);
        View second = ((RecyclerView) search.findViewById(R.id.recycler_view)).getChildAt(1);
        assertEquals("地球最后的夜晚", text(second, R.id.movie_title));

        // A keyword with no hits must show the help text.
        box.setText("no such movie");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> search.findViewById(R.id.help_text).getVisibility() == View.VISIBLE);

        // Compound drawables come as left, top, right, bottom, so index 2 is the clear icon at the
        // right end, shown while the box has text.
        assertNotNull(box.getCompoundDrawables()[2]);
        // An ACTION_UP at x = width - 1, half way down, lands on that icon, which empties the box
        // and removes the icon.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getWidth() - 1, box.getHeight() / 2f, 0));
        assertEquals("", box.getText().toString());
        assertNull(box.getCompoundDrawables()[2]);

        // The toolbar's navigation button has no id to look it up by, so every ImageButton child
        // is clicked.
        Toolbar toolbar = (Toolbar) search.findViewById(R.id.my_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The navigation button closes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void movieDetailShowsLinksInfoAndIntroductionAndOpensALink() throws Exception {
        // The extras that a list row would pass to the detail screen are set by hand here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class)
                .putExtra("fileUrl", MOVIE_PAGE)
                .putExtra("fileTitle", "流浪地球")
                .putExtra("fileImg", "http://www.xunyingwang.com/cover/101.png");
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        final RecyclerView links = (RecyclerView) detail.findViewById(R.id.movie_links);
        final RecyclerView info = (RecyclerView) detail.findViewById(R.id.movie_info_list);
        // Waits for both lists: two download links and three info rows.
        waitUntil(() -> links.getChildCount() == 2 && info.getChildCount() == 3);

        assertEquals("流浪地球.1080p.BluRay", text(links.getChildAt(0), R.id.second_text));
        // Info labels carry a " : " suffix, and the value is in a separate view.
        assertEquals("导演 : ", text(info.getChildAt(0), R.id.first_text));
        assertEquals("郭帆", text(info.getChildAt(0), R.id.second_text));
        assertEquals("年份 : ", text(info.getChildAt(2), R.id.first_text));
        // The introduction is looked up from the activity's content view because it sits outside
        // both lists.
        assertEquals("太阳即将毁灭，人类带着地球开始了流浪之旅。", text(detail.findViewById(android.R.id.content), R.id.movie_introduce));

        // Clicking a link's title opens it as a VIEW Intent on the magnet URI.
        links.getChildAt(1).findViewById(R.id.second_text).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("magnet:?xt=urn:btih:d16bac2e3f4a5b6c7d8e9fa0b1c2d3e4f5a6b7c8", view.getDataString());

        // With checkActivities(true), startActivity throws ActivityNotFoundException when no
        // activity resolves the Intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        links.getChildAt(1).findViewById(R.id.second_text).performClick();
        // The app catches that exception and shows a toast instead of crashing.
        assertEquals("没有可以打开此链接的应用", ShadowToast.getTextOfLatestToast());
    }
}
