/*
 * Holds the SQL and PL/SQL call text that the program runs against an Oracle database, as static
 * string constants with no methods. The statements read and update the repository tables under
 * SYSTEM, such as dum$database, dum$tables and dum$columns, and join them to sys dictionary tables
 * such as obj$, col$, tab$ and ts$. A ? marks a JDBC bind value that the caller supplies in order.
 * A %s or %d marks text the caller fills in with String.format before preparing, and {call ...} is
 * the JDBC escape form for procedure calls. Several constants are assembled from private fragments
 * during class initialization, and each HIGHER/LOWER or UPPER/LOWER 122 pair differs, apart from
 * whitespace, only in whether the acdrflags column is selected.
 */
package oracle.duma.data.common;

import oracle.duma.gui.common.Translations;

/**
 * All members are static, so the class keeps no instance state and callers use the constants
 * directly. Every field is set during class initialization. If Translations.getProductName_EN()
 * throws at that point, the class fails to initialize with an ExceptionInInitializerError.
 */
@SuppressWarnings("javadoc")
public class DatabaseSQL {
  /**
   * Because nl is not final, TABLE_SPACE_QUERY and the strings built from it are not compile-time
   * constants. They are concatenated when the class initializes, and nl already holds "\n" then
   * because it is declared first. Declaring nl below them would be rejected as an illegal forward
   * reference, and reassigning it later would not change strings already built.
   */
  private static String nl= "\n";

  // scan results summed up by column type
  private static final String QUERY_SCAN_RESULTS_COMMON= " select c.type# type, nvl(sum(sc.changeless),0) changeless, nvl(sum(convertible),0) convertible, "
      + " nvl(sum(sc.invalid),0)  invalid , nvl(sum(sc.over_limit),0)  over_limit, nvl(sum(too_large),0) too_large, "
      + " nvl(sum(sc.scheduled_changeless),0) sc_changeless, nvl(sum(sc.scheduled_convertible),0) sc_convertible, "
      + " nvl(sum(sc.scheduled_too_large),0) sc_too_large , nvl(sum(sc.scheduled_over_limit),0) sc_over_limit, "
      + " nvl(sum(sc.scheduled_invalid),0) sc_invalid "
      + "  from system.dumv$column_scanreport sc, sys.col$ c ,sys.obj$ o "
      + "  where sc.obj#=c.obj# and sc.intcol#=c.intcol# and sc.obj#=o.obj# and c.obj#=o.obj# ";

  /**
   * Sizes are summed bytes divided by 1024, so total_size and free_size are in kilobytes. The (+)
   * outer joins keep a tablespace that has no data-file or free-space rows, with null sizes.
   * autoextensible sums instr(autoextensible,'YES'), which is 1 for YES and 0 for NO, so it counts
   * autoextensible files: three files of which two are YES give 2. The statement ends on a WHERE
   * condition with no ORDER BY, so ONLINE_TABLE_SPACE_QUERY can append further conditions.
   */
  public static final String TABLE_SPACE_QUERY= "select dt.tablespace_name, dt.block_size, " + nl + "       ddf.total_size, dfs.free_size, ddf.autoextensible, " + nl
      + "       dt.extent_management, dt.segment_space_management, " + nl + "       dt.max_extents, ts.flags " + nl + "  from (select tablespace_name, sum(nvl(bytes,0))/1024 total_size, " + nl
      + "               sum(instr(autoextensible,'YES')) autoextensible " + nl + "          from sys.dba_data_files " + nl + "         group by tablespace_name) ddf, " + nl
      + "       (select tablespace_name, sum(nvl(bytes,0))/1024 free_size " + nl + "          from sys.dba_free_space " + nl + "         group by tablespace_name) dfs, " + nl
      + "       sys.dba_tablespaces dt, " + nl + "       sys.ts$ ts " + nl + " where ddf.tablespace_name(+) = dt.tablespace_name " + nl
      + "   and dfs.tablespace_name(+) = dt.tablespace_name " + nl + "   and contents <> 'TEMPORARY' and contents<>'UNDO' " + nl
      + "   and ts.name = dt.tablespace_name ";

  /**
   * Its leading "and" continues the last condition of TABLE_SPACE_QUERY, which works only while
   * that query ends inside its WHERE clause. Rows come back sorted by tablespace name.
   */
  public static final String ONLINE_TABLE_SPACE_QUERY= TABLE_SPACE_QUERY + nl + "   and dt.status = 'ONLINE' " + nl + " order by tablespace_name";

  /**
   * Unlike TABLE_SPACE_QUERY, the total stays in bytes and the join is inner, so tablespaces
   * without data files add nothing. The query returns one row. If no tablespace qualifies, SUM
   * gives null rather than 0, because the NVL sits inside the SUM.
   */
  public static final String TABLE_SPACE_TOTAL_SIZE= "select sum(nvl(ddf.total_size, 0)) " + " from (select tablespace_name, sum(nvl(bytes,0)) total_size from sys.dba_data_files group by tablespace_name) ddf, sys.dba_tablespaces dt "
      + " where ddf.tablespace_name = dt.tablespace_name and dt.contents <> 'TEMPORARY' and dt.contents<>'UNDO'";

  /**
   * Returns one row. With dum$tables empty the SUM yields null, not 0, since NVL only guards
   * individual used_size values.
   */
  public static final String TOTAL_TABLE_SIZE= "select sum(nvl(used_size, 0)) from system.dum$tables";

  /**
   * Returns one row per row of system.dum$tablespaces, unordered, under the aliases name,
   * MINEXTENSION and MAXEXTENSION.
   */
  public static final String TABLE_SPACE_EXTENSION_SQL= "select ts.TABLESPACE_NAME name , ts.MINIMUM_EXTENSION  MINEXTENSION , ts.MAXIMUM_EXTENSION  MAXEXTENSION  from "
      + "system.dum$tablespaces ts ";

  /**
   * Takes one bind, the owner. The object name and attribute are fixed, so only compile errors of
   * DBMS_DUMA_SYS for that owner come back.
   */
  public final static String QUERY_DBA_ERRORS= "select owner, type, text, attribute from sys.dba_errors where owner = ? and name = 'DBMS_DUMA_SYS' and attribute = 'ERROR'";

  /**
   * Returns a single row holding the database character set name.
   */
  public final static String BD_CHARACTER_SET= "select value from sys.nls_database_parameters where parameter = 'NLS_CHARACTERSET'";
  /**
   * The national character set counterpart of BD_CHARACTER_SET, read from the same view.
   */
  public final static String BDNCHAR_CHARACTERSETSQL= "select value from sys.nls_database_parameters where parameter = 'NLS_NCHAR_CHARACTERSET'";

  /**
   * Returns DUAL's DUMMY value converted to AL32UTF8 by SYS_OP_CSCONV, so it succeeds only when
   * the session can call that function.
   */
  public final static String DUMA_SQL_FUNCTIONS_TEST= "SELECT SYS_OP_CSCONV(DUMMY, 'AL32UTF8') FROM DUAL";

  /**
   * There is no WHERE clause, so the single bound value is written to every row of
   * system.dum$database.
   */
  public final static String UPDATE_DB_CHARSET= "update system.dum$database d set d.ddbcs_id = ?";

  /**
   * With no WHERE clause, it returns one row for each row in system.dum$database.
   */
  public final static String QUERY_ORIGINAL_CHAESET_ID= "select sdbcs_id from system.dum$database";

  /**
   * Writes the value that QUERY_ORIGINAL_CHAESET_ID reads. It also has no WHERE clause and updates
   * all rows.
   */
  public final static String UPDATE_ORIGINAL_CHARSET_ID= "update system.dum$database set sdbcs_id = ?";

  // set data languages
  public final static String UPDATE_DB_LANGUAGE= "update system.dum$database d set d.data_languages = ?";
  // query data languages
  public final static String QUERY_DB_LANGUAGE= "SELECT data_languages FROM system.dum$database d";

  // set database property
  public final static String UPDATE_DB_PROPERTY= "UPDATE system.dum$database SET property = ?";

  // set database property and scan buffer size
  public final static String UPDATE_DB_SCAN_INFO= "UPDATE system.dum$database " + "   SET property = ?," + "       scanning_processes = ?," + "       scan_buffer_size = ?";

  // set database property and conversion settings
  public final static String UPDATE_DB_CONVERT_INFO= "UPDATE system.dum$database " + "   SET property = ?," + "       converting_processes = ?," + "       parallel_degree = ?," + "       readonly_mv_action = ?, " + "       updatable_mv_action = ?, "
      + "       domain_index_action = ?, " + "       mv_error_handling = ?," + "       di_error_handling = ?," + "       oi_error_handling = ?," + "       script_directory = ?";

  /**
   * The %s is filled with String.format before preparing, so only the column name is text and the
   * value stays a bind. For example, String.format(UPDATE_DB_SINGLE_PROFILE, "scan_buffer_size")
   * gives UPDATE system.dum$database SET scan_buffer_size = ?. The substituted text is neither
   * bound nor quoted, so it must be a column of dum$database.
   */
  public final static String UPDATE_DB_SINGLE_PROFILE= "UPDATE system.dum$database SET %s = ?";

