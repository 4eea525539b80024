package oracle.duma.data.cleansing;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.duma.data.conversion.DatabaseConversionSQL;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;

/**
 * Schedules type and length changes for the columns of one table in system.dum$columns; the
 * conversion applies them later. Each call is committed on its own.
 */
public class ScheduleColumnModification {

    private final ConnectionInfo m_connInfo;
    private final BigDecimal m_tableID;

    public ScheduleColumnModification(ConnectionInfo connInfo, BigDecimal tableID) {
        m_connInfo = connInfo;
        m_tableID = tableID;
    }

    /**
     * Schedules column intcol to become type newType.
     *
     * @param currentType the column's present type#
     * @param byteLength scheduled length in bytes, or a negative number for none (e.g. for CLOB)
     * @param charLength scheduled length in characters, or a negative number for none
     * @param property scheduled property (8388608 for character length semantics), or null
     * @param allowLoseData whether the conversion may lose data of this column
     */
    public void migrate(BigDecimal intcol, int currentType, int newType, int byteLength, int charLength,
            BigDecimal property, boolean allowLoseData) throws SQLException {
        List<Object> params = new ArrayList<Object>(8);
        params.add(newType);
        params.add(byteLength < 0 ? SQLUtil.NULL_NUMERIC : Integer.valueOf(byteLength));
        params.add(charLength < 0 ? SQLUtil.NULL_NUMERIC : Integer.valueOf(charLength));
        params.add(property == null ? SQLUtil.NULL_NUMERIC : property);
        params.add(SQLUtil.NULL_VARCHAR);
        params.add(SQLUtil.NULL_VARCHAR);
        params.add(m_tableID);
        params.add(intcol);
        try {
            SQLUtil.getInstance().execute(m_connInfo, DatabaseCleansingSQL.SQL_UPDATE_SCHEDULED, params);
            params = new ArrayList<Object>(3);
            params.add(allowLoseData ? 1 : 0);
            params.add(m_tableID);
            params.add(intcol);
            SQLUtil.getInstance().execute(m_connInfo, DatabaseConversionSQL.COL_LOSE_DATA_UPDATE_SQL, params);
            SQLUtil.getInstance().commit(m_connInfo);
        } catch (SQLException e) {
            SQLUtil.getInstance().rollback(m_connInfo);
            throw e;
        }
    }
}
