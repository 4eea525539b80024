package oracle.duma.gui.scan.report;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.ide.model.Node;

/**
 * The document a scan report editor shows: the report opened at one migration object. Its GUI is
 * a holder whose report is built on first use and built again after setToRefresh(true), when the
 * scan results changed.
 */
public class ScanReportNode extends Node {

    private MigrationProperties m_properties;

    private JPanel m_gui = new JPanel(new BorderLayout());

    private ScanReportPanel m_panel;

    private boolean m_toRefresh = false;

    private boolean m_editable = false;

    public ScanReportNode(MigrationProperties properties) {
        m_properties = properties;
    }

    public Component getGUI() {
        if (m_panel == null || m_toRefresh) {
            m_gui.removeAll();
            m_panel = new ScanReportPanel(m_properties);
            m_panel.resetColumnSize();
            m_gui.add(m_panel, BorderLayout.CENTER);
            m_toRefresh = false;
        }
        return m_gui;
    }

    /**
     * The title of the editor tab: the name of the object the report was opened at.
     */
    public String getShortLabel() {
        return m_properties.getName();
    }

    /**
     * Null until the GUI was first asked for.
     */
    public ScanReportPanel getScanReportPanel() {
        return m_panel;
    }

    public void setToRefresh(boolean toRefresh) {
        m_toRefresh = toRefresh;
    }

    public boolean isEditable() {
        return m_editable;
    }

    public void setEditable(boolean editable) {
        m_editable = editable;
    }
}
