package oracle.duma.data.conversion;

public class DatabaseConversionSQL {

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
  
  /**
   * Same shape as the statement above, with the same 14 columns, the single flag bind and the same
   * trigger join. The difference is that the object set comes only from the four UNION branches
   * over source$, argument$, idl_char$ and procedureinfo$, and plscope_identifier$ exceptions are
   * not consulted. Its inner block is a copy of the text, not a reference to a shared piece. An
   * edit to the settings$ subqueries, the type lists or the exception filter therefore has to be
   * made in all three constants, or their results will drift apart. Example: an object with one
   * exception row in source$ and one in plscope_identifier$ is returned once by each statement. An
   * object whose only exception row is in plscope_identifier$ is returned only by the statement
   * above.
   */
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

      
}
