package oracle.duma.gui.scan.report;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.TableColumnModel;

import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.util.DMULogger;

/**
 * The scan report editor's content: the report of the current database, opened at one object,
 * with a tool bar for expanding, filtering, searching, choosing columns, exporting and rescanning.
 */
public class ScanReportPanel extends JPanel {

    private static final int NAME_COLUMN_WIDTH = 300;

    private static final int OTHER_COLUMN_WIDTH = 200;

    private ResourceBundle m_bundle = ResourceBundle.getBundle(ScanTranslations.class.getName());

    private DMULogger m_logger = DMULogger.getLogger(ScanReportPanel.class.getName());

    private ScanReportAction m_action = new ScanReportAction();

    private ScanReportTable m_table;

    private JTextField m_findText = new JTextField(15);

    private ScanReportFinder m_finder;

    private String m_finderText;

    public ScanReportPanel(MigrationProperties focus) {
        super(new BorderLayout());
        m_table = new ScanReportTable(new ScanReportTableModel(DUMAContext.getContext().getCurrentDBProperties()));

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(button("EXPAND_ALL", e -> m_action.expandAll(m_table)));
        bar.add(button("COLLAPSE_ALL", e -> m_action.collapseAll(m_table)));
        final JCheckBox issuesOnly = new JCheckBox(m_bundle.getString("SHOW_ISSUES_ONLY"));
        issuesOnly.addActionListener(e -> m_action.filter(m_table, issuesOnly.isSelected()
                                                                   ? ScanReportFilter.FilterType.WITH_SOME_ISSUE
                                                                   : ScanReportFilter.FilterType.ALL));
        bar.add(issuesOnly);
        bar.addSeparator();
        bar.add(m_findText);
        bar.add(button("FIND", e -> find(0)));
        bar.add(button("FIND_NEXT", e -> find(1)));
        bar.add(button("FIND_PREVIOUS", e -> find(-1)));
        bar.addSeparator();
        bar.add(button("CUSTOMIZE_SCAN_REPORT", e -> {
            new ScanReportCustomizeDialog(m_table).showUI();
            resetColumnSize();
        }));
        bar.add(button("EXPORT", e -> export()));
        bar.add(button("RESCAN", e -> m_action.rescan(m_table)));

        add(bar, BorderLayout.NORTH);
        add(new JScrollPane(m_table), BorderLayout.CENTER);
        m_table.setFocus(focus);
    }

    private JButton button(String key, ActionListener listener) {
        JButton button = new JButton(m_bundle.getString(key));
        button.addActionListener(listener);
        return button;
    }

    /**
     * Find (0) searches anew; next (1) and previous (-1) step through the matches of the last
     * search, or search first when the text changed since.
     */
    private void find(int direction) {
        String text = m_findText.getText();
        try {
            if (direction == 0 || m_finder == null || !text.equals(m_finderText)) {
                m_finder = new ScanReportFinder(m_table.getReportModel(), text);
                m_finderText = text;
                m_action.find(m_finder, m_table);
            } else if (direction > 0) {
                m_action.findNext(m_finder, m_table);
            } else {
                m_action.findPrevious(m_finder, m_table);
            }
        } catch (SQLException e) {
            m_logger.logException(Level.SEVERE, e);
        }
    }

    /**
     * Writes the HTML report of the connected database, leaving out objects without changes, to a
     * file the user picks.
     */
    private void export() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            FullReportGenerator generator = new FullReportGenerator(m_table, true);
            generator.setExportDir(file.getParent());
            generator.setExportFile(file.getName());
            generator.export(true);
        }
    }

    /**
     * The name column is wider than the value columns.
     */
    public void resetColumnSize() {
        TableColumnModel columns = m_table.getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            columns.getColumn(i).setPreferredWidth(i == 0 ? NAME_COLUMN_WIDTH : OTHER_COLUMN_WIDTH);
        }
    }
}
