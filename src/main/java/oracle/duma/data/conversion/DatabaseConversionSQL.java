package oracle.duma.data.conversion;

// SQL text constants used to read and update the conversion tables, and to
// query and alter the database state during data conversion.
public class DatabaseConversionSQL
{
  /**
   * Line break only lays out the text. Constants joined without it need a space or comma at each
   * join.
   */
  private static final String nl = "\n";

  /**
   * Returns one row per setting, named to match the env_* columns of dum$sqltext. Edition is NULL
   * below release 11.01 by the check here. Binary NLSSORT keeps the order independent of the
   * session's NLS_SORT.
   */
  public static final String QUERY_SESSION_ENVIRONMENT =
    "SELECT parameter, value " + nl +
    "  FROM ( SELECT 'nls_length_semantics' parameter, value " + nl +
    "           FROM nls_session_parameters " + nl +
    "          WHERE parameter = 'NLS_LENGTH_SEMANTICS' " + nl +
    "         UNION ALL " + nl +
    "         SELECT 'current_schema' " + nl +
    "              , SYS_CONTEXT('USERENV','CURRENT_SCHEMA') " + nl +
    "           FROM dual " + nl +
    "         UNION ALL " + nl +
    "         SELECT 'edition' " + nl +
    "              , CASE WHEN sys.dbms_duma_sys.get_db_release >= " + nl +
    "                          '11.01.00.00.00' " + nl +
    "                THEN SYS_CONTEXT('USERENV','SESSION_EDITION_NAME') " +
                   nl +
    "                ELSE NULL END " + nl +
    "           FROM dual " + nl +
    "         UNION ALL " + nl +
    "         SELECT name, value " + nl +
    "           FROM v$parameter " + nl +
    "          WHERE name IN ('plsql_optimize_level', " + nl +
    "                         'plsql_code_type', " + nl +
    "                         'plsql_debug', " + nl +
    "                         'plsql_warnings', " + nl +
    "                         'plsql_ccflags', " + nl +
    "                         'plscope_settings') " + nl +
    "       ) " + nl +
    " ORDER BY NLSSORT(parameter,'NLS_SORT=BINARY') ";

  /**
   * 20 placeholders, with ORDER# supplied by the caller. SQLTEXT starts as EMPTY_BLOB() and is
   * filled afterwards through the locator returned by SQLTXT_UPDATE_SQL.
   */
  public static final String SQLTXT_INSERT_SQL =
    "INSERT INTO system.dum$sqltext( " + nl +
    "  step#, obj#, order#, action_type, action_obj#, action_subobj#, " + nl +
    "  action_length, action_schema, action_name, action_subname, " + nl +
    "  sqltext, objflag, " + nl +
    "  env_current_schema, env_edition, env_nls_length_semantics, " + nl +
    "  env_plscope_settings, env_plsql_ccflags, env_plsql_code_type, " + nl +
    "  env_plsql_debug, env_plsql_optimize_level, env_plsql_warnings ) " + nl +
    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, EMPTY_BLOB(), ?, " + nl +
    "        ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

