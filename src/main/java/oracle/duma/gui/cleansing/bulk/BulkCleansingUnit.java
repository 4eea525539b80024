package oracle.duma.gui.cleansing.bulk;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.duma.data.cleansing.DatabaseCleansingSQL;
import oracle.duma.data.cleansing.ModifyColumn;
import oracle.duma.data.cleansing.ScheduleAttributeModification;
import oracle.duma.data.cleansing.ScheduleColumnModification;
import oracle.duma.data.common.Column;
import oracle.duma.data.common.ColumnTypeConstant;
import oracle.duma.data.common.Database;
import oracle.duma.data.common.Table;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.cleansing.DataUtil;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.sql.RAW;

/**
 * The bulk cleansing of one column: a VARCHAR2 or CHAR column of byte length semantics outside the
 * data dictionary, or the VARCHAR2 and CHAR attributes of byte length semantics of the object type
 * of a column, are moved to character length semantics, either scheduled in system.dum$columns or
 * system.dum$attributes for the conversion or, for immediate cleansing, altered at once.
 */
public class BulkCleansingUnit {

    private static final String TYPE_OF_COLUMN_SQL =
        "select u.name OWNER, o.name TYPE_NAME from sys.coltype$ ct, sys.obj$ o, sys.user$ u "
            + " where ct.obj# = ? and ct.intcol# = ? and o.oid$ = ct.toid and o.owner# = u.user#";

    private static final String TOID_OF_COLUMN_SQL = "select ct.toid from sys.coltype$ ct where ct.obj# = ? and ct.intcol# = ?";

    private static final String BYTE_SEMANTICS_ATTRIBUTES_SQL =
        "select ATTR_NAME, ATTR_TYPE_NAME, LENGTH from ALL_TYPE_ATTRS "
            + " where OWNER = ? and TYPE_NAME = ? and ATTR_TYPE_NAME in ('VARCHAR2', 'CHAR') and CHAR_USED = 'B'";

    /** The property bit of character length semantics */
    private static final long PROPERTY_CHAR_SEMANTICS = 8388608L;

    private static final DMULogger s_logger = LogUtil.getInstance().getLogger(BulkCleansingUnit.class.getName());

    private final ColumnProperties m_columnProperties;

    public BulkCleansingUnit(ColumnProperties columnProperties) {
        m_columnProperties = columnProperties;
    }

    public ColumnProperties getColumnProperties() {
        return m_columnProperties;
    }

    /**
     * @param isImmediate alter the type now instead of scheduling
     * @param isExtended whether the database supports long VARCHAR2
     */
    void cleanse(ConnectionInfo ci, boolean isImmediate, boolean isExtended) throws SQLException {
        Column column = m_columnProperties.getDBObject();
        if (column.isByteSemantic() && !column.getTable().isDictionaryTable()) {
            lengthenInCharacters(ci, column, isImmediate, isExtended);
            return;
        }
        List<Object> params = new ArrayList<Object>(2);
        params.add(column.getTable().getObjID());
        params.add(column.getInterColumnNum());
        Map<String, Object> type = SQLUtil.getInstance().executeReturnHashMap(ci, TYPE_OF_COLUMN_SQL, params);
        String owner = (String) type.get("0.OWNER");
        String typeName = (String) type.get("0.TYPE_NAME");
        if (typeName == null) {
            return;
        }
        RAW toid = (RAW) SQLUtil.getInstance().executeReturnOneValue(ci, TOID_OF_COLUMN_SQL, params, Types.BINARY);

        List<Object> typeParams = new ArrayList<Object>(2);
        typeParams.add(owner);
        typeParams.add(typeName);
        List<Map<String, Object>> attributes = SQLUtil.getInstance().executeReturnArrayList(ci,
                BYTE_SEMANTICS_ATTRIBUTES_SQL, typeParams);
        for (Map<String, Object> attribute : attributes) {
            String name = (String) attribute.get("ATTR_NAME");
            String attrType = (String) attribute.get("ATTR_TYPE_NAME");
            int length = ((Number) attribute.get("LENGTH")).intValue();
            if (isImmediate) {
                String sql = String.format(DatabaseCleansingSQL.SQL_LENGTHEN_ATTRIBUTE, owner, typeName, name, attrType,
                        length + " char");
                SQLUtil.getInstance().execute(ci, sql);
                s_logger.logMessage(Level.FINE, "DMU-35053", name, column.getTable().getObjID(),
                        column.getInterColumnNum(), sql);
            } else {
                new ScheduleAttributeModification(ci, toid).lengthen(name,
                        Integer.parseInt(ColumnTypeConstant.getTypeValue(attrType)), 1, length, isExtended);
                s_logger.logMessage(Level.FINE, "DMU-35066", name);
            }
        }
    }

    /**
     * Gives the column its length as a length in characters: altered with ModifyColumn between its
     * pre- and post-step statements, or scheduled with the bytes those characters take in the
     * migration character set, within the type's limit, as PeopleSoftProfile schedules its columns.
     */
    private void lengthenInCharacters(ConnectionInfo ci, Column column, boolean isImmediate, boolean isExtended)
            throws SQLException {
        Table table = column.getTable();
        int length = (int) column.getLength();
        if (isImmediate) {
            ModifyColumn modify = new ModifyColumn(ci, table.getUser().getName(), table.getName(), table.getObjID());
            List<String> prePost = modify.generatePrePostStepSQLs(Collections.singletonList(column));
            modify.executePrePostStepSQLs(prePost, 0);
            modify.lengthen(column, column.getActualColName(), column.getOriginalType(), 1, length);
            modify.executePrePostStepSQLs(prePost, 1);
            s_logger.logMessage(Level.FINE, "DMU-35052", column.getName(), table.getObjID(),
                    column.getInterColumnNum(), modify.getSQL());
        } else {
            long bytes = Math.min(DataUtil.getDataTypeLimitLength(column.getOriginalType(), isExtended),
                    (long) Database.getInstance(ci).getCharLengtheOfMigrationCharset() * length);
            new ScheduleColumnModification(ci, table.getObjID()).migrate(column.getInterColumnNum(),
                    column.getPrimitiveType(), column.getPrimitiveType(), (int) bytes, length,
                    BigDecimal.valueOf(PROPERTY_CHAR_SEMANTICS), false);
            s_logger.logMessage(Level.FINE, "DMU-35065", column.getName());
        }
    }
}
