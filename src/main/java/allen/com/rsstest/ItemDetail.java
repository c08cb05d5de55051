/*
 * Holds one file's name and size as display strings, fixed at construction. Being Serializable, it
 * can be put in an Intent extra or Bundle.
 */
package allen.com.rsstest;

import java.io.Serializable;

public class ItemDetail implements Serializable {

    private String fileName;
    private String fileSize;

    public ItemDetail(String fileName, String fileSize) {
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }
}