  // Generate the ORDER# on the fly by adding 1 to the number of rows already
  // stored for this (OBJ#, STEP#)
  public static final String SQLTXT_PRE_INSERT_SQL =
    "INSERT INTO system.dum$sqltext( " + nl +
    "  step#, obj#, order#, action_type, action_obj#, action_subobj#, " + nl +
    "  action_length, action_schema, action_name, action_subname, " + nl +
    "  sqltext, objflag, " + nl +
    "  env_current_schema, env_edition, env_nls_length_semantics, " + nl +
    "  env_plscope_settings, env_plsql_ccflags, env_plsql_code_type, " + nl +
    "  env_plsql_debug, env_plsql_optimize_level, env_plsql_warnings ) " + nl +
    "VALUES (?, ?, (SELECT count(1)+1 FROM system.dum$sqltext " + nl +
    "                WHERE obj# = ? AND step# = ?), " + nl +
    "        ?, ?, ?, ?, ?, ?, ?, EMPTY_BLOB(), ?, " + nl +
    "        ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
  /**
   * FOR UPDATE locks the row until commit or rollback, so the BLOB written through this locator
   * stays consistent with the row.
   */
  public static final String SQLTXT_UPDATE_SQL =
    "SELECT sqltext FROM system.dum$sqltext WHERE STEP#=? AND OBJ#=? AND ORDER#=? FOR UPDATE";
  /**
   * Reselects the row just added by SQLTXT_PRE_INSERT_SQL, whose ORDER# equals the new row count
   * for this (STEP#, OBJ#). For example, with 2 rows stored the insert writes ORDER# 3 and the
   * count here is then 3. This only works while the ORDER# values for a pair run 1..n with no
   * gaps. Binds are step#, obj#, step#, obj#, whereas the pre-insert subquery binds obj# before
   * step#.
   */
  public static final String SQLTXT_UPDATE_WITH_ORDER_SQL =
          "SELECT sqltext FROM system.dum$sqltext WHERE STEP#=? AND OBJ#=? "+ 
            "  AND ORDER#= (SELECT count(1) FROM system.dum$sqltext WHERE step#=? AND obj# = ?) " +
            "  FOR UPDATE";
  /**
   * TRUNCATE is DDL: it commits implicitly and can't be rolled back, unlike the DELETE variants.
   */
  public static final String CLEAR_SQLTXT_SQL =
    "TRUNCATE TABLE system.dum$sqltext";
  public static final String CLEAR_STEP_SQLTXT_SQL =
    "DELETE FROM system.dum$sqltext WHERE STEP# = ?";
  /**
   * With >=, the given step and every later one go. Steps from 500 up are the POST steps.
   */
  public static final String CLEAR_POST_SQLTXT_SQL =
    "DELETE FROM system.dum$sqltext WHERE STEP# >= ?";
  /**
   * Binds sqlcode, action, message, then the step/obj/order key.
   */
  public static final String SQLTXT_ERROR_UPDATE_SQL =
    "UPDATE system.dum$sqltext SET sqlcode=?, action_on_error=?, sqlmessage= ? WHERE step#= ? AND obj#= ? AND order#= ?";
  public static final String SQLTXT_ERROR_ACTION_UPDATE_SQL =
    "UPDATE system.dum$sqltext SET action_on_error=? WHERE step#= ? AND obj#= ? AND order#= ?";
  /**
   * UTC keeps times comparable across sessions with different time zones. run_number is bound
   * before the key.
   */
  public static final String UPDATE_CONVERSION_SQL_START_TIME =
    "UPDATE system.dum$sqltext SET time_start = SYS_EXTRACT_UTC(systimestamp), run_number= ? WHERE step#= ? AND obj#= ? AND order#= ? ";
  /**
   * Setting sqlcode to 0 here is what takes the row out of QUERY_STEP_UNDO_INFO.
   */
  public static final String UPDATE_CONVERSION_SQL_FINISH_TIME =
    "UPDATE system.dum$sqltext SET time_end=SYS_EXTRACT_UTC(systimestamp), sqlcode=0 WHERE step# = ? AND obj#= ? AND order# = ?";
  /**
   * Counts only sqlcode exactly 1. Steps with no such rows are absent from the result, not
   * reported as zero.
   */
  public static final String QUERY_STEP_ERROR_INFO =
     "SELECT count(*) ERROR_NUM, t.step# " +
    " FROM system.dum$sqltext t WHERE t.sqlcode = 1 GROUP BY t.step#";

  /**
   * A NULL sqlcode means neither the finish update, which sets 0, nor an error code was stored.
   * Steps without such rows are absent.
   */
  public static final String QUERY_STEP_UNDO_INFO =
    "SELECT count(*) UNDO_NUM, t.step# " +
    " FROM system.dum$sqltext t WHERE t.sqlcode is null GROUP BY t.step#";
    
