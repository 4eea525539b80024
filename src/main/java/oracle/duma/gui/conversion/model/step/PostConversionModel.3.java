package oracle.duma.gui.conversion.model.step;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.logging.Level;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.cleansing.DataUtil;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.util.DMULogger;

/**
 * This model is for the post-conversion step.
 */
public class PostConversionModel extends ConvertorStepModel implements Observer {
  private DMULogger m_logger = DMULogger.getLogger(PostConversionModel.class.getName());

  /**
  * Generate PostSQLType.OBJECT_REBUILD or OBJECT_REBUILD_TRIGGER from select result.
  *
  * @param sqlStr query whose rows carry the DDL from sys.dbms_duma_sys.fetch_ddl_statements.
  */
  private void generateSourceCodeConversionSQL(String sqlStr) throws SQLException {
    // A null query generates nothing.
    if (sqlStr == null) {
      return;
    }
    String convertCharset = getProject().getAssumedCharset();
    // An empty assumed charset is treated like null, so the flag binds as NULL and the CLOB path
    // is taken.
    if (convertCharset != null && convertCharset.isEmpty()) {
      convertCharset = null;
    }
    // One bind value for the single placeholder, the flag argument, in each query passed here.
    List<String> binds = new ArrayList<String>(1);
    // Flag for sys.dbms_duma_sys.fetch_ddl_statements; with "B" the DDL is read from the BLOB attribute.
    binds.add(convertCharset == null? SQLUtil.NULL_VARCHAR :"B");
    ArrayList<Map<String,Object>> retVal =
      SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(),
                                                   1,
                                                   sqlStr,
                                                   binds);

    // An empty result adds no models.
    for (Iterator ddlIterator = retVal.iterator(); ddlIterator.hasNext();) {
      Map<String,Object> map = (Map<String,Object>) ddlIterator.next(); // Each row returned for an object

      // Oracle NUMBER columns arrive as BigDecimal. TYPE# is dereferenced below, so every row must
      // carry it.
      BigDecimal objId = (BigDecimal)map.get("OBJ#");
      BigDecimal objFlag = (BigDecimal)map.get("OBJFLAG");
      BigDecimal typeNo = (BigDecimal)map.get("TYPE#");
      String objSchemaName = (String)map.get("SCHEMA_NAME");
      String edition_name = (String)map.get("DEFINING_EDITION"); 
      // DDL_TABLE is a SQL collection with one Struct per statement. Each Struct's attributes are
      // read by position: 0 is the statement kind, 1 the CLOB text and 2 the BLOB text, so the
      // attribute order must match what fetch_ddl_statements returns.
      Object[] body = (Object[])((Array)map.get("DDL_TABLE")).getArray();

      // One object can yield several statements. Each one becomes its own model, added in the
      // order returned, all with the same object id.
      for (Object ddl : body) {
        // Process each DDL for an object

        Object[] lines = ((Struct)ddl).getAttributes();
        String ddlType = (String)lines[0]; // Kind of statement, e.g. CREATE
        String sqlText;
        // This branch must agree with the flag bound above. With no assumed charset the text comes
        // from the CLOB attribute. Otherwise it comes from the BLOB attribute, whose bytes are
        // decoded with the assumed charset.
        if (convertCharset == null) {
          Clob sqlClob = (Clob)lines[1];
          // Clob positions start at 1, so this reads the whole CLOB in one call.
          sqlText = sqlClob.getSubString(1, (int)sqlClob.length());
        } else {
          Blob sqlBlob = (Blob)lines[2];
          sqlText = DataUtil.decode(sqlBlob.getBytes(1, (int)sqlBlob.length()), convertCharset);
        }

        // Generate SQLDetailModel
        // PostSQLType.OBJECT_REBUILD, PostSQLType.OBJECT_REBUILD_TRIGGER
        BigDecimal convertMethod;
        // The type check comes first, so CONVERT_METHOD is read only for triggers. A null convert
        // method, from the LEFT JOIN finding no table row, keeps the trigger. intValueExact throws
        // ArithmeticException on a fractional or out-of-range value instead of truncating it.
        if (typeNo.intValue() == 12 &&
            (convertMethod = (BigDecimal)map.get("CONVERT_METHOD")) != null &&
            convertMethod.intValueExact() == 3) {
          // Triggers (type 12) whose table has convert method 3 get no rebuild statement here.
          continue;
        }
        SQLDetailModel model =
          new SQLDetailModel(objId, sqlText, SQLDetailModel.SQLType.POST_SQL);
        model.setObjFlag(objFlag);
        model.setEnvEdition(edition_name);

        // Only a trigger's CREATE statement runs with the owning schema as current schema. Other
        // kinds and other objects leave it unset.
        if (typeNo.intValue() == 12 && ddlType.equals("CREATE")) {
          // Only triggers get the owner's schema as current schema
          model.setEnvCurrentSchema(objSchemaName);
        }

        // Set up the session parameters for CREATE statements
        if (ddlType.equals("CREATE")) {
          model.setEnvNlsLengthSemantics((String)map.get("NLS_LENGTH_SEMANTICS"));
          model.setEnvPlscopeSettings((String)map.get("PLSCOPE_SETTINGS"));
          model.setEnvPlsqlCcflags((String)map.get("PLSQL_CCFLAGS"));
          model.setEnvPlsqlCodeType((String)map.get("PLSQL_CODE_TYPE"));
          model.setEnvPlsqlDebug((String)map.get("PLSQL_DEBUG"));
          // The optimize level comes back as a NUMBER through TO_NUMBER, hence BigDecimal. The
          // other settings are strings.
          model.setEnvPlsqlOptimizeLevel((BigDecimal)map.get("PLSQL_OPTIMIZE_LEVEL"));
          model.setEnvPlsqlWarnings((String)map.get("PLSQL_WARNINGS"));
        }

        // Triggers go to the trigger rebuild list and every other object type to the general
        // rebuild list.
        if (typeNo.intValue() == 12) {
          addSQLModel2Table(model, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
        } else {
          addSQLModel2Table(model, SQLDetailModel.PostSQLType.OBJECT_REBUILD);
        }
      }
    }
  }

