/*
 * Holds the SQL text of a character set conversion run as public string constants, with no methods
 * or state. The statements meet in the repository tables system.dum$sqltext, dum$tables,
 * dum$columns and dum$database. Dictionary queries join these to sys tables and return generated
 * DDL in a SQL-like column. The dum$sqltext statements queue that DDL by step, object and order
 * number and record its timing and outcome. COUNT(*) queries report readiness. A ? takes a JDBC
 * bind in textual order, while %s and %d are filled as text first. Queries that read an enabled
 * state or fetch an object's DDL must run before the statements that disable or drop those
 * objects.
 */
package oracle.duma.data.conversion;

// SQL text constants used to read and update the conversion tables, and to
// query and alter the database state during data conversion.
public class DatabaseConversionSQL
{
  /**
   * Line separator placed between clauses. SQL treats it as whitespace, so it only changes the
   * layout of the text. Where fragments are joined without it, each fragment has to end or start
   * with a space, or the tokens on either side fuse; for example "value" + "FROM" would read
   * valueFROM.
   */
  private static final String nl = "\n";

  /**
   * Returns one parameter/value row per setting: NLS length semantics and current schema from the
   * session, and the edition. The edition is NULL when sys.dbms_duma_sys.get_db_release compares
   * below '11.01.00.00.00' as text, a test that only orders correctly for release strings in the
   * same zero-padded layout. Six PL/SQL and PL/Scope parameters come from v$parameter. The binary
   * sort gives current_schema, edition, nls_length_semantics, plscope_settings, plsql_ccflags,
   * plsql_code_type, plsql_debug, plsql_optimize_level, plsql_warnings. That is the order of the
   * nine env_ columns of SQLTXT_INSERT_SQL. A parameter missing from v$parameter leaves fewer than
   * nine rows.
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
   * Adds one queued statement row with 20 binds in column order: step#, obj#, order#, the seven
   * values action_type through action_subname, objflag, then the nine env_ values. sqltext is not
   * bound. It starts as EMPTY_BLOB(), a LOB locator that SQLTXT_UPDATE_SQL later selects FOR
   * UPDATE so the statement bytes can be written into it. The caller supplies order#, so two rows
   * sharing step#, obj# and order# would both be touched by the three-key updates below.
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
   * Selects the sqltext BLOB of one queued row for filling; binds are step#, obj#, order#. FOR
   * UPDATE locks the row until the transaction ends, so the insert, this select and the LOB write
   * belong in one transaction. A JDBC FOR UPDATE cursor needs autocommit off, since a commit
   * releases the lock. A key matching no row returns an empty result, not an error.
   */
  public static final String SQLTXT_UPDATE_SQL =
    "SELECT sqltext FROM system.dum$sqltext WHERE STEP#=? AND OBJ#=? AND ORDER#=? FOR UPDATE";
  /**
   * Same as SQLTXT_UPDATE_SQL, but it finds the row whose ORDER# equals the number of rows already
   * stored for the pair. That is the row SQLTXT_PRE_INSERT_SQL just numbered, as long as order#
   * values run 1..n with no gaps. There are four binds: step#, obj#, then step# and obj# again for
   * the subquery. Example: after pre-inserts numbered 1, 2 and 3 for obj# 10 in step 200, the
   * subquery returns 3 and the third row is locked. Deleting a middle row breaks the pairing, and
   * rows for one pair must be added one at a time for the numbering to hold.
   */
  public static final String SQLTXT_UPDATE_WITH_ORDER_SQL =
          "SELECT sqltext FROM system.dum$sqltext WHERE STEP#=? AND OBJ#=? "+ 
            "  AND ORDER#= (SELECT count(1) FROM system.dum$sqltext WHERE step#=? AND obj# = ?) " +
            "  FOR UPDATE";
  /**
   * Empties the whole statement queue. TRUNCATE is DDL, so it commits the current transaction and
   * cannot be rolled back, unlike the DELETE forms below, which stay inside the caller's
   * transaction.
   */
  public static final String CLEAR_SQLTXT_SQL =
    "TRUNCATE TABLE system.dum$sqltext";
  /**
   * Removes the queued statements of the one step bound as its only parameter and leaves other
   * steps intact. A step with no rows deletes nothing and does not fail.
   */
  public static final String CLEAR_STEP_SQLTXT_SQL =
    "DELETE FROM system.dum$sqltext WHERE STEP# = ?";
  /**
   * Removes every queued statement whose step# is at or above the bound value. Binding 500 clears
   * exactly the rows that POST_SQLTEXT_LOADING_SQL and QUERY_TOTAL_SQL_COUNT_FOR_POST read, since
   * both use step# >= 500.
   */
  public static final String CLEAR_POST_SQLTXT_SQL =
    "DELETE FROM system.dum$sqltext WHERE STEP# >= ?";
  /**
   * Records the outcome of one failed statement; binds in order are sqlcode, action_on_error,
   * sqlmessage, step#, obj#, order#. QUERY_STEP_ERROR_INFO counts only rows whose sqlcode is
   * exactly 1, so the code bound here decides whether the row shows up there.
   */
  public static final String SQLTXT_ERROR_UPDATE_SQL =
    "UPDATE system.dum$sqltext SET sqlcode=?, action_on_error=?, sqlmessage= ? WHERE step#= ? AND obj#= ? AND order#= ?";
  /**
   * Changes only action_on_error for one row and keeps its sqlcode and sqlmessage; binds are the
   * new value, then step#, obj#, order#.
   */
  public static final String SQLTXT_ERROR_ACTION_UPDATE_SQL =
    "UPDATE system.dum$sqltext SET action_on_error=? WHERE step#= ? AND obj#= ? AND order#= ?";
  /**
   * Stamps the start of one statement's execution with the current time converted to UTC, plus a
   * run number; binds are run_number, step#, obj#, order#. QUERY_COUNT_OF_STARTED_STATEMENTS
   * treats any non-null time_start as started. Storing UTC keeps the value independent of the
   * server time zone, and OLDEST_SCAN_RESULTS_TIME_4_ALL shows the way back to local time.
   */
  public static final String UPDATE_CONVERSION_SQL_START_TIME =
    "UPDATE system.dum$sqltext SET time_start = SYS_EXTRACT_UTC(systimestamp), run_number= ? WHERE step#= ? AND obj#= ? AND order#= ? ";
  /**
   * Marks one statement finished by setting a UTC time_end and sqlcode 0; binds are step#, obj#,
   * order#. Afterwards the row leaves the sqlcode IS NULL set counted by QUERY_STEP_UNDO_INFO, and
   * QUERY_STEP_ERROR_INFO never counts 0.
   */
  public static final String UPDATE_CONVERSION_SQL_FINISH_TIME =
    "UPDATE system.dum$sqltext SET time_end=SYS_EXTRACT_UTC(systimestamp), sqlcode=0 WHERE step# = ? AND obj#= ? AND order# = ?";
  /**
   * Per step, counts rows whose sqlcode is 1 and returns ERROR_NUM with step#. Steps with no such
   * rows are absent from the result rather than reported as 0, so a reader has to default missing
   * steps to zero.
   */
  public static final String QUERY_STEP_ERROR_INFO =
     "SELECT count(*) ERROR_NUM, t.step# " +
    " FROM system.dum$sqltext t WHERE t.sqlcode = 1 GROUP BY t.step#";

  /**
   * Per step, counts rows whose sqlcode is still NULL. These rows were neither finished by
   * UPDATE_CONVERSION_SQL_FINISH_TIME, which writes 0, nor given a non-null code through
   * SQLTXT_ERROR_UPDATE_SQL. As with the error count, steps with no such rows are missing from the
   * result.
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
   * Puts the instance into restricted session mode. This is instance-wide, not per session.
   * DISABLE_RESTRICTED_SESSION undoes it, so a run that stops between the two leaves the
   * restriction in place.
   */
  public static final String ENABLE_RESTRICTED_SESSION =
    "ALTER SYSTEM ENABLE RESTRICTED SESSION";
  /**
   * Reverses ENABLE_RESTRICTED_SESSION and is its only counterpart among these constants. Like the
   * enable statement, it affects every session on the instance, not just the caller's.
   */
  public static final String DISABLE_RESTRICTED_SESSION =
    "ALTER SYSTEM DISABLE RESTRICTED SESSION";
  /**
   * Anonymous PL/SQL block that sets the scheduler attribute SCHEDULER_DISABLED to 'TRUE'. No
   * constant here sets it back, so restoring the attribute is up to whoever runs this text.
   */
  public static final String SET_SCHEDULER_ATTRIBUTE =
    "BEGIN DBMS_SCHEDULER.SET_SCHEDULER_ATTRIBUTE('SCHEDULER_DISABLED', " +
    "'TRUE'); END;";
  /**
   * Sets JOB_QUEUE_PROCESSES to 0 with SCOPE=MEMORY. The change applies to the running instance
   * and is gone after a restart, while the stored parameter file keeps the old value. No constant
   * here records the previous value.
   */
  public static final String CLEAR_JOB_QUEUE_SQL =
    "ALTER SYSTEM SET JOB_QUEUE_PROCESSES = 0 SCOPE=MEMORY";
  /**
   * Same pattern as CLEAR_JOB_QUEUE_SQL for AQ_TM_PROCESSES: it is set to 0 in memory only and
   * lasts until the instance restarts.
   */
  public static final String CLEAR_AQ_PROCESS_SQL =
    "ALTER SYSTEM SET AQ_TM_PROCESSES = 0 SCOPE=MEMORY";
  /**
   * WHERE fragment that starts with AND and expects the alias dt for system.dum$tables. It keeps
   * tables whose convertible, too_large, over_limit and invalid plus the four scheduled counters
   * total more than 0. Only the scheduled counters pass through NVL, so a NULL in any of the first
   * four makes the sum NULL and drops the row. Example: 0+2+0+0 with all scheduled counters NULL
   * gives 2 and passes. It is appended to VM_DROP_BITMAP_JOIN_INDEXES_ON_CHAR_SEMANTIC and
   * VM_RECREATE_BITMAP_JOIN_INDEXS_ON_CHAR_SEMANTIC.
   */
  public static final String CONVERT_TABLE_CLAUSE =
    " AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid +" +
    " NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) +" +
    " NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 ";

  /**
   * Column-level twin of CONVERT_TABLE_CLAUSE using alias dc for system.dum$columns, with the same
   * NULL behaviour. It is appended to the foreign key queries, so any query using it must declare
   * dc and end at a point where this AND can follow. Java forbids forward references by simple
   * name in static initializers, so every constant that concatenates this one has to be declared
   * after it.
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
   * Variant of DISABLE_FOREIGN_KEY_SQL that adds system.dum$database d. It keeps only columns
   * whose dccs_id is nonzero and differs from d.udbcs_id, and only when d.operation is 2. Here dc
   * may match either the foreign key's own table or its referenced table. d has no join condition,
   * so the query expects one row in system.dum$database; more rows would repeat matches, which
   * DISTINCT collapses.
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
   * Builds ALTER TABLE ... DROP CONSTRAINT for foreign keys whose referenced key has a type# 96
   * column, the type the byte-to-char query comments as CHAR. The referenced table must have
   * convert_method 2, 5, 6 or 7 and positive counters. It complements DISABLE_FOREIGN_KEY_SQL,
   * which takes non-CHAR parent columns. Here keys are dropped rather than disabled, and disabled
   * keys are included because cd.enabled is not tested. CREATE_FOREIGN_KEY_ON_CHAR_COLUMN reads
   * DDL for the same set, so it has to run while the keys still exist.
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
   * Drops every foreign key where either the child table or the referenced table has
   * convert_method 3 in system.dum$tables, and returns robj# so the referenced table is known. A
   * key between two such tables matches two dum$tables rows, which DISTINCT folds into one. No
   * column or counter test applies, unlike the method 5-7 queries.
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
   * Drops foreign keys whose referenced key columns are scheduled as type# 1 or 96 in
   * non-dictionary tables with convert_method 2, 5, 6 or 7, ordered by child obj#. DISTINCT folds
   * multi-column keys into one row. RECREATE_DROPPED_FOREIGN_KEY_SQL_FOR_BULK_CLEANSING selects
   * the same keys with their DDL and joins sys.cdef$. It returns nothing for keys already dropped,
   * so it must be read first.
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
   * Captures DDL for the keys that DROP_FOREIGN_KEY_SQL_FOR_BULK_CLEANSING drops, through
   * dbms_metadata.get_ddl('REF_CONSTRAINT', name, schema), together with names, cd.enabled and
   * objflag. It also requires the constraint owner and the child table owner to be the same user.
   * to_char turns the DDL CLOB into VARCHAR2, so each statement must fit the SQL VARCHAR2 limit.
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
   * Builds DROP INDEX for indexes with type# 2 and property bit 1024, the pair
   * DROP_NON_FUNCTIONAL_INDEXES_SQL excludes. The index must cover a type# 1 or 96 column of a
   * table in system.dum$tables. That column must have property bit 0x00800000, the bit
   * UPDATE_COLUMNS reports as is_char_semantics, or the table's convert_method must be 2, 5, 6 or
   * 7. An index with property bit 4096 is kept out while any constraint's enabled value points at
   * it. Inside that subquery the alias c names sys.cdef$, not the outer sys.col$.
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
   * Same as DROP_BITMAP_JOIN_INDEXES_ON_CHAR_SEMANTIC with CONVERT_TABLE_CLAUSE appended, so the
   * table must also have a positive counter total. A table whose counters are all 0 keeps its
   * indexes here.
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
   * Returns recreation DDL for the indexes that DROP_BITMAP_JOIN_INDEXES_ON_CHAR_SEMANTIC drops,
   * from sys.dbms_duma_sys.fetch_ddl_statements_index, with is_unusable taken from bit 1 of
   * i.flags. Its method list adds 3 to the drop query's 2, 5, 6, 7. It joins sys.ind$, so an index
   * must still exist when this runs; read after the drop, it returns nothing for that index.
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
   * Recreation counterpart of VM_DROP_BITMAP_JOIN_INDEXES_ON_CHAR_SEMANTIC: the previous query
   * plus CONVERT_TABLE_CLAUSE. It has the same need to run before the drop.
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

/*
 * SQL text constants used for converting database objects, such as
 * lengthening columns and attributes and disabling or dropping constraints and
 * indexes.
 */


  // This query returns the varchar2 type attributes with byte length semantics
  // that need to be lengthened. It also includes varchar2 elements of
  // collection types, for which the attribute name is null.
  public static final String LENGTHEN_VARCHAR2_ATTRIBUTE_BYTE_SQL = "select o.obj#, " +
      "da.attribute#, da.toid, da.name, da.scheduled_byte_length length, " +
      "o.flags OBJFLAG," +
      "        'ALTER TYPE \"'||u.name||'\".\"'||o.name||'\" MODIFY '|| " +
      "nvl2(da.name, " +
      "'ATTRIBUTE (\"'||da.name||'\" " +
      "VARCHAR2('||da.scheduled_byte_length||' " +
      "BYTE)) cascade', " +
      "'ELEMENT " +
      "TYPE " +
      "VARCHAR2('||da.scheduled_byte_length||' " +
      "BYTE) " +
      "cascade') SQL   FROM system.dum$attributes da, sys.user$ u, sys.obj$ o  WHERE da.toid = " +
      "o.oid$    AND u.user# = o.owner#    AND da.SCHEDULED_TYPE# = 1    AND " +
      "bitand(da.scheduled_property,to_number('00800000','XXXXXXXX'))=0";

  // This query returns the varchar2 type attributes with char length semantics
  // that need to be lengthened. It also includes varchar2 elements of
  // collection types, for which the attribute name is null.
  public static final String LENGTHEN_VARCHAR2_ATTRIBUTE_CHAR_SQL = "select o.obj#, da.attribute#, " +
      "da.toid, da.name, " +
      "da.scheduled_char_length length, " +
      "o.flags OBJFLAG," +
      "        'ALTER TYPE \"'||u.name||'\".\"'||o.name||'\" MODIFY '|| " +
      "nvl2(da.name, 'ATTRIBUTE (\"'||da.name||'\" VARCHAR2('||da.scheduled_char_length||' " +
      "CHAR)) " +
      "cascade', " +
      "'ELEMENT TYPE VARCHAR2('||da.scheduled_char_length||' CHAR) " +
      "cascade') SQL   FROM system.dum$attributes da, sys.user$ u, sys.obj$ o  WHERE da.toid = " +
      "o.oid$    AND u.user# = o.owner#    AND da.SCHEDULED_TYPE# = 1    AND " +
      "bitand(da.scheduled_property,to_number('00800000','XXXXXXXX'))<>0";

  // This query generates the grant statements for each table object that is
  // converted with CTAS and has object grants. These grant commands are run
  // separately from the CTAS statement.
  public static final String CREATE_GRANT_FOR_CTAS_SQL = "SELECT ot.obj#, ot.flags objflag, \n" +
      "sys.dbms_duma_sys.fetch_ddl_statements(?, 'OBJECT_GRANT', ot.u_name, ot.o_name, null) sql_txt \n" +
      "  FROM ( \n" +
      "    SELECT DISTINCT dt.obj#, o.flags, o.name o_name, u.name u_name \n" +
      "      FROM system.dum$tables dt, sys.tab$ t, sys.objauth$ oa, sys.obj$ o, sys.user$ u \n" +
      "     WHERE u.user# = o.owner# AND oa.obj# = o.obj# AND o.obj# = t.obj# \n" +
      "       AND o.obj# = dt.obj# AND dt.convert_method=3 \n" +
      "       AND BITAND(t.property,8192) = 0 \n" +
      "  ) ot ";

  /**
   * Query that generates an ALTER TRIGGER ... DISABLE statement for each
   * enabled update trigger on a table that is being converted.
   */
  public static final String DISABLE_DML_TRIGGERS_SQL = "SELECT reo.defining_edition, r.obj#, " +
      "reo.flags objflag, \n" +
      "   'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" DISABLE' sql, \n" +
      "       r.baseobject tableid \n" +
      "  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n" +
      "       system.dum$tables dt \n" +
      " WHERE r.update$ = 1 \n" +
      "   AND r.obj# = reo.obj# \n" +
      "   AND reo.owner# = ru.user# \n" +
      "   AND r.baseobject = dt.obj# \n" +
      "   AND r.enabled = 1 \n" +
      "   AND dt.convert_method IN (2, 5, 6, 7) ";

  /**
   * Query that generates a ALTER ... DISABLE ... statement for each primary key
   * constraint that needs to be disabled during data conversion.
   */
  public static final String DISABLE_PRIMARY_KEY_SQL = "select cd.obj# TABLEID, co.con#, cd.type#, " +
      "bo.flags OBJFLAG, 'ALTER TABLE " + "\"'||" + "bu.name||'\".\"'" + "||" + "bo" +
      ".name||'\" DISABLE CONSTRAINT \"'||" + "co.name||'\"' SQL  " + "" +
      "from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.tab$ t, system.dum$tables dt " +
      "where cd.type# = 2 /* primary key constraint */" +
      "   and bitand(t.property, 64) = 0" +
      "   and cd.con# = co.con#" +
      "   and cd.enabled is not null" +
      "   and cd.obj# = bo.obj#" +
      "   and bo.owner# = bu.user#" +
      "   and bo.obj# = t.obj#" +
      "   and t.obj# = dt.obj#" +
      "   and dt.convert_method in (5, 6, 7)" +
      "   and (select count(*)" +
      "          from sys.ccol$ cc, system.dum$columns dc" +
      "         where cc.con# = cd.con#" +
      "           and cc.obj# = dc.obj#" +
      "           and cc.intcol# = dc.intcol# AND (dc.convertible + dc.too_large + " +
      "dc.over_limit + " +
      "dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, " +
      "0) + NVL" + "(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)" +
      ") > 0        )>0";

  /**
   * Query that generates a ALTER ... DISABLE ... statement for each unique
   * constraint that needs to be disabled during data conversion.
   */
  public static final String DISABLE_UNIQUE_CONSTRAINT_SQL = "select cd.obj# TABLEID, co.con#, " +
      "cd.type#, bo.flags OBJFLAG," +
      "        'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL  from sys" +
      ".cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt where cd" +
      ".type# = " +
      "3 /* unique constraint */" +
      "   and cd.enabled is not null" +
      "   and cd.con# = co.con#" +
      "   and cd.obj# = bo.obj#" +
      "   and bo.owner# = bu.user#" +
      "   and bo.obj# = dt.obj#" +
      "   and dt.convert_method in (5, 6, 7)" +
      "   and (select count(*)" +
      "          from sys.ccol$ cc, system.dum$columns dc" +
      "         where cc.con# = cd.con#" +
      "           and cc.obj# = dc.obj#" +
      "           and cc.intcol# = dc.intcol# AND (dc.convertible + dc.too_large + " +
      "dc.over_limit + " +
      "dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, " +
      "0) + NVL" + "(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)" +
      ") > 0         )>0";

  /**
   * Query that generates a ALTER ... DROP ... statement for each check
   * constraint that needs to be dropped during data conversion.
   */
  public static final String DROP_CHECK_CONSTRAINT_SQL = "select cd.obj# TABLEID, co.con#, cd.type#, bo" +
      ".flags OBJFLAG," +
      "        'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DROP CONSTRAINT \"'||co.name||" +
      "'\"' SQL  " +
      "from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt " +
      "where cd" +
      ".type# = 1 /* check constraint */" +
      "   and cd.enabled is not null" +
      "   and cd.con# = co.con#" +
      "   and cd.obj# = bo.obj#" +
      "   and bo.owner# = bu.user#" +
      "   and bo.obj# = dt.obj#" +
      "   and ((dt.convert_method in (5, 6, 7)" +
      "         and (select count(*)" +
      "                from sys.ccol$ cc, system.dum$columns dc" +
      "               where cc.con# = cd.con#" +
      "                 and cc.obj# = dc.obj#" +
      "                 and cc.intcol# = dc.intcol#" +
      "                 and dc.convertible + dc.too_large + dc.over_limit + dc" +
      ".i" +
      "nvalid > 0)>0)" +
      "       or (select count(*) from system.dum$columns dc, sys.col$ c" +
      "            where dc.obj# = dt.obj#" +
      "               and c.obj# = dc.obj#" +
      "              and c.intcol# = dc.intcol#" +
      "              and c.type# = 96              and dc.scheduled_type# in (1" +
      ", " +
      "96)" +
      "              and dc.scheduled_no_conversion = 0)>0)";

  /**
   * This query returns the NOTNULL constraints that need to be dropped and
   * re-added during the character set conversion process.
   */
  public static final String DROP_NOTNULL_NOVALIDATE_CONSTRAINT_SQL = "select cd.obj# TABLEID, " +
      "co.con#, cd.type#, o.flags OBJFLAG ,       'ALTER TABLE \"'||u.name||'\"" +
      ".\"'||o.name||'\" DROP " + "CONSTRAINT " +
      "\"'||co.name||'\"' SQL  from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, " +
      "sys.con$ co, sys.obj$ o, sys.user$ u, system.dum$tables dt where o.owner# = u" +
      ".user#   and dt.obj# = o.obj# and dt.convert_method in (5,6,7)   and dt" +
      ".dictionary = 0   and c.obj# = o.obj#   and bitand(c.property, to_number" +
      "('0120','XXXX')) = 0   and cc.obj# = c.obj#   and cc.intcol# = c" +
      ".intcol#   and cc.con# = cd.con#   and cc.obj# = cd.obj#   and co" +
      ".con# = cd.con#   and cd.type# in (7,11)   and (            (cd.enabled is not null and (cd.defer is null or bitand" +
      "(cd.defer,4)=0)            and (select sum(dc.convertible + dc.too_large + " +
      "dc.over_limit + dc.invalid)" +
      "                   from system.dum$columns dc" +
      "                  " +
      "where dc.obj# = c.obj#                    and dc.intcol# in (select c2" +
      ".intcol#                                         from sys.col$ c2" +
      "                        " +
      "                where c2.obj# = c.obj#                                          and c2" +
      ".col# = c.col#))" +
      " > 0)        or           " +
      "(cd.enabled is null and bitand(cd.defer,4)=4)       )";

