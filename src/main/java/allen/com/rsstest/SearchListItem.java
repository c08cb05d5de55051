/*
 * Holds one search result: magnet link, title, size text and a page URL, all set once with no
 * setters. Serializable lets a result travel in an Intent or Bundle.
 */
package allen.com.rsstest;

import java.io.Serializable;

public class SearchListItem implements Serializable {

    private String fileMagnet;
    private String fileTitle;
    private String fileSize;
    private String fileUrl;

    /**
     * All four parameters are Strings, so a swapped argument order still compiles; keep the order
     * magnet, title, size, URL.
     */
    public SearchListItem(String fileMagnet, String fileTitle, String fileSize, String fileUrl) {
        this.fileMagnet = fileMagnet;
        this.fileTitle = fileTitle;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
    }

    public String getFileMagnet() {
        return fileMagnet;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
