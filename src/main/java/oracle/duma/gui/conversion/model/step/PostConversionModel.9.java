package oracle.duma.gui.conversion.model.step;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;
import java.util.Set;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.cleansing.DataUtil;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.panel.SQLDetailModel;

public class PostConversionModel extends ConvertorStepModel implements Observer {

    /**
     * Builds CREATE TRIGGER post-conversion statements, with their session settings, for triggers
     * on tables converted by method 3.
     */
    protected void genEnableDMLTriggerCopyMethod(Set<String> set) throws SQLException {
        Set<BigDecimal> hashSet = new HashSet<>();
        String charset = this.getProject().getAssumedCharset();
        // An empty assumed charset counts as none. This choice picks both the flag bound below and
        // which struct attribute the DDL is read from, so the two must stay in step.
        if (charset != null && charset.isEmpty()) {
            charset = null;
        }
        List<Object> args = new ArrayList<>(1);
        // With no charset a typed NULL flag is bound and the DDL comes back as a CLOB in attribute
        // 1. With a charset "B" is bound, and the DDL arrives as bytes in attribute 2, decoded
        // with that charset.
        args.add(charset == null ? SQLUtil.NULL_VARCHAR : "B");
        // Only triggers on tables with convert_method 3 and a positive sum of convertible and
        // problem counts are selected. Each row carries an array of DDL structs.
        ResultSet rs = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(), 1, "SELECT reo.defining_edition, r.obj#, r.baseobject tableid, \n       ru.name schema_name, reo.name trigger_name, reo.flags objflag, \n       sys.dbms_duma_sys.fetch_ddl_statements( \n             ? /* flag */, 'TRIGGER', \n             ru.name, reo.name, reo.defining_edition) ddl_table, \n       (SELECT TO_NUMBER(value) \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_optimize_level')  plsql_optimize_level, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_code_type')       plsql_code_type, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_debug')           plsql_debug, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_warnings')        plsql_warnings, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'nls_length_semantics')  nls_length_semantics, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plsql_ccflags')         plsql_ccflags, \n       (SELECT value \n          FROM sys.settings$ s \n         WHERE s.obj# = reo.obj# \n           AND param = 'plscope_settings')      plscope_settings \n  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n       system.dum$tables dt \n WHERE BITAND(r.property, 1048576+16+8) = 0 \n   AND r.baseobject = dt.obj# \n   AND r.obj# = reo.obj# \n   AND reo.owner# = ru.user# \n   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n   AND dt.convert_method = 3 ", args);
        while (rs.next()) {
            BigDecimal objID = rs.getBigDecimal("OBJ#");
            // A trigger is emitted once per OBJ#, even if its id appears in more than one row.
            // Triggers that isCTXCATTrigger matches against the given set are skipped and not
            // recorded.
            if (hashSet.contains(objID) || this.isCTXCATTrigger(set, rs.getString("TRIGGER_NAME"))) continue;
            hashSet.add(objID);
            BigDecimal tableObj = rs.getBigDecimal("TABLEID");
            BigDecimal objFlag = rs.getBigDecimal("OBJFLAG");
            Object[] arrStruct = (Object[])rs.getArray("DDL_TABLE").getArray();
            for (Object strOneDDL : arrStruct) {
                Struct struct = (Struct)strOneDDL;
                Object[] attrs = struct.getAttributes();
                String subcmd = (String)attrs[0];
                String ddl;
                // Attribute 0 is the subcommand. Attribute 1 or 2 holds the DDL text, depending on
                // the flag bound to the query.
                if (charset == null) {
                    Clob ddlClob = (Clob)attrs[1];
                    ddl = ddlClob.getSubString(1, (int)ddlClob.length());
                } else {
                    Blob ddlBlob = (Blob)attrs[2];
                    ddl = DataUtil.decode(ddlBlob.getBytes(1, (int)ddlBlob.length()), charset);
                }
                SQLDetailModel sqlModel = new SQLDetailModel(tableObj, ddl, SQLDetailModel.SQLType.POST_SQL);
                sqlModel.setPostSQLTyp(SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
                sqlModel.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_TRIGGER);
                sqlModel.setActionObj(tableObj);
                sqlModel.setActionSchema(rs.getString("SCHEMA_NAME"));
                sqlModel.setActionSubname(rs.getString("TRIGGER_NAME"));
                sqlModel.setObjFlag(objFlag);
                sqlModel.setEnvEdition(rs.getString("DEFINING_EDITION"));
                // Only the CREATE statement gets the current schema and the PL/SQL and NLS
                // settings. Other subcommands keep just the edition. A setting with no settings$
                // row is passed on as null.
                if (subcmd.equals("CREATE")) {
                    sqlModel.setEnvCurrentSchema(sqlModel.getActionSchema());
                    sqlModel.setEnvNlsLengthSemantics(rs.getString("NLS_LENGTH_SEMANTICS"));
                    sqlModel.setEnvPlscopeSettings(rs.getString("PLSCOPE_SETTINGS"));
                    sqlModel.setEnvPlsqlCcflags(rs.getString("PLSQL_CCFLAGS"));
                    sqlModel.setEnvPlsqlCodeType(rs.getString("PLSQL_CODE_TYPE"));
                    sqlModel.setEnvPlsqlDebug(rs.getString("PLSQL_DEBUG"));
                    sqlModel.setEnvPlsqlOptimizeLevel(rs.getBigDecimal("PLSQL_OPTIMIZE_LEVEL"));
                    sqlModel.setEnvPlsqlWarnings(rs.getString("PLSQL_WARNINGS"));
                }
                this.addSQLModel2Table(sqlModel, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
            }
        }
        SQLUtil.getInstance().close(rs);
        hashSet.clear();
        hashSet = null;
    }

