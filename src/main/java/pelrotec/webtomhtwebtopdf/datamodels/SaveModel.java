package pelrotec.webtomhtwebtopdf.datamodels;

/**
 * One saved file in the app folder: its file name, and in url its path.
 */
public class SaveModel {

    /**
     * url holds the file's path on the device, not a web address.
     */
    String name, url;

    public SaveModel(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
