/*
 * Serializable holder for one search source's paging: the search URL prefix, the text placed
 * before a page number, the current page number and the tag that picks the parser. MainActivity
 * builds it with page 1 and passes it through an intent. SearchResultsActivity then sets each new
 * page number and builds every next URL from these getters.
 */
package allen.com.rsstest;

import java.io.Serializable;

public class SpreadClass implements Serializable{

    private int searchPage;
    private String searchTag;
    /**
     * The capitalised field name is used as is; getSearchString and setSearchString read and write
     * it.
     */
    private String SearchString;
    private String searchPagString;

    /**
     * Parameter order differs from field order: page number, page parameter text, search prefix,
     * tag.
     */
    public SpreadClass(int searchPage, String searchPagString, String searchString, String searchTag){

        this.searchPage = searchPage;
        this.searchPagString = searchPagString;
        this.SearchString = searchString;
        this.searchTag = searchTag;
    }

    /**
     * Leaves searchPage at its default 0.
     */
    public SpreadClass(String searchPagString, String searchString, String searchTag){
        this.searchPagString = searchPagString;
        this.SearchString = searchString;
        this.searchTag = searchTag;
    }

    /**
     * Leaves searchPage at 0 and searchPagString null.
     */
    public SpreadClass(String searchString, String searchTag) {
        this.SearchString = searchString;
        this.searchTag = searchTag;
    }

    public int getSearchPage() {
        return searchPage;
    }

    public void setSearchPage(int searchPage) {
        this.searchPage = searchPage;
    }

    public String getSearchPagString() {
        return searchPagString;
    }

    public void setSearchPagString(String searchPagString) {
        this.searchPagString = searchPagString;
    }

    public String getSearchString() {
        return SearchString;
    }

    public void setSearchString(String searchString) {
        SearchString = searchString;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    @Override
    public String toString() {
        return "SpreadClass{" +
                "searchPage=" + searchPage +
                ", searchTag='" + searchTag + '\'' +
                ", SearchString='" + SearchString + '\'' +
                ", searchPagString='" + searchPagString + '\'' +
                '}';
    }
}
