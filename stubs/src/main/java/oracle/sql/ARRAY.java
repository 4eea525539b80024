// Stand-in for the ARRAY value of the database vendor's JDBC driver: a SQL collection handed to
// the program as a java.sql.Array.
package oracle.sql;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;

/**
 * A collection value held as a Java array of its elements (BigDecimal[] for numbers, String[] for
 * text, Struct elements for object types). Only the whole array is read; the other ways of
 * reading it are refused.
 */
public class ARRAY implements Array {
    private Object m_elements;

    public ARRAY(Object elements) {
        m_elements = elements;
    }

    @Override
    public Object getArray() {
        return m_elements;
    }

    @Override
    public void free() {
        m_elements = null;
    }

    @Override
    public String getBaseTypeName() throws SQLException {
        throw notSupported();
    }

    @Override
    public int getBaseType() throws SQLException {
        throw notSupported();
    }

    @Override
    public Object getArray(Map<String, Class<?>> map) throws SQLException {
        throw notSupported();
    }

    @Override
    public Object getArray(long index, int count) throws SQLException {
        throw notSupported();
    }

    @Override
    public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
        throw notSupported();
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        throw notSupported();
    }

    @Override
    public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
        throw notSupported();
    }

    @Override
    public ResultSet getResultSet(long index, int count) throws SQLException {
        throw notSupported();
    }

    @Override
    public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
        throw notSupported();
    }

    private static SQLFeatureNotSupportedException notSupported() {
        return new SQLFeatureNotSupportedException("The stand-in ARRAY is read whole with getArray()");
    }
}
