/*
 * Builds page URLs for the movie site and pulls data out of its HTML with Jsoup CSS selectors.
 * List mode ignores the keywords; search mode URL-encodes them into the query string. parseSource
 * reads a list page into MagnetFilePojo entries, while the other three public methods each read
 * one part of a single movie's page. Each parse is given BASE_URL as its base URI.
 */
package allen.com.rsstest.util.html;

import allen.com.rsstest.pojo.MagnetFilePojo;
import allen.com.rsstest.pojo.MovieInfoTagA;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The movie site: its latest list or its keyword search, and each movie's page.
 */
public class HtmlParserXunYMovie implements HtmlParser {
    public static final String BASE_URL = "http://www.xunyingwang.com";
    /**
     * Set once by the factory; it decides which URL form getUrl returns.
     */
    private final boolean search;

    public HtmlParserXunYMovie(boolean search) {
        this.search = search;
    }

    @Override
    public String getUrl(String keywords, int page) {
        if (!search) {
            // For example, page 2 gives BASE_URL + "/movie/?page=2".
            return BASE_URL + "/movie/?page=" + page;
        }
        try {
            // URLEncoder uses form encoding, so keywords "a b" become "wd=a+b"; null keywords
            // throw NullPointerException.
            return BASE_URL + "/search/?wd=" + URLEncoder.encode(keywords, "UTF-8") + "&page=" + page;
        } catch (UnsupportedEncodingException e) {
            // The JVM is required to support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List parseSource(String html) {
        List<MagnetFilePojo> list = new ArrayList<>();
        // Each li directly under ul.movie-list is one movie; the base URI lets absUrl resolve
        // relative href and src values. No matches gives an empty list.
        for (Element item : Jsoup.parse(html, BASE_URL).select("ul.movie-list > li")) {
            // Each li must contain an a and an img, since first() returns null when none exists;
            // text() returns an empty string when h3 or .size is absent.
            list.add(new MagnetFilePojo(item.getElementsByTag("h3").text(), item.getElementsByClass("size").text(),
                    item.getElementsByTag("a").first().absUrl("href"), item.getElementsByTag("img").first().absUrl("src")));
        }
        return list;
    }

    public List getMovieMagnet(String html) {
        List<MovieInfoTagA> list = new ArrayList<>();
        for (Element link : Jsoup.parse(html, BASE_URL).select("div.links a")) {
            // The href is kept as written, not resolved against BASE_URL, so relative links stay
            // relative.
            list.add(new MovieInfoTagA(link.text(), link.attr("href")));
        }
        return list;
    }

    public Map getMovieInfo(String html) {
        // LinkedHashMap keeps the page's row order; a repeated label overwrites the earlier value
        // but keeps its first position.
        Map<String, String> info = new LinkedHashMap<>();
        for (Element item : Jsoup.parse(html, BASE_URL).select("ul.info > li")) {
            // The key is the span's text; the value is only the li's own text, excluding text
            // inside child elements such as that span.
            info.put(item.getElementsByTag("span").text(), item.ownText());
        }
        return info;
    }

    public String getMovieIntroduce(String html) {
        // Joins the text of every element with class introduce; empty string when there is none.
        return Jsoup.parse(html, BASE_URL).getElementsByClass("introduce").text();
    }
}
