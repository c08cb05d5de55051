/*
 * Holds one link taken from a movie page: its visible text and its raw href, which may be
 * relative.
 */
package allen.com.rsstest.pojo;

public class MovieInfoTagA {
    private String tagTitle;
    private String tagHref;

    public MovieInfoTagA(String tagTitle, String tagHref) {
        this.tagTitle = tagTitle;
        this.tagHref = tagHref;
    }

    public String getTagTitle() {
        return tagTitle;
    }

    public String getTagHref() {
        return tagHref;
    }
}
