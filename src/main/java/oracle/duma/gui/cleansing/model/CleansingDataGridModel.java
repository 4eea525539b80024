/*
 * Holds the single-column table model of the cleansing editor. addRow appends a rowid and a text
 * together, so both lists share an index. The JTable edits text through setValueAt, which records
 * the row as dirty until markSaved clears it. getDirtyRows hands out a copy, so a caller can call
 * markSaved while iterating over it.
 */
package oracle.duma.gui.cleansing.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.sql.ROWID;

/**
 * The rows of one column in the cleansing editor: the row's rowid and the cell text, which the
 * user may edit. Edited rows stay dirty until they are saved.
 */
public class CleansingDataGridModel extends AbstractTableModel {

    private final String m_columnName;
    private final List<ROWID> m_rowIds = new ArrayList<ROWID>();
    private final List<String> m_values = new ArrayList<String>();
    /**
     * Holds each edited row index at most once, in the order of first edit. Saving removes an
     * entry by its value, not by its position.
     */
    private final List<Integer> m_dirtyRows = new ArrayList<Integer>();

    public CleansingDataGridModel(String columnName) {
        m_columnName = columnName;
    }

    public void addRow(ROWID rowId, String value) {
        m_rowIds.add(rowId);
        m_values.add(value);
        fireTableRowsInserted(m_values.size() - 1, m_values.size() - 1);
    }

    public int getRowCount() {
        return m_values.size();
    }

    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getColumnName(int column) {
        return m_columnName;
    }

    public Object getValueAt(int row, int column) {
        return m_values.get(row);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        m_values.set(row, (String) value);
        // Editing row 3 twice still leaves one entry, so a single markSaved(3) clears it.
        if (!m_dirtyRows.contains(row)) {
            m_dirtyRows.add(row);
        }
        fireTableCellUpdated(row, column);
    }

    public ROWID getRowId(int row) {
        return m_rowIds.get(row);
    }

    /** The edited rows not saved yet. */
    public List<Integer> getDirtyRows() {
        return new ArrayList<Integer>(m_dirtyRows);
    }

    public void markSaved(int row) {
        // Integer.valueOf selects remove(Object). The overload remove(int) would drop the entry at
        // position row instead, or throw when that position is out of range.
        m_dirtyRows.remove(Integer.valueOf(row));
    }

    public boolean isDirty() {
        return !m_dirtyRows.isEmpty();
    }
}