    /**
     * Builds ALTER TRIGGER ... ENABLE post-conversion statements for enabled update triggers on
     * tables converted by methods 2, 5, 6 or 7.
     */
    protected void genEnableDMLTriggerUpdateMethod(Set<String> set) throws SQLException {
        Set<BigDecimal> hashSet = new HashSet<>();
        // The generated statement quotes the owner and trigger names so that their case is kept.
        // Only enabled triggers with update$ = 1 on non-dictionary tables with convert_method 2,
        // 5, 6 or 7 are listed.
        ResultSet rs = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(), 1, "SELECT reo.defining_edition, r.obj#, r.baseobject tableid, r.obj#, \n       reo.name t_name, reo.flags objflag, \n     'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql \n  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n       system.dum$tables dt \n WHERE r.update$ = 1 \n   AND r.obj# = reo.obj# \n   AND reo.owner# = ru.user# \n   AND r.baseobject = dt.obj# \n   AND r.enabled = 1 \n   AND dt.convert_method IN (2,5,6,7) \n   AND dt.dictionary = 0 ");
        while (rs.next()) {
            BigDecimal objID = rs.getBigDecimal("OBJ#");
            // Rows with an OBJ# already seen, or CTXCAT triggers, produce no ENABLE statement.
            if (hashSet.contains(objID) || this.isCTXCATTrigger(set, rs.getString("T_NAME"))) continue;
            hashSet.add(objID);
            SQLDetailModel sqlModel = new SQLDetailModel(rs.getBigDecimal("TABLEID"), rs.getString("SQL"));
            sqlModel.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_TRIGGER);
            sqlModel.setActionSubobj(objID);
            sqlModel.setObjFlag(rs.getBigDecimal("OBJFLAG"));
            sqlModel.setEnvEdition(rs.getString("DEFINING_EDITION"));
            this.addSQLModel2Table(sqlModel, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
        }
        SQLUtil.getInstance().close(rs);
        hashSet.clear();
        hashSet = null;
    }

    protected void genBitmapJoinIndex() throws SQLException {
        // This always takes the withActions query, which has no filter on the table counts.
        this.recreateBitmapJoinIndex(true);
    }

    /*
     * withActions: query all matching bitmap join indexes and record action details on the models;
     * otherwise only indexes of tables with data to convert are queried.
     */
    private void recreateBitmapJoinIndex(boolean withActions) throws SQLException {
        SQLDetailModel sqlModel = null;
        Set<BigDecimal> hashSet = new HashSet<>();
        // The query returns one row per qualifying indexed column. For example, an index over two
        // such columns gives two rows with the same OBJ#, and the set below keeps only the first.
        String query = withActions ? "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n BITAND(i.flags, 1) is_unusable, \n sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt\n WHERE i.obj# = io.obj#\n   AND i.type# = 2 and BITAND(i.property, 1024)>0\n   AND io.owner# = iu.user#\n   AND (bitand(i.property, 4096)=0 OR (SELECT count(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n   AND ic.obj# = i.obj#\n   AND i.bo# = c.obj#\n   AND ic.intcol# = c.intcol#\n   AND c.type# IN (1, 96)\n   AND dt.obj# = i.bo#\n   AND (   BITAND(c.property,to_number('00800000','XXXXXXXX'))<>0\n        OR dt.convert_method IN (2,3,5,6,7)\n       )" : "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n BITAND(i.flags, 1) is_unusable, \n sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt\n WHERE i.obj# = io.obj#\n   AND i.type# = 2 and BITAND(i.property, 1024)>0\n   AND io.owner# = iu.user#\n   AND (bitand(i.property, 4096)=0 OR (SELECT count(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n   AND ic.obj# = i.obj#\n   AND i.bo# = c.obj#\n   AND ic.intcol# = c.intcol#\n   AND c.type# IN (1, 96)\n   AND dt.obj# = i.bo#\n   AND (   BITAND(c.property,to_number('00800000','XXXXXXXX'))<>0\n        OR dt.convert_method IN (2,3,5,6,7)\n       ) AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 ";
        ResultSet rs = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(), 1, query);
        while (rs.next()) {
            BigDecimal i_obj = rs.getBigDecimal("OBJ#");
            if (hashSet.contains(i_obj)) continue;
            hashSet.add(i_obj);
            BigDecimal tableObj = rs.getBigDecimal("TABLEID");
            BigDecimal objFlag = rs.getBigDecimal("OBJFLAG");
            boolean index_unusable = rs.getBoolean("IS_UNUSABLE");
            Object[] arrStruct = (Object[])rs.getArray("SQL").getArray();
            // When several statements come back, the CREATE statement opens a new head model. Each
            // later statement is chained with setNext to the most recent CREATE head, so the
            // statement order from fetch_ddl_statements_index matters.
            if (arrStruct.length > 1) {
                for (Object strOneDDL : arrStruct) {
                    Struct struct = (Struct)strOneDDL;
                    Object[] attrs = struct.getAttributes();
                    String subcmd = (String)attrs[0];
                    Clob ddlClob = (Clob)attrs[1];
                    String string = ddlClob.getSubString(1, (int)ddlClob.length());
                    if (subcmd.equals("CREATE")) {
                        if (index_unusable) {
                            // The recreated index is marked UNUSABLE whenever IS_UNUSABLE is set
                            // on the index.
                            string = string + " UNUSABLE ";
                        }
                        sqlModel = new SQLDetailModel(tableObj, string);
                        if (withActions) {
                            sqlModel.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
                            sqlModel.setActionObj(tableObj);
                            sqlModel.setActionSubobj(i_obj);
                            sqlModel.setActionSchema(rs.getString("U_NAME"));
                            sqlModel.setActionSubname(rs.getString("I_NAME"));
                        }
                        sqlModel.setObjFlag(objFlag);
                        this.addSQLModel2Table(sqlModel, SQLDetailModel.PostSQLType.JOIN_INDEX_REBUILD);
                    } else {
                        SQLDetailModel sqlModel2 = new SQLDetailModel(tableObj, string, SQLDetailModel.SQLType.POST_SQL);
                        if (withActions) {
                            sqlModel2.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
                            sqlModel2.setActionObj(tableObj);
                            sqlModel2.setActionSubobj(i_obj);
                            sqlModel2.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                        }
                        sqlModel2.setObjFlag(objFlag);
                        this.addSQLModel2Table(sqlModel2, SQLDetailModel.PostSQLType.JOIN_INDEX_REBUILD);
                        sqlModel.setNext(sqlModel2);
                    }
                }
                continue;
            }
            Object strOneDDL = arrStruct[0];
            Struct struct = (Struct)strOneDDL;
            Object[] attrs = struct.getAttributes();
            Clob ddlClob = (Clob)attrs[1];
            String string = ddlClob.getSubString(1, (int)ddlClob.length());
            if (index_unusable) {
                string = string + " UNUSABLE ";
            }
            sqlModel = new SQLDetailModel(tableObj, string, SQLDetailModel.SQLType.POST_SQL);
            sqlModel.setObjFlag(objFlag);
            if (withActions) {
                sqlModel.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
                sqlModel.setActionObj(tableObj);
                sqlModel.setActionSubobj(i_obj);
                sqlModel.setActionSchema(rs.getString("U_NAME"));
                sqlModel.setActionSubname(rs.getString("I_NAME"));
                // With actions, a single-statement model is passed to makeSQLModelWithNOLOGGING
                // instead of being added here. The continue skips the direct add below.
                this.makeSQLModelWithNOLOGGING(i_obj, sqlModel, tableObj, true, true);
                continue;
            }
            this.addSQLModel2Table(sqlModel, SQLDetailModel.PostSQLType.JOIN_INDEX_REBUILD);
        }
        SQLUtil.getInstance().close(rs);
    }

    /**
     * Copy statements are generated before enable statements.
     */
    protected void genForeignKeyConstraint() throws SQLException {
        this.genForeignKeyConstraintCopy();
        this.genForeignKeyConstraintEnable();
    }
}
