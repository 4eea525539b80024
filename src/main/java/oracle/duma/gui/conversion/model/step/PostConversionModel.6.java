package oracle.duma.gui.conversion.model.step;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import javax.swing.JOptionPane;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.util.WrapLabel;
import oracle.duma.util.StringUtil;
import oracle.ide.Ide;

/**
 * Conversion step that builds the post-conversion SQL (index re-creation or rebuild, constraint
 * enabling) from data dictionary and conversion tables. Each statement is added to the SQL table
 * as a SQLDetailModel.
 */
public class PostConversionModel extends ConvertorStepModel implements Observer {

    /**
     * Writes collected SQL to the export script; used here for domain index statements.
     */
    private SQLScriptExporter m_sqlExporter;

    private void writeDomainIndexToFile(List<String> domainIndexSQL) throws IOException {
        // Nothing to write for a null or empty list.
        if (domainIndexSQL == null || domainIndexSQL.size() <= 0) return;
 
        // The domain index script is exported only when the project is set not to recreate domain
        // indexes.
        if (ExtBoolean.No.equals(getProject().getRecreateDomainIndex())) {
            try {
                m_sqlExporter.appendSQLScriptToFile(domainIndexSQL, SQLScriptExporter.ExportSQLType.DOMAIN_INDEX);
            } catch (IOException ex) {
                //Show Message
                JOptionPane.showMessageDialog(Ide.getMainWindow(),
                    new WrapLabel(s_bundle.getString("FAILED_EXPORT_DOMAIN_INDEX") + ex.getMessage()),
                    DialogConstants.getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
                // The error dialog is shown first, then the exception is rethrown so the caller
                // still sees the failure.
                throw ex;
            }
        }
    }

    /**
     * Returns the partition names for the given index object number, in the order the query
     * returns them. The list is empty when the index has no rows in indpart$.
     */
    private ArrayList<String> queryPartitionName(BigDecimal oid) throws SQLException
    {
        List<Object> vars = new ArrayList<Object>(1);
        vars.add(oid);
        String sql = "select o.subname partition_name from sys.indpart$ ip, sys.obj$ o where ip.obj#= o.obj# and ip.bo#=?";
        List<Map<String, Object>> results = getDatabase().query(sql, vars);
        ArrayList<String> partitionNames = new ArrayList<String>();
        for (Map result : results)
        {
            // The unquoted alias partition_name comes back in upper case from the database, hence
            // the PARTITION_NAME key.
            partitionNames.add((String)result.get("PARTITION_NAME"));
        }
        return partitionNames;
    }

    /**
     * The copy-method indexes are generated before the update-method indexes, so their models
     * enter the table in that order.
     */
    protected void genEnableFunctionalIndex() throws SQLException {
        genEnableFunctionalIndexCopyMethod();
        genEnableFunctionalIndexUpdateMethod();
    }
    
    protected void genEnableFunctionalIndexCopyMethod() throws SQLException
    {
        SQLDetailModel indSqlModel = null;
        String objName = null;
        BigDecimal obj = null;
        SQLDetailModel sqlModelFirst = null;
        BigDecimal oldObj = null;
        BigDecimal objFlag = null;
        int objectFlag = 0;
        BigDecimal oldTableID = null;
        // The second query differs from the update method's query only in requiring c.type# = 112,
        // where that query requires != 112. Indexes matching those shared conditions are therefore
        // split between the copy path and the update path by column type.
        String[] sqlQueries = {
        "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n" + 
        "       BITAND(i.flags, 1) is_unusable, \n" + 
        "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
        "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c,\n" +
        "       sys.icoldep$ icd, system.dum$tables dt, system.dum$columns dc, sys.tab$ t\n" + 
        " WHERE i.obj# = io.obj#\n" +  
        "   AND (BITAND(i.property, 4096)=0 or (SELECT COUNT(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n" + 
        "   AND i.type# != 9\n" + 
        "   AND io.owner# = iu.user#\n" +
        "   AND BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))!=0\n" + 
        "   AND i.bo# = c.obj#\n" + 
        "   AND i.bo# = icd.bo#\n" + 
        "   AND icd.obj# = i.obj#\n" + 
        "   AND icd.intcol# = c.intcol#\n" + 
        "   AND dc.obj# = c.obj# \n" + 
        "   AND dc.intcol# = c.intcol#\n" + 
        "   AND dt.obj# = t.obj# \n" + 
        "   AND BITAND(io.flags,128)=0\n" +  
        "   AND BITAND(t.property,8192) = 0 \n" +  
        "   AND dt.obj# = c.obj#\n" +    
        "   AND (BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0  \n" + 
        "        OR (dt.convert_method IN (2,5,6,7) \n" + 
        "            AND dc.scheduled_no_conversion = 0\n" + 
        "            AND (dc.scheduled_type# IS NOT NULL \n" + 
        "                 OR (dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n" + 
        "                     AND BITAND(i.property,TO_NUMBER('00000001','XXXXXXXX'))!=0)\n" + 
        "                 ) ) )",

        "SELECT i.bo# tableid, i.obj#, io.name i_name, iu.name u_name, io.flags objflag, \n" + 
        "       BITAND(i.flags, 1) is_unusable, \n" + 
        "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
        "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.tab$ t,\n" +
        "       sys.icoldep$ icd, system.dum$tables dt, system.dum$columns dc\n" + 
        " WHERE i.obj# = io.obj#\n" + 
        "   AND i.type# != 9\n" + 
        "   AND io.owner# = iu.user#\n" +
        "   AND BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))!=0\n" + 
        "   AND dt.obj# = t.obj# \n" + 
        "   AND (BITAND(i.property, 4096)=0 OR (SELECT COUNT(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n" + 
        "   AND BITAND(io.flags,128)=0\n" +  
        "   AND BITAND(t.property,8192) = 0 \n" +  
        "   AND i.bo# = c.obj#\n" + 
        "   AND i.bo# = icd.bo#\n" + 
        "   AND icd.obj# = i.obj#\n" + 
        "   AND icd.intcol# = c.intcol#\n" + 
        "   AND dc.obj# = c.obj#\n" + 
        "   AND dc.intcol# = c.intcol#\n" + 
        "   AND dt.obj# = c.obj#\n" + 
        "   AND c.type# = 112\n" + 
        "   AND (BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))=0\n" + 
        "        AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n" +
        "        AND dc.scheduled_no_conversion = 0\n" + 
        "        AND dc.scheduled_type# IS NULL\n" + 
        "        AND dt.convert_method IN (5,6,7)\n" + 
        "        AND BITAND(i.property,TO_NUMBER('00000001','XXXXXXXX'))=0\n" + 
        "       )"
        };
        // This set spans both queries. The joins with col$ and icoldep$ return one row per
        // dependent column, so the same index can come back several times, and it can also match
        // both queries. Each index object number is turned into SQL models only once.
        Set<BigDecimal> uidxsIds = new HashSet<BigDecimal>();
        for(String sql : sqlQueries)
        {
            ResultSet rs = null;
            rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
                                                           sql);

            while (rs.next()) {
                obj = rs.getBigDecimal("OBJ#");
                if (uidxsIds.contains(obj)) continue;
                uidxsIds.add(obj);
                oldObj = rs.getBigDecimal("TABLEID");
                objFlag = rs.getBigDecimal("OBJFLAG");
                boolean is_unusable = rs.getBoolean("IS_UNUSABLE");
                Array sqla = rs.getArray("SQL");
                // Each element is a Struct: attribute 0 is the statement type tag and attribute 1
                // is the statement text as a Clob.
                Object[] obs = (Object[]) (Object[]) sqla.getArray();
                // With several statements, the one tagged CREATE becomes the head model and every
                // other statement is linked to it with setNext. The CREATE entry must come before
                // the others in the array, because non-CREATE entries attach to whatever
                // sqlModelFirst currently holds.
                if (obs.length > 1) {
                    Object[] objs =  obs;
                    for (Object tr : objs) {
                        Object[] oa = ((Struct) tr).getAttributes();
                        String tp = (String) oa[0];
                        Clob sqltext = (Clob) oa[1];
                        // Clob positions start at 1. The length is cast to int, so the whole text
                        // is read only while it fits in an int.
                        String sqls = sqltext.getSubString(1, (int) sqltext.length());

                        if (tp.equals("CREATE")) {
                            if (is_unusable) {
                                // The surrounding spaces keep UNUSABLE separate from the end of
                                // the generated statement.
                                sqls += " UNUSABLE ";
                            }

                            sqlModelFirst = new SQLDetailModel(oldObj, sqls);
                            sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
                            sqlModelFirst.setActionObj(oldObj);
                            sqlModelFirst.setActionSubobj(obj);
                            sqlModelFirst.setActionSchema(rs.getString("U_NAME"));
                            sqlModelFirst.setActionSubname(rs.getString("I_NAME"));
                            sqlModelFirst.setObjFlag(objFlag);
                            addSQLModel2Table(sqlModelFirst, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                        } else {
                            indSqlModel = new SQLDetailModel(oldObj, sqls, SQLDetailModel.SQLType.POST_SQL);
                            indSqlModel.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
                            indSqlModel.setActionObj(oldObj);
                            indSqlModel.setActionSubobj(obj);
                            indSqlModel.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                            indSqlModel.setObjFlag(objFlag);
                            addSQLModel2Table(indSqlModel, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                            sqlModelFirst.setNext(indSqlModel);
                        } 
                    }
                } else {
                    // A single statement is always treated as the CREATE, whatever its type tag
                    // says. It goes through makeSQLModelWithNOLOGGING instead of being added
                    // directly.
                    Object[] objs =  obs;

                    Object[] oa = ((Struct) objs[0]).getAttributes();
                    Clob sqltext = (Clob) oa[1];
                    String sqls = sqltext.getSubString(1, (int) sqltext.length());
                    if (is_unusable) {
                        sqls += " UNUSABLE ";
                    }
                    sqlModelFirst = new SQLDetailModel(oldObj, sqls);
                    sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
                    sqlModelFirst.setActionObj(oldObj);
                    sqlModelFirst.setActionSubobj(obj);
                    sqlModelFirst.setActionSchema(rs.getString("U_NAME"));
                    sqlModelFirst.setActionSubname(rs.getString("I_NAME"));
                    sqlModelFirst.setObjFlag(objFlag);
                    makeSQLModelWithNOLOGGING(obj, sqlModelFirst, oldObj);
                }
            }

            // Each query's result set is closed before the next query runs, but only after its
            // loop finishes normally.
            SQLUtil.getInstance().close(rs);
        }
    }
    
    protected void genEnableFunctionalIndexUpdateMethod() throws SQLException {
        SQLDetailModel indSqlModel = null;
        String objName = null;
        BigDecimal obj = null;
        SQLDetailModel sqlModelFirst = null;
        BigDecimal oldObj = null;
        BigDecimal objFlag = null;
        int objectFlag = 0;
        BigDecimal oldTableID = null;
        ResultSet rs = null;
        // The rebuild statement quotes owner and index name so mixed-case names survive.
        // PARTITIONED is bit 2 of ind$.property, so any value above 0 means partitioned.
        rs =
            SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
                                               "SELECT i.bo# TABLEID, i.obj#, io.flags OBJFLAG,  'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL, bitand(i.property, 2) partitioned "+
                                               " FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.tab$ t, "+
                                               "      sys.icoldep$ icd, system.dum$tables dt, system.dum$columns dc"+
                                               " WHERE i.obj# = io.obj#"+
                                               "   AND i.type# != 9"+
                                               "   AND io.owner# = iu.user#"+
                                               "   AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0"+
                                               "   AND dt.obj# = t.obj# "+
                                               "   AND (bitand(i.property, 4096)=0 or (select count(*) from sys.cdef$ c where c.enabled=i.obj#)=0)"+
                                               "   AND bitand(io.flags,128)=0"+
                                               "   AND bitand(t.property,8192) = 0 "+
                                               "   AND i.bo# = c.obj#"+
                                               "   AND i.bo# = icd.bo#"+
                                               "   AND icd.obj# = i.obj#"+
                                               "   AND icd.intcol# = c.intcol#"+
                                               "   AND dc.obj# = c.obj#"+
                                               "   AND dc.intcol# = c.intcol#"+
                                               "   AND dt.obj# = c.obj#"+
                                               "   AND c.type# != 112"+
                                               "   AND (bitand(c.property,to_number('00800000','XXXXXXXX'))=0"+
                                               "        AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0"+
                                               "        AND dc.scheduled_no_conversion = 0" +
                                               "        AND dc.scheduled_type# IS NULL"+
                                               "        AND dt.convert_method in (5,6,7)"+
                                               "        AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0"+
                                               "       )");

        while (rs.next()) {
            oldObj = rs.getBigDecimal("TABLEID");
            obj = rs.getBigDecimal("OBJ#");
            String sqls = rs.getString("SQL");
            objFlag = rs.getBigDecimal("OBJFLAG");
            int partitioned = rs.getInt("PARTITIONED");

            // A non-partitioned index is rebuilt as a whole through makeSQLModelWithNOLOGGING.
            if (partitioned == 0)
            {
                sqlModelFirst = new SQLDetailModel(oldObj, sqls);

                sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                sqlModelFirst.setActionObj(oldObj);
                sqlModelFirst.setActionSubobj(obj);
                sqlModelFirst.setObjFlag(objFlag);
                makeSQLModelWithNOLOGGING(obj, sqlModelFirst, oldObj, false, false);
            } else if (partitioned > 0) {

                // A partitioned index is rebuilt one partition at a time. When the index is
                // logging, the partition rebuilds are bracketed by ALTER INDEX ... NOLOGGING and
                // ALTER INDEX ... LOGGING so it ends in logging mode again.
                if (isLoggingIndex(obj))
                {
                    SQLDetailModel nologging=new SQLDetailModel(oldObj, String.format("ALTER INDEX %s NOLOGGING",getIndexName(obj)));
                    nologging.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                    addSQLModel2Table(nologging, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                }
                // If the index has no partitions, no rebuild is queued. Only the NOLOGGING/LOGGING
                // pair is queued, and only when the index is logging.
                for (String partition_name : queryPartitionName(obj))
                {
                    // For example, "ALTER INDEX \"U\".\"I\" REBUILD" with partition P1 becomes
                    // "ALTER INDEX \"U\".\"I\" REBUILD partition P1".
                    sqlModelFirst = new SQLDetailModel(oldObj, String.format("%s partition %s",sqls, partition_name));
                    sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                    sqlModelFirst.setActionObj(oldObj);
                    sqlModelFirst.setActionSubobj(obj);
                    sqlModelFirst.setObjFlag(objFlag);
                    addSQLModel2Table(sqlModelFirst, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                }
                if (isLoggingIndex(obj))
                {
                    SQLDetailModel logging=new SQLDetailModel(oldObj, String.format("ALTER INDEX %s LOGGING",getIndexName(obj)));
                    sqlModelFirst.setObjFlag(objFlag);
                    logging.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                    addSQLModel2Table(logging, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                }
            }
        }
        SQLUtil.getInstance().close(rs);
    }

    /**
     * The inline view's DISTINCT collapses the per-column rows to one per index, so no duplicate
     * set is kept here. Its conditions exclude indexes with property bit 0x10, which the
     * functional-index methods select.
     */
    private void genEnableNonFunctionalIndex() throws SQLException {
        ResultSet rs = null;
        SQLDetailModel indSqlModel = null;
        SQLDetailModel sqlModelFirst = null;
        BigDecimal objFlag = null;
        int objectFlag = 0;
        // The NVL calls count null scheduled_* counters as 0, so an index still qualifies when
        // only the unscheduled counters are non-zero.
        rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
                                               "SELECT ind.bo# tableid, ind.obj#, io.flags objflag, \n" + 
                                               "       BITAND(ind.flags, 1) is_unusable, \n" + 
                                               "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
                                               "  FROM sys.obj$ io, sys.user$ iu, \n" + 
                                               "       (SELECT DISTINCT i.obj#, i.bo#, i.flags \n" + 
                                               "          FROM sys.ind$ i, sys.col$ c, sys.icol$ ic, system.dum$columns dc, \n" + 
                                               "               system.dum$tables dt \n" + 
                                               "         WHERE \n" + 
                                               "               BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))=0\n" + 
                                               "           AND (BITAND(i.property,TO_NUMBER('00001010','XXXXXXXX'))=0 OR\n" + 
                                               "                (SELECT COUNT(*) FROM sys.cdef$ cd WHERE cd.enabled=i.obj#)=0)\n" + 
                                               "           AND BITAND(i.property,TO_NUMBER('00000001','XXXXXXXX'))!=0\n" + 
                                               "           AND i.type# != 9\n" + 
                                               "           AND (i.type# <> 2 OR BITAND(i.property, 1024)=0)\n" + 
                                               "           AND i.bo# = c.obj#\n" + 
                                               "           AND i.bo# = ic.bo#\n" + 
                                               "           AND ic.obj# = i.obj#\n" + 
                                               "           AND ic.intcol# = c.intcol#\n" + 
                                               "           AND dc.obj# = c.obj# AND dc.intcol# = c.intcol#\n" +
                                               " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) " +
                                               "+ NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" + 
                                               "           AND dc.obj# = dt.obj# AND dt.convert_method IN (5,6,7)\n" + 
                                               "           ) ind\n" + 
                                               "   WHERE ind.obj# = io.obj# AND io.owner# = iu.user#");
        while (rs.next()) {
            boolean skip = false;
            BigDecimal obj = rs.getBigDecimal("OBJ#");
            BigDecimal oldObj = rs.getBigDecimal("TABLEID");
            objFlag = rs.getBigDecimal("OBJFLAG");
            String objName = null;

            boolean is_unusable = rs.getBoolean("IS_UNUSABLE");
            Array sqla = rs.getArray("SQL");
            Object[] obs = (Object[]) (Object[]) sqla.getArray();
            if (obs.length > 1) {
                Object[] objs =  obs;
                for (Object tr : objs) {
                    Object[] oa = ((Struct) tr).getAttributes();
                    String tp = (String) oa[0];
                    Clob sqltext = (Clob) oa[1];
                    String sqls = sqltext.getSubString(1, (int) sqltext.length());
                    // An index whose statement contains "X$Q" and whose name passes
                    // StringUtil.filterTokenIndex is dropped. The break leaves its remaining
                    // statements unprocessed, but models already added for earlier statements of
                    // the same index stay in the table.
                    if (sqls.contains("X$Q") && StringUtil.filterTokenIndex(StringUtil.getIndexFullNameFromSQL(sqls))) {
                        skip = true;
                        break;
                    }
                    if (tp.equals("CREATE")) {
                        if (is_unusable) {
                            sqls += " UNUSABLE ";
                        }

                        sqlModelFirst = new SQLDetailModel(oldObj, sqls);
                        // CREATE statements here are tagged ACTION_ENABLE_INDEX, while the
                        // functional copy path tags them ACTION_CREATE_INDEX.
                        sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                        sqlModelFirst.setActionObj(oldObj);
                        sqlModelFirst.setActionSubobj(obj);
                        sqlModelFirst.setObjFlag(objFlag);
                        addSQLModel2Table(sqlModelFirst, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                    } else {

                        indSqlModel = new SQLDetailModel(oldObj, sqls, SQLDetailModel.SQLType.POST_SQL);
                        indSqlModel.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
                        indSqlModel.setActionObj(oldObj);
                        indSqlModel.setActionSubobj(obj);
                        indSqlModel.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                        indSqlModel.setObjFlag(objFlag);
                        addSQLModel2Table(indSqlModel, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                        sqlModelFirst.setNext(indSqlModel);
                    }
                }
            } else {
                Object[] objs =  obs;
                Object[] oa = ((Struct) objs[0]).getAttributes();
                Clob sqltext = (Clob) oa[1];
                String sqls = sqltext.getSubString(1, (int) sqltext.length());
                if (sqls.contains("X$Q") && StringUtil.filterTokenIndex(StringUtil.getIndexFullNameFromSQL(sqls))) {
                    skip = true;
                    // Moves to the next result row, so no model is built for this index.
                    continue;
                }
                if (is_unusable) {
                    sqls += " UNUSABLE ";
                }
                sqlModelFirst = new SQLDetailModel(oldObj, sqls);
                sqlModelFirst.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_INDEX);
                sqlModelFirst.setActionObj(oldObj);
                sqlModelFirst.setActionSubobj(obj);
                sqlModelFirst.setObjFlag(objFlag);
                makeSQLModelWithNOLOGGING(obj, sqlModelFirst, oldObj);
            }
        }
        SQLUtil.getInstance().close(rs);
    }

    /**
     * Constraints on copied tables are added before constraints on updated tables are enabled.
     */
    protected void genEnableConstraint() throws SQLException {
        genAddConstraintOnCopiedTables();
        genEnableConstraintOnUpdatedTables();
    }

}