  //Get total SQL count for impacted objects in the step.
  public static final String QUERY_TOTAL_SQL_COUNT_BY_STEP =
    "SELECT count(1) TOTAL_COUNT FROM system.dum$sqltext WHERE step# = ?";
  //Get total SQL count for POST IDs.
  public static final String QUERY_TOTAL_SQL_COUNT_FOR_POST = 
    "SELECT count(1) TOTAL_COUNT FROM system.dum$sqltext WHERE step# >= 500";
  // Load the SQLS for a step in execution order.
    public static final String SQLTEXT_LOADING_BY_STEP_SQL =
    "SELECT step#, obj#, order#, sqltext, sqlcode, action_on_error, "+nl+
    "       sqlmessage, time_start, time_end, action_type, action_obj#, "+nl+
    "       action_subobj#, action_length, action_schema, action_name, "+nl+
    "       action_subname, objflag, env_current_schema, env_edition, "+nl+
    "       env_nls_length_semantics, env_plscope_settings, "+nl+
    "       env_plsql_ccflags, env_plsql_code_type, env_plsql_debug, "+nl+
    "       env_plsql_optimize_level, env_plsql_warnings "+nl+
    "  FROM system.dum$sqltext "+nl+
    " WHERE step# = ? "+nl+
    " ORDER BY order# ";
  
	// Load POST SQLS to be executed.
  public static final String POST_SQLTEXT_LOADING_SQL =
    "SELECT step#, obj#, order#, sqltext, sqlcode, action_on_error, "+nl+
    "       sqlmessage, time_start, time_end, action_type, action_obj#, "+nl+
    "       action_subobj#, action_length, action_schema, action_name, "+nl+
    "       action_subname, objflag, env_current_schema, env_edition, "+nl+
    "       env_nls_length_semantics, env_plscope_settings, "+nl+
    "       env_plsql_ccflags, env_plsql_code_type, env_plsql_debug, "+nl+
    "       env_plsql_optimize_level, env_plsql_warnings "+nl+
    "  FROM system.dum$sqltext "+nl+
    " WHERE step# >= 500 "+nl+
    " ORDER BY step#, obj#, order# ";
   
  /**
   * While enabled, only sessions with RESTRICTED SESSION privilege can connect. Pair it with
   * DISABLE_RESTRICTED_SESSION.
   */
  public static final String ENABLE_RESTRICTED_SESSION =
    "ALTER SYSTEM ENABLE RESTRICTED SESSION";
  public static final String DISABLE_RESTRICTED_SESSION =
    "ALTER SYSTEM DISABLE RESTRICTED SESSION";
  public static final String SET_SCHEDULER_ATTRIBUTE =
    "BEGIN DBMS_SCHEDULER.SET_SCHEDULER_ATTRIBUTE('SCHEDULER_DISABLED', " +
    "'TRUE'); END;";
  /**
   * SCOPE=MEMORY lasts until instance restart and isn't written to the parameter file. The prior
   * value is not recorded by this statement.
   */
  public static final String CLEAR_JOB_QUEUE_SQL =
    "ALTER SYSTEM SET JOB_QUEUE_PROCESSES = 0 SCOPE=MEMORY";
  /**
   * Same scope rule as CLEAR_JOB_QUEUE_SQL.
   */
  public static final String CLEAR_AQ_PROCESS_SQL =
    "ALTER SYSTEM SET AQ_TM_PROCESSES = 0 SCOPE=MEMORY";
  /**
   * Must follow a WHERE clause and needs the alias dt. The four unscheduled counters are not
   * NVL-wrapped, so one NULL among them makes the sum NULL and drops the row.
   */
  public static final String CONVERT_TABLE_CLAUSE =
    " AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid +" +
    " NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) +" +
    " NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 ";

  /**
   * Same rule as CONVERT_TABLE_CLAUSE, for the alias dc.
   */
  public static final String CONVERT_COLUMN_CLAUSE =
    " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid" +
    " + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) +" +
    " NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

  // Builds ALTER TRIGGER ... DISABLE statements for enabled triggers of the
  // selected types and properties.
  public static final String DISABLE_DDL_TRIGGERS_SQL =
    "SELECT reo.defining_edition, r.obj#, reo.flags objflag, " + nl +
    "    'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" DISABLE' sql " +
             nl +
    "  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru " + nl +
    " WHERE r.type# IN (0,2,4) " + nl +
    "   AND r.enabled = 1 " + nl +
    "   AND reo.obj# = r.obj# " + nl +
    "   AND reo.owner# = ru.user# " + nl +
    "   AND BITAND(r.property, 1048576+16+8) <> 0 ";

