package torneRia.models;

/**
 * One love message: its title and text, shown for percentages from start to end, both included.
 */
public class LoveMessage {
    /**
     * Both bounds count: start 0 and end 20 covers 21 percentages, and with start above end
     * nothing matches.
     */
    private int start;
    private int end;
    private String title;
    private String message;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
