package oracle.duma.gui.cleansing;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.duma.data.cleansing.DatabaseCleansingSQL;
import oracle.duma.data.common.Column;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.cleansing.model.CleansingDataGrid;
import oracle.duma.gui.cleansing.model.CleansingDataGridModel;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.sql.ROWID;

/**
 * The cleansing editor of an ADTEditorNode: a grid of the column's cells, row by row, in which the
 * user edits the text of a cell; save writes the edited cells back.
 */
public class ADTEditor {

    private static final DMULogger s_logger = LogUtil.getInstance().getLogger(ADTEditor.class.getName());

    private final ConnectionInfo m_connectionInfo;
    private final Column m_column;
    private final CleansingDataGrid m_grid;

    /** Loads the column's cells and attaches the editor and its model to the node. */
    public ADTEditor(ADTEditorNode node) throws SQLException {
        m_column = node.getColumn();
        m_connectionInfo = node.getTableProperties().getProject().getConnectionInfo();
        CleansingDataGridModel model = new CleansingDataGridModel(node.getData().getName());
        String sql = String.format("select A.rowid ROW_ID, A.%s CELL from %s A", quotedColumn(),
                m_column.getTable().getQuotedFullName());
        for (Object o : SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, sql)) {
            Map<?, ?> row = (Map<?, ?>) o;
            Object cell = row.get("CELL");
            model.addRow((ROWID) row.get("ROW_ID"), cell == null ? null : cell.toString());
        }
        m_grid = new CleansingDataGrid(model);
        node.setColCleansingDataModel(model);
        node.setCleansingEditor(this);
    }

    public CleansingDataGrid getDataGrid() {
        return m_grid;
    }

    /** Writes every edited cell; a cell that fails stays dirty and the error is logged. */
    public void save() {
        CleansingDataGridModel model = m_grid.getModel();
        String sql = String.format(DatabaseCleansingSQL.UPDATE_COL_VALUE_BY_ROWID, m_column.getTable().getQuotedFullName(),
                quotedColumn());
        for (int row : model.getDirtyRows()) {
            List<Object> params = new ArrayList<Object>(2);
            Object value = model.getValueAt(row, 0);
            params.add(value == null ? SQLUtil.NULL_VARCHAR : value);
            params.add(model.getRowId(row));
            try {
                SQLUtil.getInstance().execute(m_connectionInfo, sql, params);
                SQLUtil.getInstance().commit(m_connectionInfo);
                model.markSaved(row);
            } catch (SQLException e) {
                LogUtil.logException(s_logger, e);
            }
        }
    }

    private String quotedColumn() {
        return "\"" + m_column.getName() + "\"";
    }
}
