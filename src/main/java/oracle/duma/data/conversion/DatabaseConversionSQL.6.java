package oracle.duma.data.conversion;

/**
 * SQL text constants used to find and convert character, LONG, CLOB and PL/SQL objects.
 */
public class DatabaseConversionSQL
{
  /**
   * Binds one parameter, the table obj#. The join to dum$tables means a table without a row there,
   * or with a convert_method other than 2, 5, 6 or 7, returns nothing. The generated RAW size
   * comes from scheduled_byte_length.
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

  /**
   * Binds one parameter, the table obj#. Unlike the RAW query, there is no convert_method filter,
   * so any type-8 column scheduled as 24 is returned.
   */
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

  /**
   * The LENGTH column and the size in the generated DDL use the same expression, so change both
   * together. Character length times 3 when udbcs_id is 871, otherwise times 4, capped at 2000 for
   * type 96 and at VARCHAR2_MAX_SIZE otherwise. For example, 100 chars times 3 gives 300, and 600
   * chars times 4 gives 2400, capped to 2000. It binds one parameter, the table obj#, and only
   * picks columns with no scheduled type that have at least one counted or scheduled problem.
   */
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

  /**
   * Adding systimestamp minus its UTC value shifts the stored time by the current offset. For
   * example, 10:00 UTC shows as 12:00 at +02:00. With no scanned tables, MIN yields one row
   * holding NULL, not zero rows.
   */
  public static final String OLDEST_SCAN_RESULTS_TIME_4_ALL =
    "select to_char((min(dt.scan_end) - SYS_EXTRACT_UTC(systimestamp) + systimestamp), 'yyyy-mm-dd HH24:MI:SS') " +
    "  from system.dum$tables dt " +
    " where dt.scan_end is not null order by dt.scan_end";

  /**
   * Same time shift as above, limited to tables with convert_method 6, available_logging 2 and a
   * migration_status other than 0, 2 or 5.
   */
  public static final String OLDEST_SCAN_RESULT_TIME_4_UPDATE =
    "select to_char((min(scan_end) - SYS_EXTRACT_UTC(systimestamp) + systimestamp), 'yyyy-mm-dd HH24:MI:SS') " +
    "  from system.dum$tables " +
    " where scan_end is not null " +
    "  and migration_status not in(0,2,5) " +
    "  and available_logging = 2 " +
    "  and convert_method = 6 order by scan_end";

  /**
   * UNION takes column names from the first branch, so callers read column_id and user_name, not
   * intcol# or username. Nested-table storage tables return is_nest_storage_table 1, all others 0;
   * the NOT EXISTS keeps a table out of both branches at once. Only the second branch excludes
   * RULE$.
   */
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

  /**
   * Starts with UNION, so it is only valid appended inside the open ds subquery of
   * CONVERT_PLSQL_OBJECTS_COMMON. Exception row ids that begin with '*' become NULL, and a NULL in
   * the IN list never matches a ROWID, so those entries are dropped. The CAST to VARCHAR2 lets
   * SUBSTR test the first character.
   */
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

  /**
   * Leaves the ds subquery open after its last UNION branch, so it only parses once something
   * closes it with ") ds" and appends CONVERT_PLSQL_OBJECTS_SQL_WHERE. It binds one parameter, the
   * flag passed to fetch_ddl_statements. The DECODE type list must match the eo.type# list in that
   * WHERE text, or some rows get a NULL object type. Each settings$ subquery must return at most
   * one row per object and param; more than one makes Oracle raise an error for the whole query.
   */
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

  /**
   * Refers to eo, u and ds, so it must follow the closed ds subquery. The type list must stay in
   * step with the DECODE in CONVERT_PLSQL_OBJECTS_COMMON.
   */
  public static final String CONVERT_PLSQL_OBJECTS_SQL_WHERE =
    " WHERE eo.type# IN (7, 8, 9, 11, 12, 14, 22) \n"+
    "   AND eo.owner# = u.user# AND eo.obj# = ds.obj# \n"+
    "   AND BITAND(eo.flags, 128) = 0 ";

  // Common PL/SQL object query plus the PL/Scope identifiers, closed as the ds subquery
  public static final String CONVERT_PLSQL_OBJECTS_SQL =
    CONVERT_PLSQL_OBJECTS_COMMON + "\n                  " +
    CONVERT_OBJECT_IN_PLSCOPE_SQL + "\n       ) ds \n"+
    CONVERT_PLSQL_OBJECTS_SQL_WHERE;
}
