package oracle.duma.data.cleansing;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.duma.data.common.Column;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.sql.RAW;
import oracle.sql.ROWID;

/**
 * Reads the bytes of one cell of a column, undecoded, through the server functions of
 * DatabaseCleansingSQL: VARCHAR2 and CHAR through GET_VARCHAR2, CLOB through READ_CLOB_TO_BLOB and
 * LONG through READ_LONG_TO_BLOB. Values of other types are returned without bytes.
 */
public class TableBinaryData {

    private final ConnectionInfo m_connectionInfo;
    private final Column m_column;

    public TableBinaryData(ConnectionInfo connectionInfo, Column column) {
        m_connectionInfo = connectionInfo;
        m_column = column;
    }

    /**
     * @param columnName column as written in the select list
     * @param typeValue the column's type# as text
     * @param dataType the column's type name
     */
    public Element queryReturnOneValue(String columnName, String typeValue, String dataType, ROWID rowId)
            throws SQLException {
        int type = Integer.parseInt(typeValue);
        String table = m_column.getTable().getQuotedFullName();
        List<Object> params = new ArrayList<Object>(4);
        Object value = null;
        if (type == 1 || type == 96) {
            params.add(rowId);
            value = SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
                    String.format(DatabaseCleansingSQL.GET_VARCHAR2_PROC, columnName, table) + "where a.rowid = ?", params,
                    Types.BINARY);
        } else if (type == 112) {
            params.add(rowId);
            value = SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
                    String.format(DatabaseCleansingSQL.READ_CLOB_TO_BLOB, columnName, table) + "where a.rowid = ?", params,
                    Types.BLOB);
        } else if (type == 8) {
            params.add(table);
            params.add(columnName);
            params.add(rowId.toString());
            params.add(SQLUtil.NULL_VARCHAR);
            value = SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo,
                    String.format(DatabaseCleansingSQL.READ_LONG_TO_BLOB, "dual", ""), params, Types.BLOB);
        }
        return new Element(type, toBytes(value), dataType, (int) m_column.getLength());
    }

    /** The part of the cell's bytes from offset, at most length bytes long. */
    public Element queryReturnOneValue(String columnName, String typeValue, String dataType, ROWID rowId, int offset,
            int length) throws SQLException {
        Element element = queryReturnOneValue(columnName, typeValue, dataType, rowId);
        byte[] all = element.getBytes();
        int end = Math.min(all.length, offset + length);
        byte[] part = new byte[Math.max(0, end - offset)];
        System.arraycopy(all, offset, part, 0, part.length);
        element.setBytes(part);
        return element;
    }

    private static byte[] toBytes(Object value) throws SQLException {
        if (value == null) {
            return new byte[0];
        }
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof Blob) {
            Blob blob = (Blob) value;
            return blob.getBytes(1, (int) blob.length());
        }
        // RAW gives its bytes as hexadecimal text
        String hex = ((RAW) value).stringValue();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