  /**
   * Selects 15 columns, starting ddbcs_id, udbcs_id, sdbcs_id. DATABASE_INFO_SQL has 14, leaves
   * out udbcs_id and puts sdbcs_id first, so code that reads by position must follow the order of
   * the query it ran.
   */
  public final static String QUERY_DATABASE_ALL_PROFILE= "select d.ddbcs_id, d.udbcs_id,d.sdbcs_id, d.property, d.scanning_processes, d.scan_buffer_size, d.converting_processes, "
      + "       d.parallel_degree, d.readonly_mv_action, d.updatable_mv_action, d.domain_index_action, "
      + "       d.mv_error_handling, d.di_error_handling, d.oi_error_handling, d.script_directory " + "  from system.dum$database d";

  /**
   * Binds property, converting_processes and parallel_degree, in that order. These are the same
   * first three values as UPDATE_DB_CONVERT_INFO, and the action, error-handling and directory
   * columns are left untouched.
   */
  public final static String UPDATE_DB_CONVERT_INFO_VALIDATION= "UPDATE system.dum$database " + "   SET property = ?," + "       converting_processes = ?," + "       parallel_degree = ?";

  /**
   * Column positions differ from QUERY_DATABASE_ALL_PROFILE: here sdbcs_id is column 1 and
   * ddbcs_id is column 2.
   */
  public final static String DATABASE_INFO_SQL= "select d. sdbcs_id, d.ddbcs_id, d.property, d.scanning_processes, d.scan_buffer_size, d.converting_processes, "
      + "       d.parallel_degree, d.readonly_mv_action, d.updatable_mv_action, d.domain_index_action, "
      + "       d.mv_error_handling, d.di_error_handling, d.oi_error_handling, d.script_directory " + "  from system.dum$database d";

  /**
   * Returns udbcs_id, the value that VM_READONLY_TABLESPACE_HAS_CONVERTIBLE_TABLE compares against
   * dc.dccs_id.
   */
  public final static String DATABASE_MIGRATION_CHARSET= "select d.UDBCS_ID from system.dum$database d";

  /**
   * Returns the operation column. VM_READONLY_TABLESPACE_HAS_CONVERTIBLE_TABLE tests the same
   * column for the value 2.
   */
  public final static String DATABASE_OPERATION_MODE= "select d.OPERATION from system.dum$database d";

  /**
   * The product name is upper-cased before the LIKE, so case in product_component_version does not
   * matter. Every matching product row is returned, not just one.
   */
  public final static String DATABASE_VERSION= "select version from product_component_version where upper(product) like 'ORACLE%'";

  /**
   * Uses the same filter as DATABASE_VERSION and returns the columns in the order product,
   * version, status.
   */
  public final static String DATABASE_PRODUCTION_INFO= "select p.product,p.version,p.status from product_component_version p where upper(product) like 'ORACLE%'";

  /**
   * Returns platform_name from v$database, which holds a single row.
   */
  public final static String PLATFORM_NAME= "select platform_name from v$database";

  /**
   * Calls the package function with the fixed argument 1 and returns its single value.
   */
  public final static String DUMA_INTERNAL_GET_PROPERTY= "select sys.dbms_duma_internal.get_property(1) from dual";

  /**
   * Counts every row of system.dum$tables with no owner filter. QUERY_USER_TABLE_COUNT is the
   * per-owner form.
   */
  public final static String TABLE_AMOUNT= "select count(*) from system.dum$tables ";

  /**
   * Counts every row of system.dum$columns, across all tables.
   */
  public final static String COLUMN_AMOUNT= "select count(*) from system.dum$columns";

  /**
   * A select-list fragment, not a full query; the enclosing statement needs alias t for sys.tab$
   * and ts for sys.ts$. TO_NUMBER('80000000','XXXXXXXX') is 2147483648, and DECODE tests equality
   * rather than a bit. So property 2147483648 gives '' while 2147483649 still gives ts.name.
   * QUERY_SCHEMA_122_COMMON and CACHE_ALL_TABLES_QUERY_SQL_COMMON_1 repeat this text inline
   * instead of using the constant.
   */
  public final static String TABLE_SPACE_NAME= " decode(t.property, TO_NUMBER('80000000','XXXXXXXX'), '',ts.name) tablespacename ";

  /**
   * A returned row means the bound object number exists in sys.obj$; no row means it does not.
   */
  public final static String DB_OBJECT_EXIST= "select obj# from sys.obj$ where obj# = ?";

  /**
   * Matches on col#, not intcol#, for the bound object number. A returned row means a column at
   * that position exists.
   */
  public final static String COLUMN_EXIST= " select obj# from sys.col$ where obj#= ? and col# = ? ";

  /**
   * Only users owning at least one table in system.dum$tables appear, because the table, object
   * and user joins are inner. The (+) join to dum$schema_profiles keeps users without a profile,
   * whose SPFLAG becomes 0. dts is the user's default tablespace through u.datats#. DISTINCT
   * covers the whole row including t.dictionary, so a user whose tables carry two different
   * dictionary values comes back twice.
   */
  public final static String GET_ALL_USERS= "select distinct u.user#, u.name, t.dictionary, dts.name tsname, dts.flags TSFLAGS, nvl(sp.flags, 0) SPFLAG " + "  from "
      + "system.dum$tables t, sys.obj$ o, sys.user$ u, sys.ts$ dts, system.dum$schema_profiles sp " + "  where u.name = sp.schema_name (+)" + "          and t.obj#=o.obj#" + "          and o.owner#=u.user#"
      + "         and u.datats# = dts.ts#" + "   order by u.name";

  /**
   * Returns every user whose type# is not 0, with its number, name and type.
   */
  public final static String GET_USER_FOR_DMU_IMPORT_FILE_CHECK= "select user#, name, type# from sys.user$ where type# <> 0";

  // queries for columns
  public static final String QUERY_SCAN_RESULTS_GROUP_BY_DATABASE= QUERY_SCAN_RESULTS_COMMON + "  group by c.type#";

  /**
   * QUERY_SCAN_RESULTS_COMMON ends inside its WHERE clause, so each variant adds its filter with a
   * leading "and". It then groups by c.type#, giving one row per column data type. This variant
   * binds the owner number. NVL turns a null sum into 0 within a group, but when no column
   * matches, GROUP BY returns no rows at all rather than a row of zeros.
   */
  public static final String QUERY_SCAN_RESULTS_GROUP_BY_SCHEMA= QUERY_SCAN_RESULTS_COMMON + " and o.owner# = ? " + " group by c.type#";

  /**
   * Binds one table object number, so the sums cover only that table's scanned columns.
   */
  public static final String QUERY_SCAN_RESULTS_GROUP_BY_TABLE= QUERY_SCAN_RESULTS_COMMON + " and sc.obj# = ? " + " group by c.type#";

  /**
   * Binds the table object number, then the column's intcol#. At most one type group results,
   * since a single col$ row has one type#.
   */
  public static final String QUERY_SCAN_RESULTS_GROUP_BY_COLUMN= QUERY_SCAN_RESULTS_COMMON + " and sc.obj# = ? and sc.intcol# = ? "
      + " group by c.type#";

  // Used for nested table
  public final static String NESTED_TABLE_NAME= "select o.name,o.obj# from sys.ntab$ nt, sys.col$ c, sys.obj$ o " + " where c.obj# = nt.obj# " + "   and c.col# = nt.col#" + " and c.intcol# = nt.intcol# "
      + "   and nt.ntab# = o.obj# " + "   and c.obj# = ? and c.intcol# = ? ";

  /**
   * Takes a nested-table storage object number (ntab#) and returns the parent table's obj# and
   * name. This is the reverse direction of NESTED_TABLE_NAME.
   */
  public final static String NESTED_TABLE_DEPENDENT_TABLE= "select o.obj#, o.name " + "  from sys.ntab$ nt, sys.obj$ o " + " where nt.obj# = o.obj# and nt.ntab# = ? ";

  /**
   * Binds a parent table's obj# and returns the storage tables of its nested-table columns, but
   * only those also listed in system.dum$tables.
   */
  public final static String QUERY_STORAGE_TABLE_OF_NESTED_TABLE= "select nt.ntab# from sys.ntab$ nt, system.dum$tables dt where nt.obj# = ? and nt.ntab# = dt.obj#";

  // nested table type and toid
  public final static String NESTED_TABLE_TYPE_AND_TOID= "select nvl2(ct.synobj#, " + "  (select decode(u.type#, 2, substr(u.ext_username, 0, 30), u.name) "
      + "    from sys.user$ u, sys.obj$ so " + "     where so.owner#=u.user# and so.obj#=ct.synobj#)," + "    ut.name) DATA_TYPE_OWNER, " + " nvl2(ct.synobj#, "
      + " (select so.name from sys.obj$ so " + "     where so.obj#=ct.synobj#), ot.name) DATA_TYPE, " + " ct.toid TOID " + "  from sys.user$ ut, sys.obj$ ot, sys.coltype$ ct, sys.ntab$ nt "
      + " where nt.obj# = ct.obj# and nt.col# = ct.col#" + "    and nt.intcol# = ct.intcol# and ct.toid = ot.oid$" + "    and ot.owner# = ut.user# and nt.ntab#=?";

  // typed table type and toid
  public final static String TYPED_TABLE_TYPE_AND_TOID= "select yu.name DATA_TYPE_OWNER, yo.name DATA_TYPE, ct.toid TOID, yo.obj# from sys.tab$ t, sys.coltype$ ct, sys.dependency$ d, sys.obj$ yo, sys.user$ yu"
      + " where t.obj# = ? and bitand(t.property,1)!=0 and t.obj# = ct.obj# and ct.toid = yo.oid$ and ct.obj# = d.d_obj# and d.p_obj# = yo.obj# and yo.owner# = yu.user#";

