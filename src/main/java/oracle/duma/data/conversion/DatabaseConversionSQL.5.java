package oracle.duma.data.conversion;

/**
 * SQL text constants used to query and alter database objects during data
 * conversion, such as triggers, constraints, indexes and columns.
 */
public class DatabaseConversionSQL 
{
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

  /**
   * Selects enabled triggers on the bound table with update$ = 1, and only while its dum$tables
   * counters sum above zero. The scheduled counters are wrapped in NVL so a NULL among them does
   * not make the sum NULL and drop the row. Names come from dum$obj$ and are double-quoted so case
   * is kept.
   */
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

  /**
   * Disables the enabled primary key of the bound table when at least one key column has a
   * positive counter sum. Tables with tab$ property bit 64 set are excluded, and the tab$ join
   * also requires a tab$ row.
   */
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

  /**
   * Same column test as the primary-key query, for unique constraints, with no tab$ filter.
   */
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

  /**
   * Check constraints are dropped, not disabled. The second OR branch tests any qualifying type#
   * 96 column of the table, not the constraint's own columns, so when it holds every enabled check
   * constraint on the table is returned. The first branch sums only the four unscheduled counters.
   */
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

  /**
   * Covers cd.type# 7 and 11 on non-dictionary tables with convert_method 5, 6 or 7. An enabled
   * constraint needs a positive counter sum over all internal columns that share the same col#. If
   * that subquery finds no rows, SUM is NULL and the branch is false. A disabled constraint with
   * defer bit 4 set is dropped whatever the counters show. Rows come one per matching constraint
   * column, with no DISTINCT.
   */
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

  /**
   * A row matches for three reasons: the column has property bit 0x800000; a scheduled type with
   * convert_method 5, 6 or 7; or, without that bit or a scheduled type, a positive counter sum
   * under those methods. With no DISTINCT, an index over several matching columns returns several
   * rows.
   */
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

  /**
   * DISTINCT is needed because the icoldep$ join yields one row per dependent column. Unlike the
   * domain-index drop, convert_method 2 also qualifies here.
   */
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


  /**
   * Marks functional indexes UNUSABLE instead of dropping them. The i.property bit 1 must be clear
   * here, while the counter branch of the drop query requires it set, so one index is not returned
   * by both through that branch. For example, bit 1 clear, counters summing to 2, no scheduled
   * type and convert_method 5 gives ALTER INDEX ... UNUSABLE.
   */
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

  /**
   * Index property bit 1 must be set and bit 0x10 clear. An index with bit 0x1000 set is kept
   * unless no cdef$ row has enabled equal to its obj#. type# 2 with property bit 1024 and type# 9
   * are both excluded.
   */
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

  /**
   * The ALTER TYPE text takes scheduled_char_length and appends " CHAR" whenever scheduled_type#
   * is not 0. The filter keeps scheduled_type# in (1, 96), so that branch is always the one used.
   * The type is found through dependency$ rows with order# 1 whose parent has type# 13, and the
   * cascade option rewrites the dependent table data.
   */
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

  /**
   * The LEAST keeps the new length at or below VARCHAR2_MAX_SIZE, so a scheduled length above that
   * bound is cut to the bound. Tables with tab$ property bit 1 set are skipped.
   */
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

  /**
   * Returns four statements meant to run in order: SQLTEXT1 adds the DUM$ column, SQLTEXT2
   * updates, SQLTEXT3 marks the column unused, and SQLTEXT4 renames. The added name is built from
   * the first 15 bytes of the column name plus its intcol#, so column DESCRIPTION with intcol# 7
   * gives DUM$DESCRIPTI$7. The cut is made on bytes, so a multibyte name can be split
   * mid-character. The LOB storage prefix appears only when CLOB_STORAGE_CLAUSE is not null.
   */
  public static final String SINGLE_MIGRATE_CHAR_OR_VARCHAR2_TO_CLOB_SQL = 
      "select o.obj# TABLEID, c.intcol#, c.name, o.flags OBJFLAG,"
      + "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" ADD(\"DUM$'"
      + "||SUBSTRB(c.name,1,15)||'$'||c.intcol#||'\" CLOB)'"
      + "   "
      + " || DECODE(CLOB_STORAGE_CLAUSE, NULL,'', ' LOB (DUM$'"
      + "||SUBSTRB(c.name,1,15)"
      + "||'$'||c.intcol#||') ')"
      + "||NVL(CLOB_STORAGE_CLAUSE, '') SQLTEXT1,"
      + "'UPDATE \"'||u.name||'\".\"'||o.name||'\" SET \"'||c.name||'\"=\"DUM$'"
      + "||SUBSTRB(c.name,1,15)||'$'||c.intcol#||'\"' SQLTEXT2,"
      + "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" SET UNUSED(\"'||c.name||'\")' SQLTEXT3,"
      + "'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" RENAME \"DUM$'"
      + "||SUBSTRB(c.name,1,15)"
      + "||'$'||c.intcol#||'\" TO \"'||c.name SQLTEXT4 "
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
                    
  /**
   * Only convert_method 3 is selected, and only rows with a non-null CLOB_STORAGE_CLAUSE. Unlike
   * the other statements it returns no OBJFLAG column, and its bind parameter is the table's obj#.
   */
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

  /**
   * Picks the same type# 1 or 96 columns scheduled as type# 112 as the CLOB migration, limited to
   * those with column property bit 32.
   */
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

  /**
   * There is no dum$tables join, so convert_method is not checked for type# 8 columns.
   */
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
}