  /**
   * Query that finds all the NOTNULL Constraints that need to be re-added
   * during the character set conversion process.
   */
  public static final String ADD_NOTNULL_NOVALIDATE_CONSTRAINT_SQL = "select cd" +
      ".obj# TABLEID, co.con#, cd.type#, u.name U_NAME, o.name T_NAME, " +
      "co.name C_NAME, o.flags OBJFLAG,        dbms_metadata.get_ddl('CONSTRAINT',co.name, " +
      "u.name) SQL" +
      "  from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, sys.con$ co, sys.obj$ o, " +
      "sys.user$ u, system.dum$tables dt where o.owner# = u.user#   and dt.obj# =" +
      " o.obj# and dt.convert_method in (5,6,7)   and dt.dictionary = 0   and " +
      "c.obj# = o.obj#   and bitand(c.property, to_number('0120','XXXX')) = 0   and" +
      " cc.obj# = c.obj#   and cc.intcol# = c.intcol#   and cc.con# = cd.con#   and" +
      " cc.obj# = cd.obj#   and co.con# = cd.con#   and cd.type# in (7,11) " +
      "  and (            (cd.enabled is not null and (cd.defer is null or bitand" +
      "(cd.defer,4)=0)            and (select sum(dc.convertible + dc.too_large + " +
      "dc.over_limit + dc.invalid)" +
      "                   from system.dum$columns dc" +
      "                  " +
      "where dc.obj# = c.obj#                    and dc.intcol# in (select c2" +
      ".intcol#                                         from sys.col$ c2" +
      "                        " +
      "                where c2.obj# = c.obj#                                          and c2" +
      ".col# = c.col#))" +
      " > 0)        or           " +
      "(cd.enabled is null and bitand(cd.defer,4)=4)       ) union all select " +
      "cd.obj# TABLEID, co.con#, cd.type#, u.name U_NAME, o.name T_NAME, " +
      "co.name C_NAME, o.flags OBJFLAG,        dbms_metadata.get_ddl('CONSTRAINT',co.name, " +
      "u.name) SQL" +
      "  from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, sys.con$ co, sys.obj$ o, " +
      "sys.user$ u, system.dum$tables dt where o.owner# = u.user#   and dt.obj# =" +
      " o.obj# and dt.convert_method = 3   and dt.dictionary = 0   and c.obj# = o" +
      ".obj#   and bitand(c.property, to_number('0120','XXXX')) = 0   and cc.obj# =" +
      " c.obj#   and cc.intcol# = c.intcol#   and cc.con# = cd.con#   and cc.obj# =" +
      " cd.obj#   and co.con# = cd.con#   and cd.type# in (7, 11)    and (" +
      "          (cd.enabled is not null and bitand(cd.defer,4)=0)" +
      "      or (cd.enabled is null and " +
      "bitand(cd.defer,4)=4)" +
      "      or (c.type# = 121 and (cd.enabled is " +
      "null and (cd.defer is null or bitand(cd.defer,4)=0)))" +
      "       )";

  /**
   * Query that generates a 'DROP INDEX ' statement for each domain index that
   * needs to be dropped during data conversion.
   */
  public static final String DROP_DOMAIN_INDEXES_SQL = "SELECT i.obj#, io.flags " +
      "OBJFLAG,  'DROP INDEX " +
      "\"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID  FROM sys.ind$ i, sys" +
      ".obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$columns dc, " +
      "system.dum$tables dt WHERE i.type# = 9   AND i.obj# = io.obj#   AND iu.user#" +
      " = io.owner#   AND i.bo# = c.obj#   AND i.bo# = ic.bo#   AND ic" +
      ".obj# = i.obj#   AND ic.intcol# = c.intcol#   AND dc.obj# = c" +
      ".obj#    AND dc.intcol# = c.intcol#   AND dt.obj# = c" +
      ".obj#   AND NVL(dt.convert_method, 0) != 3    AND (bitand(c.property,to_number" +
      "('00800000','XXXXXXXX'))!=0        OR (dc.scheduled_type# is not null AND dt" +
      ".convert_method != 3)        OR (dc.scheduled_no_conversion = 0" +
      "             AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0" +
      "            AND dt.convert_method in (5,6,7))       )" +
      "  UNION ALL SELECT i.obj#," +
      " io.flags OBJFLAG,  'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# " +
      "TABLEID  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys" +
      ".icoldep$ icd, system.dum$columns dc, system.dum$tables dt  WHERE i.type# = " +
      "9   AND i.obj# = io.obj#   AND iu.user# = io.owner#   AND i" +
      ".bo# = c.obj#   AND icd.obj# = i.obj#   AND icd" +
      ".intcol# = c.intcol#   AND dc.obj# = c.obj#    AND dc.intcol# = c" +
      ".intcol#   AND dt.obj# = c" +
      ".obj#   AND (bitand(c.property,to_number('00800000','XXXXXXXX'))!=0        OR " +
      "(dc.scheduled_type# is not null AND dt.convert_method != 3)        OR (dc" +
      ".scheduled_no_conversion = 0" +
      "             AND dc" +
      ".convertible+dc.too_large+dc.over_limit+dc.invalid > 0            AND dt" +
      ".convert_method in (5,6,7))       )";

  /**
   * Query that generates a 'ALTER INDEX ... UNUSABLE' statement for each
   * functional index that needs to be disabled during data conversion.
   */
  public static final String DISABLE_FUNCTIONAL_INDEXES_SQL = "select distinct i.obj#, io.flags " +
      "OBJFLAG,  'ALTER INDEX " +
      "\"'||iu.name||'\".\"'||io.name||'\" UNUSABLE' SQL, i" + ".bo# TABLEID  " +
      "from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd, " +
      "system.dum$tables dt, system.dum$columns dc " +
      "where i.obj# = io.obj#   " + "and i.type# != 9   " + "and io.owner# = iu" +
      ".user#   " + "AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0   " +
      "AND bitand(i.flags,to_number('00000001','XXXXXXXX'))=0   AND i" +
      ".bo# = c.obj#   AND i.bo# = icd.bo#   AND icd" +
      ".obj# = i.obj#   AND icd.intcol# = c" +
      ".intcol#   AND dc.obj# = c.obj#   AND dc.intcol# = c" +
      ".intcol#   AND dt.obj# = c.obj#   AND c.type# != 112   " +
      "AND (bitand(c.property,to_number('00800000','XXXXXXXX'))=0        AND dc" +
      ".convertible+dc.too_large+dc.over_limit+dc.invalid > 0        AND dc" +
      ".scheduled_no_conversion = 0        AND dc" +
      ".scheduled_type# IS NULL        AND dt.convert_method in (5,6,7)        " +
      "AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0       )";

  /**
   * Query that generates a 'DROP INDEX ...' statement for each functional index
   * on a CLOB column that needs to be dropped during data conversion.
   */
  public static final String DROP_FUNCTIONAL_INDEXES_ON_CLOB_SQL = "select distinct i.obj#, " +
      "io.flags OBJFLAG,  'DROP INDEX " +
      "\"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID  " +
      "from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd, " +
      "system.dum$tables dt, system.dum$columns dc " +
      "where i.obj# = io.obj#   " + "and i.type# != 9   " + "and io.owner# = iu" +
      ".user#   " +
      "and BITAND(i.property,to_number('00001000','XXXXXXXX'))=0   " +
      "AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0   " +
      "AND i.bo# = c.obj#   AND i.bo# = icd.bo#   AND icd" +
      ".obj# = i.obj#   AND icd.intcol# = c" +
      ".intcol#   AND dc.obj# = c.obj#   AND dc.intcol# = c" +
      ".intcol#   AND dt.obj# = c.obj#   AND c.type# = 112   " +
      "AND (bitand(c.property,to_number('00800000','XXXXXXXX'))=0        AND dc" +
      ".convertible+dc.too_large+dc.over_limit+dc.invalid > 0        AND dc" +
      ".scheduled_no_conversion = 0        AND dc" +
      ".scheduled_type# IS NULL        AND dt.convert_method in (5,6,7)        " +
      "AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0       )";

  /**
   * Query that generates 'DROP INDEX ...' statements for functional indexes.
   * Domain indexes (type '9') are excluded.
   */
  public static final String DROP_FUNCTIONAL_INDEXES_SQL = "select distinct i.obj#, io.flags " +
      "OBJFLAG, 'DROP INDEX " +
      "\"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID  " +
      "from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd, " +
      "system.dum$tables dt, system.dum$columns dc " +
      "where i.obj# = io.obj#   " + "and i.type# != 9   " + "and io.owner# = iu" +
      ".user#   " +
      "and BITAND(i.property,to_number('00001000','XXXXXXXX'))=0    " +
      "AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0   " +
      "AND i.bo# = c.obj#    " +
      "AND i.bo# = icd.bo#   AND icd.obj# = i.obj#   AND icd.intcol# = c" +
      ".intcol#   AND dc.obj# = c.obj#    AND dc.intcol# = c" +
      ".intcol#   AND dt.obj# = c.obj#   AND NVL(dt.convert_method, 0) != 3    " +
      "AND (   bitand(c.property,to_number('00800000','XXXXXXXX'))!=0         OR (dt" +
      ".convert_method in (2,5,6,7)            AND dc.scheduled_no_conversion = 0" +
      "            AND (   dc.scheduled_type# IS NOT NULL                  OR (dc" +
      ".convertible+dc.too_large+dc.over_limit+dc.invalid > 0                      " +
      "AND bitand(i.property,to_number('00000001','XXXXXXXX'))!=0)                 "

      + "))" +
      ")";

  /**
   * Generates 'DROP index ...' statements for non-functional indexes.
   */
  public static final String DROP_NON_FUNCTIONAL_INDEXES_SQL = "SELECT DISTINCT i.obj#, io.flags objflag, \n" +
      "                'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i" + ".bo# tableid\n" +
      "  " + "FROM sys.ind$ " + "i, sys.obj$ io, sys.user$ iu, sys.icol$ ic, system.dum$columns " + "dc,\n" + "       system.dum$tables dt\n" + " WHERE BITAND" + "(i" + ".property,TO_NUMBER('00000010','XXXXXXXX'))=0 " + "" + "\n" + "   AND (BITAND(i.property,TO_NUMBER('00001000','XXXXXXXX'"+
      ")"+
      ")=0 OR " + "\n" + "        (SELECT COUNT(*) " + "FROM sys.cdef$ c WHERE c" +
      ".enabled=" + "i.obj#" + ")=0) \n" + "   AND BITAND" + "(i" + ".property,TO_NUMBER('00000001','XXXXXXXX'))!=0\n" + "   AND i" +
      ".type# != 9\n" + "   AND " + "(i.type# " +
      "<> 2 or BITAND" +
      "(i.property, 1024)=0)\n" + "   AND i.obj# = io.obj#\n" + "   AND " + "iu" +
      ".user# = io" +
      ".owner#\n" + "   AND i.bo# = ic" + ".bo#\n" + "   AND ic.obj# = i.obj#\n" + "   AND i" +
      ".bo# = dc" + ".obj# AND dc.intcol# = ic" + ".intcol#\n" + " " +
      "AND (dc.convertible + dc.too_large + dc.over_limit + dc" + ".invalid + " +
      "NVL" + "(dc" + ".scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL" + "(dc" +
      ".scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" + "" +
      "   " + "AND " + "dc" + ".obj# = dt" + ".obj#" + "" + "\n" + "   AND dt" +
      ".convert_method IN (5,6,7)";

  /**
   * Generates an alter table ... modify ... column string for each column that
   * needs to be lengthened and is not in a typed table.
   */
  public static final String LENGTHEN_COLUMN_SQL = "select o.obj# TABLEID, c.intcol#, c.type#, " +
      "dc" +
      ".scheduled_byte_length LENGTH, o.flags OBJFLAG, u.name USERNAME," + "'ALTER TABLE \"'||" +
      "u" + ".name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" '" +
      "||decode" + "(c.type#,1,'VARCHAR2', " +
      "decode(bitand(dc" + ".scheduled_property,8388608),0,'CHAR', 'VARCHAR2'))||" +

      "'(LENGTH_PLACEHOLDER BYTE" + "))'" +
      " SQL  from sys.obj$ o, sys.tab$ t, sys.col$ " +
      "c, sys.user$ u, " +
      "system.dum$columns dc, system" + ".dum$tables dt " + "where dc.obj# = o.obj#   " +
      "and o" +
      ".owner# = u.user#   and o.obj# = t" +
      ".obj#   and bitand(t.property, to_number" +
      "('00002001', '0XXXXXXX')) = 0" + "   and o" +
      ".obj# = c.obj#   and dc.intcol# = c" +
      ".intcol#   and bitand(c.property, 1) = 0" +
      "   and dc.scheduled_type# in (1,96)   and dc" +
      ".scheduled_type# = c.type#   " +
      "and dc.obj# = dt.obj#   and dt.convert_method in (2,5,6,7)";