  // SQL for TABLES : acdrflags is only queried on 12.2 and higher
  private static final String QUERY_SCHEMA_122_COMMON= "select o.owner#, dt.obj#, dt.row_count, o.name tablename, t.property, t.ts#, "//
      + " decode(t.property, TO_NUMBER('80000000','XXXXXXXX'), '',ts.name) tablespacename "//
      + " , t.flags, t.trigflag, ";

  /**
   * Starts straight at ts.flags, relying on QUERY_SCHEMA_122_COMMON ending with a comma after
   * t.trigflag. It binds the owner number and sorts by the tablename alias from the common prefix.
   */
  private static final String QUERY_TABLES_OF_SCHEMA_COMMON= " ts.flags TSFLAGS, o.flags OBJFLAGS " + "  from system.dum$tables dt, sys.obj$ o, sys.tab$ t, sys.ts$ ts"
      + " where dt.obj#=o.obj# and dt.obj# = t.obj# and ts.ts# = t.ts# " + "   and o.owner#=? order by tablename";

  // the column ACDRFLAGS, used when it is available
  public static final String COLUMN_ACDRFLAGS= "NVL(t.acdrflags, 0) acdrflags,";

  /**
   * Adds acdrflags through COLUMN_ACDRFLAGS, whose trailing comma joins it to ts.flags. The rest
   * repeats QUERY_TABLES_OF_SCHEMA_COMMON inline, so an edit to that tail has to be made in both
   * places. The columns run owner#, obj#, row_count, tablename, property, ts#, tablespacename,
   * flags, trigflag, acdrflags, TSFLAGS, OBJFLAGS. That is twelve against eleven in
   * TABLES_OF_SCHEMA_LOWER_122, so positions after trigflag shift by one.
   */
  public static final String TABLES_OF_SCHEMA_HIGHER_122= QUERY_SCHEMA_122_COMMON + COLUMN_ACDRFLAGS
      + " ts.flags TSFLAGS, o.flags OBJFLAGS  from system.dum$tables dt, sys.obj$ o, sys.tab$ t, sys.ts$ ts  where dt.obj#=o.obj# and dt.obj# = t.obj# and ts.ts# = t.ts#    and o.owner#=?  order by tablename";

  /**
   * The same statement without acdrflags. Readers by column position find TSFLAGS at 10 instead of
   * 11.
   */
  public static final String TABLES_OF_SCHEMA_LOWER_122= QUERY_SCHEMA_122_COMMON + QUERY_TABLES_OF_SCHEMA_COMMON;

  /**
   * A tail that starts at FROM, so the caller's select list must already end with the flag
   * columns. A table qualifies only when its owner's name and its table name match a sys.snap$
   * row. There is no DISTINCT, so a table matching two snap$ rows is returned twice. It binds the
   * owner number.
   */
  private static final String QUERY_MVIEW_CONTAINER_OF_SCHEMA_COMMON= "  from system.dum$tables dt, sys.obj$ o, sys.tab$ t, sys.ts$ ts, " + "sys.snap$ s, sys.user$ u where "
      + "dt.obj#=o.obj# and dt.obj# = t.obj# and ts.ts# = t.ts# " + "   and s.sowner = u.name " + "   and o.name=s.tname " + "   and u.user# = o.owner# " + "   and o.owner#=? order by tablename";

  /**
   * Uses the select list of TABLES_OF_SCHEMA_HIGHER_122, restricted to the snap$-matched tables of
   * QUERY_MVIEW_CONTAINER_OF_SCHEMA_COMMON.
   */
  public static final String MVIEW_CONTAINER_OF_SCHEMA_HIGHER_122= QUERY_SCHEMA_122_COMMON + " " + COLUMN_ACDRFLAGS + " ts.flags TSFLAGS, o.flags OBJFLAGS " + QUERY_MVIEW_CONTAINER_OF_SCHEMA_COMMON;

  /**
   * The same restriction as MVIEW_CONTAINER_OF_SCHEMA_HIGHER_122, without acdrflags.
   */
  public static final String MVIEW_CONTAINER_OF_SCHEMA_LOWER_122= QUERY_SCHEMA_122_COMMON + " ts.flags TSFLAGS, o.flags OBJFLAGS " + QUERY_MVIEW_CONTAINER_OF_SCHEMA_COMMON;

  /**
   * For one owner, finds tables in which columns sharing a col# (among those with property bit 1
   * set) carry more than one DCCS_ID. The inner query keeps distinct (obj#, col#, DCCS_ID)
   * triples, the middle one counts them per (obj#, col#), and num > 1 keeps the rest. For example,
   * intcol# 4 and 5 under col# 3 with DCCS_ID values A and B count 2, so the table is returned;
   * equal values count 1. Only tables whose dictionary is null, 0 or 2 take part.
   */
  public final static String TABLES_DIFF_ATTRS_ENCODING= "select distinct c.obj# " + "  from (select a.obj#, a.col#, count(*) num "
      + "        from (select distinct dc.obj#, c.col#, dc.DCCS_ID "
      + "                from system.dum$tables dt,system.dum$columns dc, sys.col$ c, obj$ o "
      + "               where dt.obj# = dc.obj# and dc.obj#=c.obj# and dc.intcol#=c.intcol# and o.obj# = c.obj# "
      + "                     and bitand(c.property,1) = 1 and (nvl(dt.dictionary, 0) = 0 or dt.dictionary = 2) "
      + "                   and o.owner# = ?" + "             ) a group by a.obj#, a.col# " + "       ) c " + " where c.num > 1 ";

  /**
   * Binds one table object number and returns its repository columns in intcol# order. typeName is
   * filled only for the five listed type# values: the synonym's object name when ct.synobj# is
   * set, otherwise the type object's name. QUALIFIED_COL_NAME is the quoted column name when
   * property bit 1 is clear. Otherwise it is the unquoted attrcol$ name, prefixed by the column
   * name and a dot only for type# 58 with the listed toid. MV_DEFINED is 1 if any sumkey$ row
   * names the column, else 0. Outer joins keep columns lacking a type, constraint or profile, and
   * a column in two type# 2 constraints appears twice.
   */
  public static final String TABLE_COLUMNS= "select c.intcol#, co.intcol#, co.name, co.type#, " + "   decode(co.type#, 58, nvl2(ct.synobj#, "
      + "(select o.name from obj$ o " + "                                  where o.obj#=ct.synobj#), ot.name), " + "                   111, nvl2(ct.synobj#, "
      + "(select o.name from obj$ o " + "                             where o.obj#=ct.synobj#), ot.name), " + "                   121, nvl2(ct.synobj#, "
      + "(select o.name from obj$ o " + "                             where o.obj#=ct.synobj#), ot.name), " + "                    122, nvl2(ct.synobj#, "
      + "(select o.name from obj$ o " + "                             where o.obj#=ct.synobj#), ot.name), " + "                   123, nvl2(ct.synobj#, "
      + "(select o.name from obj$ o " + "                             where o.obj#=ct.synobj#), ot.name),null)  typeName, " + "  co.property, rawtohex(ct.toid) toid, nvl(co.spare3, 0) length, co.null$, "
      + "cn.type# conType, " + "    decode(bitand(co.property, 1), 0, '\"'||co.name||'\"', " + "       (select "
      + "decode(c1.type#, 58, decode(ct1.toid, '00000000000000000000000000020100', c1.name||'.', ''), '')||tc.name "
      + "from sys.attrcol$ tc, sys.col$ c1, sys.coltype$ ct1 " + "where c1.obj# = tc.obj# and c1.intcol# = tc.intcol# and c1.obj#=c.obj# and c1.intcol#=c.intcol# "
      + "and c1.obj#=ct1.obj#(+) and c1.intcol#=ct1.intcol#(+)))  QUALIFIED_COL_NAME " + ", cm.flags FLAGS, decode((select count(*) "
      + " from sumkey$ skey where skey.detailobj# = c.obj#  and skey.detailcol# = c.intcol#) , 0, 0, 1) MV_DEFINED" + " from system.dum$columns c, sys.col$ co, sys.coltype$ ct, sys.obj$ ot, "
      + "      (select cc.obj# obj#, cc.intcol# intcol#, cc.con# con#, cd.type# type# " + "          from sys.ccol$ cc, sys.cdef$ cd where cc.con#=cd.con# and cd.type# = 2 ) cn,"
      + "      (select cp.SCHEMA_NAME, cp.TABLE_NAME, cp.COLUMN_NAME, cp.flags, u.user#, ot.obj# " + "          from system.DUM$COLUMN_PROFILES cp, sys.user$ u, sys.obj$ ot "
      + "         where cp.SCHEMA_NAME = u.NAME and cp.TABLE_NAME = ot.name and ot.TYPE# = 2 and u.user# = ot.owner#) cm "//
      + "where c.obj#=co.obj# and c.obj#=ct.obj#(+) and c.intcol#=co.intcol# and c.intcol#=ct.intcol#(+) " + "    and ct.toid = ot.oid$(+) and ot.type#(+) = 13 " + "    and c.obj# = cn.obj#(+) "
      + "and c.intcol#=cn.intcol#(+) and c.obj#=? " + "   and cm.COLUMN_NAME(+) = co.name and cm.obj#(+) = co.obj# " + " order by co.intcol# ";