  /**
   * Generate PostSQLType.OBJECT_REBUILD based on Source Code.
   */
  private void generateAllSourceCodeConversionSQL() throws SQLException {
    // Source code is skipped when a table with convert method 102 has columns
    // scheduled for no conversion.
    boolean isScheduledCvtNoConversion =
      (((Integer)SQLUtil.getInstance().executeReturnOneValue(
          getConnectionInfo(),
          "select count(*) " +
          "  from system.dum$table_profiles dtp, system.dum$columns dc, sys.user$ u, sys.obj$ o " +
          " where dtp.convert_method = 102 and dc.scheduled_no_conversion = 1 " +
          "   and dtp.schema_name = u.name and dtp.table_name = o.name " +
          "   and u.user# = o.owner# and dc.obj# = o.obj# ", 4)).intValue() > 0);

    String retVal = "";
    // If any table with convert method 102 has columns scheduled for no conversion, no PL/SQL
    // rebuild statements are generated and only DMU-45022 is logged.
    if (isScheduledCvtNoConversion) {
      m_logger.logMessage(Level.FINE, "DMU-45022");
    } else {
      String sqlSource1;
        // This selects PL/SQL objects of types 7, 8, 9, 11, 12, 14 and 22 that have rows listed in
        // dum$exceptions for SOURCE$, ARGUMENT$, IDL_CHAR$ or PROCEDUREINFO$. The table's
        // dum$tables counts must sum to more than 0. Row ids starting with '*' decode to NULL and
        // so match no ROWID. UNION removes duplicates, so each object yields one row. Objects with
        // flag bit 128 set are excluded. The LEFT JOIN to trigger$ adds the convert method of a
        // trigger's base table, which is null for non-triggers.
        sqlSource1 = 
            "SELECT po.*, cm.convert_method \n" +
            "  FROM \n" +
            " ( SELECT eo.defining_edition, eo.obj#, eo.type#, \n" +
            "       u.name schema_name, eo.flags objflag, \n" +
            "       sys.dbms_duma_sys.fetch_ddl_statements( ?, /* flag */ \n" +
            "             DECODE(eo.type#, 7, 'PROCEDURE', 8, 'FUNCTION', \n" +
            "                              9, 'PACKAGE_SPEC', 11, 'PACKAGE_BODY', \n" +
            "                             12, 'TRIGGER', 14, 'TYPE_BODY', \n" +
            "                             22, 'LIBRARY'), \n" +
            "             u.name, eo.name, eo.defining_edition) ddl_table, \n" +
            "       (SELECT TO_NUMBER(value) \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_optimize_level')  plsql_optimize_level, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_code_type')       plsql_code_type, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_debug')           plsql_debug, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_warnings')        plsql_warnings, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'nls_length_semantics')  nls_length_semantics, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plsql_ccflags')         plsql_ccflags, \n" +
            "       (SELECT value \n" +
            "          FROM sys.settings$ s \n" +
            "         WHERE s.obj# = eo.obj# \n" +
            "           AND param = 'plscope_settings')      plscope_settings \n" +
            "  FROM sys.user$ u, sys.dum$obj$ eo, \n" +
            "       (SELECT x.obj# \n" +
            "          FROM sys.source$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" + 
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'SOURCE$' AND o.owner# = 0) \n" +
            "        UNION \n" + 
            "        SELECT x.obj# \n" +
            "          FROM sys.argument$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'ARGUMENT$' AND o.owner# = 0) \n" +
            "        UNION \n" + 
            "        SELECT x.obj# \n" +
            "          FROM sys.idl_char$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'IDL_CHAR$' AND o.owner# = 0) \n" +
            "        UNION \n" + 
            "        SELECT x.obj# \n" +
            "          FROM sys.procedureinfo$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'PROCEDUREINFO$' AND o.owner# = 0) \n";
        // The PLSCOPE_IDENTIFIER$ branch is appended only when that table exists; naming a missing
        // table would make the whole query fail. It starts with UNION so it can follow the
        // previous branch directly.
        if(getDatabase().isTableExist("SYS", "PLSCOPE_IDENTIFIER$"))
        {
            sqlSource1 += 
            "                  UNION \n" +
            "        SELECT x.obj# \n" +
            "          FROM sys.plscope_identifier$ x \n" +
            "         WHERE x.ROWID IN \n" +
            "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
            "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
            "                               1, 1), \n" +
            "                        '*', NULL, e.row_id) \n" +
            "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
            "                       system.dum$tables dt \n" +
            "                 WHERE e.obj# = o.obj# \n" +
            "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
            "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
            "                   AND o.name = 'PLSCOPE_IDENTIFIER$' \n" +
            "                   AND o.owner# = 0) \n";
        }        
        // This closing text must come after the optional branch, because it ends the ds subquery
        // that all the UNION branches belong to.
        sqlSource1 +=
            "       ) ds \n" +
            " WHERE eo.type# IN (7, 8, 9, 11, 12, 14, 22) \n" +
            "   AND eo.owner# = u.user# AND eo.obj# = ds.obj# \n" +
            "   AND BITAND(eo.flags, 128) = 0 \n" +
            " ) po \n" +
            " LEFT JOIN \n" +
            " ( SELECT stg.obj#, sdt.convert_method \n" +
            "     FROM sys.trigger$ stg \n" +
            "    LEFT JOIN system.dum$tables sdt \n" +
            "      ON stg.baseobject = sdt.obj# \n" +
            " ) cm \n" +
            " ON po.obj# = cm.obj# ";
      generateSourceCodeConversionSQL(sqlSource1);
    }

    // This check is independent of the one above. Convert method 103 with columns scheduled for no
    // conversion skips only the view rebuilds. The view query selects typed NULLs for every
    // session column, so its rows carry the same keys as the PL/SQL query. It has no
    // CONVERT_METHOD column, which is never read because views are type 4, not 12. DISTINCT plays
    // the role that UNION plays above.
    if ((((Integer)SQLUtil.getInstance().executeReturnOneValue(
             getProject().getConnectionInfo(),
             "select count(*) " +
             "  from system.dum$table_profiles dtp, system.dum$columns dc, sys.user$ u, sys.obj$ o " +
             " where dtp.convert_method = 103 and dc.scheduled_no_conversion = 1 " +
             "   and dtp.schema_name = u.name and dtp.table_name = o.name " +
             "   and u.user# = o.owner# and dc.obj# = o.obj# ", 4)).intValue() > 0)) {
      m_logger.logMessage(Level.FINE, "DMU-45023");
    } else {
      // Views (type 4)
      generateSourceCodeConversionSQL(
          "SELECT eo.defining_edition, eo.obj#, eo.type#, \n" +
          "       u.name schema_name, eo.flags objflag, \n" +
          "       sys.dbms_duma_sys.fetch_ddl_statements( \n" +
          "                    ? /* flag */, 'VIEW', \n" +
          "                    u.name, eo.name, eo.defining_edition) ddl_table, \n" +
          "       CAST(NULL AS NUMBER)                plsql_optimize_level, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plsql_code_type, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plsql_debug, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plsql_warnings, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   nls_length_semantics, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plsql_ccflags, \n" +
          "       CAST(NULL AS VARCHAR2(4000 BYTE))   plscope_settings \n" +
          "  FROM sys.user$ u, sys.dum$obj$ eo, \n" +
          "       (SELECT DISTINCT x.obj# \n" +
          "          FROM sys.view$ x \n" +
          "         WHERE x.ROWID IN \n" +
          "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n" +
          "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n" +
          "                               1, 1), \n" +
          "                        '*', NULL, e.row_id) \n" +
          "                  FROM system.dum$exceptions e, sys.obj$ o, \n" +
          "                       system.dum$tables dt \n" +
          "                 WHERE e.obj# = o.obj# \n" +
          "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
          "                   AND dt.obj# = o.obj# AND o.type# = 2 \n" +
          "                   AND o.name = 'VIEW$' AND o.owner# = 0) \n" +
          "       ) ds \n" +
          " WHERE eo.type# = 4 AND u.user# = eo.owner# AND eo.obj# = ds.obj# ");
    }
  }
}
