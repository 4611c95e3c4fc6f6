package pelrotec.webtomhtwebtopdf.datamodels;

/**
 * One row of DbHistory's dbrecord table: a page's name and URL, the time it was visited, and its
 * history and bookmark flags.
 */
public class HistoryModel {

    /**
     * date is kept and shown as preformatted text, not as a parsed time.
     */
    String name, url, date;
    /**
     * Each flag is 1 or 0. A row may hold either flag alone, so a bookmark outlives cleared
     * history.
     */
    int history, bookmark;

    public HistoryModel(String name, String url, String date, int history, int bookmark) {
        this.name = name;
        this.url = url;
        this.date = date;
        this.history = history;
        this.bookmark = bookmark;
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

    public String getDate() {
        return date;
    }
}