  // abstract type for column
  public final static String ADT_COLUMN_TYPE= "select nvl2(ct.synobj#, " + "(select decode(u.type#, 2, substr(u.ext_username, 0, 30), u.name) from sys.user$ u, sys.obj$ so "
      + "     where so.owner#=u.user# and so.obj#=ct.synobj#), " + "ut.name) DATA_TYPE_OWNER, " + " nvl2(ct.synobj#, " + "(select so.name from sys.obj$ so  " + "          where so.obj#=ct.synobj#), "
      + "ot.name) DATA_TYPE " + " from sys.obj$ o, sys.user$ ut, " + " sys.coltype$ ct, sys.col$ c, sys.obj$ ot " + " where o.obj# = c.obj# " + " and c.obj# = ct.obj# and ct.toid = ot.oid$ and ct.intcol# = c.intcol# "
      + " and ot.owner# = ut.user# and c.obj# = ? and c.name = ? ";

  /**
   * Binds the table obj# twice, then an intcol#. The subquery finds that intcol#'s col#, and the
   * outer query returns the names of type# 112 columns in the same table that share that col#.
   */
  public final static String QUERY_LOB_NAME_OF_XMLTYPE_COLUMN= "select c.name from sys.col$ c where obj# = ? and type# = 112 and col# = ( select col# from sys.col$ where obj# = ? and intcol# = ? ) ";

  /**
   * Binds owner, table name and column name. They are compared for equality with dba_lobs, so
   * their case must match the stored names.
   */
  public final static String QUERY_LOB_CHUNK_SIZE= "select chunk from dba_lobs where owner = ? and table_name = ? and column_name = ? ";

  // attribute type(adt) for column
  public final static String ADT_COLUMN_ATTR_TYPE= "select ATTR_TYPE_NAME, ATTR_TYPE_OWNER from ALL_TYPE_ATTRS where OWNER = ? and TYPE_NAME = ? and ATTR_NAME = ? ";

  // attribute toid(adt) for column
  public final static String ADT_COLUMN_ATTR_TOID= " select t.toid TOID" + " from sys.user$ u, sys.obj$ o, sys.type$ t " + "  where u.name = ? and o.name = ? "
      + "    and u.user# = o.owner# " + "    and t.toid =o.oid$ and t.typecode=108 " + "    and bitand(t.properties, to_number('00040000', '0XXXXXXX')) = 0";

  /**
   * Binds the new migration_status first and the table obj# second.
   */
  public static final String UPDATE_TABLE_MIGRATION_STATUS= "update system.dum$tables set migration_status =? where obj#=?";

  /**
   * Binds required_logging first and the table obj# second. No row changes if the obj# is absent.
   */
  public static final String UPDATE_REQUIRED_LOGGING_SQL= "update system.dum$tables set required_logging = ? where obj# = ?";

  // update TABLE.SPLIT_OVER_THRESHOLD info
  public static final String UPDATE_SPLIT_OVER_THRESHOLD_SQL= "update system.dum$tables set split_over_threshold = ? where obj# = ?";

  // update TABLE.migration_status & available_logging
  public static final String UPDATE_MIGRATION_STATUS_AND_AVAILABLE_LOGGING= "update system.dum$tables set migration_status =? , available_logging = ? where obj#=?";

  // update TABLE.available_logging
  public static final String UPDATE_AVAILABLE_LOGGING_SQL= "update system.dum$tables " + " set available_logging = ? " + " where obj# = ?";

  // update TABLE.migration_status
  public static final String UPDATE_ALL_TABLE_MIGRATION_STATUS= "update system.dum$tables set migration_status =?";
  // cpu amount
  public static final String CPU_COUNT_QUERY= "SELECT value from sys.V$PARAMETER WHERE name = 'cpu_count'";

  // partition keys and partition type
  public final static String PARTITION_KEY_QUERY= "select obj# from sys.partcol$ where obj#=? and intcol#= ?";

  /**
   * Returns the bound intcol# only when that column is a subpartition key column of the bound
   * object; an empty result means it is not.
   */
  public final static String SUB_PARTITION_KEY_QUERY= "select intcol# from sys.subpartcol$ where obj# = ? and intcol# = ?";

  /**
   * Returns parttype for a partitioned object. An object with no sys.partobj$ row yields no row.
   */
  public final static String PARTITION_TYPE_QUERY= "SELECT parttype FROM sys.partobj$ p WHERE p.obj#=?";

  // session id and serial number of the current session
  public final static String GET_SESSION_ID= "SELECT USERENV('SID') FROM DUAL";
  /**
   * Finds the current session's serial# by looking up its own SID in v$session. GET_SESSION_INFO
   * returns both values in one query.
   */
  public final static String GET_SESSION_SERIAL_NUMBER= "SELECT s.SERIAL# from v$session s where s.sid = (SELECT USERENV('SID') FROM DUAL)";
  /**
   * Returns one row with the current session's sid and serial#. GENERATE_KILL_SESSION_SQL matches
   * on the same pair to leave this session out.
   */
  public final static String GET_SESSION_INFO= "select s.sid, s.SERIAL# from v$session s where s.sid = (SELECT USERENV('SID') FROM DUAL)";

  // for loading All tables
  private static final String CACHE_ALL_TABLES_QUERY_SQL_COMMON_1= "select o.owner#, u.name username, dt.obj#, dt.row_count, o.name tablename, t.property, t.ts#, decode(t.property, "
      + "TO_NUMBER('80000000','XXXXXXXX'), '',ts.name) tablespacename " + "     , t.flags, t.trigflag, ";

  /**
   * Continues CACHE_ALL_TABLES_QUERY_SQL_COMMON_1, whose select list ends in a comma after
   * t.trigflag. It loads every table in system.dum$tables with no owner bind and adds the owner
   * name through sys.user$. The (+) join keeps tables of users without a schema profile, and their
   * SPFLAG becomes 0. migration_status comes back under the alias scan_status.
   */
  private static final String CACHE_ALL_TABLES_QUERY_SQL_COMMON_2= " dt.required_logging, dt.dictionary, dt.available_logging, dt.over_limit, dt.too_large, dt.invalid, "
      + "      dt.used_size, dt.convert_method, dt.user_specified_method, dt.target_tablespace, dt.convert_flags, ts.flags TSFLAGS, o.flags OBJFLAGS, "
      + "       dt.scan_start, dt.scan_end, dt.migration_status scan_status, nvl(sp.flags, 0) SPFLAG, dt.split_over_threshold "
      + " from "
      + "system.dum$tables dt, sys.obj$ o, sys.tab$ t, sys.ts$ ts , sys.user$ u, system.dum$schema_profiles sp " + "where u.name = sp.schema_name (+) "
      + "   and o.obj#=dt.obj# " + "   and dt.obj# = t.obj# " + "   and ts.ts# = t.ts# " + "   and u.user# = o.owner#";

  /**
   * Places COLUMN_ACDRFLAGS between the two fragments, padded with spaces, so acdrflags comes just
   * before required_logging in the result.
   */
  public final static String CACHE_ALL_TABLES_QUERY_UPPER_122= CACHE_ALL_TABLES_QUERY_SQL_COMMON_1 + "  " + COLUMN_ACDRFLAGS + " " + CACHE_ALL_TABLES_QUERY_SQL_COMMON_2;

  /**
   * The same load without acdrflags. The fragments join directly because COMMON_1 ends with
   * "t.trigflag, ".
   */
  public final static String CACHE_ALL_TABLES_QUERY_LOWER_122= CACHE_ALL_TABLES_QUERY_SQL_COMMON_1 + CACHE_ALL_TABLES_QUERY_SQL_COMMON_2;

  /**
   * A SELECT that returns each repository table's obj#, available_logging and problem counters.
   * The joins to obj$ and user$ add no columns; they only drop tables whose object or owner row is
   * missing.
   */
  public final static String UPDATE_TABLE_PROBLEM_DATA_INFO= "select t.obj#, t.available_logging, t.invalid, t.over_limit, t.too_large" + "  from system.dum$tables t, sys.user$ u, "
      + "sys.obj$ o" + " where o.owner# = u.user# " + "  and o.obj# = t.obj#";

  /**
   * DISTINCT collapses repeats when one table matches several sys.snap$ rows by owner name and
   * table name, so each qualifying obj# appears once.
   */
  public final static String QUERY_ALL_MV_SQL= "select distinct(dt.obj#) from system.dum$tables dt, sys.obj$ o, sys.user$ u, sys.snap$ ss "
      + "where o.obj# = dt.obj# and o.owner# = u.user# and ss.sowner = u.name and ss.tname = o.name";

  /**
   * The database-wide form of TABLES_DIFF_ATTRS_ENCODING. It has no owner bind and no filter on
   * dt.dictionary, so every repository table takes part.
   */
  public final static String CACHE_ALL_TABLE_WITH_DIFF_ENCODINGS= "select distinct c.obj# " + " from (select a.obj#, a.col#, count(*) num " + "         from (select distinct dc.obj#, c.col#, dc.DCCS_ID "
      + "                 from system.dum$tables dt,system.dum$columns dc, sys.col$ c "
      + "                 where dt.obj# = dc.obj# and dc.obj#=c.obj# and dc.intcol#=c.intcol# "
      + "                  and bitand(c.property,1) = 1 " + "              ) a group by a.obj#, a.col# " + "      ) c " + " where c.num > 1";

