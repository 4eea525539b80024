package oracle.duma.gui.scan.report;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.util.DMULogger;
import oracle.duma.util.IObservable;
import oracle.duma.util.ProgressEvent;
import oracle.ide.controls.TreeTableModel;

/**
 * Tree table model of the scan report: the tree holds the migration objects of a database, from
 * the database down to the columns, and each further column shows one value of an object's scan
 * result. Children are loaded, with their scan results, when the tree first asks for them, and
 * only those the current filter accepts are shown.
 */
public class ScanReportTableModel implements TreeModel, TreeTableModel {

    private DMULogger m_logger = DMULogger.getLogger(ScanReportTableModel.class.getName());

    private DatabaseProperties m_root;

    private ScanReportColumn[] m_columns = ScanReportColumn.DEFAULT_CHOSEN_COLUMNS;

    private ScanReportFilter m_filter = new ScanReportFilter(ScanReportFilter.FilterType.ALL);

    private Map<MigrationProperties, List<MigrationProperties>> m_children =
        new HashMap<MigrationProperties, List<MigrationProperties>>();

    private List<TreeModelListener> m_listeners = new ArrayList<TreeModelListener>();

    private IObservable m_rescanObserver = new IObservable();

    public ScanReportTableModel(DatabaseProperties root) {
        m_root = root;
    }

    public boolean isValidationMode() {
        return m_root.isValidationMode();
    }

    public ScanReportColumn[] getColumns() {
        return m_columns;
    }

    void setColumns(ScanReportColumn[] columns) {
        m_columns = columns;
    }

    /**
     * Shows only the objects the new filter accepts; the whole tree is built again.
     */
    void setFilter(ScanReportFilter.FilterType type) {
        m_filter = new ScanReportFilter(type);
        synchronized (m_children) {
            m_children.clear();
        }
        TreeModelEvent event = new TreeModelEvent(this, new TreePath(m_root));
        for (TreeModelListener listener : new ArrayList<TreeModelListener>(m_listeners)) {
            listener.treeStructureChanged(event);
        }
    }

    /**
     * Reports the progress of getTablesToScan.
     */
    public IObservable getRescanObserver() {
        return m_rescanObserver;
    }

    /**
     * The tables the report shows under the current filter, in tree order.
     */
    public List<MigrationProperties> getTablesToScan() {
        List<MigrationProperties> tables = new ArrayList<MigrationProperties>();
        List<MigrationProperties> top = children(m_root);
        for (int i = 0; i < top.size(); i++) {
            m_rescanObserver.setChanged();
            m_rescanObserver.notifyObservers(new ProgressEvent(this, i * 100 / top.size(), top.get(i).getName()));
            collectTables(top.get(i), tables);
        }
        return tables;
    }

    private void collectTables(MigrationProperties mp, List<MigrationProperties> tables) {
        if (mp instanceof TableProperties) {
            tables.add(mp);
        } else if (!isLeaf(mp)) {
            for (MigrationProperties child : children(mp)) {
                collectTables(child, tables);
            }
        }
    }

    /**
     * The shown children of an object, loaded on first use.
     */
    List<MigrationProperties> children(MigrationProperties parent) {
        synchronized (m_children) {
            List<MigrationProperties> children = m_children.get(parent);
            if (children == null) {
                if (!parent.isChildrenLoaded()) {
                    parent.loadChildren();
                }
                try {
                    parent.loadChildScanResult();
                } catch (SQLException e) {
                    m_logger.logException(Level.SEVERE, e);
                }
                children = new ArrayList<MigrationProperties>();
                for (MigrationProperties child : parent.getChildren()) {
                    if (m_filter.filter(child)) {
                        children.add(child);
                    }
                }
                m_children.put(parent, children);
            }
            return children;
        }
    }

    public Object getRoot() {
        return m_root;
    }

    public Object getChild(Object parent, int index) {
        return children((MigrationProperties)parent).get(index);
    }

    public int getChildCount(Object parent) {
        return isLeaf(parent) ? 0 : children((MigrationProperties)parent).size();
    }

    /**
     * Columns are the only leaves, so a table shows as expandable before its columns are loaded.
     */
    public boolean isLeaf(Object node) {
        return node instanceof ColumnProperties;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return children((MigrationProperties)parent).indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener listener) {
        m_listeners.add(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        m_listeners.remove(listener);
    }

    public int getColumnCount() {
        return m_columns.length;
    }

    public String getColumnName(int column) {
        return m_columns[column].toString();
    }

    public Class<?> getColumnClass(int column) {
        return column == 0 ? TreeTableModel.class : Object.class;
    }

    /**
     * Column 0 is the tree and holds the object itself. A column's type is shown as its data type.
     */
    public Object getValueAt(Object node, int column) {
        MigrationProperties mp = (MigrationProperties)node;
        if (column == 0) {
            return mp;
        }
        Map<ScanReportColumn, Object> result = ScanReportFilter.getScanResult(mp);
        if (result == null) {
            return null;
        }
        if (mp instanceof ColumnProperties && m_columns[column] == ScanReportColumn.ObjectType) {
            return ((ColumnProperties)mp).getDBObject().getDataType();
        }
        return result.get(m_columns[column]);
    }

    public boolean isCellEditable(Object node, int column) {
        return false;
    }

    public void setValueAt(Object value, Object node, int column) {
    }
}