  /**
   * Generates an alter type ... modify attribute ... cascade statement for each
   * column that needs to be lengthened in a typed table.
   */
  public static final String LENGTHEN_COLUMN_IN_TYPED_TABLE_SQL = "select o.obj# TABLEID, c.intcol#, " +
      "c.type#, dc.scheduled_byte_length LENGTH, o.flags OBJFLAG, u.name USERNAME," +
      "'ALTER TYPE \"'||u.name||'\".\"'||o.name||'\" MODIFY ATTRIBUTE (\"'||c.name||'\" '" +
      "||decode(c.type#,1,'VARCHAR2'," +
      "decode(bitand(dc" + ".scheduled_property, 8388608), 0, 'CHAR','VARCHAR2'))" +
      " ||'('|| " +
      "decode(dc.SCHEDULED_TYPE#,0, dc.scheduled_byte_length, dc" +
      ".scheduled_char_length)||" +
      "decode(dc.SCHEDULED_TYPE#,0, '', ' CHAR') " +
      "||')) cascade including " +
      "table data'   " +
      "SQL  from sys.obj$ o, sys.dependency$ d," +
      " sys.user$ u, sys.col$ c, " +
      "system.dum$columns dc, system.dum$tables dt " +
      "where o.obj# = d" + ".p_obj#   " + "and dt.dictionary = 0   " + "and d.d_obj#" +
      " = c" +
      ".obj#   " +
      "and d.order# = 1   " +
      "and dc.obj# = d.d_obj#   " +
      "and u.user# " +
      "= o.owner#   " +
      "and c.intcol# = dc.intcol#   " +
      "and dc.obj# = dt.obj#   " +
      "and d.d_obj# = dc.obj#   " +
      "and o.type# = 13  " +
      "  " +
      "and dc" +
      ".scheduled_type# in (1, 96)    and dc.scheduled_type# = " +
      "c" + ".type#   and dt.convert_method in (2,5,6,7)";

/*
 * SQL statement templates used for converting and scanning database columns and tables.
 */

public static final String MIGRATE_CHAR_TO_VARCHAR2_SQL = 
"select o.obj# TABLEID, c.intcol#, c.type#, dc.scheduled_byte_length LENGTH, o.flags OBJFLAG," +
" u.name USERNAME," +
"'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(" +
"\"'||c.name||'\" VARCHAR2(LENGTH_PLACEHOLDER BYTE))' SQL " +
" from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc, system.dum$tables dt," +
" sys.tab$ t" +
" where dc.obj# = o.obj#" +
"   and o.owner# = u.user#" +
"   and o.obj# = c.obj#" +
"   and dc.intcol# = c.intcol#" +
"   and c.type# = 96" +
"   and dc.scheduled_type# = 1" +
"   and " +
"dc.obj# = dt.obj#" +
"   and dt.convert_method in (" +
"2,5,6,7" +
")" +
"   and t.obj# = o.obj#" +
"   and bitand(t.property, to_number('01', '0x'))" +
" = 0";

/**
 * Returns four statements per type# 1 or 96 column scheduled as type# 112, which
 * MIGRATE_LONG_TO_CLOB_SQL renders as CLOB. SQLTEXT1 adds a CLOB column, SQLTEXT2 copies the
 * values into it, SQLTEXT3 sets the original unused, and SQLTEXT4 renames the new column to the
 * original name. They must run in that order, because the rename can only take the name once
 * SQLTEXT3 has freed it. The temporary name is DUM$ + first 15 bytes + $ + intcol#:
 * CUSTOMER_ADDRESS_LINE with intcol# 7 becomes DUM$CUSTOMER_ADDRES$7, at most 20 bytes plus the
 * digits.
 */
public static final String MIGRATE_CHAR_OR_VARCHAR2_TO_CLOB_SQL = 
"select o.obj# TABLEID, c.intcol#, c.name, 'DUM$'||SUBSTRB(c.name,1,15)||'$'||c.intcol# new_name," +
" o.flags OBJFLAG," +
" 'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" ADD(\"DUM$'||SUBSTRB(c.name,1,15)||'$'||c.intcol#||'\" CLOB)'" +
"      || DECODE(CLOB_STORAGE_CLAUSE, NULL,'', ' LOB (DUM$'||SUBSTRB(c.name,1,15)||'$'||c.intcol#||') ')||NVL(CLOB_STORAGE_CLAUSE, '') SQLTEXT1," +
"'UPDATE \"'||u.name||'\".\"'||o.name||'\" SET \"DUM$'||SUBSTRB(c.name,1,15)||'$'||c.intcol#||'\"=\"'||c.name||'\"' SQLTEXT2," +
"'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" SET UNUSED(\"'||c.name||'\")' SQLTEXT3," +
"'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" RENAME COLUMN \"DUM$'||SUBSTRB(c.name,1,15)||'$'||c.intcol#||'\"" +
" TO \"'||c.name||'\"' SQLTEXT4 " +
" from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc, system.dum$tables dt" +
" where dc.obj# = o.obj#" +
"   and o.owner# = u.user#" +
"   and o.obj# = c.obj#" +
"   and dc.intcol# = c.intcol#" +
"   and c.type# in (1," +
"96)" +
"   and dc.scheduled_type# = " +
"112" +
"   and dc.obj# = dt.obj#" +
"   and dt.convert_method in (" +
"2,5,6,7" +
")" ;

/**
 * Builds MODIFY(... INVISIBLE) for the columns with property bit 32 among the same type# 1 or 96
 * to type# 112 columns that MIGRATE_CHAR_OR_VARCHAR2_TO_CLOB_SQL handles. Its rows carry TABLEID,
 * intcol# and the original name like that query's rows, so the two results can be matched on the
 * original column.
 */
public static final String ALTER_COLUMN_TO_INVISIBLE_SQL = 
"select o.obj# TABLEID, c.intcol#, c.name, o.flags OBJFLAG, " +
" 'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" INVISIBLE)' SQLTEXT " +
" from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc, system.dum$tables dt" +
" where dc.obj# = o.obj#" +
"   and o.owner# = u.user#" +
"   and o.obj# = c.obj#" +
"   and dc.intcol# = c.intcol#" +
"   and bitand(c.property,32) > 0" +
"   and c.type# in (1," +
"96)" +
"   and dc.scheduled_type# = " +
"112" +
"   and dc.obj# = dt.obj#" +
"   and dt.convert_method in (" +
"2,5,6,7" +
")";

/**
 * Repoints one dum$columns row at whichever column now has the given name. The placeholders are
 * the column name (inside a string literal), obj# and intcol#. Right-hand sides read pre-update
 * values, so old_intcol# receives the former intcol#. Before SQLTEXT3 the name still belongs to
 * the old column, so intcol# stays the same. Between SQLTEXT3 and SQLTEXT4 no column has that
 * name, so intcol# becomes NULL. Only after SQLTEXT4 does it pick the new column.
 */
public static final String UPDATE_COLID_CHAR_TO_CLOB = 
"UPDATE system.dum$columns dc SET dc.old_intcol#=dc.intcol#, dc.intcol# = (SELECT c.intcol# FROM sys.col$ c" +
" WHERE c.obj#= dc.obj# AND c.name='%s') " +
" WHERE dc.obj#=%s AND dc.intcol#=%s";
/**
 * Moves one dum$tables row to a replacement table. old_obj# keeps the current obj#, and obj#
 * becomes the object of the same owner and type whose name is the first %s; the second %s is the
 * current obj#. No match sets obj# to NULL, and two matches raise a single-row subquery error.
 * UPDATE_NEW_COLID_TO_REPOSITORY and UPDATE_CTAS_TABLE_END_CONVERSION_TIME look rows up by the
 * old_obj# set here.
 */
public static final String UPDATE_NEW_TABID_TO_REPOSITORY = 
"  UPDATE system.dum$tables dt SET dt.old_obj# =dt.obj#, dt.obj# =" +
" (SELECT o_new.obj# FROM sys.obj$ o_old, sys.obj$ o_new" +
" WHERE o_old.obj# = dt.obj# AND o_new.name ='%s' AND o_old.owner# = o_new.owner# AND o_old.type# = o_new.type#)" +
" WHERE dt.obj# = %s;";
/**
 * Moves the dum$columns rows of one old table, whose obj# is the %s, to its replacement. obj#
 * becomes the dum$tables obj# whose old_obj# matches, and intcol# becomes the replacement's column
 * with the same name, with the former value kept in old_intcol#. It reads dum$tables.old_obj#, so
 * UPDATE_NEW_TABID_TO_REPOSITORY must run first for the same table; until then both lookups return
 * NULL. Right-hand sides see pre-update values, so dc.obj# inside the intcol# subquery is still
 * the old obj#.
 */
public static final String UPDATE_NEW_COLID_TO_REPOSITORY = 
"  UPDATE system.dum$columns dc SET dc.old_intcol# = dc.intcol#," +
" dc.intcol# = (SELECT c_new.intcol#" +
" FROM sys.col$ c_old, sys.col$ c_new" +
" WHERE c_old.intcol# = dc.intcol#" +
" AND c_old.name = c_new.name" +
" AND c_old.obj# = dc.obj#" +
" AND c_new.obj# = (SELECT dt.obj# FROM system.dum$tables dt WHERE dt.old_obj# = c_old.obj#))," +
" dc.obj#=(SELECT dt.obj# FROM system.dum$tables dt WHERE dt.old_obj# = dc.obj#)" +
"WHERE dc.obj# = %s;";

/**
 * Builds MODIFY(... CLOB) for type# 8 columns scheduled as type# 112. Unlike the CHAR/VARCHAR2
 * queries it does not join system.dum$tables, so no convert_method or dictionary filter applies.
 * REBUILD_INDEXES_LONG_TO_CLOB_SQL picks the indexes of the tables this touches.
 */
public static final String MIGRATE_LONG_TO_CLOB_SQL = 
"select o.obj# TABLEID, c.intcol#, o.flags OBJFLAG, " +
"'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" CLOB)' SQL " +
" from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc" +
" where dc.obj# = o.obj#" +
"   and o.owner# = u.user#" +
"   and o.obj# = c.obj#" +
"   and dc.intcol# = c.intcol#" +
"   and c.type# = 8" +
"   and dc.scheduled_type# = 112" ;

/**
 * Builds MODIFY(... RAW(n)) for type# 1 or 96 columns scheduled as type# 23 in tables with
 * convert_method 2, 5, 6 or 7. n is scheduled_byte_length written into the text; for example, 40
 * on column CODE gives MODIFY("CODE" RAW(40)). A NULL length produces RAW(), because || treats
 * NULL as an empty string.
 */
public static final String MIGRATE_CHAR_OR_VARCHAR2_TO_RAW_SQL = 
"select o.obj# TABLEID, c.intcol#, dc.scheduled_byte_length length, o.flags " +
"OBJFLAG, 'ALTER TABLE \"'||u.name||'\".\"'||o.name||" +
"   '\" MODIFY(\"'||c.name||'\" RAW('||dc.scheduled_byte_length||'))' SQL " +
" from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc," +
" system.dum$tables dt" +
" where dc.obj# = o.obj#" +
"   and o.owner# = u.user#" +
"   and o.obj# = c.obj#" +
"   and dc.intcol# = c.intcol#" +
"   and c.type# in (1,96)" +
"   and dc.scheduled_type# = 23" +
"   and dc.obj# = dt.obj#" +
"   and dt.convert_method in (2,5,6,7)";

/**
 * Builds MODIFY(... LONG RAW) for type# 8 columns scheduled as type# 24. Like
 * MIGRATE_LONG_TO_CLOB_SQL it has no system.dum$tables join, and it selects no length because the
 * target type takes none.
 */
public static final String MIGRATE_LONG_TO_LONG_RAW_SQL = 
"select o.obj# TABLEID, c.intcol#, o.flags OBJFLAG, " +
" 'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||" +
"'\" LONG RAW)' SQL " +
" from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc" +
" where dc.obj# = o.obj#" +
"   and o.owner# = u.user#" +
"   and o.obj# = c.obj#" +
"   and dc.intcol# = c.intcol#" +
"   and c.type# = 8" +
"   and dc.scheduled_type# = 24" ;

/**
 * change char/varchar2 columns from char semantic to byte semantic if char/varchar2 
 * will not convert to another type in future
 */
public static final String ALTER_CONVERTIBLE_CHAR_OR_VARCHAR2_TO_BYTE_SEMANTIC_SQL = 
"select o.obj# TABLEID, c.intcol#, c.type#," +
" o.flags OBJFLAG," +
"        LEAST(c.spare3*(select decode(udbcs_id,871,3,4) from system.dum$database),"+
                    			" DECODE(c.type#,96," +
                    				"2000," +
                    				"VARCHAR2_MAX_SIZE" +
                    			")) length," +
"       'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" "+
			"MODIFY(\"'||c.name||'\" "+
			"VARCHAR2('||       LEAST(c.spare3*(select decode(udbcs_id,871,3,4) from system.dum$database), DECODE(c.type#,96,2000,VARCHAR2_MAX_SIZE))||' BYTE))" +
			"' SQL" +
"  from sys.obj$ o, sys.tab$ t, sys.col$ c, sys.user$ u, system.dum$columns dc," +
" system.dum$tables dt" +
" where dc.obj# = o.obj#" +
"   and o.owner# = u.user#" +
"   and o.obj# = t.obj#" +
"   and bitand(t.property, to_number('00002001', '0XXXXXXX')) = 0" +
"   and o.obj# = c.obj#" +
"   and dc.intcol# = c.intcol#" +
"   and (" +
	"    c.type# = 1 " + 
	"       or (" + 
		"c.type# = 96" + 
		"  AND " +
		"(dc.convertible + dc.too_large + dc.over_limit + dc.invalid + " + 
                        			"NVL(dc.scheduled_invalid, 0) + " +
                        			"NVL(dc.scheduled_over_limit, 0) + " +
                        			"NVL(dc.scheduled_too_large, 0) + " +
                        			"NVL(dc.scheduled_convertible, 0)) > 0 " +
	")" +
	")" +
"   and bitand(c.property,TO_NUMBER('00800000','XXXXXXXX')) != 0" +
"   and dc.scheduled_type# is null" +
"   and dc.obj# = dt.obj# " +
"   and dt.dictionary = 0 " +
"   and (dt.convert_method is null or dt.convert_method <> " +
    "3" +
    ")" +
"   and u.name not in (select SCHEMA_NAME from system.dum$schema_profiles)";
/**
 * Lists tables that have moved to a replacement object, meaning old_obj# was set by
 * UPDATE_NEW_TABID_TO_REPOSITORY, with the tablespace number and name of the current object. A
 * table whose sys.tab$ row is missing drops out because the joins are inner.
 */
public static final String CHANGED_TABLES_QUERY_SQL = 
"SELECT dt.obj#, dt.old_obj#, t.ts#, ts.name tablespacename " +
"  FROM system.dum$tables dt, sys.tab$ t, sys.ts$ ts " +
" WHERE ts.ts# = t.ts# and t.obj# = dt.obj# and dt.old_obj# is not null";

/**
 * Returns repository and storage details of the tables that have queued statements in one step;
 * both ? take the same step#. The first branch matches sqltext rows by current obj# and the second
 * by old_obj#, so a table stays listed after it is replaced. UNION removes exact duplicates, but a
 * table whose statements carry different objflag values appears once per value.
 */
public static final String GET_TABLE_REQUIRE_CONVERSION_SQL = 
	"SELECT dt.obj#, dt.old_obj#, t.ts#, ts.name tablespacename, " +
	"dt.owner#, dt.TARGET_TABLESPACE, " +  
	"dt.used_size, dt.convert_method, st.objflag  OBJFLAG, " +
	"dt.convert_status" +
	"  FROM system.dum$tables dt, sys.tab$ t, sys.ts$ ts, system.dum$sqltext st " +
	" WHERE ts.ts# = t.ts# and t.obj# = dt.obj# " +
	"   and dt.obj# = st.obj#" +
	"   and st.step# = ? " +
	"UNION " +
	"SELECT dt.obj#, dt.old_obj#, t.ts#, ts.name tablespacename, " +
	"dt.owner#, dt.TARGET_TABLESPACE, " +
	"dt.used_size, dt.convert_method, st.objflag  OBJFLAG, " +
	"dt.convert_status" +
	"  FROM system.dum$tables dt, sys.tab$ t, sys.ts$ ts, system.dum$sqltext st " +
	" WHERE ts.ts# = t.ts# and t.obj# = dt.obj# " +
	"   and dt.old_obj# = st.obj#" +
	"   and dt.old_obj# is not null" +
	"   and st.step# = ?";

/**
 * Describes the columns that were remapped (old_intcol# set) or have a scheduled type. typeName is
 * resolved only for type# 58, 111, 121, 122 and 123. It is the synonym object's name when
 * coltype$.synobj# is set, otherwise the type# 13 object whose oid$ matches the column's toid. The
 * (+) markers make coltype$ and the type object optional, so plain columns still appear with
 * typeName and toid NULL. toid is returned as hex text.
 */
public static final String CHANGED_COLUMNS_QUERY_SQL = 
"SELECT c.obj#, c.intcol#, c.old_intcol#, co.type#, " +
" decode(co.type#, " + 
	"58, nvl2(ct.synobj#, (select o.name from obj$ o where o.obj#=ct.synobj#), ot.name)," + 
                 "                  " + 
	"111, nvl2(ct.synobj#, (select o.name from obj$ o where o.obj#=ct.synobj#), ot.name)," + 
                 "                  " + 
	"121, nvl2(ct.synobj#, (select o.name from obj$ o where o.obj#=ct.synobj#), ot.name)," + 
                 "                  " + 
	"122, nvl2(ct.synobj#, (select o.name from obj$ o where o.obj#=ct.synobj#), ot.name)," + 
                 "                  " + 
	"123, nvl2(ct.synobj#, (select o.name from obj$ o where o.obj#=ct.synobj#), ot.name), null) typeName, " + 
" co.property, rawtohex(ct.toid) toid, co.length " + 
"  FROM system.dum$columns c, sys.col$ co, sys.coltype$ ct, sys.obj$ ot " + 
" WHERE ct.toid = ot.oid$(+) and ot.type#(+) = 13" + 
" and c.obj#=co.obj# and c.obj#=ct.obj#(+) " + 
"   and co.intcol# = c.intcol# and c.intcol# = ct.intcol#(+) " + 
"   and (c.old_intcol# is not null or c.scheduled_type# is not null) "  ;
/**
 * Lists non-dictionary tables in system.dum$tables whose sys.obj$ flags lack bit 128. Each must
 * have a column with property bit 0x00800000, or a convert_method of 2, 3, 5, 6 or 7. The join
 * runs per column, so DISTINCT reduces the result to one row per table.
 */
public static final String CONVERTIBLE_APPLICATION_TABLE_QUERY_SQL = 
" SELECT distinct dt.obj#, o.owner#, dt.TARGET_TABLESPACE, dt.used_size, dt.convert_method" +
" FROM system.dum$tables dt, sys.obj$ o, sys.col$ c, system.dum$columns dc" +
" WHERE dt.obj# = o.obj#" +      //filter recyclebin
"   AND bitand(o.flags, 128)=0" +
"   AND dt.obj# = dc.obj#" +
"  AND dc.obj# = c.obj#"+
"  AND dc.intcol# = c.intcol#" +
"  AND (bitand(c.property,to_number('00800000','XXXXXXXX'))!=0" +
"  OR "+
"      dt.convert_method in (2" +
", 3" +
", 5" +
", 6" +
", 7" +
"))"+
"  AND dt.dictionary = 0 ";
/**
 * Finds type# 121 top-level columns in convert_method 3 non-dictionary tables whose attribute
 * columns carry property bit 8388608, the same value as 0x00800000. The join c.intcol# = c2.col#
 * links an attribute to its parent by reading the attribute's col# as the parent's intcol#, the
 * link CONVERTIBLE_ADT_COLUMNS also uses. The table's used_size, convert_method and target
 * tablespace come through c2.
 */
public static final String TABLE_ADT_CHAR_SEMANTIC_CTAS_SQL = "select distinct c.obj#, " +
"c2.used_size, c2.convert_method, c2.target_tablespace " +
"  from sys.col$ c, " +
"       (select dc.obj#, c.col#, dt.used_size, dt.convert_method, dt.TARGET_TABLESPACE " +
"          from system.dum$tables dt, system.dum$columns dc, sys.col$ c " +
"         where dt.obj# = dc.obj# " +
"           and dc.obj# = c.obj# " +
"           and dc.intcol# = c.intcol# " +
"           and bitand(c.property, 8388608) > 0 " +
"           and dt.dictionary = 0 " +
"           and dt.convert_method = 3) c2 " +
" where c.type# = 121 and c.intcol# = c2.col# and c.obj# = c2.obj#";
/**
 * Lists tables with a char-semantics column whose tab$ property, masked with 0x2001, equals
 * exactly 1. That means bit 1, the object table bit OBJECT_TYPE_TABLES tests, is set and bit
 * 0x2000 is clear. Example: property 0x2001 masks to 0x2001 and is excluded, while 0x0003 masks to
 * 1 and is included. No convert_method filter applies.
 */
public static final String TABLE_TYPED_CHAR_SEMANTIC_SQL = "select distinct dt.obj#, dt.used_size, dt.convert_method, dt.TARGET_TABLESPACE " +
		"  from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t " +
		" where dt.obj# = dc.obj#" +
		"    and dc.obj# = c.obj#" +
		"    and dc.intcol# = c.intcol#" +
		"    and dt.obj# = t.obj#" + 
		"    and bitand(c.property, 8388608) > 0" +
		"    and bitand(t.property, to_number('00002001', '0XXXXXXX')) = 1" + 
		"    and dt.dictionary = 0 ";
/**
 * The first branch returns tables recorded as sys.ntab$.obj#, with convert_method 3, whose ntab#
 * is a convert_method 3 table that has property bit 0x2000 and a char-semantics column. The second
 * branch returns those 0x2000 tables themselves. UNION merges both and removes repeated rows, so a
 * table with one set of dum$tables values appears once.
 */
public static final String TABLE_NEST_CHAR_SEMANTIC_CTAS_SQL = "select distinct o.obj# ," +
"dt.used_size," +
"dt.convert_method, dt.TARGET_TABLESPACE from sys.ntab$ nt ," +
"sys.obj$ o, system.dum$tables dt where nt.obj# = o.obj# and dt.obj#= nt.obj#" +
"   and dt.convert_method = 3" +
"   and nt.ntab# in" +
"      (select c.obj#" +
"        from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t" +
"           where dt.obj#=dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol# and t.obj#= c.obj#" +
"              and dt.dictionary = 0" +
"             and bitand(c.property,8388608)>0" +
"             and bitand(t.property, to_number('00002000', '0XXXXXXX')) != 0" +
"             and dt.convert_method = 3)" +
" union" +
" select distinct dc.obj#," +
"dt.used_size," +
"dt.convert_method, dt.TARGET_TABLESPACE" +
" from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t" +
"  where dt.obj#=dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol# and t.obj#= c.obj#" +
"     and dt.dictionary = 0" +
"    and bitand(c.property,8388608)>0" +
"    and bitand(t.property, to_number('00002000', '0XXXXXXX')) != 0" +
"    and dt.convert_method = 3 ";
/**
 * Same as TABLE_NEST_CHAR_SEMANTIC_CTAS_SQL except that the second branch drops the convert_method
 * = 3 test. 0x2000 tables with a char-semantics column are therefore listed whatever their method,
 * while the first branch still requires method 3 on both tables.
 */
public static final String TABLE_NEST_CHAR_SEMANTIC_SQL = "select distinct o.obj# ,dt.used_size,dt.convert_method, dt.TARGET_TABLESPACE from sys.ntab$ nt ,sys.obj$ o, system.dum$tables dt" +
" where nt.obj# = o.obj# and dt.obj#= nt.obj#" +
"   and dt.convert_method = 3" +
"   and nt.ntab# in" +
"      (select c.obj#" +
"        from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t" +
"           where dt.obj#=dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol# and t.obj#= c.obj#" +
"              and dt.dictionary = 0" +
"             and bitand(c.property,8388608)>0" +
"             and bitand(t.property, to_number('00002000', '0XXXXXXX')) != 0" +
"             and dt.convert_method = 3)" +
" union" +
" select distinct dc.obj#,dt.used_size," +
"dt.convert_method, dt.TARGET_TABLESPACE" +
" from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t" +
"  where dt.obj#=dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol# and t.obj#= c.obj#" +
"     and dt.dictionary = 0" +
"    and bitand(c.property,8388608)>0" +
"    and bitand(t.property, to_number('00002000', '0XXXXXXX')) != 0";
/**
 * Lists dictionary tables (dt.dictionary = 1) named in system.dum$table_profiles by schema and
 * table name, with convertible > 0. NVL maps a missing convert_method to 100, so the test keeps
 * methods below 100 plus exactly 103; NULL and every other value from 100 up are excluded. Only
 * convertible is tested, so a table holding only too_large or invalid counts is not listed.
 */
public static final String CONVERTIBLE_SYSTEM_TABLE_QUERY_SQL = "select distinct dt.obj#, O.OWNER#, dt.TARGET_TABLESPACE, dt.used_size, dt.convert_method  from system.dum$tables dt, sys.obj$ o, sys.user$ u, system.dum$table_profiles tp where " +
    		"tp.schema_name=u.name and tp.table_name=o.name and o.owner# = u.user#   and o.obj#=dt.obj# and dt.convertible > 0 and dt.dictionary=1 "+
    		"  and (NVL(dt.convert_method, 100)<100" +
	        "         or dt.convert_method = 103)";
/**
 * Counts columns that still need scanning work: those in convert_method 6 tables whose effective
 * counters are positive, plus any column whose scan_status is not 1. DECODE takes the scheduled
 * counters when scheduled_type# is set and the plain ones otherwise. Example: with scheduled_type#
 * set, scheduled counters 0 and convertible 5, the DECODE gives 0, so only a scan_status other
 * than 1 would count that column. A NULL scan_status does not satisfy != 1.
 */
public static final String NEED_SECOND_PHASE_SCAN_SQL = "select count(*) from system.dum$columns dc, " +
	"system.dum$tables dt where dc.obj#=dt.obj# " +
	"and ((dt.convert_method=6 " +
		"and " +
		"DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+dc.OVER_LIMIT+dc.INVALID)," +
			"(dc.SCHEDULED_CONVERTIBLE+dc.SCHEDULED_TOO_LARGE+dc.SCHEDULED_OVER_LIMIT+dc.SCHEDULED_INVALID))>0" +
	")" +
	" or dc.SCAN_STATUS != 1)";

/**
 * Lists tables to rescan with their dictionary flag, owner and obj#. For convert_method 6, a table
 * qualifies when its dum$exceptions row count differs from its four-counter sum, or when the
 * minutes since scan_end reach the bound value. Minutes come from the interval text: for
 * '+000000002 03:15:20.5' the first space is at 11, characters 15-16 give 15 minutes, 12-13 give 3
 * hours and the head gives 2 days, so 15+180+2880 = 3075. The second branch adds any table with a
 * column whose scan_status is not 1. A NULL scan_end fails the time test.
 */
public static final String OBJECT_NEED_RESCAN_SQL = "select dt.dictionary, o.owner# userid, dt.obj# tableid " +
	"from system.dum$tables dt, sys.obj$ o " +
	"  where o.obj#=dt.obj# " +
	"    and (((select count(*) from system.dum$exceptions se where dt.obj#=se.obj#)<>" +
         "(dt.CONVERTIBLE+dt.TOO_LARGE+dt.OVER_LIMIT+dt.INVALID))" +
             "          or "+
			"((substr((SYS_EXTRACT_UTC(systimestamp)-scan_end),instr((SYS_EXTRACT_UTC(systimestamp)-scan_end),' ')+4,2)+"+
			"substr((SYS_EXTRACT_UTC(systimestamp)-scan_end),instr((SYS_EXTRACT_UTC(systimestamp)-scan_end),' ')+1,2)*60+"+
            "trunc(to_number(substr((SYS_EXTRACT_UTC(systimestamp)-scan_end),1," +
         		"instr(SYS_EXTRACT_UTC(systimestamp)-scan_end,' '))))*24*60)>= ?))" +
    "     and dt.convert_method=6"+
    "   union " + 
    " select dt.dictionary, o.owner# userid, dt.obj# tableid " +
	"from system.dum$tables dt, sys.obj$ o, system.dum$columns dc " +
	"  where o.obj#=dt.obj# " +
	"    and dt.obj# = dc.obj# "+
    "   and dc.scan_status != 1"
	  ;
/**
 * Sets scheduled_lose_data for one column; binds are the flag value, obj#, intcol#. The queries
 * here test this flag against 1, so 1 is the value they treat as set.
 */
public static final String COL_LOSE_DATA_UPDATE_SQL = "UPDATE " +
"SYSTEM.DUM$COLUMNS C SET C.SCHEDULED_LOSE_DATA= ? WHERE C.OBJ#=? AND C.INTCOL#=?";
/**
 * Sets scheduled_no_conversion for one column; binds are the value, obj#, intcol#. Most queries
 * here treat 0 as eligible for conversion and skip 1, and several also accept NULL.
 */
public static final String COL_NO_CONVERSION_UPDATE_SQL = 
"UPDATE system.dum$columns c SET c.scheduled_no_conversion = ? " +
	"WHERE c.obj#=? and c.intcol# = ?";

/**
 * Returns intcol# with the no-conversion and lose-data flags for each column of the table bound as
 * obj#. A table without repository rows returns no rows.
 */
public static final String TAB_EXCLUDE_STATUS_QUERY = 
"SELECT dc.intcol#, dc.scheduled_no_conversion, dc.SCHEDULED_LOSE_DATA" +
" FROM system.dum$columns dc WHERE dc.obj# =?";
/**
 * Column form of TAB_EXCLUDE_STATUS_QUERY; binds are obj# then intcol#.
 */
public static final String COL_EXCLUDE_STATUS_QUERY = 
"SELECT dc.intcol#, dc.scheduled_no_conversion, dc.SCHEDULED_LOSE_DATA" +
" FROM system.dum$columns dc WHERE dc.obj# =? and dc.intcol# =?";
/**
 * Returns scan status, all plain and scheduled counters and the scheduled type for one column;
 * binds are obj# then intcol#. Some columns are unqualified, which is unambiguous because FROM
 * names one table.
 */
public static final String COL_READINESS_QUERY = 
"SELECT C.SCAN_STATUS, C.CONVERTIBLE, C.SCHEDULED_LOSE_DATA," +
" TOO_LARGE, OVER_LIMIT, INVALID, C.SCHEDULED_TYPE#," +
" C.SCHEDULED_CONVERTIBLE, C.SCHEDULED_TOO_LARGE, C.SCHEDULED_OVER_LIMIT, C.SCHEDULED_INVALID" +
" FROM SYSTEM.DUM$COLUMNS C" +
" WHERE C.OBJ#=? AND INTCOL#=?";
/**
 * Counts the rows for the bound obj# and intcol# whose effective counters are positive: the
 * scheduled set when scheduled_type# is non-null, the plain set otherwise. Example:
 * scheduled_type# NULL, invalid 2 and the rest 0 gives 2 > 0, so the row counts. A NULL counter in
 * the chosen set makes the sum NULL, and the row is not counted.
 */
public static final String COL_CONVERTIBLE_NUMBER_QUERY = "SELECT " +
		"count(*) C_NUM FROM system.dum$columns c " +
		" WHERE DECODE(C.SCHEDULED_TYPE#, NULL," +
		"(c.convertible+C.TOO_LARGE+C.OVER_LIMIT+C.INVALID), " +
		"(c.scheduled_convertible+C.SCHEDULED_TOO_LARGE+C.SCHEDULED_OVER_LIMIT+C.SCHEDULED_INVALID))>0 " +
		"  AND c.obj# =? and c.intcol#=?";
/**
 * Counts columns of one table whose scan_status is not 1, with obj# spliced in through %d. If
 * filled with String.format, the argument must be an integral type, since %d rejects a String. A
 * result of 0 means no column has a status other than 1 or NULL.
 */
public static final String TABLE_READINESS_SCAN_STATUS_QUERY = "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C " +
	"WHERE C.SCAN_STATUS != 1 AND OBJ#= %d";


  /**
   * Counts, across the whole repository, columns still eligible for conversion
   * (scheduled_no_conversion 0) whose scan_status is not 1. Columns with a NULL status or a NULL
   * no-conversion flag are not counted.
   */
  public final static String ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C " + 
    "WHERE C.SCHEDULED_NO_CONVERSION =0 AND " +
    "C.SCAN_STATUS != 1";
    
  /**
   * Same as ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL, limited to columns whose dccs_id is nonzero and
   * differs from the database row's udbcs_id, when that row has operation 2. system.dum$database
   * is not joined to the columns, so more than one row there would multiply the count.
   */
  public final static String ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL_VMODE =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, SYSTEM.DUM$DATABASE D " + 
    " WHERE C.SCHEDULED_NO_CONVERSION =0 AND "+
    "C.SCAN_STATUS != 1    AND C.DCCS_ID != 0   "+ 
    "AND C.DCCS_ID <> D.UDBCS_ID   AND D.OPERATION = 2";
                                                
  /**
   * Counts columns with unresolved exception data, meaning too_large, over_limit or invalid above
   * 0, using the scheduled versions when scheduled_type# is set. Columns marked no-conversion or
   * lose-data are excluded, as are dictionary tables and tables whose convert_method is 1. A !=
   * comparison is not true for NULL, so NULL flags and a NULL convert_method also exclude.
   * convertible is not in the sum, so purely convertible data does not count.
   */
  public final static String ALL_NOT_CLEANSED_EXCEPTION_DATA_SQL = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, SYSTEM.DUM$TABLES DT " +
    " WHERE C.SCHEDULED_NO_CONVERSION!=1 AND C.SCHEDULED_LOSE_DATA!=1 "+
    "   AND DECODE(C.SCHEDULED_TYPE#, NULL,"+
    "(C.TOO_LARGE+C.OVER_LIMIT+C.INVALID), "+
    "(C.SCHEDULED_TOO_LARGE+C.SCHEDULED_OVER_LIMIT+C.SCHEDULED_INVALID))>0 "+
    "   AND C.OBJ# = DT.OBJ#    AND DT.DICTIONARY=0 "+ 
    "   AND DT.CONVERT_METHOD != 1";
    
  /**
   * Same count as ALL_NOT_CLEANSED_EXCEPTION_DATA_SQL, restricted to columns with a nonzero
   * dccs_id that differs from udbcs_id under operation 2. It also requires scan_status 1, so
   * unscanned columns are not counted here.
   */
  public final static String ALL_NOT_CLEANSED_EXCEPTION_DATA_SQL_VMODE = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, SYSTEM.DUM$TABLES DT, SYSTEM.DUM$DATABASE D " +
    " WHERE C.SCHEDULED_NO_CONVERSION!=1 AND C.SCHEDULED_LOSE_DATA!=1 "+
    "   AND DECODE(C.SCHEDULED_TYPE#, NULL,"+
    "(C.TOO_LARGE+C.OVER_LIMIT+C.INVALID), "+
    "(C.SCHEDULED_TOO_LARGE+C.SCHEDULED_OVER_LIMIT+C.SCHEDULED_INVALID))>0 "+
    "   AND C.OBJ# = DT.OBJ#    AND C.DCCS_ID != 0    AND C.DCCS_ID <> D.UDBCS_ID " +
    "  AND D.OPERATION = 2   AND SCAN_STATUS = 1 "+
    "   AND DT.DICTIONARY = 0 "+ 
    "   AND DT.CONVERT_METHOD != 1";
    
  /**
   * Counts dictionary-table columns with type# 112 and charsetform 1 that hold too_large,
   * over_limit or invalid data, in tables whose method is not 1 and with lose-data 0. convertible
   * alone does not count, and a NULL scheduled_lose_data fails the = 0 test.
   */
  public final static String EXCEPTION_CLOB_IN_DICT_SQL = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS DC, SYSTEM.DUM$TABLES DT, SYS.COL$ C "+
    "WHERE DT.DICTIONARY=1 "+ 
    " AND DT.OBJ#=DC.OBJ# "+ 
    " AND DC.OBJ#=C.OBJ# "+ 
    " AND DC.INTCOL#=C.INTCOL# "+ 
    " AND C.TYPE#=112 "+ 
    " AND C.CHARSETFORM=1 "+ 
    " AND (DC.TOO_LARGE>0 OR DC.OVER_LIMIT>0 OR DC.INVALID>0) "+ 
    "  AND DT.CONVERT_METHOD != 1 "+
    " AND DC.SCHEDULED_LOSE_DATA = 0"; 

  /**
   * Counts dictionary-table columns holding too_large, over_limit or invalid data that are neither
   * excluded from conversion nor marked lose-data. The sys.user$ and sys.obj$ joins only require
   * the object and its owner to exist; no name is checked.
   */
  public final static String EXCEPTION_DATA_IN_DICT_SQL = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$TABLES DT, SYSTEM.DUM$COLUMNS DC, "+
    " SYS.USER$ U, SYS.OBJ$ O, SYS.COL$ C "+ 
    " WHERE DT.DICTIONARY=1 "+ 
    "   AND U.USER#=O.OWNER# "+ 
    "   AND O.OBJ#=C.OBJ# "+ 
    "   AND DT.OBJ#=O.OBJ# "+ 
    "   AND DC.OBJ#=DT.OBJ# "+ 
    "   AND DC.INTCOL#=C.INTCOL# "+ 
    "   AND (DC.TOO_LARGE>0 OR DC.OVER_LIMIT>0 OR DC.INVALID>0) "+
    "   AND DT.CONVERT_METHOD != 1"+
    "   AND DC.SCHEDULED_NO_CONVERSION = 0"+
    "   AND DC.SCHEDULED_LOSE_DATA = 0";


  /**
   * Counts dictionary columns other than type# 112 that are still eligible for conversion, have
   * any of the four counters above 0, and sit in tables whose method is not 1. Column profiles are
   * outer-joined by schema, table and column name. A column without a profile has DCP.FLAGS NULL
   * and counts, while one whose profile has flag bit 1 set is left out.
   */
  public final static String CONVERTIBLE_DATA_IN_DICT_SQL = 
    "SELECT COUNT(*) "+
    "  FROM SYSTEM.DUM$TABLES DT, SYSTEM.DUM$COLUMNS DC, SYSTEM.DUM$COLUMN_PROFILES DCP, "+
    "       (SELECT O.OBJ#, C.INTCOL#, C.TYPE# CTYPE#, U.NAME UNAME, O.NAME ONAME, C.NAME CNAME "+
    "          FROM SYS.USER$ U, SYS.OBJ$ O, SYS.COL$ C "+ 
    "         WHERE C.OBJ# = O.OBJ# AND O.OWNER# = U.USER#) S "+ 
    " WHERE DT.DICTIONARY=1 "+ 
    "   AND DC.scheduled_no_conversion = 0 "+
    "   AND S.UNAME=DCP.SCHEMA_NAME(+) "+ 
    "   AND S.ONAME=DCP.TABLE_NAME(+) "+ 
    "   AND S.CNAME=DCP.COLUMN_NAME(+) "+ 
    "   AND (DCP.FLAGS IS NULL OR BITAND(DCP.FLAGS,1)=0) "+ 
    "   AND DT.OBJ#=S.OBJ# "+ 
    "   AND DC.OBJ#=DT.OBJ# "+ 
    "   AND DC.INTCOL#=S.INTCOL# "+ 
    "   AND S.CTYPE#!=112 "+ 
    "   AND (DC.CONVERTIBLE>0 OR DC.TOO_LARGE>0 OR DC.OVER_LIMIT>0 OR DC.INVALID>0) "+
    "   AND DT.CONVERT_METHOD != 1 ";

