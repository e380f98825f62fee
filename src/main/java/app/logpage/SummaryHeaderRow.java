package app.logpage;

/**
 * The title above a section's summary chips (row type -4), followed by the summary its state
 * reports, such as the total time logged ("" for none).
 */
public class SummaryHeaderRow extends LogPageRow {

    private final String title;
    private String summary = "";

    public SummaryHeaderRow(String title) {
        super(-4, null);
        this.title = title;
    }

    public String getText() {
        return summary == null || summary.isEmpty() ? title : title + " " + summary;
    }

    public String getSummary() {
        return summary;
    }

    public void onSummaryChanged(String summary) {
        this.summary = summary;
    }

    /** onSummaryChanged under the name the Kotlin states use. */
    public void updateSummary(String summary) {
        onSummaryChanged(summary);
    }
}
