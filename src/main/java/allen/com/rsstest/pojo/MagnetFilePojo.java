/*
 * Holds one movie entry read from the site's list page: title, size text, link to its page and
 * poster image URL, unchanged after construction.
 */
package allen.com.rsstest.pojo;

public class MagnetFilePojo {
    private String fileName;
    private String fileSize;
    private String fileUrl;
    private String imgUrl;

    /**
     * parseSource passes the arguments as name, size, page link, image; all are Strings, so the
     * compiler won't catch a swap.
     */
    public MagnetFilePojo(String fileName, String fileSize, String fileUrl, String imgUrl) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
        this.imgUrl = imgUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
