package net.dravafen.papertrell.components.quiz.dataprocessor;

/**
 * One topic of a quiz: its caption, the book-relative path of its question XML and its order.
 */
public class QuizIndexItem {

    private String caption;
    private String url;
    private int order;

    public QuizIndexItem(String caption, String url, int order) {
        this.caption = caption;
        this.url = url;
        this.order = order;
    }

    public String getCaption() {
        return caption;
    }

    public String getUrl() {
        return url;
    }
}
