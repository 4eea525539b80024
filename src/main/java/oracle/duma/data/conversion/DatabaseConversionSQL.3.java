package oracle.duma.data.conversion;

/**
 * SQL statement templates used for converting and scanning database columns and tables.
 */
public class DatabaseConversionSQL {
/**
 * to_number('01', '0x') is 1, so only tables with bit 0x1 clear in tab$.property qualify.
 * LENGTH_PLACEHOLDER is literal text inside the generated DDL.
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
 * Each row yields four statements that must run in order: add a CLOB column under a temporary
 * name, copy the data, set the old column unused, and rename the temporary column back. The
 * temporary name keeps at most 15 bytes of the column name plus intcol#, so column "ADDRESS" with
 * intcol# 3 becomes DUM$ADDRESS$3. The suffix keeps columns that share a 15-byte prefix apart.
 * CLOB_STORAGE_CLAUSE is a text token, and the LOB clause is added only when it is non-null.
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
 * The format arguments are the new column name, obj# and the old intcol#, in that order. A missing
 * name leaves intcol# null.
 */
public static final String UPDATE_COLID_CHAR_TO_CLOB = 
"UPDATE system.dum$columns dc SET dc.old_intcol#=dc.intcol#, dc.intcol# = (SELECT c.intcol# FROM sys.col$ c" +
" WHERE c.obj#= dc.obj# AND c.name='%s') " +
" WHERE dc.obj#=%s AND dc.intcol#=%s";
/**
 * Both SET expressions read the row's values from before the update, so old_obj# receives the
 * previous obj#. If no object of the same owner and type has the new name, obj# becomes null. More
 * than one match raises an error.
 */
public static final String UPDATE_NEW_TABID_TO_REPOSITORY = 
"  UPDATE system.dum$tables dt SET dt.old_obj# =dt.obj#, dt.obj# =" +
" (SELECT o_new.obj# FROM sys.obj$ o_old, sys.obj$ o_new" +
" WHERE o_old.obj# = dt.obj# AND o_new.name ='%s' AND o_old.owner# = o_new.owner# AND o_old.type# = o_new.type#)" +
" WHERE dt.obj# = %s;";
/**
 * Run this only after the table has been re-pointed, because it looks up the new obj# through
 * dum$tables.old_obj#. The %s is the old table id. Columns are matched by name, and a column with
 * no match gets a null intcol#.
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
 * No dum$tables join is made here, so convert_method does not restrict these rows.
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
public static final String CHANGED_TABLES_QUERY_SQL = 
"SELECT dt.obj#, dt.old_obj#, t.ts#, ts.name tablespacename " +
"  FROM system.dum$tables dt, sys.tab$ t, sys.ts$ ts " +
" WHERE ts.ts# = t.ts# and t.obj# = dt.obj# and dt.old_obj# is not null";

/**
 * Both placeholders take the same step number. The second branch finds sqltext rows that are still
 * keyed by a table's old obj#.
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
 * The outer joins keep columns that have no coltype$ row. typeName is filled only for the five
 * listed type codes, and a synonym's name is preferred when synobj# is set.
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
 * DISTINCT collapses the one row per matching column down to one row per table.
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
 * The outer col$ row is matched by its intcol# against the flagged column's col#.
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
 * Masking the property with 0x2001 and requiring the result to equal 1 means bit 0x1 must be set
 * and bit 0x2000 clear. The other queries use the same mask but require it to equal 0, or require
 * 0x2000 to be set. 8388608 is the same 0x800000 mask that is written elsewhere with to_number.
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
 * The first branch returns the tables whose nested-table column points at a flagged nested table,
 * and the second returns the flagged nested tables themselves. Unlike
 * TABLE_NEST_CHAR_SEMANTIC_SQL, both branches require convert_method 3.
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
 * A null convert_method is treated as 100 and so is excluded. Only values below 100, or exactly
 * 103, pass.
 */
public static final String CONVERTIBLE_SYSTEM_TABLE_QUERY_SQL = "select distinct dt.obj#, O.OWNER#, dt.TARGET_TABLESPACE, dt.used_size, dt.convert_method  from system.dum$tables dt, sys.obj$ o, sys.user$ u, system.dum$table_profiles tp where " +
    		"tp.schema_name=u.name and tp.table_name=o.name and o.owner# = u.user#   and o.obj#=dt.obj# and dt.convertible > 0 and dt.dictionary=1 "+
    		"  and (NVL(dt.convert_method, 100)<100" +
	        "         or dt.convert_method = 103)";
/**
 * A count above zero means a second scan is needed. Scheduled counts replace the base counts once
 * SCHEDULED_TYPE# is set, and a null in any summed count keeps that row out of the first branch.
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
 * Total minutes since scan_end are rebuilt from the interval's text: days before the first space
 * times 1440, plus the two hour digits times 60, plus the two minute digits; seconds are dropped.
 * For example, 2 days 05:30 gives 2880 + 300 + 30 = 3210, which is compared with the bound value.
 * A null scan_end never qualifies, and UNION drops tables found by both branches.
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
 * The binds are the value, obj# and intcol#, in that order.
 */
public static final String COL_LOSE_DATA_UPDATE_SQL = "UPDATE " +
"SYSTEM.DUM$COLUMNS C SET C.SCHEDULED_LOSE_DATA= ? WHERE C.OBJ#=? AND C.INTCOL#=?";
public static final String COL_NO_CONVERSION_UPDATE_SQL = 
"UPDATE system.dum$columns c SET c.scheduled_no_conversion = ? " +
	"WHERE c.obj#=? and c.intcol# = ?";

public static final String TAB_EXCLUDE_STATUS_QUERY = 
"SELECT dc.intcol#, dc.scheduled_no_conversion, dc.SCHEDULED_LOSE_DATA" +
" FROM system.dum$columns dc WHERE dc.obj# =?";
public static final String COL_EXCLUDE_STATUS_QUERY = 
"SELECT dc.intcol#, dc.scheduled_no_conversion, dc.SCHEDULED_LOSE_DATA" +
" FROM system.dum$columns dc WHERE dc.obj# =? and dc.intcol# =?";
public static final String COL_READINESS_QUERY = 
"SELECT C.SCAN_STATUS, C.CONVERTIBLE, C.SCHEDULED_LOSE_DATA," +
" TOO_LARGE, OVER_LIMIT, INVALID, C.SCHEDULED_TYPE#," +
" C.SCHEDULED_CONVERTIBLE, C.SCHEDULED_TOO_LARGE, C.SCHEDULED_OVER_LIMIT, C.SCHEDULED_INVALID" +
" FROM SYSTEM.DUM$COLUMNS C" +
" WHERE C.OBJ#=? AND INTCOL#=?";
public static final String COL_CONVERTIBLE_NUMBER_QUERY = "SELECT " +
		"count(*) C_NUM FROM system.dum$columns c " +
		" WHERE DECODE(C.SCHEDULED_TYPE#, NULL," +
		"(c.convertible+C.TOO_LARGE+C.OVER_LIMIT+C.INVALID), " +
		"(c.scheduled_convertible+C.SCHEDULED_TOO_LARGE+C.SCHEDULED_OVER_LIMIT+C.SCHEDULED_INVALID))>0 " +
		"  AND c.obj# =? and c.intcol#=?";
/**
 * %d accepts only an integral argument, and String.format throws on any other type.
 */
public static final String TABLE_READINESS_SCAN_STATUS_QUERY = "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C " +
	"WHERE C.SCAN_STATUS != 1 AND OBJ#= %d";
}