  /**
   * Counts rows of sys.source$ that belong to type# 13 objects and whose rowid appears in
   * dum$exceptions for the bound obj#. row_id values starting with '*' are turned into NULL, and
   * IN never matches NULL, so those exception rows never match a source row.
   */
  public final static String QUERY_CONVERTIBLE_DATA_IN_TYPE_SQL = 
    "select count(*) "+ 
    "  from sys.source$ s, sys.obj$ o "+ 
    " where s.obj# = o.obj# "+ 
    "   and o.type# = 13 /* TYPE */ "+ 
    "   and s.rowid in (select decode(substr(cast(e.row_id as varchar2(4000)),1,1),'*',null,e.row_id) "+ 
    "                     from system.dum$exceptions e "+ 
    "                    where e.obj# = ?)";

  /**
   * Same count as QUERY_CONVERTIBLE_DATA_IN_TYPE_SQL without a bind: the exceptions used are those
   * of SYS.SOURCE$, looked up by name and owner. If that lookup finds no object, the subquery is
   * NULL and the count is 0.
   */
  public final static String CONVERTIBLE_DATA_IN_TYPE_SQL = 
    "select count(*) "+ 
    "  from sys.source$ s, sys.obj$ o "+ 
    " where s.obj# = o.obj# "+ 
    "   and o.type# = 13 /* TYPE */ "+ 
    "   and s.rowid in (select decode(substr(cast(e.row_id as varchar2(4000)),1,1),'*',null,e.row_id) "+ 
    "                     from system.dum$exceptions e "+ 
    "                    where e.obj# = (select o.obj# from sys.obj$ o, sys.user$ u "+
    "                                    where o.owner# = u.user# "+ 
    "                                       and o.name = 'SOURCE$' "+
    "                                       and u.name ='SYS'))";

  /**
   * Counts repository tables with positive counters whose sys.obj$ flags include 0x80 (128, the
   * bit CONVERTIBLE_APPLICATION_TABLE_QUERY_SQL requires clear) and whose convert_method is not 1.
   * A NULL method is excluded by the != test.
   */
  public final static String CONVERTIBLE_DATA_IN_RECYCLE_BIN_SQL = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$TABLES DT, SYS.OBJ$ O "+
    " WHERE O.OBJ# = DT.OBJ# "+
    "   AND BITAND(O.FLAGS, TO_NUMBER('80','XX')) != 0 "+
    "   AND DT.CONVERTIBLE + DT.TOO_LARGE + DT.OVER_LIMIT + DT.INVALID > 0 "+
    "   AND DT.CONVERT_METHOD != 1";

  /**
   * Recycle-bin count limited to tables with a column whose dccs_id is nonzero and differs from
   * udbcs_id under operation 2. Joining dum$columns yields one row per qualifying column, so the
   * number counts columns rather than tables, though a zero or nonzero reading is unchanged. Any
   * non-NULL convert_method passes here, including 1.
   */
  public final static String VMODE_CONVERTIBLE_DATA_IN_RECYCLE_BIN_SQL = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$TABLES DT, SYS.OBJ$ O," +
    "SYSTEM.DUM$COLUMNS DC, SYSTEM.DUM$DATABASE D WHERE O.OBJ# = DT.OBJ# "+
    "   AND BITAND(O.FLAGS, TO_NUMBER('80','XX')) != 0 "+
    "   AND DC.DCCS_ID <> 0 AND DC.DCCS_ID <> D.UDBCS_ID "+
    "  AND D.OPERATION = 2 " +
    "  AND DC.OBJ# = DT.OBJ# "+
    "  AND DT.CONVERTIBLE + DT.TOO_LARGE + DT.OVER_LIMIT + DT.INVALID > 0 "+
    "   AND DT.CONVERT_METHOD IS NOT NULL";
    
  /**
   * Counts repository tables with positive counters whose tab$ property has bit 0x80000000. Unlike
   * the recycle-bin count, it applies no convert_method test.
   */
  public final static String CONVERTIBLE_DATA_IN_EXTERNAL_TABLE_SQL = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$TABLES DT, SYS.TAB$ T "+
    " WHERE T.OBJ# = DT.OBJ# "+
    "   AND BITAND(T.PROPERTY, TO_NUMBER('80000000','XXXXXXXX')) != 0 "+
    "   AND DT.CONVERTIBLE + DT.TOO_LARGE + DT.OVER_LIMIT + DT.INVALID > 0 ";
    
  /**
   * Assumed-charset form of CONVERTIBLE_DATA_IN_EXTERNAL_TABLE_SQL. It adds the per-column dccs_id
   * and operation 2 tests and requires a non-NULL convert_method. As in the recycle-bin variant,
   * the column join makes the count per qualifying column.
   */
  public final static String VMODE_CONVERTIBLE_DATA_IN_EXTERNAL_TABLE_SQL = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$TABLES DT, SYS.TAB$ T,"+
    "SYSTEM.DUM$COLUMNS DC, SYSTEM.DUM$DATABASE D "+
    " WHERE T.OBJ# = DT.OBJ# "+
    "   AND BITAND(T.PROPERTY, TO_NUMBER('80000000','XXXXXXXX')) != 0 "+
    "   AND DC.DCCS_ID <> 0 AND DC.DCCS_ID <> D.UDBCS_ID "+
    "  AND D.OPERATION = 2 " +
    "  AND DC.OBJ# = DT.OBJ# "+
    "  AND DT.CONVERTIBLE + DT.TOO_LARGE + DT.OVER_LIMIT + DT.INVALID > 0 "+
    "   AND DT.CONVERT_METHOD IS NOT NULL";    

  /**
   * Counts eligible columns of type# 58 whose coltype$ toid is one of the two values commented as
   * ANYDATA and ANYDATASET, that have any counter above 0, in tables whose method is not 1.
   */
  public final static String CONVERTIBLE_ANYDATA_OR_ANYDATASET_SQL =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYSTEM.DUM$TABLES DT "+
    "WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# "+ 
    " AND C.INTCOL#=CT.INTCOL# "+ 
    " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ "+
    "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) "+ 
    " AND DC.SCHEDULED_NO_CONVERSION = 0 "+ 
    " AND (DC.CONVERTIBLE>0 OR DC.TOO_LARGE>0 OR DC.OVER_LIMIT>0 OR DC.INVALID>0) "+
    "  AND DC.OBJ# = DT.OBJ# "+
    "  AND DT.CONVERT_METHOD != 1";
    
  /**
   * Adds the assumed-charset tests to CONVERTIBLE_ANYDATA_OR_ANYDATASET_SQL: dccs_id above 0 and
   * different from udbcs_id, with operation 2 on the unjoined database row.
   */
  public final static String VMODE_CONVERTIBLE_ANYDATA_OR_ANYDATASET_SQL =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, "+
    "SYSTEM.DUM$TABLES DT, system.dum$database d "+
    "WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# "+ 
    " AND C.INTCOL#=CT.INTCOL# "+ 
    " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ "+
    "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) "+ 
    " AND DC.SCHEDULED_NO_CONVERSION = 0 "+
    " And DC.DCCS_ID<>D.UDBCS_ID AND DC.DCCS_ID > 0 "+
    " AND D.operation = 2 "+
    " AND (DC.CONVERTIBLE>0 OR DC.TOO_LARGE>0 OR DC.OVER_LIMIT>0 OR DC.INVALID>0) "+
    "  AND DC.OBJ# = DT.OBJ# "+
    "  AND DT.CONVERT_METHOD != 1";

  /**
   * Counts partition key columns of tables with parttype 5 in sys.partobj$ that hold data in any
   * counter. No scheduled counters, exclusion flags or convert_method are considered, so excluded
   * columns still count.
   */
  public final static String CONVERTIBLE_DATA_IN_PARTITION_BY_REFERENCE_SQL =
    "SELECT COUNT(*) "+ 
    "  FROM SYS.PARTOBJ$ PO, SYS.PARTCOL$ PC, SYSTEM.DUM$COLUMNS DC "+
    " WHERE PO.PARTTYPE = 5 "+
    "   AND PO.OBJ# = PC.OBJ# "+
    "   AND PC.OBJ# = DC.OBJ# "+
    "   AND PC.INTCOL# = DC.INTCOL# "+
    "   AND DC.CONVERTIBLE + DC.TOO_LARGE + DC.OVER_LIMIT + DC.INVALID > 0";

  /**
   * Same count as CONVERTIBLE_DATA_IN_PARTITION_BY_REFERENCE_SQL for tables with parttype 1.
   */
  public final static String CONVERTIBLE_DATA_IN_PARTITION_BY_RANGE_SQL =
    "SELECT COUNT(*) "+ 
    "  FROM SYS.PARTOBJ$ PO, SYS.PARTCOL$ PC, SYSTEM.DUM$COLUMNS DC "+
    " WHERE PO.PARTTYPE = 1 "+
    "   AND PO.OBJ# = PC.OBJ# "+
    "   AND PC.OBJ# = DC.OBJ# "+
    "   AND PC.INTCOL# = DC.INTCOL# "+
    "   AND DC.CONVERTIBLE + DC.TOO_LARGE + DC.OVER_LIMIT + DC.INVALID > 0";

  /**
   * Counts repository tables with data in any counter whose owner and name match one of three
   * names built per row of sys_fba_trackedtables. The names are SYS_FBA_DDL_COLMAP_, SYS_FBA_HIST_
   * or SYS_FBA_TCRV_ followed by the tracked obj#. Example: tracked obj# 91234 owned by APP yields
   * APP.SYS_FBA_HIST_91234 among others. Rows with obj# -1 are skipped, and NVL treats missing
   * counters as 0.
   */
  public final static String CONVERTIBLE_DATA_IN_FBA_TABLES_SQL = 
    "select count(*) "+
    "  from system.dum$tables dt, sys.obj$ o, sys.user$ u, "+
    "       (select 'SYS_FBA_DDL_COLMAP_'||obj# name, ownername owner "+
    "          from sys_fba_trackedtables where obj# != -1 "+
    "       union "+
    "       select 'SYS_FBA_HIST_'||obj# name, ownername owner "+
    "          from sys_fba_trackedtables where obj# != -1 "+
    "       union "+
    "       select 'SYS_FBA_TCRV_'||obj# name, ownername owner "+
    "          from sys_fba_trackedtables where obj# != -1 "+
    "      ) f "+
    " where dt.obj# = o.obj# "+
    "   and NVL(dt.convertible,0) + NVL(dt.too_large,0) + NVL(dt.over_limit,0) + NVL(dt.invalid,0) > 0 "+
    "   and o.owner# = u.user# "+
    "   and o.name = f.name "+
    "   and u.name = f.owner ";


  /**
   * Counts columns of one table, with obj# spliced in by %d, that still hold exception data in the
   * effective counter set, are eligible for conversion and are not marked lose-data. convertible
   * is left out, so a table holding only convertible data gives 0.
   */
  public final static String TABLE_READINESS_EXCEPTION_QUERY =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C "+
    "WHERE C.SCHEDULED_LOSE_DATA!=1 "+
    "AND C.SCHEDULED_NO_CONVERSION=0 "+
    "AND DECODE(C.SCHEDULED_TYPE#, NULL,(C.TOO_LARGE+C.OVER_LIMIT+C.INVALID), "+
    "(C.SCHEDULED_TOO_LARGE+C.SCHEDULED_OVER_LIMIT+C.SCHEDULED_INVALID))>0 "+
    "AND OBJ#= %d";


  public final static String TABLE_READINESS_DICT_QUERY = 
    "SELECT COUNT(*) "+ 
    "FROM SYSTEM.DUM$TABLES DT, SYSTEM.DUM$COLUMNS DC, SYSTEM.DUM$COLUMN_PROFILES DCP, "+ 
    "    (SELECT O.OBJ#, C.INTCOL#, C.TYPE# CTYPE#, U.NAME UNAME, O.NAME ONAME, C.NAME CNAME "+ 
    "       FROM SYS.USER$ U, SYS.OBJ$ O, SYS.COL$ C "+  
    "     WHERE U.USER# = O.OWNER# AND C.OBJ# = O.OBJ# AND O.TYPE# = 2 AND O.OBJ# = %d)S "+ 
    " WHERE S.UNAME = DCP.SCHEMA_NAME(+) "+ 
    "   AND S.ONAME = DCP.TABLE_NAME(+) "+ 
    "   AND S.CNAME = DCP.COLUMN_NAME(+) "+ 
    "   AND (DCP.FLAGS IS NULL OR BITAND(DCP.FLAGS,1) = 0) "+ 
    "   AND DT.OBJ# = S.OBJ# "+ 
    "   AND DC.OBJ#= DT.OBJ# "+
    "   AND DC.INTCOL#= S.INTCOL# "+  
    "   AND S.CTYPE# != 112 "+ 
    "   AND (DC.SCHEDULED_NO_CONVERSION != 1 AND DC.SCHEDULED_LOSE_DATA != 1) "+ 
    "   AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+ 
    "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 "+ 
    "   AND S.OBJ# = %d "+
    "   AND DT.CONVERT_METHOD != 1 ";

  
  public final static String TABLE_READINESS_ANYDATA_QUERY =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT "+
    "WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# "+ 
    " AND C.INTCOL#=CT.INTCOL# "+ 
    " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ "+
    "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) "+
    " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+ 
    "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 "+ 
    " AND (DC.SCHEDULED_NO_CONVERSION != 1 AND DC.SCHEDULED_LOSE_DATA != 1) "+ 
    " AND DC.OBJ# = %d";


  public final static String SCHEMA_READINESS_SCAN_STATUS_QUERY =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, sys.obj$ O "+
    "WHERE C.SCAN_STATUS != 1 AND C.OBJ#=O.OBJ# "+
    "AND O.OWNER#= %d";


  public final static String SCHEMA_READINESS_EXCEPTION_QUERY =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, sys.obj$ O, SYSTEM.DUM$TABLES T "+
    "WHERE C.SCHEDULED_LOSE_DATA!=1 "+
    "  AND DECODE(C.SCHEDULED_TYPE#, NULL,(C.TOO_LARGE+C.OVER_LIMIT+C.INVALID), "+
    "(C.SCHEDULED_TOO_LARGE+C.SCHEDULED_OVER_LIMIT+C.SCHEDULED_INVALID))>0 "+
    "AND C.OBJ#=O.OBJ# AND O.OWNER#= %d "+
    "AND T.CONVERT_METHOD != 1 "+
    "AND T.OBJ#=C.OBJ#";


  public final static String SCHEMA_READINESS_DICT_QUERY =
    "SELECT COUNT(*) "   +
    "FROM SYSTEM.DUM$TABLES DT, SYSTEM.DUM$COLUMNS DC, SYSTEM.DUM$COLUMN_PROFILES DCP, SYS.OBJ$ O, "+
    "    (SELECT O.OBJ#, C.INTCOL#, C.TYPE# CTYPE#, U.NAME UNAME, O.NAME ONAME, C.NAME CNAME "   +
    "       FROM SYS.USER$ U, SYS.OBJ$ O, SYS.COL$ C "  +
    "     WHERE U.USER# = O.OWNER# AND C.OBJ# = O.OBJ# AND O.TYPE# = 2 AND O.OWNER# = %d)S "  +
    " WHERE S.UNAME = DCP.SCHEMA_NAME(+) "   +
    "   AND S.ONAME = DCP.TABLE_NAME(+) "    +
    "   AND S.CNAME = DCP.COLUMN_NAME(+) "   +
    "   AND (DCP.FLAGS IS NULL OR BITAND(DCP.FLAGS,1) = 0) "  +
    "   AND DT.OBJ# = S.OBJ# "
    +
    "   AND DC.OBJ#= DT.OBJ# "     +
    "   AND DC.OBJ#= O.OBJ# "
    +
    "   AND DC.INTCOL#= S.INTCOL# "  +
    "   AND S.CTYPE# != 112 "        +
    "   AND (DC.SCHEDULED_NO_CONVERSION != 1 AND DC.SCHEDULED_LOSE_DATA != 1) "   +
    "   AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "   +
    "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 "+
    "   AND O.OWNER# = %d "+
    "   AND DT.CONVERT_METHOD != 1 ";

  public final static String SCHEMA_READINESS_ANYDATA_QUERY = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYS.OBJ$ O, SYSTEM.DUM$TABLES T "+
    "WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# AND C.OBJ#=O.OBJ# AND T.OBJ# = C.OBJ# "+
    " AND C.INTCOL#=CT.INTCOL# "+  
    " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ "+
    "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) "+
    " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
    "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 "+ 
    " AND (DC.SCHEDULED_NO_CONVERSION != 1 AND DC.SCHEDULED_LOSE_DATA != 1) "+ 
    " AND T.CONVERT_METHOD != 1 "+
    " AND O.OWNER# = %d";

/*
 * SQL text constants used to query and alter database objects during data
 * conversion, such as triggers, constraints, indexes and columns.
 */

  //////////////////////////////////////////////////////////////////////////
  // SQL statements used during the DATA_CONVERSION phase
  //////////////////////////////////////////////////////////////////////////

  // Indicates whether the database is in exclusive mode
  public static final String DATABASE_IN_EXCLUSIVE_MODE_SQL =
  "SELECT parallel FROM v$instance";
  
   // Query to check if there are any unexpected sessions active in the system.
  public static final String QUERY_UNEXPECTED_SESSION_SQL =
  "select count(*) from v$session \n"
  + " where sid in (select indx from sys.x$ksuse \n"
  + "                where bitand(ksuseflg,2147485715)=1) \n"
  + "                  and sid <> sys_context('userenv','sid') ";
                    
  // SQL used to query whether logging is disabled for the database.
  public static final String FOCE_LOGGING_QUERY =
	    "select force_logging from v$database";
 
  // SQL used to alter tables to LOGGING. 
  public static final String ALTER_TABLE_LOGGING_SQL =
      "ALTER TABLE %s LOGGING";  
 
  // SQL used to alter LOB columns to LOGGING. 
  public static final String ALTER_LOB_LOGGING_SQL =
      "ALTER TABLE %s MODIFY LOB(\"%s\") (%s)";
 
  // SQL used to query whether logging is disabled for tablespaces
  // Sql queries list of tablespace names for which force_logging is true.
  public static final String FOCE_LOGGING_ENABLE_ON_TABLESPACE_QUERY =
	  "select name from sys.ts$ where bitand(dflogging, 2)!=0";
  
  // Retrieves the number of partitioning key columns that can be converted 
  public static final String CONVERTIBLE_PARTITION_TABLE_QUERY =
      "select count(*) "
      + "  from system.dum$columns dc, sys.partcol$ pc, sys.tab$ t "
      + " where dc.obj# = pc.obj# "
      + "   and dc.intcol# = pc.intcol# "
      + "   and dc.obj# = t.obj# "
      + "   and bitand(t.flags,to_number('00020000','XXXXXXXX'))=0 "
      + " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid +"
      + " NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) +"
      + " NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 "
      + "   and dc.scheduled_no_conversion!=1";

  public static final String SINGLE_DISABLE_DML_TRIGGERS_SQL =   
      "SELECT reo.defining_edition, r.obj#, reo.flags objflag, \n"
      + "   'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" DISABLE' sql, \n"
      + "       r.baseobject tableid \n"
      + "  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n"
      + "       system.dum$tables dt \n"
      + " WHERE r.update$ = 1 \n"
      + "   AND r.obj# = reo.obj# \n"
      + "   AND reo.owner# = ru.user# \n"
      + "   AND r.baseobject = ? \n"
      + "   AND r.baseobject = dt.obj# \n"
      + "   AND r.enabled = 1 \n"
      + " AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid" 
      + " + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) +"
      + " NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 ";

  public static final String SINGLE_DISABLE_PRIMARY_KEY_SQL = 
      "select cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, "
      + "'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL "
      + " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.tab$ t"
      + " where cd.type# = 2 /* primary key constraint */"
      + "   and cd.enabled is not null"
      + "   and bitand(t.property, 64) = 0"
      + "   and cd.obj# = ?"
      + "   and cd.con# = co.con#"
      + "   and cd.obj# = bo.obj#"
      + "   and bo.owner# = bu.user#"
      + "   and bo.obj# = t.obj#"
      + "   and (select count(*)"
      + "          from sys.ccol$ cc, system.dum$columns dc"
      + "         where cc.con# = cd.con#"
      + "           and cc.obj# = dc.obj#"
      + "           and cc.intcol# = dc.intcol# AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0"
      + "        )>0";

  public static final String SINGLE_DISABLE_UNIQUE_CONSTRAINT_SQL = 
      "select cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, "
      + "'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL "
      + " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu"
      + " where cd.type# = 3 /* unique constraint */"
      + "   and cd.enabled is not null"
      + "   and cd.obj# = ?"
      + "   and cd.con# = co.con#"
      + "   and cd.obj# = bo.obj#"
      + "   and bo.owner# = bu.user#"
      + "   and (select count(*)"
      + "          from sys.ccol$ cc, system.dum$columns dc"
      + "         where cc.con# = cd.con#"
      + "           and cc.obj# = dc.obj#"
      + "           and cc.intcol# = dc.intcol# AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0"
      + "        )>0";

  public static final String SINGLE_DROP_CHECK_CONSTRAINT_SQL = 
      "select cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG,"
      + "       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DROP CONSTRAINT \"'||co.name||'\"' SQL "
      + " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt"
      + " where cd.type# = 1 /* check constraint */"
      + "   and cd.enabled is not null"
      + "   and cd.obj# = ?"
      + "   and cd.con# = co.con#"
      + "   and cd.obj# = bo.obj#"
      + "   and bo.owner# = bu.user#"
      + "   and bo.obj# = dt.obj#"
      + "   and ((dt.convert_method in (5, 6, 7)"
      + "         and (select count(*)"
      + "                from sys.ccol$ cc, system.dum$columns dc"
      + "               where cc.con# = cd.con#"
      + "                 and cc.obj# = dc.obj#"
      + "                 and cc.intcol# = dc.intcol#"
      + "                 and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0)>0)"
      + "       or (select count(*) from system.dum$columns dc, sys.col$ c"
      + "            where dc.obj# = dt.obj#"
      + "               and c.obj# = dc.obj#"
      + "              and c.intcol# = dc.intcol#"
      + "              and c.type# = 96"
      + "              and dc.scheduled_type# in (1, 96)"
      + "              and dc.scheduled_no_conversion = 0)>0)";

  public static final String SINGLE_DROP_NOTNULL_NOVALIDATE_CONSTRAINT_SQL = 
      "select cd.obj# TABLEID, co.con#, cd.type#, o.flags OBJFLAG,"
      + "        'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" DROP CONSTRAINT \"'||co.name||'\"' SQL "
      + " from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, sys.con$ co, sys.obj$ o, sys.user$ u,"
      + " system.dum$tables dt"
      + " where o.owner# = u.user#"
      + "   and dt.obj# = ?"
      + "   and dt.obj# = o.obj# and dt.convert_method in (5,6,7)"
      + "   and dt.dictionary = 0"
      + "   and c.obj# = o.obj#"
      + "   and bitand(c.property, to_number('0120','XXXX')) = 0"
      + "   and cc.obj# = c.obj#"
      + "   and cc.intcol# = c.intcol#"
      + "   and cc.con# = cd.con#"
      + "   and cc.obj# = cd.obj#"
      + "   and co.con# = cd.con#"
      + "   and cd.type# in (7,11)"
      + "   and ("
      + "            (cd.enabled is not null and (cd.defer is null or bitand(cd.defer,4)=0)"
      + "            and (select sum(dc.convertible + dc.too_large + dc.over_limit + dc.invalid) "
      + "                  from system.dum$columns dc "
      + "                 where dc.obj# = c.obj#"
      + "                    and dc.intcol# in (select c2.intcol#"
      + "                                         from sys.col$ c2"
      + "                                        where c2.obj# = c.obj#"
      + "                                          and c2.col# = c.col#)) > 0)"
      + "        or "
      + "          (cd.enabled is null and bitand(cd.defer,4)=4)"
      + "       )";

  public static final String SINGLE_DROP_DOMAIN_INDEXES_SQL = 
      "select i.obj#, io.flags OBJFLAG, 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID "
      + " from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic,"
      + " system.dum$columns dc, system.dum$tables dt"
      + " where i.type# = 9"
      + "   and i.bo# = ?"
      + "   and i.obj# = io.obj#"
      + "   and iu.user# = io.owner#"
      + "   AND i.bo# = c.obj#"
      + "   AND i.bo# = ic.bo#"
      + "   AND ic.obj# = i.obj#"
      + "   AND ic.intcol# = c.intcol#"
      + "   AND dc.obj# = c.obj# and dc.intcol# = c.intcol#"
      + "   AND dt.obj# = c.obj#"
      + "   AND (bitand(c.property,to_number('00800000','XXXXXXXX'))!=0"
      + "        OR (dc.scheduled_no_conversion = 0"
      + "        AND dc.scheduled_type# IS NOT NULL"
      + "        AND dt.convert_method in (5,6,7))"
      + "        OR(bitand(c.property,to_number('00800000','XXXXXXXX'))=0"
      + " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid" 
      + " + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) +"
      + " NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0"
      + "         AND dc.scheduled_no_conversion = 0"
      + "        AND dc.scheduled_type# IS NULL"
      + "        AND dt.convert_method in (5,6,7)))";

