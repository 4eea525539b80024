package oracle.duma.gui.scan.report;

import java.util.ArrayList;
import java.util.List;

import oracle.duma.gui.common.properties.MigrationProperties;

/**
 * Finds the objects of a scan report whose names contain a text, ignoring case, in tree order.
 * find searches the whole report (loading it) and returns the first match; findNext and
 * findPrevious step through the matches and wrap around at either end.
 */
public class ScanReportFinder {

    private ScanReportTableModel m_model;

    private String m_text;

    private List<MigrationProperties> m_matches;

    private int m_index;

    public ScanReportFinder(ScanReportTableModel model, String text) {
        m_model = model;
        m_text = text.toUpperCase();
    }

    /**
     * The first match, or null if no name contains the text.
     */
    public MigrationProperties find() {
        m_matches = new ArrayList<MigrationProperties>();
        collect((MigrationProperties)m_model.getRoot());
        m_index = 0;
        return m_matches.isEmpty() ? null : m_matches.get(0);
    }

    private void collect(MigrationProperties mp) {
        if (mp.getName().toUpperCase().contains(m_text)) {
            m_matches.add(mp);
        }
        if (!m_model.isLeaf(mp)) {
            for (MigrationProperties child : m_model.children(mp)) {
                collect(child);
            }
        }
    }

    public MigrationProperties findNext() {
        return step(1);
    }

    public MigrationProperties findPrevious() {
        return step(-1);
    }

    /**
     * Searches first if find has not run yet.
     */
    private MigrationProperties step(int direction) {
        if (m_matches == null) {
            return find();
        }
        if (m_matches.isEmpty()) {
            return null;
        }
        m_index = (m_index + direction + m_matches.size()) % m_matches.size();
        return m_matches.get(m_index);
    }
}