  // Searches for enabled FKs referencing a table with convert_method 5, 6 or 7
  // and a convertible non-CHAR column.
  public static final String DISABLE_FOREIGN_KEY_SQL =
    "select distinct cd.obj#, co.con#, cd.type#, bo.flags OBJFLAG," +
    "'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL " +
    " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c" +
    " where cd.type# = 4" +
    "   and cd.enabled is not null" +
    "   and cd.con# = co.con#" +
    "   and cd.obj# = bo.obj#" +
    "   and bo.owner# = bu.user#" +
    "   AND cc.obj# = cd.robj#" +
    "   AND cc.con# = cd.rcon#" +
    "   AND cc.obj# = dt.obj#" +
    "   AND dt.convert_method IN (5,6,7)" +
    "   AND cc.obj# = dc.obj#" +
    "   AND cc.intcol# = dc.intcol#" +
    "   AND cc.obj# = c.obj#" +
    "   AND cc.intcol# = c.intcol#" +
    "   AND c.type# != 96 and dc.scheduled_type# is null" +
    CONVERT_COLUMN_CLAUSE;

  /**
   * Unlike DISABLE_FOREIGN_KEY_SQL, dc may belong to either the child or the parent table. It also
   * excludes dccs_id 0 and dccs_id equal to d.udbcs_id, and it only returns rows when dum$database
   * has operation 2.
   */
  public static final String VM_DISABLE_FOREIGN_KEY_SQL =
    "select distinct cd.obj#, co.con#, cd.type#, bo.flags OBJFLAG," +
    "'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL " +
    " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c, system.dum$database d" +
    " where cd.type# = 4" +
    "   and cd.enabled is not null" +
    "   and cd.con# = co.con#" +
    "   and cd.obj# = bo.obj#" +
    "   and bo.owner# = bu.user#" +
    "   AND cc.obj# = cd.robj#" +
    "   AND cc.con# = cd.rcon#" +
    "   AND cc.obj# = dt.obj#" +
    "   AND dt.convert_method IN (5,6,7)" +
    "   AND (dc.obj# = cd.obj# or dc.obj# = cd.robj#)" +
    "   AND cc.intcol# = dc.intcol#" +
    "   AND cc.obj# = c.obj#" +
    "   AND cc.intcol# = c.intcol#" +
    "   AND c.type# != 96 and dc.scheduled_type# is null" +
    "   AND dc.dccs_id <> 0" +
    "   AND dc.dccs_id <> d.udbcs_id" +
    "   AND d.operation = 2" +
    CONVERT_COLUMN_CLAUSE;

  /**
   * Drops rather than disables, also covers convert_method 2, and has no enabled test, so disabled
   * keys on type 96 columns are dropped too.
   */
  public static final String DROP_FOREIGN_KEY_ON_CHAR_COLUMN =
    "select distinct cd.obj#, co.con#, cd.type#, bo.flags OBJFLAG," +
    "'ALTER TABLE \"'|| bu.name ||'\".\"'||bo.name||'\" DROP CONSTRAINT \"'||co.name||'\"' SQL " +
    " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c" +
    " where cd.type# = 4" +
    "   and cd.con# = co.con#" +
    "   and cd.obj# = bo.obj#" +
    "   and bo.owner# = bu.user#" +
    "   AND cc.obj# = cd.robj#" +
    "   AND cc.con# = cd.rcon#" +
    "   AND cc.obj# = dt.obj#" +
    "   AND dt.convert_method IN (2,5,6,7)" +
    "   AND cc.obj# = dc.obj#" +
    "   AND cc.intcol# = dc.intcol#" +
    "   AND cc.obj# = c.obj#" +
    "   AND cc.intcol# = c.intcol#" +
    "   AND c.type# = 96" + CONVERT_COLUMN_CLAUSE;

