package allen.com.rsstest;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class HttpTask extends AsyncTask<String, Void, ArrayList> {

    /**
     * Returns true for an empty list as well. Callers therefore treat a page with no parsed rows
     * the same as one with only null rows.
     */
    public static Boolean ContainsAllNulls(ArrayList arrList){
        for(Object item : arrList){
            if(item != null){
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList doInBackground(String... params) {

        // params[0] is the full request URL and params[1] is one of the WebsiteClass tags that
        // picks the parser.
        Document doc;

        try{
            doc = Jsoup.connect(params[0])
                    .timeout(5000)
                    .userAgent(WebsiteClass.USER_AGENT)
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
            // A null result means the fetch failed. The onPostExecute overrides rely on this to
            // tell a network failure apart from an empty result.
            return null;
        }

        return getSearchItemList(doc, params[1]);
    }

    @Override
    protected void onPostExecute(ArrayList searchListItems) {
    }


    public ArrayList<SearchListItem> getSearchItemList(Document doc, String tag) {

        //build the list
        ArrayList<SearchListItem> searchList = new ArrayList<>();

        // An unknown tag matches no case and returns an empty list.
        switch (tag){

            case WebsiteClass.BT_SPREAD_TAG:
                Elements elementList = doc.body().getElementsByClass("data-list");
                Elements spreadList = elementList.select("div.row");
                //remove headers
                spreadList.remove(spreadList.first());

                for (Element spread : spreadList) {

                    Elements es = spread.getElementsByTag("a");
                    String link = es.attr("href");
                    String title = es.attr("title");
                    String size  = es.text();

                    //get hash
                    String[] hashLinks = link.split("/");
                    // The hash is the last path segment of the link. For example, a link
                    // "a/b/HASH" gives "magnet:?xt=urn:btih:HASH".
                    String magnet = WebsiteClass.MAGNET_TITLE + hashLinks[hashLinks.length - 1];

                    //remove the title
                    size  = size.substring(title.length());

                    searchList.add(new SearchListItem(magnet, title, size, link));
                }

                break;

            case WebsiteClass.BT_BAOCAI_TAG:
                Elements fuliElements = doc.body().getElementsByClass("x-item");

                for (Element e : fuliElements) {

                    Elements es = e.getElementsByTag("a");
                    // Each item needs at least two anchors. The first holds the title and detail
                    // path, and the second holds the magnet href.
                    String magnetBT = es.get(1).attr("href");
                    String link = "http://www.shousibaocai.com/" + es.get(0).attr("href");

                    //get title and remove
                    String title = es.get(0).text();
                    // The anchors are removed from the document, leaving only the remaining text
                    // in the element.
                    es.remove();

                    Elements tail = e.getElementsByClass("tail");
                    String size = tail.text();

                    searchList.add(new SearchListItem(magnetBT, title, size, link));
                }

                break;

            case WebsiteClass.BT_CHERRY_TAG:
                Elements cherryElements = doc.body().getElementsByClass("r");
                //remove bottom unused values
                cherryElements.remove(cherryElements.last());

                for(Element e : cherryElements) {

                    Elements es           = e.getElementsByTag("a");
                    String magnetBT       = es.attr("href");
                    String link           = "http://www.btcherry.net" + magnetBT;
                    String title          = es.get(0).text();

                    //remove values
                    es.remove();

                    // With the anchors removed, the remaining text of the row is taken as the
                    // size.
                    String size  = e.text().trim();

                    //generate magnet
                    String magnet = WebsiteClass.MAGNET_TITLE + magnetBT.substring(3);

                    searchList.add(new SearchListItem(magnet, title, size, link));
                }

                break;
        }

        return searchList;
    }

}
