package oracle.duma.gui.scan.plan;

/**
 * Progress of a table scan plan or of one of its chunks: a percentage and the error message of a
 * failed run. The message is shown only between setDisplayError and the next setShowMessage(false),
 * which the scanner calls when it reruns a failed chunk.
 */
public class ScanProgress {

    private int m_percent = 0;

    private String m_message;

    private boolean m_showMessage = false;

    void setPercent(int percent) {
        m_percent = percent;
    }

    /**
     * The percentage as text, for example "50".
     */
    public String getPercent() {
        return String.valueOf(m_percent);
    }

    /**
     * Empty while no error is shown.
     */
    public String getMessage() {
        return m_showMessage && m_message != null ? m_message : "";
    }

    public void setDisplayError(String message) {
        m_message = message;
        m_showMessage = true;
    }

    public void setShowMessage(boolean showMessage) {
        m_showMessage = showMessage;
    }
}