  public static final String SINGLE_DROP_FUNCTIONAL_INDEXES_SQL = 
      "select distinct i.obj#, io.flags OBJFLAG, "
      + " 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID "
      + " from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd,"
      + " system.dum$tables dt, system.dum$columns dc"
      + " where i.bo# = ?"
      + "   and i.obj# = io.obj#" 
      + "   and i.type# != 9"
      + "   and io.owner# = iu.user# "
      + "   AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0"
      + "   AND i.bo# = c.obj# "
      + "   AND i.bo# = icd.bo#"
      + "   AND icd.obj# = i.obj#"
      + "   AND icd.intcol# = c.intcol#"
      + "   AND dc.obj# = c.obj# "
      + "   AND dc.intcol# = c.intcol#"
      + "   AND dt.obj# = c.obj#"
      + "   AND (   bitand(c.property,to_number('00800000','XXXXXXXX'))!=0"
      + "         OR (dt.convert_method in (2,5,6,7)"
      + "            AND dc.scheduled_no_conversion = 0"
      + "            AND (   dc.scheduled_type# IS NOT NULL"
      + "                  OR (dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0"
      + "                      AND bitand(i.property,to_number('00000001','XXXXXXXX'))!=0)"
      + "                 )))";


  public static final String SINGLE_DISABLE_FUNCTIONAL_INDEXES_SQL = 
      "select distinct i.obj#, io.flags OBJFLAG, "
      + " 'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" UNUSABLE' SQL, i.bo# TABLEID "
      + " from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd,"
      + " system.dum$tables dt, system.dum$columns dc"
      + " where i.bo# = ?" 
      + "   and i.obj# = io.obj#" 
      + "   and i.type# != 9"
      + "   and io.owner# = iu.user#" 
      + "   AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0"
      + "   AND bitand(i.flags,to_number('00000001','XXXXXXXX'))=0"
      + "   AND i.bo# = c.obj#" 
      + "   AND i.bo# = icd.bo#"
      + "   AND icd.obj# = i.obj#"
      + "   AND icd.intcol# = c.intcol#"
      + "   AND dc.obj# = c.obj#"
      + "   AND dc.intcol# = c.intcol#"
      + "   AND dt.obj# = c.obj#"
      + "   AND (bitand(c.property,to_number('00800000','XXXXXXXX'))=0"
      + "        AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0"
      + "        AND dc.scheduled_no_conversion = 0"
      + "        AND dc.scheduled_type# IS NULL"
      + "        AND dt.convert_method in (5,6,7)"
      + "        AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0"
      + "       )";

  public static final String SINGLE_DROP_NON_FUNCTIONAL_INDEXES_SQL = 
      "SELECT distinct i.obj#, io.flags OBJFLAG, "
      + " 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID "
      + " FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic,"
      + " system.dum$columns dc"
      + " WHERE BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))=0"
      + "    AND (BITAND(i.property,TO_NUMBER('00001000','XXXXXXXX'))=0 OR"
      + "         (SELECT COUNT(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0)"
      + "    AND BITAND(i.property,to_number('00000001','XXXXXXXX'))!=0"
      + "   AND i.type# != 9"
      + "   AND (i.type# <> 2 or bitand(i.property, 1024)=0)"
      + "   AND i.bo# = ?"
      + "   AND i.obj# = io.obj#"
      + "   AND iu.user# = io.owner#"
      + "   AND i.bo# = c.obj#"
      + "   AND i.bo# = ic.bo#"
      + "   AND ic.obj# = i.obj#"
      + "   AND ic.intcol# = c.intcol#"
      + "   AND dc.obj# = c.obj# and dc.intcol# = c.intcol# AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";
                  
  // VARCHAR2_MAX_SIZE is kept as literal text in the statement
  public static final String SINGLE_LENGTHEN_COLUMN_SQL = 
      "select o.obj# TABLEID, c.intcol#, c.type#, dc.scheduled_byte_length LENGTH, o.flags OBJFLAG,"
      + "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" '||"
      + "decode(c.type#,1,'VARCHAR2', decode(bitand(dc.scheduled_property,8388608),0,'CHAR', 'VARCHAR2'))||'('||"
      + "LEAST(VARCHAR2_MAX_SIZE, dc.scheduled_byte_length)||' BYTE))' SQL "
      + " from sys.obj$ o, sys.col$ c, sys.user$ u,"
      + "sys.tab$ t, system.dum$columns dc, system.dum$tables dt"
      + " where dc.obj# = ?"
      + "   and dc.obj# = o.obj#"
      + "   and o.owner# = u.user#"
      + "   and o.obj# = c.obj#"
      + "   and dc.intcol# = c.intcol#"
      + "   and bitand(c.property, to_number('00000021', '0XXXXXXX')) = 0"
      + "   and dc.scheduled_no_conversion=0"
      + "   and dc.scheduled_type# in (1,96)"
      + "   and dc.scheduled_type# = c.type#"
      + "   and t.obj# = o.obj#"
      + "   and bitand(t.property, to_number('00002001', '0XXXXXXX')) = 0"
      + "   and o.obj# = dt.obj#"
      + "   and dt.convert_method in (2,5,6,7)";

  public static final String SINGLE_LENGTHEN_COLUMN_IN_TYPED_TABLE_SQL = 
      "select o.obj# TABLEID, c.intcol#, c.type#, dc.scheduled_byte_length LENGTH, o.flags OBJFLAG,"
      + " 'ALTER TYPE \"'||u.name||'\".\"'||o.name||'\" MODIFY ATTRIBUTE (\"'||c.name||'\" ' "
      + "||decode(c.type#,1,'VARCHAR2',decode(bitand(dc.scheduled_property, 8388608), "
      + "0, 'CHAR','VARCHAR2')) "
      + " ||'('|| decode(dc.SCHEDULED_TYPE#,0, dc.scheduled_byte_length, "
      + "dc.scheduled_char_length)"
      + " ||decode(dc.SCHEDULED_TYPE#,0, '', ' CHAR')"
      + " ||')) cascade including table data'  "
      + " SQL "
      + " from sys.obj$ o, sys.dependency$ d, sys.user$ u, sys.col$ c, "
      + "system.dum$columns dc, system.dum$tables dt"
      + " where dc.obj# = ? "
      + "  and o.obj# = d.p_obj# "
      + "  and dt.dictionary = 0 "
      + "  and d.d_obj# = c.obj# "
      + "  and d.order# = 1 "
      + "  and dc.obj# = d.d_obj# "
      + "  and u.user# = o.owner# "
      + "  and c.intcol# = dc.intcol# "
      + "  and dc.obj# = dt.obj# "
      + "  and d.d_obj# = dc.obj# "
      + "  and o.type# = 13 "
      + "   and dc.scheduled_type# in (1, 96) "
      + "   and dc.scheduled_type# = c.type# "
      + "  and dt.convert_method in (2,5,6,7)";

  public static final String SINGLE_MIGRATE_CHAR_TO_VARCHAR2_SQL = 
      "select o.obj# TABLEID, c.intcol#, c.type#, dc.scheduled_byte_length LENGTH, o.flags OBJFLAG,"
      + "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" VARCHAR2('||"
      + "LEAST(VARCHAR2_MAX_SIZE, dc.scheduled_byte_length)||' BYTE))' SQL "
      + " from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc, "
      + "system.dum$tables dt, sys.tab$ t"
      + " where dc.obj# = ?"
      + "   and dc.obj# = o.obj#"
      + "   and o.owner# = u.user#"
      + "   and o.obj# = c.obj#"
      + "   and dc.intcol# = c.intcol#"
      + "   and c.type# = 96"
      + "   and dc.scheduled_no_conversion=0"
      + "   and dc.scheduled_type# = 1"
      + "   and dc.obj# = dt.obj#"
      + "   and dt.convert_method in (2,5,6,7)"
      + "   and t.obj# = o.obj#"
      + "   and bitand(t.property, to_number('01', '0x')) = 0";

  public static final String SINGLE_MIGRATE_CHAR_OR_VARCHAR2_TO_CLOB_SQL = 
      "select o.obj# TABLEID, c.intcol#, c.name, o.flags OBJFLAG,"
      + "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" ADD(\"DUM$'"
      + "||SUBSTRB(c.name,1,15)||'$'||c.intcol#||'\" CLOB)'"
      + "   "
      + " || DECODE(CLOB_STORAGE_CLAUSE, NULL,'', ' LOB (DUM$'"
      + "||SUBSTRB(c.name,1,15)"
      + "||'$'||c.intcol#||') ')"
      + "||NVL(CLOB_STORAGE_CLAUSE, '') SQLTEXT1,"
      + "'UPDATE \"'||u.name||'\".\"'||o.name||'\" SET \"DUM$'"
      + "||SUBSTRB(c.name,1,15)||'$'||c.intcol#||'\"=\"'||c.name||'\"' SQLTEXT2,"
      + "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" SET UNUSED(\"'||c.name||'\")' SQLTEXT3,"
      + "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" RENAME COLUMN \"DUM$'"
      + "||SUBSTRB(c.name,1,15)"
      + "||'$'||c.intcol#||'\" TO \"'||c.name||'\"' SQLTEXT4 "
      + " from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc, "
      + "system.dum$tables dt"
      + " where dc.obj# = ?"
      + "   and dc.obj# = o.obj#"
      + "   and o.owner# = u.user#"
      + "   and o.obj# = c.obj#"
      + "   and dc.intcol# = c.intcol#"
      + "   and c.type# in (1,96)"
      + "   and dc.scheduled_no_conversion=0"
      + "   and dc.scheduled_type# = 112"
      + "   and dc.obj# = dt.obj#"
      + "   and dt.convert_method in (2,5,6,7)";
                    
  public static final String MIGRATE_CHAR_OR_VARCHAR2_TO_CLOB_SQL_CTAS = 
      "select o.obj# TABLEID, c.intcol#, c.name,"
      + "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MOVE LOB ('||c.name||') '"
      + "||NVL(dc.CLOB_STORAGE_CLAUSE, '') SQLTEXT1 "
      + " from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc, "
      + "system.dum$tables dt"
      + " where dc.obj# = o.obj#"
      + "   and o.owner# = u.user#"
      + "   and o.obj# = c.obj#"
      + "   and dc.intcol# = c.intcol#"
      + "   and c.type# in (1,96)"
      + "   and dc.CLOB_STORAGE_CLAUSE is not null"
      + "   and dc.scheduled_type# = 112"
      + "   and dc.obj# = dt.obj#"
      + "   and dt.convert_method = 3"
      + "   and dt.obj# = ?";

  public static final String SINGLE_ALTER_COLUMN_TO_INVISIBLE_SQL = 
      "select o.obj# TABLEID, c.intcol#, c.name, o.flags OBJFLAG,"
      + "  'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" INVISIBLE)' SQLTEXT "
      + " from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc, "
      + "system.dum$tables dt"
      + " where dc.obj# = ?"
      + "   and dc.obj# = o.obj#"
      + "   and o.owner# = u.user#"
      + "   and o.obj# = c.obj#"
      + "   and dc.intcol# = c.intcol#"
      + "   and bitand(c.property,32) > 0"
      + "   and c.type# in (1,96)"
      + "   and dc.scheduled_no_conversion=0"
      + "   and dc.scheduled_type# = 112"
      + "   and dc.obj# = dt.obj#"
      + "   and dt.convert_method in (2,5,6,7)";

  public static final String SINGLE_MIGRATE_LONG_TO_CLOB_SQL = 
      "select o.obj# TABLEID, c.intcol#, o.flags OBJFLAG, 'ALTER TABLE \"'"
      + "||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" CLOB)' SQL "
      + " from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc"
      + " where dc.obj# = ?"
      + "   and dc.obj# = o.obj#"
      + "   and o.owner# = u.user#"
      + "   and o.obj# = c.obj#"
      + "   and dc.intcol# = c.intcol#"
      + "   and c.type# = 8"
      + "   and dc.scheduled_no_conversion=0"
      + "   and dc.scheduled_type# = 112";

/*
 * SQL text constants used to find and convert character, LONG, CLOB and PL/SQL objects.
 */

  public static final String SINGLE_MIGRATE_CHAR_OR_VARCHAR2_TO_RAW_SQL =
    "select o.obj# TABLEID, c.intcol#, " +
    "dc.scheduled_byte_length length, o.flags OBJFLAG, " +
    "'ALTER TABLE \"'||u.name||'\".\"'||o.name|| " +
    "  '\" MODIFY(\"'||c.name||'\" RAW('||dc.scheduled_byte_length||'))' " +
    "SQL from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc, " +
    "system.dum$tables dt where dc.obj# = ? " +
    "  and dc.obj# = o.obj# " +
    "  and o.owner# = u.user# " +
    "  and o.obj# = c.obj# " +
    "  and dc.intcol# = c.intcol# " +
    "  and c.type# in (1,96) " +
    "  and dc.scheduled_no_conversion=0 " +
    "  and dc.scheduled_type# = 23 " +
    "  and dc.obj# = dt.obj# " +
    "  and dt.convert_method in (2,5,6,7)";

  // Same as above, without the convert method check, for tables converted by CTAS
  public static final String MIGRATE_CHAR_OR_VARCHAR2_TO_RAW_FOR_CTAS =
    "select o.obj# TABLEID, c.intcol#, " +
    "dc.scheduled_byte_length length, o.flags OBJFLAG," +
    "'ALTER TABLE \"'||u.name||'\".\"'||o.name|| " +
    "  '\" MODIFY(\"'||c.name||'\" RAW('||dc.scheduled_byte_length||'))' " +
    "SQL from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc " +
    "where dc.obj# = ? " +
    "  and dc.obj# = o.obj# " +
    "  and o.owner# = u.user# " +
    "  and o.obj# = c.obj# " +
    "  and dc.intcol# = c.intcol# " +
    "  and c.type# in (1,96) " +
    "  and dc.scheduled_no_conversion=0 " +
    "  and dc.scheduled_type# = 23";

  public static final String SINGLE_MIGRATE_LONG_TO_LONG_RAW_SQL =
    "select o.obj# TABLEID, c.intcol#, o.flags OBJFLAG,  " +
    "'ALTER TABLE \"'||u.name||'\".\"'||o.name|| " +
    "       '\" MODIFY(\"'||c.name||'\" LONG RAW)' SQL  " +
    "from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc " +
    "where dc.obj# = ? " +
    "  and dc.obj# = o.obj# " +
    "  and o.owner# = u.user# " +
    "  and o.obj# = c.obj# " +
    "  and dc.intcol# = c.intcol# " +
    "  and c.type# = 8 " +
    "  and dc.scheduled_no_conversion=0 " +
    "  and dc.scheduled_type# = 24";

  public static final String SINGLE_ALTER_CHAR_OR_VARCHAR2_TO_BYTE_SEMANTIC_SQL =
    "select o.obj# TABLEID, c.intcol#, c.type#, o.flags OBJFLAG," +
    "LEAST(c.spare3*(select decode(udbcs_id,871,3,4) " +
    "from system.dum$database), DECODE(c.type#,96,2000,VARCHAR2_MAX_SIZE)) " +
    "LENGTH," +
    "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" " +
    "MODIFY(\"'||c.name||'\" VARCHAR2('||" +
    "LEAST(c.spare3*(select decode(udbcs_id,871,3,4) " +
    "from system.dum$database), DECODE(c.type#,96,2000,VARCHAR2_MAX_SIZE))" +
    "||' BYTE))' SQL  " +
    "from sys.obj$ o, sys.tab$ t, sys.col$ c, sys.user$ u, " +
    "system.dum$columns dc, system.dum$tables dt where dc.obj# = ? " +
    "  and dc.obj# = o.obj# " +
    "  and o.owner# = u.user# " +
    "  and o.obj# = t.obj# " +
    "  and bitand(t.property, to_number('00002001', '0XXXXXXX')) = 0 " +
    "  and o.obj# = c.obj# " +
    "  and dc.intcol# = c.intcol# " +
    "  and c.type# IN (1, 96) " +
    "  and bitand(c.property,TO_NUMBER('00800000','XXXXXXXX')) != 0 " +
    "  and bitand(c.property,TO_NUMBER('00000020','XXXXXXXX')) = 0 " +
    "AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 " +
    "   and dc.scheduled_no_conversion=0 " +
    "  and dc.scheduled_type# is null " +
    "  and dc.obj# = dt.obj# " +
    "  and dt.convert_method in (2,5,6,7)";

  public static final String OLDEST_SCAN_RESULTS_TIME_4_ALL =
    "select to_char((min(dt.scan_end) - SYS_EXTRACT_UTC(systimestamp) + systimestamp), 'yyyy-mm-dd HH24:MI:SS') " +
    "  from system.dum$tables dt " +
    " where dt.scan_end is not null";

  public static final String OLDEST_SCAN_RESULT_TIME_4_UPDATE =
    "select to_char((min(scan_end) - SYS_EXTRACT_UTC(systimestamp) + systimestamp), 'yyyy-mm-dd HH24:MI:SS') " +
    "  from system.dum$tables " +
    " where scan_end is not null " +
    "  and migration_status not in(0,2,5) " +
    "  and available_logging = 2 " +
    "  and convert_method = 6";

  public static final String CONVERT_CLOB_SQL =
    "select o.obj# table_id, o.owner#, c.intcol# column_id, u.name user_name, " +
    "o.name table_name, c.name column_name, 1 is_nest_storage_table " +
    " from sys.col$ c, sys.obj$ o, sys.user$ u, system.dum$columns dc, " +
    "ALL_NESTED_TABLES n, system.dum$tables dt " +
    "where c.obj# = o.obj# " +
    "  and u.user# = o.owner# " +
    "  and c.charsetform = 1 " +
    "  and bitand(c.property, 128) = 128 " +
    "  and o.name != 'DEF$_TEMP$LOB' " +
    "  and dc.obj# = c.obj# " +
    "  and dc.intcol# = c.intcol# " +
    "  and dc.convertible > 0 " +
    "  and u.name = n.OWNER " +
    "  and o.name = n.TABLE_NAME  " +
    "  and dt.obj# = dc.obj# " +
    "  and dt.dictionary = 1" +
    "union " +
    " select o.obj# table_id, o.owner#, c.intcol# intcol#, u.name username, " +
    "o.name table_name, c.name column_name, 0 is_nest_storage_table " +
    "  from sys.col$ c, sys.obj$ o, sys.user$ u, system.dum$columns dc, " +
    "system.dum$tables dt " +
    " where c.obj# = o.obj# " +
    "   and u.user# = o.owner# " +
    "   and c.charsetform = 1 " +
    "   and bitand(c.property, 128) = 128 " +
    "   and o.name <> 'DEF$_TEMP$LOB' " +
    "   and o.name <> 'RULE$' " +
    "   and dc.obj# = c.obj# " +
    "   and dc.intcol# = c.intcol# " +
    "   and dc.convertible > 0 " +
    "   and not exists(select * from ALL_NESTED_TABLES n where n.owner= u.name and n.table_name=o.name) " +
    "   and dt.obj# = dc.obj# " +
    "   and dt.dictionary = 1";

  // ALTER DATABASE CHARACTER SET string
  public static final String ALTER_DBCS_SQL =
    "ALTER DATABASE CHARACTER SET INTERNAL_USE %s";

  public static final String CONVERT_OBJECT_IN_PLSCOPE_SQL =
    "UNION \n "+
    "       SELECT x.obj# \n "+
    "         FROM sys.plscope_identifier$ x \n "+
    "        WHERE x.ROWID IN \n "+
    "              (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n "+
    "                DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n "+
    "                              1, 1), \n "+
    "                       '*', NULL, e.row_id) \n "+
    "                 FROM system.dum$exceptions e, sys.obj$ o, \n "+
    "                      system.dum$tables dt \n "+
    "                WHERE e.obj# = o.obj# \n "+
    "                  AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n "+
    "                  AND dt.obj# = o.obj# AND o.type# = 2 \n "+
    "                  AND o.name = 'PLSCOPE_IDENTIFIER$' \n "+
    "                  AND o.owner# = 0) ";

  public static final String CONVERT_PLSQL_OBJECTS_COMMON =
        "SELECT eo.defining_edition, eo.obj#, eo.type#, \n"+
        "       u.name schema_name, eo.flags objflag, \n"+
        "       sys.dbms_duma_sys.fetch_ddl_statements( ?, /* flag */ \n"+
        "             DECODE(eo.type#, 7, 'PROCEDURE', 8, 'FUNCTION', \n"+
        "                              9, 'PACKAGE_SPEC', 11, 'PACKAGE_BODY', \n"+
        "                             12, 'TRIGGER', 14, 'TYPE_BODY', \n"+
        "                             22, 'LIBRARY'), \n"+
        "             u.name, eo.name, eo.defining_edition) ddl_table, \n"+
        "       (SELECT TO_NUMBER(value) \n"+
        "          FROM sys.settings$ s \n"+
        "         WHERE s.obj# = eo.obj# \n"+
        "           AND param = 'plsql_optimize_level')  plsql_optimize_level, \n"+
        "       (SELECT value \n"+
        "          FROM sys.settings$ s \n"+
        "         WHERE s.obj# = eo.obj# \n"+
        "           AND param = 'plsql_code_type')       plsql_code_type, \n"+
        "       (SELECT value \n"+
        "          FROM sys.settings$ s \n"+
        "         WHERE s.obj# = eo.obj# \n"+
        "           AND param = 'plsql_debug')           plsql_debug, \n"+
        "       (SELECT value \n"+
        "          FROM sys.settings$ s \n"+
        "         WHERE s.obj# = eo.obj# \n"+
        "           AND param = 'plsql_warnings')        plsql_warnings, \n"+
        "       (SELECT value \n"+
        "          FROM sys.settings$ s \n"+
        "         WHERE s.obj# = eo.obj# \n"+
        "           AND param = 'nls_length_semantics')  nls_length_semantics, \n"+
        "       (SELECT value \n"+
        "          FROM sys.settings$ s \n"+
        "         WHERE s.obj# = eo.obj# \n"+
        "           AND param = 'plsql_ccflags')         plsql_ccflags, \n"+
        "       (SELECT value \n"+
        "          FROM sys.settings$ s \n"+
        "         WHERE s.obj# = eo.obj# \n"+
        "           AND param = 'plscope_settings')      plscope_settings \n"+
        "  FROM sys.user$ u, sys.dum$obj$ eo, \n"+
        "       (SELECT x.obj# \n"+
        "          FROM sys.source$ x \n"+
        "         WHERE x.ROWID IN \n"+
        "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n"+
        "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n"+
        "                               1, 1), \n"+
        "                        '*', NULL, e.row_id) \n"+
        "                  FROM system.dum$exceptions e, sys.obj$ o, \n"+
        "                       system.dum$tables dt \n"+
        "                 WHERE e.obj# = o.obj# \n"+
        "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n"+
        "                   AND dt.obj# = o.obj# AND o.type# = 2 \n"+
        "                   AND o.name = 'SOURCE$' AND o.owner# = 0) \n"+
        "        UNION \n"+
        "        SELECT x.obj# \n"+
        "          FROM sys.argument$ x \n"+
        "         WHERE x.ROWID IN \n"+
        "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n"+
        "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n"+
        "                               1, 1), \n"+
        "                        '*', NULL, e.row_id) \n"+
        "                  FROM system.dum$exceptions e, sys.obj$ o, \n"+
        "                       system.dum$tables dt \n"+
        "                 WHERE e.obj# = o.obj# \n"+
        "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n"+
        "                   AND dt.obj# = o.obj# AND o.type# = 2 \n"+
        "                   AND o.name = 'ARGUMENT$' AND o.owner# = 0) \n"+
        "        UNION \n"+
        "        SELECT x.obj# \n"+
        "          FROM sys.idl_char$ x \n"+
        "         WHERE x.ROWID IN \n"+
        "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n"+
        "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n"+
        "                               1, 1), \n"+
        "                        '*', NULL, e.row_id) \n"+
        "                  FROM system.dum$exceptions e, sys.obj$ o, \n"+
        "                       system.dum$tables dt \n"+
        "                 WHERE e.obj# = o.obj# \n"+
        "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n"+
        "                   AND dt.obj# = o.obj# AND o.type# = 2 \n"+
        "                   AND o.name = 'IDL_CHAR$' AND o.owner# = 0) \n"+
        "        UNION \n"+
        "        SELECT x.obj# \n"+
        "          FROM sys.procedureinfo$ x \n"+
        "         WHERE x.ROWID IN \n"+
        "               (SELECT /*+INDEX(e dum$exceptions_pk)*/ \n"+
        "                 DECODE(SUBSTR(CAST(e.row_id AS VARCHAR2(4000 BYTE)), \n"+
        "                               1, 1), \n"+
        "                        '*', NULL, e.row_id) \n"+
        "                  FROM system.dum$exceptions e, sys.obj$ o, \n"+
        "                       system.dum$tables dt \n"+
        "                 WHERE e.obj# = o.obj# \n"+
        "                   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n"+
        "                   AND dt.obj# = o.obj# AND o.type# = 2 \n"+
        "                   AND o.name = 'PROCEDUREINFO$' AND o.owner# = 0) ";

  public static final String CONVERT_PLSQL_OBJECTS_SQL_WHERE =
    " WHERE eo.type# IN (7, 8, 9, 11, 12, 14, 22) \n"+
    "   AND eo.owner# = u.user# AND eo.obj# = ds.obj# \n"+
    "   AND BITAND(eo.flags, 128) = 0 ";

  // Common PL/SQL object query plus the PL/Scope identifiers, closed as the ds subquery
  public static final String CONVERT_PLSQL_OBJECTS_SQL =
    CONVERT_PLSQL_OBJECTS_COMMON + "\n                  " +
    CONVERT_OBJECT_IN_PLSCOPE_SQL + "\n       ) ds \n"+
    CONVERT_PLSQL_OBJECTS_SQL_WHERE;

  //Statement to fetch PL/SQL objects and their conditional compilation flags and parameters and plscope; optimize level
  public static final String CONVERT_PLSQL_OBJECTS_SQL_EMPTY_SQLCLAUSE = "SELECT eo.defining_edition, eo.obj#, eo.type#, \n" + 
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
                                           "                   AND o.name = 'PROCEDUREINFO$' AND o.owner# = 0) \n" +
                                           "       ) ds \n" + 
                                           " WHERE eo.type# IN (7, 8, 9, 11, 12, 14, 22) \n" + 
                                           "   AND eo.owner# = u.user# AND eo.obj# = ds.obj# \n" + 
                                           "   AND BITAND(eo.flags, 128) = 0 ";
  
  public static final String CONVERT_PLSQL_OBJECTS_NONCTAS_TRIGGER_COMMON = " ( SELECT stg.obj#, sdt.convert_method \n" +
                                                                            "     FROM sys.trigger$ stg \n" + 
                                                                            "    LEFT JOIN system.dum$tables sdt \n" + 
                                                                            "      ON stg.baseobject = sdt.obj# \n ) cm \n" + 
                                                                            " ON po.obj# = cm.obj# ";
  
  public static final String CONVERT_PLSQL_OBJECTS_NONCTAS_TRIGGER_SQL = "SELECT po.*, cm.convert_method \n" + 
                                           "  FROM \n ( SELECT eo.defining_edition, eo.obj#, eo.type#, \n" + 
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
                                           "                   AND o.name = 'PROCEDUREINFO$' AND o.owner# = 0) \n" + 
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
                                           "                   AND o.owner# = 0) \n" + 
                                           "       ) ds \n" + 
                                           " WHERE eo.type# IN (7, 8, 9, 11, 12, 14, 22) \n" + 
                                           "   AND eo.owner# = u.user# AND eo.obj# = ds.obj# \n" + 
                                           "   AND BITAND(eo.flags, 128) = 0 \n ) po \n LEFT JOIN \n" +  
                                           CONVERT_PLSQL_OBJECTS_NONCTAS_TRIGGER_COMMON;
  
  public static final String CONVERT_PLSQL_OBJECTS_NONCTAS_TRIGGER_SQL_EMPTY_CLAUSE = "SELECT po.*, cm.convert_method \n" + 
                                                                                      "  FROM \n ( SELECT eo.defining_edition, eo.obj#, eo.type#, \n" + 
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
                                                                                      "                   AND o.name = 'PROCEDUREINFO$' AND o.owner# = 0) \n" + 
                                                                                      "       ) ds \n" + 
                                                                                      " WHERE eo.type# IN (7, 8, 9, 11, 12, 14, 22) \n" + 
                                                                                      "   AND eo.owner# = u.user# AND eo.obj# = ds.obj# \n" + 
                                                                                      "   AND BITAND(eo.flags, 128) = 0 \n ) po \n LEFT JOIN \n" +  
                                                                                      CONVERT_PLSQL_OBJECTS_NONCTAS_TRIGGER_COMMON;

      

/*
 * SQL text constants used by the database conversion code: queries for
 * converting views, altering columns, creating comments, renaming constraints,
 * and rebuilding or enabling indexes.
 */

  
  public static final String CONVERT_VIEW_OBJECTS_SQL =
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
    " WHERE eo.type# = 4 AND u.user# = eo.owner# AND eo.obj# = ds.obj# ";

  public static final String ALTER_CONVERTIBLE_BYTE_TO_CHAR_SQL =
    "select * from (" +
    " select o.obj# TABLEID, c.intcol#, c.type#, u.name U_NAME, o.name T_NAME, c.name C_NAME, c.spare3 length, o.flags OBJFLAG, " +
    "       CASE WHEN (bitand(c.property,TO_NUMBER('04000000','XXXXXXXX')) != 0) THEN 'TRUE' ELSE 'FALSE' END AS is_encrypted, " +
    "       'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" '||decode(c.type#,1,'VARCHAR2','CHAR')||'('||c.spare3||' CHAR))' SQL_TXT " +
    "  from sys.obj$ o, sys.col$ c, sys.user$ u, sys.tab$ t,system.dum$columns dc, system.dum$tables dt" + 
    " where dc.obj# = o.obj# " + 
    "  and o.owner# = u.user# " + 
    "  and o.obj# = c.obj# " + 
    "  and dc.intcol# = c.intcol# " + 
    "  and (    c.type# = 1 " +
    "       or (c.type# = 96 " + /* column is CHAR */
    " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 " +
    ") " + 
    "       or (c.type# = 96 and dt.convert_method = 3)" + /* copy method */
    "   \t\t) " + 
    "  and bitand(c.property,8388608)!=0 " +
    "  and dc.scheduled_type# is null " +
    "   and dt.obj#=dc.obj# " + /* refer to a table to be converted */
    "  and dt.dictionary=0 " + 
    "  and t.obj#=o.obj# " + 
    "  and bitand(t.property, to_number('01', '0x')) = 0 " +
    "  and u.name not in (select SCHEMA_NAME from system.dum$schema_profiles) " +
    "" + 
    "union " +
    "select o.obj# TABLEID, c.intcol#, dc.scheduled_type# TYPE#, u.name U_NAME, o.name T_NAME, c.name C_NAME, dc.scheduled_char_length length, o.flags OBJFLAG, " + 
    "        CASE WHEN (bitand(c.property,TO_NUMBER('04000000','XXXXXXXX')) != 0) THEN 'TRUE' ELSE 'FALSE' END AS is_encrypted, " +
    "        'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" '||decode(dc.scheduled_type#,1,'VARCHAR2','CHAR')||'('||dc.scheduled_char_length||' CHAR))' SQL_TXT " +
    "  from sys.obj$ o, sys.col$ c, sys.user$ u,sys.tab$ t, system.dum$columns dc, system.dum$tables dt" + 
    " where dc.obj# = o.obj# " + 
    "  and o.owner# = u.user# " + 
    "  and o.obj# = c.obj# " + 
    "  and dc.intcol# = c.intcol# " + 
    "  and dc.scheduled_type# in (1,96) " +  
    "  and bitand(dc.scheduled_property,8388608)!=0 " + 
    "  and dt.obj#=dc.obj# " + 
    "  and dt.dictionary=0 " + 
    "  and t.obj#=o.obj# " + 
    "  and bitand(t.property, to_number('01', '0x')) = 0 " + 
    "  and u.name not in (select SCHEMA_NAME from system.dum$schema_profiles) " + 
    ") order by TABLEID, intcol#";

  /**
   * Queries COMMENT statements for CTAS operation  
   * <p><br> Parameter 1: the flag passed to fetch_ddl_statements
   */
  public static final String CREATE_COMMENT_FOR_CTAS_SQL =
