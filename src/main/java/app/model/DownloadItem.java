/*
 * One downloadable file: its display title, URL, optional cookie and file name.
 */
package app.model;

public class DownloadItem {

    public String title;
    public String url;
    public String cookie;

    public String fileName;
}
