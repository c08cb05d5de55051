/*
 * Feeds a ViewPager two tabs whose titles come from strings. getItem ignores its position and
 * always builds a new MovieFragment that searches the current keywords with the XUNY_MOVIE_SEARCH
 * source.
 */
package allen.com.rsstest.view.movie;

import allen.com.rsstest.util.html.HtmlParseFactory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MovieFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int PAGE_COUNT = 2;
    private String[] strings = {"引擎1","引擎2"};
    String keywords ="";
    public MovieFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public MovieFragmentPagerAdapter(FragmentManager fm,String keywords) {
        super(fm);
        this.keywords = keywords;
    }
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * POSITION_NONE tells the ViewPager to drop every existing page on notifyDataSetChanged. As a
     * result, keywords set through setKeywords reach freshly built fragments once the adapter is
     * notified.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return MovieFragment.newInstance(keywords,HtmlParseFactory.XUNY_MOVIE_SEARCH);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 or 1, matching PAGE_COUNT and the two entries of strings.
        return strings[position];
    }
}
