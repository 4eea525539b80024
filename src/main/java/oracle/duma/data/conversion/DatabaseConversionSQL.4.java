package oracle.duma.data.conversion;

/**
 * SQL text for the readiness counts. Each statement yields one COUNT(*) row. Constants containing
 * %d are format templates, the one containing ? takes a JDBC bind value, and the rest run as they
 * stand.
 */
public class DatabaseConversionSQL
{
  /**
   * Counts columns not excluded from conversion whose SCAN_STATUS is anything other than 1.
   */
  public final static String ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C " + 
    "WHERE C.SCHEDULED_NO_CONVERSION =0 AND " +
    "C.SCAN_STATUS != 1";
    
  /**
   * Counts only while D.OPERATION is 2, and only columns whose DCCS_ID is nonzero and differs from
   * D.UDBCS_ID.
   */
  public final static String ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL_VMODE =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, SYSTEM.DUM$DATABASE D " + 
    " WHERE C.SCHEDULED_NO_CONVERSION =0 AND "+
    "C.SCAN_STATUS != 1    AND C.DCCS_ID != 0   "+ 
    "AND C.DCCS_ID <> D.UDBCS_ID   AND D.OPERATION = 2";
                                                
  /**
   * DECODE treats NULL as equal to NULL. A column with no SCHEDULED_TYPE# is therefore judged by
   * its scanned counts, and one with a scheduled type by its SCHEDULED_ counts. Example: TOO_LARGE
   * 0, OVER_LIMIT 2 and INVALID 1 sum to 3, so the column is counted. If any addend is NULL the
   * sum is NULL and the column is not counted.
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
   * Unlike the non-VMODE form, this counts only columns already at SCAN_STATUS 1. It applies the
   * same DCCS_ID and OPERATION filters as ALL_CHARACTER_COLUMN_SCAN_STATUS_SQL_VMODE.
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
   * Counts dictionary columns of type 112 with CHARSETFORM 1 that still have exception counts and
   * are not scheduled to lose data.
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
   * The (+) outer join keeps columns that have no DUM$COLUMN_PROFILES row. Their FLAGS is NULL, so
   * they pass. Columns whose profile FLAGS has bit 1 set are left out.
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
   * Takes one bind value, the object number whose DUM$EXCEPTIONS rows are matched. The DECODE
   * turns any row_id starting with '*' into NULL, and NULL never matches in an IN list, so those
   * entries are never counted. The cast to VARCHAR2(4000) lets SUBSTR read the first character of
   * the rowid.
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
   * Same count as QUERY_CONVERTIBLE_DATA_IN_TYPE_SQL, but the exception rows belong to the
   * SYS-owned SOURCE$ object, which is looked up inside the statement, so there is no bind value.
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
   * TO_NUMBER('80','XX') is 128, so only objects with that FLAGS bit set are counted.
   */
  public final static String CONVERTIBLE_DATA_IN_RECYCLE_BIN_SQL = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$TABLES DT, SYS.OBJ$ O "+
    " WHERE O.OBJ# = DT.OBJ# "+
    "   AND BITAND(O.FLAGS, TO_NUMBER('80','XX')) != 0 "+
    "   AND DT.CONVERTIBLE + DT.TOO_LARGE + DT.OVER_LIMIT + DT.INVALID > 0 "+
    "   AND DT.CONVERT_METHOD != 1";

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
   * TO_NUMBER('80000000','XXXXXXXX') is 2147483648, so only tables with that PROPERTY bit set are
   * counted.
   */
  public final static String CONVERTIBLE_DATA_IN_EXTERNAL_TABLE_SQL = 
    "SELECT COUNT(*) FROM SYSTEM.DUM$TABLES DT, SYS.TAB$ T "+
    " WHERE T.OBJ# = DT.OBJ# "+
    "   AND BITAND(T.PROPERTY, TO_NUMBER('80000000','XXXXXXXX')) != 0 "+
    "   AND DT.CONVERTIBLE + DT.TOO_LARGE + DT.OVER_LIMIT + DT.INVALID > 0 ";
    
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
   * A column matches when its type is 58 and its TOID is either of the two literals named by the
   * inline comments.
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
   * Adds the VMODE filters. Here DCCS_ID must be greater than 0 rather than merely nonzero.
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
   * Counts partitioning key columns with data to convert under PARTTYPE 5. A NULL counter makes
   * the sum NULL and drops the column.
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
   * Same count as CONVERTIBLE_DATA_IN_PARTITION_BY_REFERENCE_SQL, for PARTTYPE 1.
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
   * Each tracked table yields three names, matched by owner and object name. For example, obj#
   * 5001 gives SYS_FBA_DDL_COLMAP_5001, SYS_FBA_HIST_5001 and SYS_FBA_TCRV_5001. Entries with obj#
   * -1 are skipped. NVL turns NULL counters into 0, so one NULL counter does not hide the others.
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
   * The single %d is the table's object number. Only the TOO_LARGE, OVER_LIMIT and INVALID
   * counters are summed, not CONVERTIBLE.
   */
  public final static String TABLE_READINESS_EXCEPTION_QUERY =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C "+
    "WHERE C.SCHEDULED_LOSE_DATA!=1 "+
    "AND C.SCHEDULED_NO_CONVERSION=0 "+
    "AND DECODE(C.SCHEDULED_TYPE#, NULL,(C.TOO_LARGE+C.OVER_LIMIT+C.INVALID), "+
    "(C.SCHEDULED_TOO_LARGE+C.SCHEDULED_OVER_LIMIT+C.SCHEDULED_INVALID))>0 "+
    "AND OBJ#= %d";


  /**
   * Both %d placeholders need the same object number, one for the inner view and one for S.OBJ#. A
   * format call given only one argument fails.
   */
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

  
  /**
   * Uses the same DECODE rule, but the sums include the CONVERTIBLE counters, so convertible-only
   * data also counts. %d is the object number.
   */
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


  /**
   * %d is the owner's user number, compared with SYS.OBJ$.OWNER#.
   */
  public final static String SCHEMA_READINESS_SCAN_STATUS_QUERY =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, sys.obj$ O "+
    "WHERE C.SCAN_STATUS != 1 AND C.OBJ#=O.OBJ# "+
    "AND O.OWNER#= %d";


  /**
   * %d is the owner's user number.
   */
  public final static String SCHEMA_READINESS_EXCEPTION_QUERY =
    "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, sys.obj$ O, SYSTEM.DUM$TABLES T "+
    "WHERE C.SCHEDULED_LOSE_DATA!=1 "+
    "  AND DECODE(C.SCHEDULED_TYPE#, NULL,(C.TOO_LARGE+C.OVER_LIMIT+C.INVALID), "+
    "(C.SCHEDULED_TOO_LARGE+C.SCHEDULED_OVER_LIMIT+C.SCHEDULED_INVALID))>0 "+
    "AND C.OBJ#=O.OBJ# AND O.OWNER#= %d "+
    "AND T.CONVERT_METHOD != 1 "+
    "AND T.OBJ#=C.OBJ#";


  /**
   * Both %d placeholders need the same owner number, one for the inner view and one for O.OWNER#.
   */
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

  /**
   * %d is the owner's user number. The counting rule is that of TABLE_READINESS_ANYDATA_QUERY,
   * plus the CONVERT_METHOD filter.
   */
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
}