  /**
   * Returns the single value of dbms_duma_sys.test_user_defined_aw selected from DUAL.
   */
  public final static String OLAP_USED_QUERY= "select dbms_duma_sys.test_user_defined_aw from dual";

  /**
   * Compares upper(name), so the parameter name matches regardless of case. The value comes back
   * as text.
   */
  public final static String PRIMARY_DB_DATA_GUARD_QUERY= "select value from v$parameter where upper(name)='DG_BROKER_START'";

  /**
   * Counts columns of clustered tables that meet all of these: they share a name with a column of
   * their cluster, have type# 1 or 96 with charsetform 1, and have the 0x00800000 property bit
   * set. That bit is 8388608, the same literal TYPED_TABLE_CHAR_SEMANTIC_SQL tests. A non-zero
   * count means at least one such column exists in the database.
   */
  public final static String CHAR_SEMANTIC_COLUMN_IN_CLUSTER_TABLE= "select count(*) " + "  from sys.tab$ t, sys.clu$ l, sys.col$ tc, sys.col$ lc " + " where t.bobj# = l.obj# "
      + "   and tc.obj# = t.obj# " + "   and lc.obj# = l.obj# " + "   and tc.name = lc.name " + "   and tc.type# in (1,96) " + "   and tc.charsetform = 1 "
      + "   and bitand(tc.property,to_number('00800000','XXXXXXXX'))!=0";

  /**
   * A database-wide count of partition key columns with the same 0x00800000 property bit. There is
   * no bind, so it covers every partitioned object.
   */
  public final static String PARTITION_KEY_ON_CHAR_SEMANTIC_COLUMN= "select count(*) " + "  from sys.col$ c, sys.partcol$ pc " + " where c.obj# = pc.obj# " + "   and c.intcol# = pc.intcol# "
      + "   and bitand(c.property,to_number('00800000','XXXXXXXX'))!=0";

  /**
   * Counts tablespaces whose online$ is 2. OFFLINE_TABSPACE_HAS_CONVERTIBLE_TABLE narrows the same
   * test to tables with nonzero counters.
   */
  public final static String OFFLINE_TABLESPACE_QUERY= "select count(*) from sys.ts$ where online$ = 2";

  /**
   * A table qualifies when convertible, too_large, over_limit and invalid sum to more than 0. If
   * any of them is null, the sum is null and the table is not counted.
   */
  public final static String OFFLINE_TABSPACE_HAS_CONVERTIBLE_TABLE= "select count(*) " + " from system.dum$tables dt, sys.tab$ t, sys.ts$ ts" + " where dt.obj# = t.obj# "
      + "  and t.ts# = ts.ts# " + "  and ts.online$ = 2 " + "  and (dt.convertible+dt.too_large+dt.over_limit+dt.invalid)>0";

  /**
   * Works per column from the SCHEDULED_* counters, which are not wrapped in NVL here, so a null
   * counter drops that column from the count. scheduled_tablespace is matched to ts$ by name.
   */
  public final static String OFFLINE_TABLESPACE_WILL_HAVE_CONVERTIBLE_DATA= "select count(*) " + " from system.dum$columns c, sys.ts$ ts" + " where ts.name = c.scheduled_tablespace "
      + "  and ts.online$ = 2 " + "  and c.scheduled_convertible+C.SCHEDULED_TOO_LARGE+C.SCHEDULED_OVER_LIMIT+C.SCHEDULED_INVALID>0 " + "  and c.scheduled_tablespace is not null " + "  and c.scheduled_type# is not null";

  /**
   * Counts data files whose ONLINE_STATUS is exactly OFFLINE.
   */
  public final static String OFFLINE_DATAFILE_QUERY= "select count(*) from dba_data_files where ONLINE_STATUS='OFFLINE'";

  /**
   * sys.file$ is joined to the table by tablespace number, so the count is per data file. One
   * qualifying table adds one for each file of its tablespace that passes the festa test, not one
   * in total.
   */
  public final static String OFFLINE_DATAFILE_HAS_CONVERTIBLE_TABLE= "select count(*) " + "  from system.dum$tables dt, sys.tab$ t, SYS.file$ f, sys.v$dbfile v, "
      + "sys.x$kccfe fe " + "where (dt.convertible+dt.too_large+dt.over_limit+dt.invalid)>0 " + "  and dt.obj# = t.obj# " + "  and t.ts# = f.ts# " + "  and f.file#=v.file# "
      + "  and v.file#=fe.fenum " + "  and bitand(fe.festa, 18)=0"; // festa 0x12 offline by user and instance

  /**
   * Counts tablespaces whose online$ is 4, the value that both READONLY_ queries test.
   */
  public final static String READONLY_TABLESPACE_QUERY= "select count(*) from sys.ts$ where online$ = 4";

  /**
   * Returns the VALUE column of V$OPTION for that option as text, not as a boolean.
   */
  public final static String DATABASE_VAULT_IS_ENABLED= "select VALUE from V$OPTION where PARAMETER='Oracle Database Vault'";

  // convert method is not null for column NOLOGGING, ONLINE and OFFLINE
  public final static String READONLY_TABLESPACE_HAS_CONVERTIBLE_TABLE= "select count(*) " + "  from system.dum$tables dt, sys.tab$ t, sys.ts$ ts " + " where dt.obj# = t.obj# "
      + "   and t.ts# = ts.ts# " + "   and ts.online$ = 4 " + "   and (dt.convertible+dt.too_large+dt.over_limit+dt.invalid)>0" + "   and dt.convert_method != 1 and dt.convert_method is not null";

  // convert method is not null for column NOLOGGING, ONLINE and OFFLINE
  public final static String VM_READONLY_TABLESPACE_HAS_CONVERTIBLE_TABLE= "select count(*) " + "  from system.dum$tables dt, sys.tab$ t, sys.ts$ ts, "
      + "system.dum$columns dc, system.dum$database d " + " where dc.dccs_id<> d.udbcs_id and dc.dccs_id > 0 " + "  and d.operation = 2 "//
      + "  and dc.obj# = dt.obj# " + " and dt.obj# = t.obj# " + "   and t.ts# = ts.ts# " + "   and ts.online$ = 4 " + "   and (dt.convertible+dt.too_large+dt.over_limit+dt.invalid)>0" + "   and dt.convert_method != 1 and dt.convert_method is not null";

  /**
   * Returns the parameter's value as text. ENABLE_ and DISABLE_SKIP_UNUSABLE_INDEX_PARAMETER
   * change the same parameter.
   */
  public final static String SKIP_UNUSABLE_INDEX_PARAMETER_QUERY= "select value from v$parameter where name = 'skip_unusable_indexes'";

  /**
   * Returns max_string_size as text from v$parameter.
   */
  public final static String QUERY_MAX_STRING_SIZE= "select value from v$parameter where name = 'max_string_size'";

  /**
   * Reads the parameter by its exact underscore-prefixed name. If v$parameter does not list it, no
   * row comes back.
   */
  public final static String QUERY_GWS_SHARDING_METHOD= "select value from v$parameter where name = '_gws_sharding_method'";

  /**
   * ALTER SYSTEM changes the instance setting, not just this session, and needs the ALTER SYSTEM
   * privilege.
   */
  public final static String ENABLE_SKIP_UNUSABLE_INDEX_PARAMETER= "ALTER SYSTEM SET SKIP_UNUSABLE_INDEXES=TRUE";

  /**
   * Sets the same parameter to FALSE with instance-wide scope.
   */
  public final static String DISABLE_SKIP_UNUSABLE_INDEX_PARAMETER= "ALTER SYSTEM SET SKIP_UNUSABLE_INDEXES=FALSE";

  /**
   * Returns one row per pairing of a matching column with a type 1 sys.opqtype$ row of the same
   * table, so a table can appear more than once. A column matches when its property has bit 512
   * and its coltype$ toid equals the listed value.
   */
  public final static String QUERY_XMLTYPE_TABLES= "SELECT c.obj# obj#, opq.flags " //
      + " FROM sys.col$ c, sys.coltype$ ct, sys.opqtype$ opq " //
      + "WHERE opq.obj# = c.obj# " //
      + "  AND BITAND(c.property,512)=512 " //
      + "  AND c.obj#=ct.obj# " //
      + "  AND c.intcol#=ct.intcol# " //
      + "  AND ct.toid=hextoraw('00000000000000000000000000020100') " //
      + "  and opq.type=1";

  // for xml type tables, query mapped columns on the user single xml column
  public final static String QUERY_XMLTYPE_COLUMNS= "select sc2.obj# obj#, sc2.intcol# intcol#, sc1.intcol# ref_intcol#, sc1.name REF_NAME " //
      + " from sys.opqtype$ opq, sys.col$ sc1, sys.col$ sc2, system.dum$columns dc "//
      + "where opq.obj#=sc1.obj# and opq.intcol#=sc1.intcol# " //
      + "and sc1.obj#=sc2.obj# and sc1.col#=sc2.col# " //
      + "  and sc2.obj#= dc.obj# and sc2.intcol#=dc.intcol# and opq.type=1";

