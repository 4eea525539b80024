package oracle.duma.data.conversion;

// Stores the SQL needed for database conversion.

public class DatabaseConversionSQL {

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

  /**
   * The %s is inserted as is, since the template adds no quotes. The caller passes the full table
   * name, quoted where case must be kept.
   */
  public static final String ENABLE_TABLE_ROW_MOVEMENT  = "ALTER TABLE %s ENABLE ROW MOVEMENT";
  /**
   * Same contract as the enable template.
   */
  public static final String DISABLE_TABLE_ROW_MOVEMENT = "ALTER TABLE %s DISABLE ROW MOVEMENT";

  /**
   * Start time is stored in UTC and convert_status is set to 1. The only bind is obj#.
   */
  public static final String UPDATE_START_CONVERSION_TIME =
      "UPDATE system.dum$tables SET convert_start = SYS_EXTRACT_UTC(systimestamp), convert_status = 1 WHERE obj#=?";

  /**
   * Bind order is status first, then obj#. Rows are matched on obj#, not on old_obj#.
   */
  public static final String UPDATE_END_CONVERSION_TIME =
      "UPDATE system.dum$tables SET convert_end = SYS_EXTRACT_UTC(systimestamp), convert_status = ? WHERE obj#=?";

  // CTAS tables are matched by old_obj#.
  public static final String UPDATE_CTAS_TABLE_END_CONVERSION_TIME =
      "UPDATE system.dum$tables SET convert_end = SYS_EXTRACT_UTC(systimestamp), convert_status = ? WHERE old_obj#=?";

  /**
   * Bind order is target tablespace first, then obj#.
   */
  public static final String UPDATE_TARGET_TABLESPACE =
      "update system.dum$tables set target_tablespace = ? where obj# = ? ";

  /**
   * Returns one row per column for VM conversion where the column charset id is positive, differs
   * from the database udbcs_id and has a nonzero counter. As in the constraint queries, a null
   * unscheduled counter nulls the whole sum and drops the row.
   */
  public static final String VM_QUERY_ALL_COLUMNS_DEFINED_ASSUMED_CHARSET =
        "select dc.OBJ# OBJ#, ro.owner# OWNER#, dc.INTCOL# column_id, dc.DCCS_ID dccs_id, dt.used_size, dt.convert_method \n " +
        " from system.dum$columns dc, system.dum$tables dt, sys.obj$ ro, sys.user$ ru, system.dum$database dd\n" +
        " where dt.obj# = ro.obj# \n" +
        "   and ro.owner# = ru.user# \n" +
        "   and dt.OBJ# = dc.OBJ# \n" +
        "   and dc.DCCS_ID <> dd.udbcs_id \n" +
        "   and dc.DCCS_ID > 0 \n"+
        " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

  /**
   * Recovery lists each table that has a recorded SQL text at a step other than 400. Rows with
   * obj# of zero or less are skipped. DISTINCT keeps one row per table however many steps it has.
   */
  public static final String VM_RECOVERY_QUERY_ALL_TABLES_DEFINED_CONVERSION_SQL =
      "select distinct(ds.OBJ#), ro.owner# OWNER# from system.dum$sqltext ds, sys.obj$ ro where ds.OBJ# > 0 " +
      " and ds.step# != 400 " +
      " and ro.obj# = ds.obj#";

  /**
   * Picks enabled update triggers on tables holding a column whose DCCS_ID is positive and differs
   * from udbcs_id. DISTINCT is needed because the join to dum$columns returns one row per
   * qualifying column. Owner and trigger names are double-quoted so that case is kept.
   */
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

  /**
   * Built the same way as the disable query, with ENABLE in the generated statement.
   */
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

  /**
   * Selects primary keys on tables whose property bit 64 is clear, when at least one key column is
   * still counted. The correlated count is evaluated per constraint, so a key comes back once even
   * if several columns qualify. For example, convertible 0, too_large 2 and the rest 0 gives a sum
   * of 2, and the key is kept.
   */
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

  /**
   * Re-enables check, primary key and unique constraints whose cd.enabled is not null, on tables
   * with convert_method 5, 6 or 7 and dictionary 0. When bitand(cd.defer, 4) is 0 the statement
   * gets NOVALIDATE, so existing rows are not rechecked. Otherwise the statement is a plain
   * ENABLE.
   */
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

  /**
   * Uses the same column test as the primary key query, but has no tab$ property filter.
   */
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

  /**
   * Selects check constraints on any column whose DCCS_ID is positive and differs from udbcs_id,
   * whatever its counters hold.
   */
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

  /**
   * Drops domain indexes (type# 9) over columns whose DCCS_ID is positive and differs from
   * udbcs_id. DISTINCT gives one statement per index however many of its columns qualify.
   */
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

  /**
   * Returns the index DDL from dbms_metadata for replay. It reads ind$ and needs the index to
   * exist, so it must run before the drop query's statements are executed, or it returns no rows.
   * There is no DISTINCT, so an index over several flagged columns yields the same DDL once per
   * column.
   */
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

  /**
   * Marks functional indexes UNUSABLE rather than dropping them. It selects indexes with bit 0x10
   * set and bit 0x1 clear that depend, through icoldep$, on a column whose DCCS_ID is positive and
   * differs from udbcs_id. DISTINCT collapses the row per dependent column into one statement per
   * index.
   */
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

  /**
   * Uses the same join as the disable query but requires bit 0x1 set, so the two queries never
   * return the same index. Bit 0x1000 must also be clear.
   */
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

  /**
   * Rebuilds functional indexes. The mask 0x11 must equal 0x10, so bit 0x10 is set and bit 0x1 is
   * clear. The disable query uses the same pair of bits to mark indexes UNUSABLE. DISTINCT is
   * needed because the join to dum$columns yields one row per tracked column of the table.
   */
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

  /**
   * The mask 0x1010 being zero means bits 0x10 and 0x1000 are both clear. Because the functional
   * queries require bit 0x10 set, no index is returned both here and there. The four unscheduled
   * counters are not wrapped in NVL, so a null in any of them makes the sum null and the row fails
   * the test. The scheduled counters count as 0 when null.
   */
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

}
