/*
 * A plain data holder for one stored test, with a no-argument constructor and a setter for each
 * field, so it can be built in one call or filled field by field.
 */
package pin.ezlife.com.pin.entity;

/**
 * One stored battery test: when it ran, its score on the 0–1000 scale and the state band of that
 * score.
 */
public class History {
    private String time;
    private String day;
    private String date;
    /**
     * Boxed, so a test with no score can be held as null; Utils.formatList drops such entries, and
     * those scoring 0 or less, before any average is taken.
     */
    private Integer score;
    private String state;

    public History() {
    }

    public History(String time, String day, String date, Integer score, String state) {
        this.time = time;
        this.day = day;
        this.date = date;
        this.score = score;
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