  // for xml (related to column)
  public final static String QUERY_COLUMN_NAME= "select name from sys.col$ where obj#=? and intcol#=?";
  /**
   * Returns the column's property value. DEFAULT_QUERY tests bits 256 and 65536 of the same field.
   */
  public final static String QUERY_COLUMN_PROPERTY= "select property from sys.col$ where obj#=? and intcol#=?";
  /**
   * Returns the type# of every constraint on the column, one row each, so a column in several
   * constraints yields several rows.
   */
  public final static String QUERY_COLUMN_CONSTRAINT= "select cd.type# from sys.ccol$ cc, sys.cdef$ cd where cc.con#=cd.con# and cc.obj# = ? and cc.intcol# = ?";

  // for xml to get columns by name
  public final static String QUERY_XMLTYPE_COLUMNS_BY_NAME= "SELECT DC.INTCOL# " //
      + "  FROM SYSTEM.DUM$COLUMNS DC " //
      + " WHERE DC.OBJ#=? " //
      + "   AND DC.INTCOL# IN (SELECT C1.INTCOL# FROM SYS.COL$ C1, SYS.COL$ C2 WHERE C1.OBJ#=C2.OBJ# AND C2.OBJ#=? AND C1.COL#=C2.COL# AND C2.NAME=?)";

  /**
   * bitand(opq.flags, 5) != 0 holds when bit 1, bit 4 or both are set: flags 4 passes, flags 2
   * does not. It binds the table obj#.
   */
  public final static String QUERY_TABLE_HAS_XMLTYPE= "select count(*) " //
      + " from sys.opqtype$ opq " //
      + "where opq.type=1 " //
      + "  and bitand(opq.flags, 5) != 0 " //
      + "  and opq.obj#=?";

  /**
   * 0x00010008 is 65544, bits 8 and 65536, and the equality requires both to be set; bit 0x100
   * (256) must be clear. DEFAULT_QUERY tests the same 65536 and 256 bits, and this count adds the
   * requirement on bit 8.
   */
  public final static String QUERY_USER_DEFINED_COLUMN_COUNT= "SELECT count(*) " //
      + "  FROM sys.col$ c " //
      + " WHERE c.obj#=? " //
      + "   AND bitand(c.property, to_number('00010008','XXXXXXXX'))=to_number('00010008','XXXXXXXX') " //
      + "   AND bitand(c.property, to_number('00000100','XXXXXXXX'))=0";

  /**
   * to_number('4000000','XXXXXXXX') is 0x04000000, which is 67108864. The count covers the bound
   * table's columns with that bit set.
   */
  public final static String QUERY_ENCRYPT_COLUMN_COUNT= "SELECT count(*) FROM sys.col$ c WHERE bitand(c.property, to_number('4000000','XXXXXXXX'))>0 and c.obj#=?";

  /**
   * Counts sys.association$ rows for the bound object; 0 means there are none.
   */
  public final static String QUERY_TABLE_HAS_STATISTICS_TYPE_ASSOCIATED_WITH_COLUMNS= "SELECT count(*) FROM sys.association$ WHERE obj# = ?";

  /**
   * Binds the table obj# twice, once for each side of the OR. It returns a row per match rather
   * than a count.
   */
  public final static String QUERY_IS_CDC_CHANGE_OR_ASYNCHRONOUS_SOURCE_TABLE= " SELECT 1 FROM sys.cdc_change_tables$ WHERE obj# = ? OR source_table_obj# = ? ";

  /**
   * Returns one row per sys.streams$_prepare_object entry for the obj#; no row means there are
   * none.
   */
  public final static String QUERY_IS_SOURCE_TABLE_FOR_ASYNCHRONOUS_STREAM_CAPTURE= " SELECT 1 FROM sys.streams$_prepare_object WHERE obj# = ? ";

  /**
   * Returns one row per DML handler entry for the object number, and is empty when there are none.
   */
  public final static String QUERY_TABLE_HAS_DML_HANDLER= " SELECT 1 FROM sys.apply$_dest_obj_ops WHERE object_number = ? ";

  /**
   * Binds the object number twice, once per branch. UNION ALL keeps duplicates, so several rows
   * can come back for one object.
   */
  public final static String QUERY_TABLE_HAS_CONFLICT_RESOLUTION_PARAMETERS= " SELECT 1 FROM sys.streams$_dest_objs  WHERE object_number = ? AND dblink IS NULL "
      + " UNION ALL " // a null dblink represents the local database
      + "SELECT 1 FROM sys.streams$_dest_obj_cols WHERE object_number = ? AND dblink IS NULL ";

  /**
   * Returns one row per sys.apply$_error_handler entry for the bound object number.
   */
  public final static String QUERY_TABLE_HAS_UPDATE_CONFLICT_HANDLER= " SELECT 1 FROM sys.apply$_error_handler WHERE object_number = ? ";

  /**
   * Counts LOB segments of the bound table whose segment object has flag 4 clear;
   * to_number('0004','XXXX') is 4.
   */
  public final static String QUERY_USER_DEFINED_LOB_SEGMENT_NAME= "select count(*) " //
      + "  from sys.lob$ l, sys.obj$ o " //
      + " where l.obj# = ? " //
      + "   and l.lobj# = o.obj# " //
      + "   and bitand(o.flags,to_number('0004','XXXX'))=0";

  // the SCHEDULED_* counters may be null, so they are wrapped in NVL
  public final static String QUERY_ALL_ASSIGNED_METHOD_TABLE= "SELECT dt.obj#, o.owner#, dt.TARGET_TABLESPACE, dt.used_size, row_count, (row_count-changeless_rows) convertible, dt.convert_method," + //
      "        (dt.changeless+ NVL(dt.SCHEDULED_CHANGELESS, 0)) CHANGELESS_CELL," + //
      "        (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.SCHEDULED_INVALID, 0)" + //
      "+ NVL(dt.SCHEDULED_OVER_LIMIT, 0)" + //
      "       + NVL(dt.SCHEDULED_TOO_LARGE, 0)+NVL(dt.SCHEDULED_CONVERTIBLE, 0)) issue_cell " + //
      "  FROM system.dum$tables dt, sys.obj$ o " + //
      " WHERE o.obj# = dt.obj# " + //
      "   AND dt.convert_method in (3, 5, 6, 7) " + //
      "  AND dt.dictionary = 0";

  // check if a table has a column of nested table
  public final static String QUERY_TABLES_HAS_NEST_TABLE_COLUMN= "select distinct dc.obj# " + "  from system.dum$columns dc " + " where dc.obj# in "
      + "(select nt.obj# from sys.ntab$ nt, system.dum$tables dt where nt.ntab#=dt.obj#) group by dc.obj# having count(dc.obj#)>0";

  // repository
  public final static String QUERY_REPOSITORY_EXIST_SQL= "select count(*) from sys.obj$ o, sys.user$ u where o.owner#=u.user# and o.name='DUM$DATABASE' and o.type#=2 and u.name='SYSTEM' ";

  // check whether a table exists
  public final static String QUERY_TABLE_EXIST_SQL= "select count(*) from sys.dba_tables where owner=? AND table_name =?";

  // check if dbms_duma_internal exist
  public final static String QUERY_PACKAGE_DUMA_INTERNAL_EXIST= " select count(*) amount from sys.obj$ o, sys.user$ u where o.owner#=u.user# and o.name='DBMS_DUMA_INTERNAL' and u.name='SYS' and o.type#=9";

  // check if a valid XDB component is installed
  public final static String QUERY_PACKAGE_XDB_INSTALLED= " select count(*) from sys.dba_registry where comp_id = 'XDB' and status = 'VALID' ";

  /**
   * Binds an owner number and counts that owner's tables in system.dum$tables, under the alias
   * table_amount.
   */
  public final static String QUERY_USER_TABLE_COUNT= "select count(*) table_amount from system.dum$tables dt, sys.obj$ o where dt.obj#=o.obj# and o.owner#=?";

  // current and post-conversion maximum length of a column
  public final static String QUERY_COLUMN_MAXIMUM_LENGTH= "SELECT scan_status SCAN_STATUS, max_current_length CURR_MAXLENG, max_length POST_MAXLENG " //
      + "FROM system.dum$columns dc " + "WHERE dc.obj#=? and dc.intcol#=?";

  /**
   * Returns the compatible parameter as a text value from V$PARAMETER.
   */
  public final static String QUERY_DATABASE_COMPATIBLE= "SELECT VALUE FROM V$PARAMETER WHERE NAME = 'compatible'";

  // for killing all active sessions belonging to this application
  public final static String QUERY_ALL_SESSIONS_SQL= "select sid, serial#, username, machine, program, module from v$session where username is not null";

  /**
   * The product name is joined into the statement text once, when the class is initialized, and is
   * not bound. The current session is left out by its sid and serial# taken together. SQL_TXT for sid 23
   * and serial# 4511 reads ALTER SYSTEM KILL SESSION '23,4511' IMMEDIATE.
   */
  public final static String GENERATE_KILL_SESSION_SQL= //
      "select v.SID, v.SERIAL#, 'ALTER SYSTEM KILL SESSION '''||v.sid||','||v.serial#||''' IMMEDIATE' SQL_TXT " //
      + " from v$session v " //
      + " where v.username is not null and v.program='" + Translations.getProductName_EN() + "' " //
      + " and not (v.serial# = (SELECT s.SERIAL# from v$session s where s.sid = (SELECT USERENV('SID') FROM DUAL)) "//
      + "  and v.sid = (SELECT USERENV('SID') FROM DUAL))";