  /**
   * Matches if either the child or the parent table has convert_method 3, whatever the columns.
   * When both tables qualify, the constraint joins two dum$tables rows, and DISTINCT returns it
   * once.
   */
  public static final String DROP_FOREIGN_KEY_SQL =
    "SELECT DISTINCT cd.obj#, co.con#, cd.type#, cd.robj#, bo.flags objflag, " +
    "'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DROP CONSTRAINT \"'" + "||co.name||'\"' SQL " +
    " FROM sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt" +
    " WHERE cd.type# = 4" +
    "   AND cd.con# = co.con#" +
    "   AND cd.obj# = bo.obj#" +
    "   AND bo.owner# = bu.user#" +
    "   AND (dt.obj# = cd.robj# OR dt.obj# = cd.obj#)" +
    "   AND dt.convert_method = 3";
    
  /**
   * Selects the same constraints as RECREATE_DROPPED_FOREIGN_KEY_SQL_FOR_BULK_CLEANSING. Keep both
   * filters in step.
   */
  public static final String DROP_FOREIGN_KEY_SQL_FOR_BULK_CLEANSING =
        "select distinct cd.obj#, co.con#, cd.type#, o.flags OBJFLAG," +
         "'ALTER TABLE \"'|| u.name ||'\".\"'||o.name||'\" DROP CONSTRAINT \"'||co.name||'\"' SQL "+
         " from sys.cdef$ cd, sys.con$ co, sys.obj$ o, sys.user$ u, sys.ccol$ cc,system.dum$tables dt, system.dum$columns dc"+ 
         " where cd.type#=4 "+
         "  and cd.con# = co.con# "+
         "  and cd.obj#=o.obj# "+
         "  and o.owner#=u.user# "+
         "  and cc.obj# = cd.robj# "+
         "  and cc.con# = cd.rcon# "+
         "  and cc.obj#=dt.obj# "+
         "  and cc.obj#=dc.obj# "+
         "  and cc.intcol#=dc.intcol# "+
         "  and dt.dictionary=0  "+
         "  and dc.scheduled_type# in (1,96)  "+
         "  and dt.convert_method in (2,5,6,7) "+
         " order by cd.obj#";
         
  /**
   * Reads sys.cdef$ and DBMS_METADATA for constraints that DROP_FOREIGN_KEY_SQL_FOR_BULK_CLEANSING
   * drops. It must run before that drop, because a dropped constraint has no dictionary row or DDL
   * left to fetch. Its filters must stay identical to the drop query's, or some keys are dropped
   * without being recreated.
   */
  public static final String RECREATE_DROPPED_FOREIGN_KEY_SQL_FOR_BULK_CLEANSING =
        "select distinct cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, u.name U_NAME, cd.enabled, o.flags OBJFLAG, " +
        "      to_char(dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, u.name)) SQL   from sys.cdef$ cd, sys.con$ co, sys.user$ u, sys.ccol$ cc," +
        "system.dum$tables dt, system.dum$columns dc, sys.obj$ o where cd.type#=4 "+
         "  and cd.con# = co.con# "+
         "  and co.owner#=u.user# "+
         "  and cd.obj# = o.obj# "+
         "  and o.owner# = u.user# "+
         "  and cc.obj# = cd.robj# "+
         "  and cc.con# = cd.rcon# "+
         "  and cc.obj#=dt.obj# "+
         "  and cc.obj#=dc.obj# "+
         "  and cc.intcol#=dc.intcol# "+
         "  and dt.dictionary=0  "+
         "  and dc.scheduled_type# in (1,96)  "+
         "  and dt.convert_method in (2,5,6,7) "+
         " order by cd.obj#";

  /**
   * The bit tests here must match the recreate query's, or a dropped index may not be found again.
   */
  public static final String DROP_BITMAP_JOIN_INDEXES_ON_CHAR_SEMANTIC =
    "SELECT distinct i.obj#, i.bo# TABLEID, io.name I_NAME, iu.name U_NAME, io.flags OBJFLAG," +
    " 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL " +
    " FROM " + "sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt" +
    " WHERE i.obj# = io.obj#" +
    "   AND i.type# = 2 and bitand(i.property, 1024)>0" +
    "   AND io.owner# = iu.user#" +
    "   AND (bitand(i.property, 4096)=0 or (select count(*) from sys.cdef$ c where c.enabled=i.obj#)=0)" +
    "   AND ic.obj# = i.obj#" +
    "   AND i.bo# = c.obj#" +
    "   AND ic.intcol# = c.intcol#" +
    "   AND c.type# in (1, 96)" +
    "   AND dt.obj# = i.bo#   AND (   bitand(c.property,to_number('00800000','XXXXXXXX'))<>0" +
    "        OR dt.convert_method in (2,5,6,7)" +
    "       )";
    
  

