/*
 * Constants for the search screens: for each of three sources, a search URL prefix, the text
 * placed before a page number and a tag. MainActivity and SearchResultsActivity use the tag to
 * choose a parser. It also holds the user agent sent with detail-page requests.
 */
package allen.com.rsstest;

public class WebsiteClass {

    //search URLs and page parameters
    public static final String BAOCAI_SEARCH = "http://www.shousibaocai.com/search/";
    /**
     * Appended after the encoded keyword and followed by the page number.
     */
    public static final String BAOCAI_SEARCH_PAGE = "/?c=&s=create_time&p=";
    public static final String SPREAD_SEARCH_STRING = "http://www.btava.com/search/";
    public static final String SPREAD_SEARCH_PAGE = "/currentPage/";
    public static final String CHERRY_SEARCH_STRING = "http://203.0.113.10/search?keyword=";
    public static final String CHERRY_SEARCH_PAGE = "&p=";

    /**
     * Tags are matched in switch statements, so each must be a distinct compile-time constant.
     */
    public static final String BT_BAOCAI_TAG = "bt_baocai";
    public static final String BT_SPREAD_TAG = "bt_spread";
    public static final String BT_CHERRY_TAG = "bt_cherry";

    public static final String MAGNET_TITLE = "magnet:?xt=urn:btih:";
    //Exceptions
    public static final String ERROR_NETWORK = "ERROR";

    //user-agent
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) " +
            "AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
}
