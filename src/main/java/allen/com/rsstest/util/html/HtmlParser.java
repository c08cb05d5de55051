/*
 * Contract for a site parser: build a page URL, then parse that page's HTML.
 */
package allen.com.rsstest.util.html;

import java.util.List;

public interface HtmlParser {

    String getUrl(String keywords, int page);

    List parseSource(String html);
}