  // To kill scanning sessions
  public final static String GENERATE_KILL_SCAN_SESSION_SQL= //
      "select v.SID, v.SERIAL#, 'ALTER SYSTEM KILL SESSION '''||v.sid||','||v.serial#||''' IMMEDIATE' SQL_TXT " //
      + " from v$session v " //
      + " where v.module like 'Scanning Thread%'";

  // To kill converting sessions
  public final static String GENERATE_KILL_CONVERSION_SESSION_SQL= //
      "select v.SID, v.SERIAL#, 'ALTER SYSTEM KILL SESSION '''||v.sid||','||v.serial#||''' IMMEDIATE' SQL_TXT " //
      + " from v$session v " //
      + " where v.module like 'Converting Thread%'";

  // check the ebs product
  public final static String QUERY_EBS_COUNT_BY_OBJID= "select count(*) from APPLSYS.FND_APPLICATION where APPLICATION_SHORT_NAME=?";

  // check whether is ebs database
  public final static String IS_EBS_SQL= "SELECT COUNT(*) " //
      + " FROM SYS.OBJ$ O, SYS.USER$ U" //
      + " WHERE U.NAME = 'APPLSYS' " //
      + "   AND U.USER# = O.OWNER# " //
      + "   AND O.NAME = 'FND_APPLICATION' " //
      + "   AND O.TYPE# = 2 " //
      + "   AND EXISTS(SELECT 1                FROM SYS.USER$               WHERE NAME = 'APPS'                 AND TYPE# = 1)";

  // indexes on a LOB column that are not supported by the conversion
  public final static String QUERY_LOB_UNSUPPORT_INDEXES= //
      "select count(*) I_NUM " //
      + "  from sys.ind$ i, sys.icol$ ic " //
      + " where (i.type# in (1, 2, 3, 9) or bitand(i.property, to_number('00000401','XXXXXXXX'))>0) " //
      + "   and i.obj#=ic.obj# and ic.bo#=? and ic.intcol#=?";

  // constraints on a LOB column that are not supported by the conversion
  public final static String QUERY_LOB_UNSUPPORT_CONSTRAINTS= //
      "select count(*) C_NUM from sys.cdef$ c, sys.ccol$ cc " //
      + " where c.type# in (2, 3, 4) " //
      + "   and c.con#=cc.con# and cc.obj#=? and cc.intcol#=?";

  /**
   * The binds come in the order intcol#, then base table obj#, which reverses the neighbouring
   * column checks. The count is of sys.triggercol$ rows, so one trigger can add more than one.
   */
  public final static String QUERY_TRIGGER_BY_COLUMN_SQL= //
      "select count(*) T_NUM " //
      + " from sys.triggercol$ tc, sys.trigger$ t " //
      + " where tc.obj# = t.obj# " //
      + "   and tc.intcol# = ? " //
      + "   and t.baseobject = ?";

  /**
   * Matches the column through ic.spare2, not ic.intcol#, and binds the table obj# first. Only
   * type# 2 indexes with property bit 0x400 (1024) are counted.
   */
  public final static String QUERY_BITMAP_JOIN_INDEX_SQL= //
      "select count(*) I_NUM " //
      + " from sys.ind$ i, sys.icol$ ic " //
      + " where i.type# = 2 " //
      + "   and bitand(i.property, to_number('00000400','XXXXXXXX'))>0" //
      + "  and i.obj#=ic.obj# " //
      + "   and i.bo#=? " //
      + "   and ic.spare2=?";

  /**
   * Counts rows for type# 9 indexes on the bound table and intcol#, bound in that order.
   */
  public final static String QUERY_DOMAIN_INDEX_SQL= //
      "select count(*) I_NUM " //
      + "  from sys.ind$ i, sys.icol$ ic " //
      + " where i.type# = 9 " //
      + "   and i.obj#=ic.obj# and ic.bo#=? and ic.intcol#=?";

  /**
   * Generates one DROP INDEX statement per index, quoting the dictionary names: owner OWNER1 and
   * index IDX1 give DROP INDEX "OWNER1"."IDX1". The filter lists type# 2, 3 and 9 but not 1, and
   * skips indexes with property bit 0x1000 (4096). So QUERY_LOB_UNSUPPORT_INDEXES can count
   * indexes that get no row here.
   */
  public final static String DROP_LOB_UNSUPPORT_INDEXES_SQL= //
      "select i.obj#, 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL_TXT, " //
      + "       '\"'||iu.name||'\".\"'||io.name||'\"' C_NAME, 'INDEX' TYPE " //
      + " from sys.ind$ i, sys.icol$ ic, sys.obj$ io, sys.user$ iu " //
      + " where (i.type# in (2, 3, 9) or bitand(i.property, to_number('00000401','XXXXXXXX'))>0)" //
      + "  and BITAND(i.property,to_number('00001000','XXXXXXXX'))=0 " //
      + "  and iu.user# = io.owner# and io.obj# = i.obj# " //
      + "  and i.obj#=ic.obj# and ic.bo#=? and ic.intcol#=?";

  /**
   * Owner OWNER1, table T1 and constraint C1 give ALTER TABLE "OWNER1"."T1" DROP CONSTRAINT  "C1",
   * with two spaces after CONSTRAINT from the joined literals. C_NAME pairs the owner with the
   * constraint name, not the table name. DISTINCT removes repeated rows from the join.
   */
  public final static String DROP_LOB_UNSUPPORT_CONSTRAINTS_SQL= //
      "select distinct cd.obj#, 'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DROP CONSTRAINT " //
      + " \"'||co.name || '\"'  SQL_TXT, " //
      + "       '\"'||bu.name||'\".\"'||co.name||'\"' C_NAME, 'CONSTRAINT' TYPE " //
      + "  FROM sys.cdef$ cd, sys.ccol$ cc, sys.con$ co, sys.obj$ bo, sys.user$ bu" //
      + " where cd.type# in (2, 3, 4) " //
      + "   and cd.con# = co.con# " //
      + "   and cd.obj# = bo.obj# " //
      + "   and bo.owner# = bu.user# " //
      + "   and cd.con#=cc.con# and cc.obj#=? and cc.intcol#=?";

  /**
   * Works like DROP_LOB_UNSUPPORT_INDEXES_SQL but takes only type# 9 indexes and has no TYPE
   * column, so it returns three columns instead of four.
   */
  public final static String DROP_DOMAIN_INDEX_ON_COLUMN_SQL= //
      "select i.obj#, 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL_TXT, " //
      + "       '\"'||iu.name||'\".\"'||io.name||'\"' C_NAME " //
      + " from sys.ind$ i, sys.icol$ ic, sys.obj$ io, sys.user$ iu " //
      + " where i.type# =9 " //
      + "   and iu.user# = io.owner# and io.obj# = i.obj# " //
      + "  and i.obj#=ic.obj# and ic.bo#=? and ic.intcol#=?";

  // query all directories
  public final static String QUERY_ALL_DIRECTORIES_SQL= "select distinct DIRECTORY_NAME, DIRECTORY_PATH from dba_directories";

  /**
   * The same directory list restricted by origin_con_id, which is bound as the container id.
   */
  public final static String QUERY_ALL_DIRECTORIES_SQL_PDB= "select distinct DIRECTORY_NAME, DIRECTORY_PATH from dba_directories  where origin_con_id=?";

  // query the value of optimizer_features_enable
  public final static String QUERY_OPTIMIZER_FEATURES_ENABLE_SQL= "select value from v$system_parameter where name= 'optimizer_features_enable'";

  // truncate dum$segments for creating new database space analysis report
  public final static String TRUNCATE_TABLE_DUM_SEGMENTS= " truncate table system.dum$segments ";
  /**
   * TRUNCATE is DDL, so Oracle commits the session's pending work before running it, and the
   * truncate cannot be rolled back.
   */
  public final static String TRUNCATE_TABLE_DUM_TABLESPACES= "truncate table system.dum$tablespaces ";
  /**
   * The {call ...} form is the JDBC procedure-call escape syntax. This call and the next three
   * pass no arguments.
   */
  public final static String ENUMERATE_RELEVANT_SEGMENTS= "{call dbms_duma_sys.enumerate_segments}";
  public final static String CALCULATE_SEGMENTS_SPACES= "{call dbms_duma_sys.calculate_segments_space}";
  public final static String CALCULATE_POST_CONVERSION_BLOCKS= "{call dbms_duma_sys.calculate_pc_blocks}";
  public final static String ENUMERATE_TABLESPACES_SQL= "{call dbms_duma_sys.enumerate_tablespaces}";
  /**
   * Passes one bind to dbms_duma_sys.calculate_extensions.
   */
  public final static String CALCULATE_TABLESPACE_EXTENSION_SQL= "{call dbms_duma_sys.calculate_extensions(?)}";

  // set module and action name of the session
  public final static String LOG_MODULE_ACTION= "{ call DBMS_APPLICATION_INFO.SET_MODULE(module_name => ?, action_name => ?) }";

  /**
   * v$lock is matched to v$locked_object on id1 alone, not on session. Each locked-object row
   * therefore repeats once for every v$lock row with that id1, and status reflects that v$lock
   * row. mode_held maps locked_mode 0 to 6 to names, for example 3 to Row-X (SX). Any other value
   * falls back to TO_CHAR(lmode).
   */
  public final static String LOCK_QUERY= "select oracle_username || ' (' || s.osuser || ')' username, s.sid || ',' || s.serial# sess_id," //
      + " program, owner || '.' || object_name object, object_type, "
      + "decode( l.block, 0, 'Not Blocking', 1, 'Blocking', 2, 'Global') status, " //
      + "decode(v.locked_mode, 0, 'None', 1, 'Null', 2, 'Row-S (SS)', 3, 'Row-X (SX)', 4, 'Share', 5, 'S/Row-X (SSX)', 6, 'Exclusive', TO_CHAR(lmode)) mode_held "//
      + "from  v$locked_object v, dba_objects d, v$lock l, v$session s " //
      + "where v.object_id = d.object_id and " //
      + "  v.object_id = l.id1 and " //
      + "  v.session_id = s.sid " //
      + "order by oracle_username, session_id";

