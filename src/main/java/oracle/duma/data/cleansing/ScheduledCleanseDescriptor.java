package oracle.duma.data.cleansing;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;

/**
 * The type change or lengthening scheduled for one column in system.dum$columns: the scheduled
 * type# and byte length.
 */
public class ScheduledCleanseDescriptor {

    private final BigDecimal m_scheduledType;
    private final Integer m_scheduledByteLength;

    private ScheduledCleanseDescriptor(BigDecimal scheduledType, Integer scheduledByteLength) {
        m_scheduledType = scheduledType;
        m_scheduledByteLength = scheduledByteLength;
    }

    /**
     * Reads the descriptor of a column with DatabaseCleansingSQL.QUERY_COLUMN_CLEANSING_ACTION;
     * null when the column has no dum$columns row.
     */
    public static ScheduledCleanseDescriptor load(ConnectionInfo connectionInfo, BigDecimal objId, BigDecimal intcol)
            throws SQLException {
        List<Object> params = new ArrayList<Object>(2);
        params.add(objId);
        params.add(intcol);
        List<Map<String, Object>> rows = SQLUtil.getInstance().executeReturnArrayList(connectionInfo,
                DatabaseCleansingSQL.QUERY_COLUMN_CLEANSING_ACTION, params);
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, Object> row = rows.get(0);
        Number byteLength = (Number) row.get("SCHEDULED_BYTE_LENGTH");
        return new ScheduledCleanseDescriptor((BigDecimal) row.get("SCHEDULED_TYPE#"),
                byteLength == null ? null : byteLength.intValue());
    }

    /** Null when no type change or lengthening is scheduled. */
    public BigDecimal getScheduledType() {
        return m_scheduledType;
    }

    /** Null when no byte length is scheduled. */
    public Integer getScheduledByteLength() {
        return m_scheduledByteLength;
    }
}