  /**
   * Same as the non-VM drop query, but only for tables whose counters in CONVERT_TABLE_CLAUSE sum
   * above zero.
   */
  public static final String VM_DROP_BITMAP_JOIN_INDEXES_ON_CHAR_SEMANTIC =
    "SELECT distinct i.obj#, i.bo# TABLEID, io.name I_NAME, iu.name U_NAME, io.flags OBJFLAG," +
    " 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL " +
    " FROM " + "sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt" +
    " WHERE i.obj# = io.obj#" +
    "   AND i.type# = 2 and bitand(i.property, 1024)>0" +
    "   AND io.owner# = iu.user#" +
    "   AND (bitand(i.property, 4096)=0 or (select count(*) from sys.cdef$ c where c.enabled=i.obj#)=0)" +
    "   AND ic.obj# = i.obj#" +
    "   AND i.bo# = c.obj#" +
    "   AND ic.intcol# = c.intcol#" +
    "   AND c.type# in (1, 96)" +
    "   AND dt.obj# = i.bo#   AND (   bitand(c.property,to_number('00800000','XXXXXXXX'))<>0" +
    "        OR dt.convert_method in (2,5,6,7)" +
    "       )" + CONVERT_TABLE_CLAUSE;

  /**
   * Joins sys.ind$, so it finds only indexes that still exist. Run it before the DROP INDEX
   * queries to keep their DDL. It accepts convert_method 3, which the drop queries don't. It has
   * no DISTINCT, so an index over two qualifying columns returns two rows.
   */
  public static final String RECREATE_BITMAP_JOIN_INDEXS_ON_CHAR_SEMANTIC =
    "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n" +
    " BITAND(i.flags, 1) is_unusable, \n" +
    " sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" +
    "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt\n" +
    " WHERE i.obj# = io.obj#\n" +
    "   AND i.type# = 2 and BITAND(i.property, 1024)>0\n" +
    "   AND io.owner# = iu.user#\n" +
    "   AND (bitand(i.property, 4096)=0 OR (SELECT count(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n" +
    "   AND ic.obj# = i.obj#\n" +
    "   AND i.bo# = c.obj#\n" +
    "   AND ic.intcol# = c.intcol#\n" +
    "   AND c.type# IN (1, 96)\n" +
    "   AND dt.obj# = i.bo#\n" +
    "   AND (   BITAND(c.property,to_number('00800000','XXXXXXXX'))<>0\n" +
    "        OR dt.convert_method IN (2,3,5,6,7)\n" +
    "       )";


  /**
   * Same as the non-VM recreate query, narrowed by CONVERT_TABLE_CLAUSE. It also has no DISTINCT,
   * so there is one row per matching index column.
   */
  public static final String VM_RECREATE_BITMAP_JOIN_INDEXS_ON_CHAR_SEMANTIC =
    "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n" +
    " BITAND(i.flags, 1) is_unusable, \n" +
    " sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" +
    "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt\n" +
    " WHERE i.obj# = io.obj#\n" +
    "   AND i.type# = 2 and BITAND(i.property, 1024)>0\n" +
    "   AND io.owner# = iu.user#\n" +
    "   AND (bitand(i.property, 4096)=0 OR (SELECT count(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)\n" +
    "   AND ic.obj# = i.obj#\n" +
    "   AND i.bo# = c.obj#\n" +
    "   AND ic.intcol# = c.intcol#\n" +
    "   AND c.type# IN (1, 96)\n" +
    "   AND dt.obj# = i.bo#\n" +
    "   AND (   BITAND(c.property,to_number('00800000','XXXXXXXX'))<>0\n" +
    "        OR dt.convert_method IN (2,3,5,6,7)\n" +
    "       )" + CONVERT_TABLE_CLAUSE;
}