  // query container id.
  public final static String QUERY_CDB_CONTAINER_ID= "SELECT NVL(SYS_CONTEXT('USERENV','CON_ID'),0) FROM DUAL";

  // query default values of the columns of a table
  public final static String DEFAULT_QUERY= "select DEFAULT$ from sys.col$ " //
      + "where obj# = ? and bitand(PROPERTY,65536) > 0 and bitand(PROPERTY, 256) = 0";

  // query index by table object id
  public final static String QUERY_INDEX_BY_TABLE= "select i.obj#, i.type#, i.pctthres$, ts.name TSNAME#" //
      + " from sys.ind$ i, sys.ts$ ts " //
      + "where ts.ts# = i.ts# " //
      + "  and i.bo# = ?";

  // query the column length of non-textual columns
  public final static String QUERY_LENGTH_OF_NON_TEXTUAL_COLUMN= "select sum(c.length) total_length " //
      + "  from sys.col$ c, sys.opqtype$ op " //
      + " where op.obj#(+)=c.obj# and op.intcol#(+)=c.intcol# " //
      + "   and bitand(c.property,256) = 0 " //
      + "   and bitand(c.property,1025) = 0 " // virtual column (1) [invisible column 1024]
      + "   and bitand(c.property,32768)= 0 " // unused column
      + "   and c.obj# = ? " //
      + "  and c.intcol# not in (select intcol# from system.dum$columns where obj#= ?) " // textual columns are not counted
      + "order by total_length ";

  // check if a column is referenced by the referential integrity.
  public final static String QUERY_IS_COLUMN_REFERENCE_KEY= "select count(*) " //
      + " from sys.ccol$ cc, sys.cdef$ cd " //
      + " where cc.con#=cd.con# and cd.type# = 4 " //
      + "  and cc.obj# = ? and cc.intcol# = ?";

  // check if a foreign key references the constraint on the column.
  public final static String QUERY_IS_KEY_REFERENCE_ON_COLUMN= "select count(*) " //
      + "  from sys.cdef$ cd, sys.ccol$ cc " //
      + " where cd.rcon# = cc.con# and cd.type# = 4 " //
      + "    and cc.obj# = ? and cc.intcol# = ? ";

  // query nested col name and table name
  public final static String QUERY_NESTED_COL_NAME_AND_TAB_NAME= "SELECT o.name TAB_NAME, c.name COL_NAME, bitand(t.property, to_number(2000, 'xxxx')) NT_FLAG, o.obj# " //
      + " FROM sys.ntab$ nt, sys.col$ c, sys.obj$ o, sys.tab$ t " //
      + "WHERE t.obj# = o.obj# and o.obj# = c.obj#" //
      + "   and c.obj#=nt.obj# and c.intcol#=nt.intcol#" //
      + "   and nt.ntab# = ?";

  /**
   * The %d takes the trace level through String.format:
   * String.format(ENABLE_SERVER_SIDE_TRACE_EVENT, 4) ends in "level 4'". A non-integer argument
   * raises IllegalFormatConversionException.
   */
  public final static String ENABLE_SERVER_SIDE_TRACE_EVENT= "ALTER SESSION SET EVENTS '62029 trace name context forever, level %d'";

  /**
   * Turns event 62029 off for the session. It has no format specifier and is used as is.
   */
  public final static String DISABLE_SERVER_SIDE_TRACE_EVENT= "ALTER SESSION SET EVENTS '62029 trace name context off'";

  // PDB container change event
  public final static String ALTER_SET_EVENT_FOR_CONTINER_CHANGE= "ALTER SESSION SET EVENTS '24968 trace name context forever, level 1'";

  /**
   * Turns off the event that ALTER_SET_EVENT_FOR_CONTINER_CHANGE sets for the session.
   */
  public final static String DISABLE_SET_EVENT_FOR_CONTAINER_CHANGE= "ALTER SESSION SET EVENTS '24968 trace name context off'";

  // switch the session container, the container name is appended
  public final static String ALERT_ROOT_CONTAINER= "ALTER SESSION SET CONTAINER = ";

  /**
   * Returns the name of the session's current container under the alias CUR_CONTAINER.
   */
  public final static String QUERY_PDB_CONTAINER= "SELECT SYS_CONTEXT('USERENV', 'CON_NAME') AS CUR_CONTAINER FROM DUAL";

  // for PeopleSoft database
  public final static String QUERY_PS_SCHEMA_NUMBER= "SELECT count(1) FROM sys.user$ WHERE name = 'PS'";
  /**
   * Reads every ownerid row of PS.PSDBOWNER.
   */
  public final static String QUERY_PS_OWNERID= "SELECT ownerid FROM PS.PSDBOWNER";
  /**
   * The %s is a schema name inserted as text with String.format, not bound:
   * String.format(QUERY_TOOL_VERSION, "OWNER1") gives SELECT toolsrel FROM OWNER1.PSSTATUS.
   */
  public final static String QUERY_TOOL_VERSION= "SELECT toolsrel FROM %s.PSSTATUS";
  /**
   * Uses the same %s schema substitution as QUERY_TOOL_VERSION, reading PSRELEASE.
   */
  public final static String QUERY_RELEASE_VERSION= "SELECT releaselabel FROM %s.PSRELEASE";
  /**
   * Both values are formatted into the text, sid first: String.format(KILL_SESSION_BY_SID_SERIAL,
   * "41", "7") gives alter system kill session '41,7' immediate. This matches the SQL_TXT form of
   * GENERATE_KILL_SESSION_SQL.
   */
  public final static String KILL_SESSION_BY_SID_SERIAL= "alter system kill session '%s,%s' immediate";

  // to check the charset of USERENV('LANGUAGE')
  public final static String QUERY_USER_ENV_CHARSET= "SELECT USERENV('LANGUAGE') FROM DUAL";
  //  query the database characterset
  public final static String QUERY_DATABASE_CHARSET= "SELECT VALUE$ FROM SYS.PROPS$ WHERE NAME='NLS_CHARACTERSET'";

  /**
   * Unlike QUERY_CDB_CONTAINER_ID, no NVL is applied, so a null CON_ID comes back as null rather
   * than 0.
   */
  public final static String QUERY_CONTAINER_ID= "SELECT SYS_CONTEXT('USERENV', 'CON_ID') FROM DUAL";

  /**
   * Returns the session's APPLICATION_NAME context value from USERENV.
   */
  public final static String QUERY_APPLICATION_NAME= "SELECT SYS_CONTEXT('USERENV','APPLICATION_NAME') FROM DUAL";

  /**
   * The NVL yields the text 'FALSE' when the package function returns null.
   */
  public final static String QUERY_MULTIPLE_CHAR_SET_CDB= "SELECT NVL(DBMS_DUMA_SYS.GET_MULTIPLE_CHAR_SET_CDB, 'FALSE') FROM DUAL";

  // hint used for conversion
  public static final String HINT_NESTED_TABLE_GET_REFS= "NESTED_TABLE_GET_REFS";

  // hint used for conversion
  public static final String HINT_XMLTSET_DML_ENABLE= "XMLTSET_DML_ENABLE";

  // hint RESULT_CACHE
  public static final String HINT_RESULT_CACHE= "RESULT_CACHE";

  /**
   * Returns the CDB_CHARSET value of the USERENV context for the session.
   */
  public static final String QUERY_CDB_CHARSET= "SELECT SYS_CONTEXT('USERENV','CDB_CHARSET') FROM DUAL";

  // for tracing
  public final static String ENABLE_SERVER_SIDE_TRACE_EVENT_14533= "ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT LEVEL 1, FOREVER'";

  /**
   * Turns off event 14533, which ENABLE_SERVER_SIDE_TRACE_EVENT_14533 sets.
   */
  public final static String DISABLE_SERVER_SIDE_TRACE_EVENT_14533= "ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT OFF'";

  /**
   * Sets event 14535 at level 1 for the rest of the session, in the same form as the 14533
   * statement.
   */
  public final static String ENABLE_SERVER_SIDE_TRACE_EVENT_14535= "ALTER SESSION SET EVENTS '14535 TRACE NAME CONTEXT LEVEL 1, FOREVER'";

  // count char-semantic columns of a typed table
  public final static String TYPED_TABLE_CHAR_SEMANTIC_SQL= "select count(*) from sys.col$  " //
      + "where obj# = ? and bitand(property, 8388608) != 0 ";

  // count char-semantic attributes of the ADT columns of a table
  public final static String TABLE_ADT_CHAR_SEMANTIC_SQL= "select count(*) from sys.col$ c, " //
      + "  (select obj#, col# from sys.col$ " //
      + "    where obj# = ? and type# = 121 " //
      + "  ) c2 " //
      + "where c.obj# = c2.obj# " //
      + "   and c.col# = c2.col# " //
      + "   and bitand(c.property, 8388608) != 0 ";

}
