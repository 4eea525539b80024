/*
 * Stand-in for the IDE platform's tree-table model (oracle.ide.controls.TreeTableModel), written
 * from its callers.
 */
package oracle.ide.controls;

/**
 * The columns of a tree shown as a table: each row is a tree node, and the column whose class is
 * TreeTableModel itself holds the tree.
 */
public interface TreeTableModel {

	int getColumnCount();

	String getColumnName(int column);

	Class<?> getColumnClass(int column);

	Object getValueAt(Object node, int column);

	boolean isCellEditable(Object node, int column);

	void setValueAt(Object value, Object node, int column);
}