"select dt.obj#, o.flags objflag, \n" + 
"       sys.dbms_duma_sys.fetch_ddl_statements(?, 'COMMENT', u.name, o.name, null) sql_txt\n" + 
"  FROM sys.obj$ o, sys.user$ u, system.dum$tables dt \n" + 
" WHERE o.type# = 2 AND u.user# = o.owner# \n" + 
"   AND o.obj# = dt.obj# AND dt.convert_method = 3\n" + 
"   AND dt.obj# IN (SELECT DISTINCT t.obj# FROM sys.com$ c, system.dum$tables t WHERE t.obj# = c.obj#)";

  /**
   * Queries ALTER TABLE RENAME statements to rename constraints
   */
  
  public static final String RENAME_CONSTRAINT_SQL =
"select cd.obj# tableid, iu.name u_name, 'DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# c_name, io.flags objflag, \n" + 
"       'ALTER TABLE \"'|| iu.name ||'\".\"'|| io.name || \n" + 
"       '\" RENAME CONSTRAINT \"DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# ||'\" TO \"'||co.name||'\"' sql_txt \n" + 
"  from sys.cdef$ cd, sys.con$ co, system.dum$tables dt, sys.obj$ io, sys.user$ iu\n" + 
" where iu.user# = io.owner#\n" + 
"   and io.obj# = cd.obj#\n" + 
"   and co.con# = cd.con#\n" + 
"   and cd.obj# = dt.obj# \n" + 
"   and dt.convert_method = 3 \n" + 
"   and dt.dictionary = 0\n" + 
"   and (   cd.defer is null\n" + 
"       or (cd.defer = 0 and cd.enabled is null) \n" + 
"       or (bitand(cd.defer, to_number('04', 'XX')) != 0 \n" + 
"           and bitand(cd.defer, to_number('08', 'XX')) = 0\n" + 
"           and cd.enabled is not null)\n" + 
"       )\n" + 
"   and cd.type# = 7\n" + 
"union \n" + 
"select cd.obj# tableid, iu.name u_name, 'DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# c_name, io.flags objflag, \n" + 
"       'ALTER TABLE \"'|| iu.name ||'\".\"'|| io.name || \n" + 
"       '\" RENAME CONSTRAINT \"DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# ||'\" TO \"'||co.name||'\"' sql_txt \n" + 
"  from sys.cdef$ cd, sys.con$ co, system.dum$tables dt, sys.obj$ io, sys.user$ iu\n" + 
" where iu.user# = io.owner#\n" + 
"   and io.obj# = cd.obj#\n" + 
"   and co.con# = cd.con#\n" + 
"   and cd.obj# = dt.obj# \n" + 
"   and dt.convert_method = 3 \n" + 
"   and dt.dictionary = 0\n" + 
"   and cd.enabled is not null\n" + 
"   and (   cd.defer is null\n" + 
"       or (bitand(cd.defer, to_number('04', 'XX')) != 0 \n" + 
"           and bitand(cd.defer, to_number('08', 'XX')) = 0)\n" + 
"       )\n" + 
"   and cd.type# = 11\n" + 
"union \n" + 
"select cd.obj# tableid, iu.name u_name, 'DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# c_name, io.flags objflag, \n" + 
"       'ALTER TABLE \"'|| iu.name ||'\".\"'|| io.name || \n" + 
"       '\" RENAME CONSTRAINT \"DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# ||'\" TO \"'||co.name||'\"' sql_txt \n" + 
"  from sys.cdef$ cd, sys.con$ co, system.dum$tables dt, sys.obj$ io, sys.user$ iu, sys.tab$ t \n" + 
" where iu.user# = io.owner# \n" + 
"   and io.obj# = cd.obj# \n" + 
"   and io.obj# = t.obj# \n" + 
"   and co.con# = cd.con# \n" + 
"   and cd.obj# = dt.obj# \n" + 
"   and dt.convert_method = 3 \n" + 
"   and dt.dictionary = 0 \n" + 
"   and bitand(nvl(cd.defer,0),8) = 0 \n" + 
"   and (bitand(t.property,64+1) != 0 \n" + 
"     or exists (select 1 \n" + 
"                  from sys.opqtype$ ot, sys.col$ c \n" + 
"                 where ot.obj# = cd.obj# \n" + 
"                   and ot.obj# = c.obj# \n" + 
"                   and ot.intcol# = c.intcol# \n" + 
"                   and bitand(c.property,512) != 0 \n" + 
"                   and ot.type = 1 )) \n" + 
"   and cd.type# = 2 ";
  
  /**
   * SQL Query for creating newly generated indexes
   */
  public static final String QUERY_CREATE_INDEX_FOR_COPIED_TABLES_SQL = 
"SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n" + 
"       BITAND(i.flags, 1) is_unusable, \n" + 
"       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
"  FROM sys.ind$ i, sys.obj$ io, sys.tab$ t, sys.user$ iu,  system.dum$tables dt \n" + 
" WHERE i.bo#  = dt.obj# \n" + 
"   AND dt.obj# = t.obj# \n" + 
"   AND i.obj# = io.obj# \n" + 
"   AND iu.user# = io.owner# \n" + 
"   AND dt.convert_method = 3 \n" + 
"   AND dt.dictionary = 0 \n" + 
"   AND i.type# != 8 \n" + 
"   AND i.type# != 9 \n" + 
"   AND (i.type# <> 2 OR BITAND(i.property, 1024)=0) \n" + 
"   AND (BITAND(i.property, 4096)=0 OR (SELECT count(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0) \n" + 
"   AND BITAND(io.flags,128)=0 \n" + 
"   AND BITAND(t.property,8192) = 0 \n" + 
"   AND ( SELECT COUNT(*) FROM sys.col$ c, sys.icoldep$ icd \n" + 
"          WHERE i.obj# = icd.obj# \n" + 
"            AND icd.bo# = c.obj# \n" + 
"            AND icd.intcol# = c.intcol# \n" + 
"            AND BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))!=0 \n" + 
"            AND BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0 \n" + 
"       )=0 ";
  
  public static final String REBUILD_INDEXES_LONG_TO_CLOB_SQL = 
"select i.obj#, i.bo# TABLEID, io.flags OBJFLAG, \n" +
"    'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL \n" +
"  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, system.dum$columns dc \n" +
" where i.bo# = dc.obj# \n" +
"   and i.obj# = io.obj# \n" +
"   and iu.user# = io.owner# \n" +
"   and c.obj# = dc.obj# \n" +
"   and dc.intcol# = c.intcol# \n" +
"   and c.type# = 8 \n" +
"   and dc.scheduled_type# = 112 ";

  public static final String ENABLE_DOMAIN_INDEXS_UPDATE_SQL = 
"SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n" + 
"       BITAND(i.flags, 1) is_unusable, \n" + 
"       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
"  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c,\n" + 
"       sys.icol$ ic, system.dum$columns dc, system.dum$tables dt, sys.tab$ t\n" + 
" WHERE i.type# = 9\n" + 
"   AND i.obj# = io.obj#\n" + 
"   AND iu.user# = io.owner#\n" + 
"   AND i.bo# = c.obj#\n" + 
"   AND i.bo# = ic.bo#\n" + 
"   AND ic.obj# = i.obj#\n" + 
"   AND ic.intcol# = c.intcol#\n" + 
"   AND dc.obj# = c.obj# AND dc.intcol# = c.intcol#\n" + 
"   AND dt.obj# = c.obj#\n" + 
"   AND dt.obj# = t.obj# \n" + 
"   AND BITAND(io.flags,128)=0\n" + 
"   AND BITAND(t.property,8192) = 0 \n" + 
"   AND (   BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0\n" + 
"        OR (dc.scheduled_type# IS NOT NULL AND dt.convert_method != 3)\n" + 
"        OR (dc.scheduled_no_conversion = 0 \n" + 
"            AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n" + 
"            AND dt.convert_method IN (5,6,7))\n" + 
"       )\n" + 
" UNION ALL \n" + 
"SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n" + 
"       BITAND(i.flags, 1) is_unusable, \n" + 
"       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
"  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, \n" + 
"       sys.icoldep$ icd, system.dum$columns dc, system.dum$tables dt \n" + 
" WHERE i.type# = 9\n" + 
"   AND i.obj# = io.obj#\n" + 
"   AND iu.user# = io.owner#\n" + 
"   AND i.bo# = c.obj#\n" + 
"   AND icd.obj# = i.obj#\n" + 
"   AND icd.intcol# = c.intcol#\n" + 
"   AND dc.obj# = c.obj# AND dc.intcol# = c.intcol#\n" + 
"   AND dt.obj# = c.obj#\n" + 
"   AND (   BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0\n" + 
"        OR (dc.scheduled_type# IS NOT NULL AND dt.convert_method != 3)\n" + 
"        OR (dc.scheduled_no_conversion = 0 \n" + 
"            AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n" + 
"            AND dt.convert_method IN (5,6,7))\n" + 
"       )";

  public static final String ENABLE_DOMAIN_INDEXS_CTAS_SQL = 
"SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n" + 
"       BITAND(i.flags, 1) is_unusable, \n" + 
"       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
"  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c,\n" + 
"       sys.icol$ ic, system.dum$tables dt, sys.tab$ t\n" + 
" WHERE i.type# = 9\n" + 
"   AND i.obj# = io.obj#\n" + 
"   AND iu.user# = io.owner#\n" + 
"   AND i.bo# = c.obj#\n" + 
"   AND i.bo# = ic.bo#\n" + 
"   AND ic.obj# = i.obj#\n" + 
"   AND ic.intcol# = c.intcol#\n" + 
"   AND dt.obj# = c.obj#\n" + 
"   AND dt.obj# = t.obj# \n" + 
"   AND BITAND(io.flags,128)=0\n" + 
"   AND BITAND(t.property,8192) = 0 \n" + 
"   AND dt.convert_method = 3\n" + 
" UNION ALL \n" + 
"SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n" + 
"       BITAND(i.flags, 1) is_unusable, \n" + 
"       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
"  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, \n" + 
"       sys.icoldep$ icd, system.dum$tables dt \n" + 
" WHERE i.type# = 9\n" + 
"   AND i.obj# = io.obj#\n" + 
"   AND iu.user# = io.owner#\n" + 
"   AND i.bo# = c.obj#\n" + 
"   AND icd.obj# = i.obj#\n" + 
"   AND icd.intcol# = c.intcol#\n" + 
"   AND dt.obj# = c.obj#\n" + 
"   AND dt.convert_method = 3";

  /**
   * Enable the functional indexes for copy method
   */
  public static final String ENABLE_FUNCTIONAL_INDEXS_COPY_METHOD_SQL = 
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
"                 ) ) )";

  public static final String RECREATE_FUNCTIONAL_INDEXS_ON_CLOB_SQL = 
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
"       )";

	
	public static final String ENABLE_FUNCTIONAL_INDEXS_UPDATE_METHOD_SQL = 
	"SELECT i.bo# TABLEID, i.obj#, io.flags OBJFLAG, " +
	" 'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL, " +
	"bitand(i.property, 2) partitioned " +
	" FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.tab$ t, " +
	"      sys.icoldep$ icd, system.dum$tables dt, system.dum$columns dc " +
	"WHERE i.obj# = io.obj# " +
	"  AND i.type# != 9 " +
	"  AND io.owner# = iu.user# " +
	"  AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0 " +
	"  AND dt.obj# = t.obj#  " +
	"  AND (bitand(i.property, 4096)=0 or (select count(*) from sys.cdef$ c where c.enabled=i.obj#)=0) " +
	"  AND bitand(io.flags,128)=0 " +
	"  AND bitand(t.property,8192) = 0  " +
	"  AND i.bo# = c.obj# " +
	"  AND i.bo# = icd.bo# " +
	"  AND icd.obj# = i.obj# " +
	"  AND icd.intcol# = c.intcol# " +
	"  AND dc.obj# = c.obj# " +
	"  AND dc.intcol# = c.intcol# " +
	"  AND dt.obj# = c.obj# " +
	"  AND c.type# != 112 " +
	"  AND (bitand(c.property,to_number('00800000','XXXXXXXX'))=0 " +
	"       AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0 " +
	"       AND dc.scheduled_no_conversion = 0 " +
	"       AND dc.scheduled_type# IS NULL " +
	"       AND dt.convert_method in (5,6,7) " +
	"       AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0 " +
	"      )";
	
	public static final String ENABLE_NON_FUNCTIONAL_INDEX_FOR_UPDATE_SQL=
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
    " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + " +
    		"NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + " +
    		"NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" + 
    "           AND dc.obj# = dt.obj# AND dt.convert_method IN (5,6,7)\n" + 
    "           ) ind\n" +  
    "   WHERE ind.obj# = io.obj# AND io.owner# = iu.user#";
    
	public static final String ENABLE_CONSTRAINT_ON_UPDATED_TABLES_SQL=
	"select cd.obj# tableid, co.con#, bo.flags objflag,\n" +
	"       bu.name table_owner, bo.name table_name, iu.name index_owner, io.name index_name,\n" +
	"       nvl(cd.defer,0) conflags, i.property indproperty, co.name constraint_name,\n" +
	"       dbms_metadata.get_ddl('CONSTRAINT',co.name,bu.name) sql\n"+
	"  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.tab$ t, system.dum$tables dt,\n"+
	"       sys.ind$ i, sys.obj$ io, sys.user$ iu\n"+
	" where cd.type# in (2,3)\n" +
	"   and not (cd.type# = 2 and bitand(t.property,64) != 0)\n"+
	"   and cd.con# = co.con#\n"+
	"   and cd.obj# = bo.obj#\n"+
	"   and bo.obj# = t.obj#\n"+
	"   and bo.owner# = bu.user#\n"+
	"   and cd.enabled is not null\n"+
	"   and cd.enabled = i.obj#\n"+
	"   and i.obj# = io.obj#\n"+
	"   and io.owner# = iu.user#\n"+
	"   and (select count(*)\n"+
	"          from sys.ccol$ cc, system.dum$columns dc\n"+
	"         where cc.con# = cd.con#\n"+
	"           and cc.obj# = dc.obj#\n"+
	"           and cc.intcol# = dc.intcol#\n"+
	"           and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0)>0\n"+
	"   and dt.obj# = cd.obj# and dt.convert_method in (5,6,7)\n"+
	"   and dt.dictionary = 0";
	
	public static final String ADD_CHECK_CONSTRAINT_FOR_UPDATECONV_SQL=
	"select cd.obj# TABLEID, co.con#, cd.type#, bu.name U_NAME, bo.name T_NAME, co.name C_NAME, bo.flags OBJFLAG, " + 
    "       dbms_metadata.get_ddl('CONSTRAINT',co.name, bu.name) SQL "+  
    " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, "+
    "system.dum$tables dt"+
    " where cd.type# =1 "+
    "  and cd.con# = co.con# "+
    "  and cd.obj# = bo.obj# "+
    "  and bo.owner# = bu.user# "+
    "  and cd.enabled is not null " +
    "  and dt.obj#=cd.obj# " +
    "   and dt.convert_method != 3 " +
    "  and ((dt.convert_method in(5,6,7) "+
    "        and (select count(*) "+
    "               from sys.ccol$ cc, system.dum$columns dc "+
    "              where cc.con# = cd.con# "+
    "                and cc.obj# = dc.obj# "+
    "                and cc.intcol# = dc.intcol# "+
    "                and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0)>0)"+
    		// type# = 96 set type to varchar2
    "       or(select count(*) from system.dum$columns dc, sys.col$ c "+
    "          where dc.obj# = dt.obj# " +
    "             and c.obj# = dc.obj# " +
    "            and c.intcol# = dc.intcol# " +
    "            and c.type# = 96 " +
    // scheduled_type# IN (1, 96) type# = 96 set type to varchar2 
    "            and dc.scheduled_type# in (1, 96) " +
    "            and dc.scheduled_no_conversion = 0)>0)";
	
	public static final String RETRIEVE_CONSTRAINTS_ON_COPIED_TABLE_SQL=
		" DECLARE\n"+
		"   v_retrieval_handle INTEGER;\n"+
		"   v_transform_handle INTEGER;\n"+
		"   v_ddls             sys.ku$_ddls;\n"+
		" BEGIN\n"+
		"   v_retrieval_handle := dbms_metadata.open('CONSTRAINT');\n"+
		"   dbms_metadata.set_filter(v_retrieval_handle,'BASE_OBJECT_SCHEMA',?);\n"+
		"   dbms_metadata.set_filter(v_retrieval_handle,'BASE_OBJECT_NAME',?);\n"+
		"   dbms_metadata.set_filter(v_retrieval_handle,'CUSTOM_FILTER', \n" +
        "'     KU$.TYPE_NUM NOT IN (7,11) \n"+
        "  AND (KU$.TYPE_NUM != 2 OR NVL2(KU$.CON1,BITAND(KU$.CON1.PROPERTY,64),0)=0 \n" +
        "                        AND NOT EXISTS (SELECT 1 \n" +
        "                                          FROM SYS.KU$_COLUMN_VIEW KU$1 \n" +
        "                                         WHERE KU$1.OBJ_NUM=KU$.BASE_OBJ_NUM \n" +
        "                                           AND BITAND(KU$1.PROPERTY,512)!=0 \n" +
        "                                           AND NVL2(KU$1.OPQMD,KU$1.OPQMD.TYPE,0)=1)) \n" +
        "  AND (KU$.TYPE_NUM != 3 OR NVL2(KU$.CON1,KU$.CON1.OID_OR_SETID,0)=0)');\n" +
		"   dbms_metadata.set_parse_item(v_retrieval_handle,'NAME');\n"+
		"   dbms_metadata.set_count(v_retrieval_handle,10000);\n"+
		"   v_transform_handle := dbms_metadata.add_transform(v_retrieval_handle,'DDL');\n"+
		"   v_ddls := dbms_metadata.fetch_ddl(v_retrieval_handle);\n"+
		"   dbms_metadata.close(v_retrieval_handle);\n"+
		"   ? := v_ddls;\n"+
		" END;";

	public static final String QUERY_USER_INDEX_FOR_PK_OR_UK_SQL = 
    " SELECT iu.name index_schema, io.name index_name \n" + 
    "   FROM sys.user$ iu, sys.obj$ io, sys.ind$ i, \n" + 
    "        sys.user$ cu, sys.cdef$ cd, sys.con$ cn \n" + 
    "  WHERE iu.user# = io.owner# AND io.obj# = cd.enabled \n" + 
    "    AND i.obj# = io.obj# AND BITAND(i.property,4096) = 0 \n" + 
    "    AND cd.con# = cn.con# AND cn.owner# = cu.user# \n" + 
    "    AND io.type# = 1 AND cu.name = ? AND cn.name = ? ";
	
	public static final String ENABLE_DML_TRIGGER_UPDATECONV_SQL = 
	"SELECT reo.defining_edition, r.obj#, r.baseobject tableid, r.obj#, \n" +
	"       reo.name t_name, reo.flags objflag, \n" +
	"     'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql \n" +
	"  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n" +
	"       system.dum$tables dt \n" +
	" WHERE r.update$ = 1 \n" +
	"   AND r.obj# = reo.obj# \n" +
	"   AND reo.owner# = ru.user# \n" +
	"   AND r.baseobject = dt.obj# \n" +
	"   AND r.enabled = 1 \n" +
	"   AND dt.convert_method IN (2,5,6,7) \n" +
	"   AND dt.dictionary = 0 ";
	
	public static final String ENABLE_DML_TRIGGER_COPYCONV_SQL = 
		"SELECT reo.defining_edition, r.obj#, r.baseobject tableid, \n"+
		"       ru.name schema_name, reo.name trigger_name, reo.flags objflag, \n"+
	    "       sys.dbms_duma_sys.fetch_ddl_statements( \n"+
	    "             ? /* flag */, 'TRIGGER', \n"+
	    "             ru.name, reo.name, reo.defining_edition) ddl_table, \n" +
	    "       (SELECT TO_NUMBER(value) \n"+
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plsql_optimize_level') " +
	    " plsql_optimize_level, \n"+
	    "       (SELECT value \n"+
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n"+
	    "           AND param = 'plsql_code_type') " +
	    "      plsql_code_type, \n" +
	    "       (SELECT value \n" +
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plsql_debug') " +
	    "          plsql_debug, \n" +
	    "       (SELECT value \n" +
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plsql_warnings') "+
	    "       plsql_warnings, \n" +
	    "       (SELECT value \n" +
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'nls_length_semantics') "+
	    " nls_length_semantics, \n"+
	    "       (SELECT value \n" +
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plsql_ccflags') "+
	    "        plsql_ccflags, \n" +
	    "       (SELECT value \n"+
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plscope_settings') "+
	    "     plscope_settings \n"+
		"  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n" +
		"       system.dum$tables dt \n" +
		" WHERE BITAND(r.property, 1048576+16+8) = 0 \n" +
		"   AND r.baseobject = dt.obj# \n" +
		"   AND r.obj# = reo.obj# \n" +
		"   AND reo.owner# = ru.user# \n" +
		"   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + " +
		   		"NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + " +
		   		"NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
		"   AND dt.convert_method = 3 ";

	public static final String ENABLE_FOREIGN_KEY_SQL = 
		"select distinct cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, " + 
		"       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" ENABLE '" + 
		"||decode(bitand(cd.defer, 4), 0, 'NOVALIDATE ', '') " + 
		"|| ' CONSTRAINT \"'||co.name||'\"' SQL "+
		" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, " + 
		"sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c" + 
		" where cd.type# = 4 " +
		"  and cd.enabled is not null " + 
		"  and cd.con# = co.con# " +
		"  and cd.obj# = bo.obj# " +
		"  and bo.owner# = bu.user# " +
		"  AND cc.obj# = cd.robj# " +
		"  AND cc.con# = cd.rcon# "+
		"  AND cc.obj# = dt.obj# " +
		"  AND dt.convert_method IN (5,6,7) "+
		"  AND cc.obj# = dc.obj# " +
		"  AND cc.intcol# = dc.intcol# " +
		"  AND cc.obj# = c.obj# " +
		"  AND cc.intcol# = c.intcol# " +
		"  AND c.type# != 96 and dc.scheduled_type# is null " + 
		"AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + " +
		"NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + " +
		"NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";
	
	public static final String CREATE_FOREIGN_KEY_ON_CHAR_COLUMN = 
	"select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, "+
	"         dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL "+
	" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, " +
	"sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c"+
	" where cd.type# = 4 "+
	"  and cd.con# = co.con# " +
	"  and cd.obj# = bo.obj# " +
	"  and bo.owner# = bu.user# "+
	"  AND cc.obj# = cd.robj# "+                  
	"  AND cc.con# = cd.rcon# "+
	// referenced table
	"  AND cc.obj# = dt.obj# " + 
	"  AND dt.convert_method IN (2,5,6,7) "+
	"  AND cc.obj# = dc.obj# " +
	"  AND cc.intcol# = dc.intcol# " +
	"  AND cc.obj# = c.obj# " +
	"  AND cc.intcol# = c.intcol# " +
	"  AND c.type# = 96 "+
	"AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + " +
		      		"NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + " +
		      		"NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 " ;

	// Foreign keys whose table or referenced table is converted by copying (convert_method 3)
	public static final String CREATE_FOREIGN_KEY_SQL = 
		"select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, " +
		"      dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL " +
		" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu" +
		" where cd.type# = 4 " +
		"  and cd.con# = co.con# " +
		"  and cd.obj# = bo.obj# " +
		"  and bo.owner# = bu.user# " +
		"  and ((select count(*) from system.dum$tables t where t.obj# = cd.robj# and t.dictionary = 0 and t.convert_method = 3)>0 " +
		"     or (select count(*) from system.dum$tables t where t.obj# = cd.obj# and t.dictionary = 0 and t.convert_method = 3)>0)";
	
	public static final String ENABLE_DDL_TRIGGERS_SQL = 
		"SELECT reo.defining_edition, r.obj#, r.baseobject, reo.name t_name, \n" +
		"       reo.flags objflag, \n" +
		"     'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql \n" +
		"  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru \n" +
		" WHERE r.type# IN (0,2,4) \n" +
		"   AND r.enabled = 1 \n" +
		"   AND reo.obj# = r.obj# \n" +
		"   AND reo.owner# = ru.user# \n" +
		"   AND BITAND(r.property, 1048576+16+8) <> 0 ";

	public static final String LONG_COLUMN_TABLE_QUERY_SQL = 
		"select c.obj# TABLEID from sys.col$ c, system.dum$columns dc " +
		"where c.obj# = dc.obj# " +
		"  and c.intcol# = dc.intcol# " +
		"  and c.type# in (8, 24)";

	public static final String UPDATE_NESTED_TABLE_SQL = 
		"select 'UPDATE /*+NESTED_TABLE_GET_REFS*/ \"'||u.name||'\".\"'||o.name||'\" A SET " + 
		"       A.'|| decode(bitand(c.property, 1), 0, '\"' || c.name || '\"', "+
		"(select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#))" + 
		"       ||'=SYS_OP_CSCONV(      " + 
		" A.'|| decode(bitand(c.property, 1), 0, '\"' || c.name || '\"', "+
		"(select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#))"+
		"       ||',''AL16UTF16'''" +
		"       ||decode(dc.dccs_id,0,decode(dd.ddbcs_id,0,'',','''||"+
		"NLS_CHARSET_NAME(dd.ddbcs_id)||''''),','''||" +
		"NLS_CHARSET_NAME(dc.dccs_id)||'''')||')' updatesql "+
		" from sys.col$ c, sys.obj$ o, sys.user$ u, system.dum$columns dc," +
		" system.dum$database dd where o.owner# = u.user# " + 
		"  and c.obj# = o.obj# " +
		"  and c.type# = 112 " +
		"  and c.charsetform = 1 " +
		"  and dc.obj# = c.obj# " +
		"  and dc.intcol# = c.intcol# " +
		"  and o.type# = 2 " +
		"  and dc.convertible > 0 " +
		"  and u.name = ? " +
		"  and o.name in (%s)";

	public static final String CONVERT_CLOB_COLUMN_SQL = 
		"update \"%s\".\"%s\" A set A.%s = SYS_OP_CSCONV(A.%s, 'AL16UTF16' %s)";

	public static final String EVENT_FOR_DICTCLOB_CONVER = 
		"ALTER SESSION SET EVENTS '22838 TRACE NAME CONTEXT LEVEL 1, FOREVER'";

	public static final String EVENT_FOR_DICTCLOB_CONVER_PLSQL = 
		"execute immediate " +
		"'ALTER SESSION SET EVENTS ''22838 TRACE NAME CONTEXT LEVEL 1, FOREVER''';";

	public static final String ENABLE_DUM$EXCEPTION_PRIMARY_KEY = 
		"declare  sql_stmt varchar2(4000);  tp_name varchar2(4000); begin  " +
		"select tablespace_name into tp_name  " +
		"from dba_tables  " +
		"where owner = 'SYSTEM' and table_name = 'DUM$EXCEPTIONS';  " +
		"sql_stmt := 'ALTER TABLE SYSTEM.DUM$EXCEPTIONS ENABLE CONSTRAINT " +
		"DUM$EXCEPTIONS_PK USING INDEX TABLESPACE ' || tp_name;  " +
		"EXECUTE IMMEDIATE sql_stmt; end;";

	public static final String DISABLE_DUM$EXCEPTION_PRIMARY_KEY = 
		"ALTER TABLE system.dum$exceptions DISABLE CONSTRAINT dum$exceptions_pk";
	public static final String CATS_CREAT_PART = "{ ? = call " + "dbms_duma_sys.create_ctas(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";

	// For character columns that need conversion by updates, get the
	// column names
	public static final String UPDATE_COLUMNS_BYFORCE = 
		"select dc.obj#, dc.intcol#, sl.name, " +
		"decode(bitand(sl.property, 1), 0, sl.name, " +
		"       (select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)) QUALIFIED_COL_NAME, " +
		"       sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property " +
		"       , decode(bitand(sl.property, 8388608), 0, 'N', 'Y') is_char_semantics " + 
		"  from system.dum$columns dc , sys.col$ sl where dc.obj# = sl.obj# and dc.intcol# = sl.intcol# " + 
		"   AND DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
		    "(dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
		"   AND dc.obj# = ?"; 
	
	public static final String UPDATE_COLUMNS = 
		"select dc.obj#, dc.intcol#, sl.name, " +
		"decode(bitand(sl.property, 1), 0, sl.name, " +
		"       (select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)) QUALIFIED_COL_NAME, " +
		"       sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property " +
		"       , decode(bitand(sl.property, 8388608), 0, 'N', 'Y') is_char_semantics " + 
		"  from system.dum$columns dc , sys.col$ sl where dc.obj# = sl.obj# and dc.intcol# = sl.intcol# " + 
		"   and (dc.convertible > 0 or dc.scheduled_convertible > 0 or dc.scheduled_lose_data = 1) " +
		"   and (dc.scheduled_no_conversion = 0 or dc.scheduled_no_conversion is null) "+
		"   and dc.obj# = ?"; 

  // Get all the columns of one table, except for columns with *hidden*, *unused* and
  // *invisible* properties combined with *virtual* property which is already
  // covered by hidden property.
  public static final String ALL_TABLE_COLUMNS =
      "select c.name, c.type#, c.SPARE3 length, c.property, c.null$, c.CHARSETFORM, op.flags "
          + //
          "  from sys.col$ c, sys.opqtype$ op " + //
          " where op.obj#(+)=c.obj# and op.intcol#(+)=c.intcol# " + //
          "   and bitand(c.property,256) = 0 " + // hidden column
          "   and bitand(c.property,514) = 0 " + // 512 unused column while 2 virtual column
          "   and bitand(c.property,1025) = 0 " + // 1024 invisible column while 1 system generated column
          "   and bitand(c.property,32768)= 0 " + // xmltype system generated column
          "   and c.obj# = ? " + //
          "";

  // Tables whose property has the object table bit set.
  public static final String OBJECT_TYPE_TABLES = "select obj# from sys.tab$ where bitand(property, 1) = 1";

  // Find tables that is capturing logging status for VM conversions.
  public static final String LOGGING_TABLES_QUERY = //
      "select t.obj# from sys.tab$ t, system.dum$tables dt "
          + " where bitand(t.flags, to_number('0020', 'xxxx'))<=0"
          + "   and t.obj#=dt.obj#"
          + "   and dt.convert_method=3" // vm conversion
          + "   and dt.obj# = ?";

  // Find LOB columns that is capturing logging status for VM conversions.
  public static final String LOGGING_LOBS_QUERY = //
      "SELECT DT.OBJ#, c.name, l.flags from sys.lob$ l, system.dum$tables dt, sys.col$ c "
          + " where c.intcol#=l.intcol# and c.obj#=l.obj#"
          + "   and bitand(c.property, to_number('8000', 'xxxx')) = 0" + //
          "   and bitand(l.flags, to_number('0209', 'xxxx'))>0" + //
          "   and l.obj#=dt.obj#" + //
          "   and dt.convert_method=3" + // VM conversion
          "   and dt.obj#=?";

  // Find INDEXES that is capturing logging status for VM conversions.
  public static final String LOGGING_INDEX_QUERY = //
      "select i.obj#, '\"'|| u.name ||'\".\"'||o.name ||'\"' IDXNAME "
          + "  from sys.ind$ i, sys.obj$ o, sys.user$ u, system.dum$tables dt "
          + " where u.user#=o.owner# and o.obj#=i.obj# "
          + "   and bitand(i.flags, to_number('04', 'xx'))<=0 "
          + "   and i.bo#=dt.obj#";

  // Query all the columns that need to be converted for DEFINED and AL16UTF16
  public static final String CONVERTIBLE_COLUMNS =
      "select c.name, dc.obj#, dc.intcol#, c.type#, c.SPARE3 length, c.property, dc.DCCS_ID, "
          + "dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property, dc.scheduled_no_conversion,  "
          + "dc.changeless, dc.convertible, dc.too_large, dc.over_limit   "
          + "from system.dum$columns dc, sys.col$ c "
          + " where dc.obj#=c.obj# and dc.intcol#=c.intcol# and c.type# not in (121, 122) "
          + "   AND dc.obj# = ? " //  obj#
          + "   and ((NVL(dc.convertible,0)+NVL(dc.too_large,0)+NVL(dc.over_limit,0)+NVL(dc.invalid,0)) > 0 "
          + "       or (NVL(dc.scheduled_convertible,0)+NVL(dc.scheduled_too_large,0)+NVL(dc.scheduled_over_limit,0)+NVL(dc.scheduled_invalid,0)) >0 "
          + "       or dc.scheduled_type# is not null) "
          + "   and (dc.scheduled_no_conversion is null or dc.scheduled_no_conversion = 0)";

  // Query all the columns that need to be converted by schedule type_num/property
  public static final String CONVERTIBLE_COLUMNS_BYFORCE = //
      "select c.name, dc.obj#, dc.intcol#, c.type#, c.SPARE3 length, c.property, dc.DCCS_ID, "
          + "dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property, dc.scheduled_no_conversion,  "
          + "dc.changeless, dc.convertible, dc.too_large, dc.over_limit   "
          + "from system.dum$columns dc, sys.col$ c "
          + " where dc.obj#=c.obj# and dc.intcol#=c.intcol# and c.type# not in (121, 122) "
          + "   AND DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "
          + "(dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 "
          + "   AND dc.obj# = ? ";

  // Query COLUMNS from a NESTED TABLE
  public static final String NESTEDTABLE_COLUMN =
      "select c.name, c.type#, c.length "
          + "  from sys.ntab$ nt, sys.col$ c "
          + " where c.col#=nt.col# and c.intcol# = nt.intcol#"
          + "   and c.obj# = nt.obj# and nt.ntab# = ? and nt.obj# = ? ";

  // Query CLOB columns that are embedded in ADT
  public static final String CONVERTIBLE_ADT_CLOB_ATTRIBUTE =
      "select dc.DCCS_ID, decode( bitand(c.property, 1), 0, c.name,       "
          + " (select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#)) QUALIFIED_COL_NAME "
          + " from system.dum$columns dc, sys.col$ c "
          + " where dc.obj#=c.obj# and dc.intcol#=c.intcol# and dc.obj#= ? and c.type#=112 and bitand(c.property,1) = 1 "
          + "   and (dc.convertible > 0 or dc.SCHEDULED_CONVERTIBLE >0 or dc.scheduled_type# is not null)";

  // Query CLOB columns that are embedded in ADT
  public static final String CONVERTIBLE_ADT_CLOB_ATTRIBUTE_BYFORCE =
      "select dc.DCCS_ID, decode( bitand(c.property, 1), 0, c.name,       "
          + " (select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#)) QUALIFIED_COL_NAME "
          + " from system.dum$columns dc, sys.col$ c "
          + " where dc.obj#=c.obj# and dc.intcol#=c.intcol# and dc.obj#= ? and c.type#=112 and bitand(c.property,1) = 1 "
          + "   and DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "
          + "(dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0";

  // Query LOB columns that need to be altered to PCTVERSION 99
  public static final String ALTER_CLOB_PCTVERSION_SQL = "select l.obj#, l.intcol#, o.flags OBJFLAG,"
      + "        'ALTER TABLE \"'||u.name||'\".\"'||o.name ||'\" MODIFY LOB(\"'||c.name||'\") (PCTVERSION 99)' SQL0,"
      + "        'ALTER TABLE \"'||u.name||'\".\"'||o.name ||'\" MODIFY LOB(\"'||c.name||'\") (PCTVERSION '||l.pctversion$||')' SQL1"
      + "  from sys.lob$ l, sys.ts$ ts, sys.user$ u, sys.obj$ o, sys.col$ c"
      + "  where l.obj# = ?"
      + "    and bitand(l.property,to_number('0800','XXXX')) = 0"
      + "    and l.pctversion$ < 70"
      + "    and l.ts# = ts.ts#"
      + "    and ts.bitmapped != 0"
      + "    and u.user# = o.owner#"
      + "    and o.obj# = l.obj#"
      + "    and bitand(c.property,to_number('8000','XXXX')) = 0"
      + "   and c.obj# = o.obj#"
      + "    and c.intcol# = l.intcol#"
      + "   and u.name not in (select SCHEMA_NAME from system.dum$schema_profiles)";

  public static final String ENABLE_TABLE_ROW_MOVEMENT  = "ALTER TABLE %s ENABLE ROW MOVEMENT";
  public static final String DISABLE_TABLE_ROW_MOVEMENT = "ALTER TABLE %s DISABLE ROW MOVEMENT";

  public static final String UPDATE_START_CONVERSION_TIME =
      "UPDATE system.dum$tables SET convert_start = SYS_EXTRACT_UTC(systimestamp), convert_status = 1 WHERE obj#=?";

  public static final String UPDATE_END_CONVERSION_TIME =
      "UPDATE system.dum$tables SET convert_end = SYS_EXTRACT_UTC(systimestamp), convert_status = ? WHERE obj#=?";

  // CTAS tables are matched by old_obj#.
  public static final String UPDATE_CTAS_TABLE_END_CONVERSION_TIME =
      "UPDATE system.dum$tables SET convert_end = SYS_EXTRACT_UTC(systimestamp), convert_status = ? WHERE old_obj#=?";

  public static final String UPDATE_TARGET_TABLESPACE =
      "update system.dum$tables set target_tablespace = ? where obj# = ? ";

  public static final String VM_QUERY_ALL_COLUMNS_DEFINED_ASSUMED_CHARSET =
        "select dc.OBJ# OBJ#, ro.owner# OWNER#, dc.INTCOL# column_id, dc.DCCS_ID dccs_id, dt.used_size, dt.convert_method \n " +
        " from system.dum$columns dc, system.dum$tables dt, sys.obj$ ro, sys.user$ ru, system.dum$database dd\n" +
        " where dt.obj# = ro.obj# \n" +
        "   and ro.owner# = ru.user# \n" +
        "   and dt.OBJ# = dc.OBJ# \n" +
        "   and dc.DCCS_ID <> dd.udbcs_id \n" +
        "   and dc.DCCS_ID > 0 \n"+
        " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

  public static final String VM_RECOVERY_QUERY_ALL_TABLES_DEFINED_CONVERSION_SQL =
      "select distinct(ds.OBJ#), ro.owner# OWNER# from system.dum$sqltext ds, sys.obj$ ro where ds.OBJ# > 0 " +
      " and ds.step# != 400 " +
      " and ro.obj# = ds.obj#";

  public static final String VM_DISABLE_DML_TRIGGERS_SQL =
      "SELECT DISTINCT reo.defining_edition, r.obj#, reo.flags objflag, \n" +
      "   'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" DISABLE' sql, \n" +
      "       r.baseobject tableid \n" +
      "  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n" +
      "       system.dum$columns dc, system.dum$database d \n" +
      " WHERE r.update$ = 1 \n" +
      "   AND r.enabled = 1 \n" +
      "   AND r.obj# = reo.obj# \n" +
      "   AND reo.owner# = ru.user# \n" +
      "   AND r.baseobject = dc.obj# \n" +
      "   AND dc.dccs_id <> d.udbcs_id \n" +
      "   AND dc.dccs_id > 0 ";

  public static final String VM_ENABLE_DML_TRIGGERS_SQL =
      "SELECT DISTINCT reo.defining_edition, r.obj#, reo.flags objflag, \n" +
      "    'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql, \n" +
      "       r.baseobject tableid \n" +
      "  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n" +
      "       system.dum$columns dc, system.dum$database d \n" +
      " WHERE r.update$ = 1 \n" +
      "   AND r.enabled = 1 \n" +
      "   AND r.obj# = reo.obj# \n" +
      "   AND reo.owner# = ru.user# \n" +
      "   AND r.baseobject = dc.obj# \n" +
      "   AND dc.dccs_id <> d.udbcs_id \n" +
      "   AND dc.dccs_id > 0 ";

  public static final String VM_DISABLE_PRIMARY_KEY_SQL =
      "select cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, \n" +
      " 'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL\n" +
      "  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.tab$ t\n" +
      " where cd.type# = 2 /* primary key constraint */\n" +
      "   and bitand(t.property, 64) = 0\n" +
      "   and cd.con# = co.con#\n" +
      "   and cd.obj# = bo.obj#\n" +
      "   and bo.owner# = bu.user#\n" +
      "   and bo.obj# = t.obj#\n" +
      "   and (select count(*) from sys.ccol$ cc, system.dum$columns dc, system.dum$database d\n" +
      "         where cc.con# = cd.con#\n" +
      "           and cc.obj# = dc.obj#\n" +
      "           and cc.intcol# = dc.intcol#\n" +
      "           and dc.dccs_id <> d.udbcs_id \n" +
      "           and dc.dccs_id >0 \n" +
      " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" +
      ")>0";

  public static final String VM_ENABLE_CONSTRAINT_SQL =
      "select distinct co.con#, cd.type#, cd.obj# TABLEID, bo.flags OBJFLAG, \n" +
      "       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" ENABLE '||decode(bitand(cd.defer, 4), 0, ' novalidate ', '') || ' CONSTRAINT \"'||co.name||'\"' SQL\n" +
      "  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt\n" +
      " where cd.type# in (1,2,3)\n" +
      "   and cd.con# = co.con#\n" +
      "   and cd.obj# = bo.obj#\n" +
      "   and bo.owner# = bu.user#\n" +
      "   and cd.enabled is not null\n" +
      "   and (select count(*)\n" +
      "          from sys.ccol$ cc, system.dum$columns dc\n" +
      "         where cc.con# = cd.con#\n" +
      "           and cc.obj# = dc.obj#\n" +
      "           and cc.intcol# = dc.intcol#\n" +
      "           and dc.dccs_id >0\n" +
      " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" +
      ")>0\n" +
      "   and dt.obj#=cd.obj# and dt.convert_method in(5,6,7)\n" +
      "   and dt.dictionary = 0";

  public static final String VM_DISABLE_UNIQUE_CONSTRAINT_SQL =
      "select cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, \n" +
      " 'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL\n" +
      "  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu\n" +
      " where cd.type# = 3 /* unique constraint */\n" +
      "   and cd.con# = co.con#\n" +
      "   and cd.obj# = bo.obj#\n" +
      "   and bo.owner# = bu.user#\n" +
      "   and (select count(*) from sys.ccol$ cc, system.dum$columns dc, system.dum$database d\n" +
      "         where cc.con# = cd.con#\n" +
      "           and cc.obj# = dc.obj#\n" +
      "           and cc.intcol# = dc.intcol#\n" +
      "           and dc.dccs_id <> d.udbcs_id \n" +
      "           and dc.dccs_id > 0 \n" +
      " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" +
      ")>0";

  public static final String VM_DISABLE_CHECK_CONSTRAINT_SQL =
      "select cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, " +
      " 'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL" +
      "  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu" +
      " where cd.type# = 1 /* check constraint */" +
      "   and cd.con# = co.con#" +
      "   and cd.obj# = bo.obj#" +
      "   and bo.owner# = bu.user#" +
      "   and (select count(*) from sys.ccol$ cc, system.dum$columns dc, system.dum$database d" +
      "         where cc.con# = cd.con#" +
      "           and cc.obj# = dc.obj#" +
      "           and cc.intcol# = dc.intcol#" +
      "           and dc.dccs_id <> d.udbcs_id " +
      "           and dc.dccs_id > 0 )>0";

  public static final String VM_DROP_DOMAIN_INDEXES_SQL =
      "select distinct i.obj#, io.flags OBJFLAG, " +
      " 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID" +
      "  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$columns dc, system.dum$database d" +
      " where i.type# = 9" +
      "   and i.obj# = io.obj#" +
      "   and iu.user# = io.owner#" +
      "   AND i.bo# = c.obj#" +
      "   AND i.bo# = ic.bo#" +
      "   AND ic.obj# = i.obj#" +
      "   AND ic.intcol# = c.intcol#" +
      "   AND dc.obj# = c.obj# " +
      "   AND dc.intcol# = c.intcol#" +
      "   AND dc.dccs_id <> d.udbcs_id " +
      "   AND dc.dccs_id >0";

  public static final String VM_ENABLE_DOMAIN_INDEXES_SQL =
      "select i.obj#, io.flags OBJFLAG, " +
      " dbms_metadata.get_ddl('INDEX',io.name,iu.name) SQL, i.bo# TABLEID" +
      "  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$columns dc, system.dum$database d" +
      " where i.type# = 9" +
      "   and i.obj# = io.obj#" +
      "   and iu.user# = io.owner#" +
      "   AND i.bo# = c.obj#" +
      "   AND i.bo# = ic.bo#" +
      "   AND ic.obj# = i.obj#" +
      "   AND ic.intcol# = c.intcol#" +
      "   AND dc.obj# = c.obj# " +
      "   AND dc.intcol# = c.intcol#" +
      "   AND dc.dccs_id <> d.udbcs_id " +
      "   AND dc.dccs_id >0";

  public static final String VM_DISABLE_FUNCTIONAL_INDEXES_SQL =
      "select distinct i.obj#, io.flags OBJFLAG, " +
      " 'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" UNUSABLE' SQL, i.bo# TABLEID" +
      "  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd, system.dum$columns dc, system.dum$database d" +
      " where i.obj# = io.obj#" +
      "   and io.owner# = iu.user#" +
      "   AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0" +
      "   AND i.bo# = c.obj#" +
      "   AND i.bo# = icd.bo#" +
      "   AND icd.obj# = i.obj#" +
      "   AND icd.intcol# = c.intcol#" +
      "   AND dc.obj# = c.obj#" +
      "   AND dc.intcol# = c.intcol#" +
      "   AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0 " +
      "   and dc.dccs_id <> d.udbcs_id " +
      "   and dc.dccs_id > 0";

  public static final String VM_DROP_FUNCTIONAL_INDEXES_SQL =
      "select distinct i.obj#, io.flags OBJFLAG, " +
      " 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID" +
      "  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd, system.dum$columns dc, system.dum$database d" +
      " where i.obj# = io.obj#" +
      "   and io.owner# = iu.user#" +
      "   and BITAND(i.property,to_number('00001000','XXXXXXXX'))=0 " +
      "   AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0" +
      "   AND i.bo# = c.obj# " +
      "   AND i.bo# = icd.bo#" +
      "   AND icd.obj# = i.obj#" +
      "   AND icd.intcol# = c.intcol#" +
      "   AND dc.obj# = c.obj# " +
      "   AND dc.intcol# = c.intcol#" +
      "   AND bitand(i.property,to_number('00000001','XXXXXXXX'))!=0 " +
      "   and dc.dccs_id <> d.udbcs_id " +
      "   and dc.dccs_id > 0";

  public static final String VM_ENABLE_FUNCTIONAL_INDEXES_SQL =
      "select distinct i.obj#, io.flags OBJFLAG, " +
      " 'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL, i.bo# TABLEID" +
      "  from sys.ind$ i, sys.obj$ io, sys.user$ iu, system.dum$tables dt, system.dum$columns dc" +
      " where BITAND(i.property,to_number('00000011','XXXXXXXX')) = to_number('00000010','XXXXXXXX')" +
      "   and i.obj# = io.obj#" +
      "   and io.owner# = iu.user#" +
      "   and i.bo# = dt.obj#" +
      "   and dt.obj# = dc.obj#" +
      "   and dc.dccs_id > 0" +
      "   and dt.convert_method in (5, 6, 7)";

  public static final String VM_DROP_NON_FUNCTIONAL_INDEXES_SQL =
      "select distinct i.obj#, io.flags OBJFLAG, \n " +
      "'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID\n " +
      " from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.icol$ ic, system.dum$columns dc, system.dum$database d\n" +
      " WHERE BITAND(i.property,to_number('00001010','XXXXXXXX'))=0 \n" +
      "   AND BITAND(i.property,to_number('00000001','XXXXXXXX'))!=0\n" +
      "   and i.obj# = io.obj#\n" +
      "   and iu.user# = io.owner#\n" +
      "   AND i.bo# = ic.bo#\n" +
      "   AND ic.obj# = i.obj#\n" +
      "   AND dc.obj# = i.bo# and dc.intcol# = ic.intcol#\n" +
      "   and dc.dccs_id <> d.udbcs_id \n" +
      "   and dc.dccs_id > 0\n" +
      " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

    /**
     * SQL to query indexes to re-create on tables converted with convert method 5, 6 or 7
     * <p>
     * <ol>
     * <li>obj# from sys.ind$ - the index object's obj#</li>
     * <li>OBJFLAG from sys.obj$ - the index object's flags</li>
     * <li>SQL - the index DDL</li>
     * <li>TABLEID from sys.ind$ - the table object's obj#</li>
     * </ol>
     */
    public static final String VM_RECREATE_INDEXES_SQL =
            "select i.obj#, io.flags OBJFLAG, \n" +
                    " dbms_metadata.get_ddl('INDEX',io.name,iu.name) SQL, i.bo# TABLEID\n" +
                    "  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.icol$ ic, system.dum$tables dt, system.dum$columns dc, system.dum$database d\n" +
                    " where \n" +
                    "   BITAND(i.property,to_number('00001000','XXXXXXXX'))=0 \n" +
                    "   and i.type# != 2\n" +
                    "   and i.obj# = io.obj#\n" +
                    "   and io.owner# = iu.user#\n" +
                    "   and i.bo# = dt.obj#\n" +
                    "   and dt.obj# = dc.obj#\n" +
                    "   and i.bo# = ic.bo#\n" +
                    "   and i.obj# = ic.obj#\n" +
                    "   and ic.intcol# = dc.intcol#\n" +
                    "   and dc.dccs_id <> d.udbcs_id\n" +
                    "   and dc.dccs_id > 0\n " +
                    "AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) " +
                    "+ NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" +
                    "   and BITAND(i.property,to_number('00000001','XXXXXXXX')) = to_number('00000001','XXXXXXXX') \n" +
                    "   and dt.convert_method in (5, 6, 7)";

    /**
     * SQL to reset all table convert method to updateall
     */
    public static final String VM_SET_ALL_TABLE_CONVERT_METHODS_TO_UPDATEALL_SQL =
            "update system.dum$tables dt " +
                    "set dt.convert_method = 5" +
                    "where exists (select dc.obj# from system.dum$columns dc, system.dum$database d where dc.obj# = dt.obj# and dc.dccs_id<>d.udbcs_id and dc.dccs_id > 0)";
    public static final String CLEAR_COLUMN_ASSUMED_CHARACTERSET_SQL =
            "UPDATE SYSTEM.DUM$COLUMNS DC " +
                    "SET DC.DCCS_ID = 0 " +
                    "WHERE DC.DCCS_ID > 0";

    public static final String CLEAR_TABLE_ASSUMED_CHARACTERSET_AND_LOSEDATA_SQL =
            "UPDATE SYSTEM.DUM$COLUMNS DC " +
                    "SET DC.DCCS_ID = 0, DC.SCHEDULED_LOSE_DATA = 0 " +
                    "WHERE DC.DCCS_ID > 0 AND DC.OBJ# = %s";

    public static final String UPDATE_PS_UNICODE_ENABLED_SQL =
            "UPDATE %s.PSSTATUS SET UNICODE_ENABLED=1";

    public static final String UPDATE_PS_DATABASE_OPTIONS_SQL =
            "UPDATE %s.PSSTATUS SET DATABASE_OPTIONS=%d";

    /**
     * Query columns to be converted by table in the current and only one object id
     */
    public static final String VM_UPDATE_COLUMNS = "select dc.obj#, dc.intcol#, sl.name, sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, " +
            "dc.scheduled_byte_length, dc.scheduled_property,  " +
            "     decode(bitand(sl.property, 1), 0, sl.name, " +
            "(select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)" +
            ") QUALIFIED_COL_NAME  " +
            " from system.dum$columns dc , sys.col$ sl, system.dum$database d" +
            " where dc.obj# = sl.obj# and dc.intcol# = sl.intcol# " +
            "   and dc.dccs_id<>d.udbcs_id and dc.dccs_id > 0 " +
            "   and dc.scheduled_no_conversion = 0 and dc.obj# = ?";

    /**
     * Count columns whose assumed character set differs from the database character set
     */
    public static final String VM_QUERY_COLUMNS_SET_ASSUMED_CHARSET_SUM =
            "select count(*) from (select dccs_id from system.dum$columns where dccs_id > 0) dc, system.dum$database dd where dc.dccs_id <> dd.udbcs_id";

    public static final String CONVERSION_LONGOP_MONITOR_QUERY = "SELECT TARGET, SOFAR, TOTALWORK " +
            "  FROM V$SESSION_LONGOPS " +
            " WHERE SID IN (%s) and SERIAL# IN (%s) " +
            "   AND OPNAME = 'Table Scan' " +
            "   AND UNITS = 'Blocks' AND SOFAR < TOTALWORK";

    public static final String QUERY_INDEX_PARTITION_NAME =
            "select o.subname partition_name from sys.indpart$ ip, sys.obj$ o where ip.obj#= o.obj# and ip.bo#=?";

    public static final String QUERY_COPIED_TABLES_WITH_CONSTRAINTS =
            "SELECT DISTINCT dt.obj# table_id, u.name user_name, o.name table_name, BITAND(t.property,1) typed \n" +
                    "  FROM sys.cdef$ cd, system.dum$tables dt, sys.user$ u, sys.obj$ o, sys.tab$ t \n" +
                    " WHERE cd.type# IN (1,2,3,12,14,15,16,17) \n" +
                    "   AND cd.obj# = o.obj# AND o.owner# = u.user# \n" +
                    "   AND o.obj# = dt.obj# AND o.obj# = t.obj# \n" +
                    "   AND BITAND(t.property,8192) = 0 \n" +
                    "   AND dt.convert_method = 3 AND dt.dictionary = 0 ";
    public static final String ALTER_CURRENT_SCHEMA = "alter session set current_schema=%s";
    public static final String ALTER_EVENT_FOR_DROP_QUEUE_TABLES = "ALTER SESSION SET EVENTS '10851 TRACE NAME CONTEXT LEVEL 1, FOREVER'";
    public static final String ALTER_EVENT_FOR_DROP_QUEUE_TABLES_OFF = "ALTER SESSION SET EVENTS '10851 TRACE NAME CONTEXT OFF, FOREVER'";
    public static final String ALTER_SET_ORACLE_SCRIPT = "alter session set \"_oracle_script\"=TRUE";
    public static final String ALTER_SET_ORACLE_SCRIPT_OFF = "alter session set \"_oracle_script\"=FALSE";
    public static final String ALTER_TABLE_SPACE_MAXEXTENTS = "ALTER TABLE %s STORAGE(MAXEXTENTS %d)";
    public static final String CONVERTIBLE_ADT_COLUMNS =
            "select c1.name, a.dccs_id " +
                    "   from (select distinct dc.obj#, c.col#, dc.DCCS_ID from system.dum$columns dc, sys.col$ c " +
                    "          where dc.obj# = c.obj# and dc.intcol# = c.intcol# and bitand(c.property, 1) = 1 " +
                    "           and ((NVL(dc.convertible,0)+NVL(dc.too_large,0)+NVL(dc.over_limit,0)+NVL(dc.invalid,0)) > 0 " +
                    "                or (NVL(dc.scheduled_convertible,0)+NVL(dc.scheduled_too_large,0)+NVL(dc.scheduled_over_limit,0)+NVL(dc.scheduled_invalid,0)) >0 " +
                    "                or dc.scheduled_type# is not null) " +
                    "           and dc.obj# = ? " +
                    "        ) a, sys.col$ c1 " +
                    "  where a.obj# = c1.obj# and a.col# = c1.intcol# " +
                    "    and c1.type# = 121 ";
    public static final String CONVERTIBLE_ADT_COLUMNS_BYFORCE =
            "select c1.name, a.dccs_id " +
                    "   from (select distinct dc.obj#, c.col#, dc.DCCS_ID from system.dum$columns dc, sys.col$ c " +
                    "          where dc.obj# = c.obj# and dc.intcol# = c.intcol# and bitand(c.property, 1) = 1 " +
                    "           and DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), (dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
                    "           and dc.obj# = ? " +
                    "        ) a, sys.col$ c1 " +
                    "  where a.obj# = c1.obj# and a.col# = c1.intcol# " +
                    "    and c1.type# = 121 ";
    public static final String CONVERTIBLE_CLOB_CLUMN_COUNT =
            "select count(*) from system.dum$columns dc, sys.col$ sc " +
                    " where dc.obj# = sc.obj# and dc.intcol# = sc.intcol# " +
                    "   and dc.convertible > 0 and sc.type# = 112 " +
                    "   and (dc.scheduled_no_conversion is null or dc.scheduled_no_conversion = 0) " +
                    "and dc.obj# = ? ";
    public static final String ALTER_TABLE_READ_ONLY = "ALTER TABLE %s READ ONLY";
    public static final String ALTER_TABLE_READ_WRITE = "ALTER TABLE %s READ WRITE";
    public static final String QUERY_NT_CONVERTIBLE_COUNT = "select sum(NVL(convertible,0)+NVL(invalid,0)+NVL(too_large,0)+NVL(over_limit,0)) from system.dum$columns where obj# in (%s)";
    public static final String RENAME_TABLE_SQL = "ALTER TABLE %s RENAME TO %s";
    public static final String ALTER_TABLE_ADD_NOTNULL = "ALTER TABLE %s MODIFY(\"%s\" NOT NULL)";
    public static final String QUERY_TABLE_OID_SQL = "select OID$ from sys.obj$ where obj# = ? ";
    public static final String DROP_ROWID_MAP_SQL = "ALTER TABLE %s SET UNUSED COLUMN DUMA_ROWID_MAP$";
    public static final String QUERY_INDEX_STATUS_SQL = "select i.flags, i.type# "
            + "from sys.ind$ i, sys.obj$ o, sys.user$ u "
            + "where i.obj#=o.obj# and o.name=? and o.owner#=u.user# and u.name=?";

    /**
     * Query constraint status by constraint name and owner name.
     * Returns ENABLED or DISABLED.
     */
    public static final String QUERY_CONSTRAINT_STATUS_SQL = "select decode(cd.enabled,null,'DISABLED','ENABLED') status " +
            "from sys.con$ c, sys.cdef$ cd, sys.user$ u " +
            "where cd.con#=c.con# and c.name=? and c.owner#=u.user# and u.name=?";
    public static final String REFRESH_MATERIALIZED_VIEW = "DECLARE BEGIN dbms_mview.refresh(list=>'%s', method=>'c', parallelism=>%d); END;";
    public static final String MASTER_TABLE_OF_MV_COLUMN_CHANGED = "SELECT " +
            "COUNT(*) FROM " +
            "DBA_DEPENDENCIES dd, " +
            "system.dum$columns dc, " +
            "sys.obj$ o, " +
            "sys.user$ u " +
            "where o.owner# = u.user# " +
            "and u.name = dd.referenced_owner " +
            "and o.name = dd.referenced_name " +
            "and o.obj# = dc.obj# " +
            "and o.obj# = dc.obj# " +
            "and dc.scheduled_type# is not null " +
            "and dd.TYPE = 'MATERIALIZED VIEW' " +
            "and dd.owner = ? " +
            "and dd.name = ? ";
    public static final String DROP_MATERIALIZED_VIEW = "DROP materialized view \"%s\".\"%s\" ";
    public static final String GET_MATERIALIZED_VIEW_DDL = "SELECT DBMS_METADATA.GET_DDL('MATERIALIZED_VIEW', ? , ?) from dual";
    public static final String EBS_SEQUENCE_MRP_AP_REFRESH_S = "SELECT mrp.mrp_ap_refresh_s.nextval FROM dual";
    public static final String EBS_SEQUENCE_MST_SNP_REFRESH_S = "SELECT mst.mst_snp_refresh_s.nextval FROM dual";
    public static final String QUERY_DB_UNIQUE_NAME = "select value from v$parameter where name='db_unique_name'";
    public static final String CLEAR_DOMAIN_INDEX_FLAGS_SQL = "UPDATE sys.ind$ SET flags = flags - bitand(flags, 8) " +
            " WHERE obj# = (SELECT i.obj# from sys.ind$ i, sys.obj$ o, sys.user$ u " +
            "                WHERE i.obj#=o.obj# and o.owner# = u.user# " +
            "                  AND o.name=? and u.name=?)";
    public static final String FORCE_DROP_INVALID_DOMAIN_INDEX_SQL = "DROP index \"%s\".\"%s\" FORCE";
    public static final String ALTER_SESSION_ENABLE_SKIP_UNUSABLE_INDEXES = "ALTER SESSION SET SKIP_UNUSABLE_INDEXES=TRUE";
    public static final String ALTER_SESSION_ENABLE_PARALLEL_DML = "ALTER SESSION ENABLE PARALLEL DML";
    public static final String COLUMNS_WITHOUT_LIMIT_CHECKING_WHEN_ALTER_BACK_TO_CHAR_SEMANTICS = "select dc.obj#, dc.intcol# " +
            "  from system.dum$columns dc," +
            "sys.col$ co, system.dum$database dd where dc.obj# = co.obj# and dc.intcol# = co.intcol# " +
            "   and dc.scheduled_lose_data=1 " +
            "   and bitand( co.property, to_number('00800000','0XXXXXXX')) != 0 " +
            "   and dc.dccs_id !=0 " +
            "   and dc.dccs_id != (select nls_charset_id(value) from sys.nls_database_parameters where parameter='NLS_CHARACTERSET')";
    public static final String IS_DATA_EXCLUDE_CONV_IN_DICT =
            "select count(*) " +
                    "  from system.dum$table_profiles dtp, system.dum$columns dc, sys.user$ u, sys.obj$ o " +
                    " where dtp.convert_method = 102 and dc.scheduled_no_conversion = 1 " +
                    "   and dtp.schema_name = u.name and dtp.table_name = o.name " +
                    "   and u.user# = o.owner# and dc.obj# = o.obj# ";
    public static final String IS_DATA_EXCLUDE_CONV_IN_VIEW_TABLE =
            "select count(*) " +
                    "  from system.dum$table_profiles dtp, system.dum$columns dc, sys.user$ u, sys.obj$ o " +
                    " where dtp.convert_method = 103 and dc.scheduled_no_conversion = 1 " +
                    "   and dtp.schema_name = u.name and dtp.table_name = o.name " +
                    "   and u.user# = o.owner# and dc.obj# = o.obj# ";
    public static final String QUERY_ACTIVE_JOBS_SQL = "select sid, username, osuser, terminal, program, module " +
            " from v$session where sid in (select indx from sys.x$ksuse " +
            "               where bitand(ksuseflg,2147485715)=1) " +
            "                 and sid <> sys_context('userenv','sid')";
    public static final String FLUSH_SHARED_POOL_SQL = "ALTER SYSTEM FLUSH SHARED_POOL";
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_SCAN_STATUS =
            "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, SYSTEM.DUM$DATABASE D " +
                    " WHERE C.SCAN_STATUS != 1 " +
                    "   AND C.DCCS_ID != 0" +
                    "   AND C.DCCS_ID <> D.UDBCS_ID" +
                    "   AND D.OPERATION = 2";

    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_ADDRESS_STATUS =
            "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, SYSTEM.DUM$DATABASE D " +
                    " WHERE C.SCHEDULED_LOSE_DATA != 1 " +
                    "   AND (C.TOO_LARGE + C.OVER_LIMIT + C.INVALID) > 0" +
                    "   AND C.DCCS_ID <> 0" +
                    "   AND C.DCCS_ID <> D.UDBCS_ID" +
                    "   AND D.OPERATION = 2" +
                    "   AND SCAN_STATUS = 1";
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_OFFLINE_STATUS =
            "SELECT COUNT(*) FROM sys.tab$ t, sys.ts$ ts, system.dum$columns dc, system.dum$database d " +
                    "where t.ts#=ts.ts# " +
                    "and ts.online$ = 2 " + // ts offline
                    "and t.obj# = dc.obj# " +
                    "and (dc.convertible + dc.too_large +dc.over_limit + dc.invalid) > 0 " +
                    "and dc.dccs_id <> 0 " +
                    "and dc.dccs_id <> d.udbcs_id " +
                    "and d.operation = 2";
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_READONLY_STATUS =
            "SELECT COUNT(*) FROM sys.tab$ t, sys.ts$ ts, system.dum$columns dc, system.dum$database d " +
                    "where dc.dccs_id <> 0 " +
                    "and dc.dccs_id <> d.udbcs_id " +
                    "and (dc.convertible + dc.too_large +dc.over_limit + dc.invalid) > 0 " +
                    "and d.operation = 2 " +
                    "and dc.obj# = t.obj# " +
                    "and t.ts#=ts.ts# and ts.online$ = 4";
    public static final String VM_CONVERTIBLE_DATA_IN_PARTITION_BY_REFERENCE_SQL =
            "select count(*) from ( " +
                    " select dc.obj# " +
                    "   from sys.partobj$ po, sys.partcol$ pc, system.dum$columns dc, system.dum$database d " +
                    "  where po.parttype = 5 " +
                    "    and pc.intcol# = dc.intcol# " +
                    "    and pc.obj# = dc.obj# " +
                    "    and po.obj# = pc.obj# " +
                    "    and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0 " +
                    "    and dc.dccs_id <> 0 " +
                    "    and dc.dccs_id <> d.udbcs_id " +
                    "    and d.operation = 2 " +
                    " union " +
                    " select dc.obj# " +
                    "   from sys.partobj$ po, sys.partcol$ pc, system.dum$columns dc, system.dum$database d, sys.ccol$ cc, sys.cdef$ cd " +
                    "  where po.parttype = 5 " +
                    "    and cd.type# = 4 " +
                    "    and cd.enabled is not null " +
                    "    and dc.scheduled_type# is null " +
                    "    and cc.obj# = dc.obj# " +
                    "    and cc.obj# = cd.robj# " +
                    "    and cc.con# = cd.rcon# " +
                    "    and cc.intcol# = dc.intcol# " +
                    "    and pc.intcol# = dc.intcol# " +
                    "    and pc.obj# = cd.obj# " +
                    "    and po.obj# = pc.obj# " +
                    "    and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0 " +
                    "    and dc.dccs_id <> 0 " +
                    "    and dc.dccs_id <> d.udbcs_id " +
                    "    and d.operation = 2)";
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_PRIMARYKEY_OID_STATUS =
            "SELECT COUNT(*) FROM system.dum$columns dc, sys.tab$ t, system.dum$database d " +
                    "WHERE bitand(t.property, 4096) != 0 " +
                    "AND t.obj# = dc.obj# " +
                    "AND dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0 " +
                    "AND dc.dccs_id <> 0 " +
                    "AND dc.dccs_id <> d.udbcs_id " +
                    "AND d.operation = 2";
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_ANYDATA_STATUS =
            "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT,SYSTEM.DUM$DATABASE D " +
                    "WHERE C.OBJ# = DC.OBJ# " +
                    "AND C.INTCOL# = DC.INTCOL# " +
                    "AND C.OBJ# = CT.OBJ# " +
                    "AND C.INTCOL# = CT.INTCOL# " +
                    "AND ((C.TYPE# = 58 AND CT.TOID = HEXTORAW('00000000000000000000000000020011')) " +
                    "OR (C.TYPE#= 58 AND CT.TOID = HEXTORAW('00000000000000000000000000020012'))) " +
                    "AND (DC.CONVERTIBLE + DC.TOO_LARGE + DC.OVER_LIMIT + DC.INVALID) > 0 " +
                    "AND DC.DCCS_ID <> D.UDBCS_ID AND DC.DCCS_ID > 0 " +
                    "AND D.OPERATION = 2";

    public static final String CONVERTIBLE_PARTITION_TABLE_QUERY_VMODE =
            "select count(*) " +
                    "  from system.dum$columns dc, sys.partcol$ pc, sys.tab$ t, system.dum$database d " +
                    " where dc.obj# = pc.obj# " +
                    "   and dc.intcol# = pc.intcol# " +
                    "   and dc.obj# = t.obj# " +
                    "   and bitand(t.flags,to_number('00020000','XXXXXXXX'))=0 " +
                    "   and (DC.CONVERTIBLE + DC.TOO_LARGE + DC.OVER_LIMIT + DC.INVALID) > 0 " +
                    "   and d.operation = 2 " +
                    "   and dc.dccs_id <> d.udbcs_id " +
                    "   and dc.dccs_id <> 0 ";

    public static final String MIG_ALL_CHARACTER_CONVERTIBLE_COLUMN_PRIMARYKEY_OID_STATUS =
            "SELECT COUNT(*) FROM system.dum$columns dc, sys.tab$ t " +
                    " WHERE bitand(t.property, 4096) != 0 " +
                    "  AND t.obj# = dc.obj# " +
                    "  AND dc.scheduled_no_conversion = 0 " +
                    "  AND DECODE(DC.SCHEDULED_TYPE#, NULL,(DC.CONVERTIBLE+ DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID),(DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 ";

    public static final String QUERY_COUNT_OF_STARTED_STATEMENTS = "select count(*) from system.dum$sqltext"
            + " where TIME_START is not null and step# = ?";

    /**
     * Query secondary objects created by domain indexes whose names match DR$%$I.
     */
    public static final String TRIGGERS_CREATED_BY_DOMAIN_INDEXES = "select secondary_object_name from DBA_SECONDARY_OBJECTS where secondary_object_name LIKE 'DR$%$I'";
}
