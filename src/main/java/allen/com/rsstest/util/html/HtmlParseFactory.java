/*
 * Maps a source code to a movie-site parser: XUNY_MOVIE_NEW gives its latest list,
 * XUNY_MOVIE_SEARCH its keyword search. Any other value returns null, which callers must check.
 */
package allen.com.rsstest.util.html;

public class HtmlParseFactory {
    public static final int XUNY_MOVIE_NEW = 5;
    public static final int XUNY_MOVIE_SEARCH = 7;

    public static HtmlParser getHtmlParser(int source) {
        switch (source) {
            case XUNY_MOVIE_NEW:
                return new HtmlParserXunYMovie(false);
            case XUNY_MOVIE_SEARCH:
                return new HtmlParserXunYMovie(true);
            default:
                return null;
        }
    }
}
