package oracle.duma.data.conversion;

/**
 * SQL text constants used by the database conversion code: queries for
 * converting views, altering columns, creating comments, renaming constraints,
 * and rebuilding or enabling indexes.
 */
public class DatabaseConversionSQL
{
  
  /**
   * An exception row_id that starts with '*' becomes NULL, which never matches in the IN list, so
   * such rows add no view. Exceptions count only while the dum$tables row for the owner# 0 VIEW$
   * table has a counter total above zero. NVL on the scheduled counters keeps a NULL there from
   * dropping it, but a NULL in the first four counters still does. DISTINCT gives one row per view
   * even when several exception rows point at it. The single bind parameter is the flag passed to
   * fetch_ddl_statements. The typed NULL plsql_* and nls_length_semantics columns carry no values;
   * they only fix the result column names and types.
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

  /**
   * A column comes from only one branch. The first branch requires dc.scheduled_type# to be NULL
   * and uses the current col$ type and c.spare3 length. The second requires a scheduled type of 1
   * or 96 and uses the scheduled type, length and property. Bit 8388608 is 0x00800000. In the
   * first branch a type 1 column needs only that bit; a type 96 column also needs nonzero counts
   * or convert_method 3. NVL keeps a NULL scheduled count from making the sum NULL and dropping
   * the row. decode gives VARCHAR2 only for type 1 and CHAR otherwise. For example, type 1 with
   * owner S, table T, column C and length 20 gives ALTER TABLE "S"."T" MODIFY("C" VARCHAR2(20
   * CHAR)). is_encrypted is the string TRUE or FALSE, taken from bit 0x04000000. Schemas listed in
   * dum$schema_profiles are skipped. Rows are ordered by table, then by internal column number.
   */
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
  
  /**
   * There is no DISTINCT, so an index over two qualifying columns is returned twice. A column
   * qualifies when its current type is 8 and its scheduled type is 112. dum$tables, the convert
   * method and dum$schema_profiles play no part here.
   */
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

  /**
   * One branch goes through sys.icol$ for the columns the index is built on, the other through
   * sys.icoldep$ for the columns it depends on. UNION ALL keeps duplicates, so an index can come
   * back once per matching column and once per branch. A column qualifies if it has bit
   * 0x00800000, or has a scheduled type on a table not using convert_method 3, or has nonzero
   * counts and no no-conversion flag on a table using method 5, 6 or 7.
   */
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

  /**
   * This is the convert_method 3 counterpart of the update query. It returns every type 9 index on
   * such a table, whatever the state of its columns. UNION ALL over sys.icol$ and sys.icoldep$
   * again returns an index once per matching column and per branch.
   */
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

  /**
   * Unlike the other index queries here, this one returns tableid before obj#, so reading it by
   * position with the same code as the other index queries would swap the two ids. Inside the
   * COUNT subquery the alias c is sys.cdef$, which hides the outer sys.col$ c; the later c.type#
   * and c.property refer to sys.col$. Only type 112 columns are taken, and only when they lack bit
   * 0x00800000, have no scheduled type and no no-conversion flag, have nonzero counts and belong
   * to a table with convert_method 5, 6 or 7. The index must have property bit 0x00000001 clear.
   * ENABLE_FUNCTIONAL_INDEXS_COPY_METHOD_SQL takes the same counted columns when that bit is set.
   */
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

}
