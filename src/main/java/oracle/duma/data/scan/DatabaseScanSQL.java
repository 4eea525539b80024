/*
 * Holds, as string constants only, the SQL and PL/SQL that run and report a scan of the tables and
 * columns listed in SYSTEM.DUM$TABLES and SYSTEM.DUM$COLUMNS. Writers reset results and stamp
 * scans as started. The multi-stage and chunk success blocks roll column counters into the table
 * row once no column of it has a null scan_end, and failure blocks record an error status. Readers
 * aggregate those counters per column, table, schema, dictionary flag or database. Binds are JDBC
 * ? markers in the listed order. The %s and {0} slots are filled by string formatting first and
 * become SQL text verbatim.
 */
package oracle.duma.data.scan;

/**
 * Database scanning SQL.
 */
public class DatabaseScanSQL {
  
  /**
   * Newline placed between fragments of the longer statements so their text prints line by line.
   * Oracle treats it as whitespace, so it also keeps adjacent fragments from fusing into one
   * token. Statements built without it rely instead on each fragment ending or starting with a
   * space, as in "DECLARE BEGIN" followed by "   UPDATE". Dropping such a space would join two
   * words and break parsing.
   */
  private static final String nl = "\n";
    
  /**
   * Reads obj#, used_size, convert_method and both logging levels for every row of
   * system.dum$tables, with no filter and no bind parameters, so one pass gives size and method
   * data for all registered tables. The fragments are joined without nl and each ends in a space,
   * which keeps the select list and the FROM clause apart. There is no ORDER BY, so rows come back
   * in no defined order.
   */
  public static final String TABLE_USED_SIZE_QUERY =
              "select st.obj#, st.used_size, st.convert_method, " +
              "st.required_logging, st.available_logging " +
              "from system.dum$tables st";

  /** 
   * Clears the scan results for all tables.
   *  
   *   
   * Arguments (in order):
   * -          NONE
   */
  public static final String CLEAR_ALL_TABLE_SCANRESULTS = 
    "UPDATE system.dum$tables " + nl +
    "   SET row_count = NULL, changeless_rows = NULL," + nl +
    "       changeless = NULL, convertible = NULL, too_large = NULL," + nl +
    "       over_limit = NULL, invalid = NULL, added_size = NULL," + nl +
    "       scan_start = NULL, scan_end = NULL, migration_status = 0," + nl +
    "       scheduled_changeless = NULL, scheduled_convertible = NULL," + nl +
    "       scheduled_too_large = NULL, scheduled_over_limit = NULL," + nl +
    "       scheduled_invalid = NULL, available_logging = NULL ";

  /** 
   * Clears the scan results for a table.
   *  
   *   
   * Arguments (in order):
   * - INT Table OBJ# 
   */
  public static final String CLEAR_TABLE_SCANRESULTS = 
    "UPDATE system.dum$tables " + nl +
    "   SET row_count = NULL, changeless_rows = NULL," + nl +
    "       changeless = NULL, convertible = NULL, too_large = NULL," + nl +
    "       over_limit = NULL, invalid = NULL, added_size = NULL," + nl +
    "       scan_start = NULL, scan_end = NULL, migration_status = 0," + nl +
    "       scheduled_changeless = NULL, scheduled_convertible = NULL," + nl +
    "       scheduled_too_large = NULL, scheduled_over_limit = NULL," + nl +
    "       scheduled_invalid = NULL, available_logging = NULL " + nl +
    " WHERE obj# = ?";
  
   /** 
   * Clears the scan results for a table.
   * 
   * This statement clears every result except row counts.
   * 
   * @see DatabaseScanSQL#CLEAR_TABLE_SCANRESULTS
   *  
   *   
   * Arguments (in order):
   * - INT Table OBJ# 
   */
  public static final String CLEAR_TABLE_SCANRESULTS_KEEPING_ROW_COUNTS =
    "UPDATE system.dum$tables " + nl +
    "   SET changeless = NULL, convertible = NULL, too_large = NULL," + nl +
    "       over_limit = NULL, invalid = NULL, added_size = NULL," + nl +
    "       scan_start = NULL, scan_end = NULL, migration_status = 0," + nl +
    "       scheduled_changeless = NULL, scheduled_convertible = NULL," + nl +
    "       scheduled_too_large = NULL, scheduled_over_limit = NULL," + nl +
    "       scheduled_invalid = NULL, available_logging = NULL " + nl +
    " WHERE obj# = ?";

  /** 
   * Clears the scan results for all columns. Sets the DUM$COLUMN 
   * statistics to the default values like they were never
   * scanned.
   *  
   * Arguments (in order):
   * -          NONE
   */
  public static final String CLEAR_ALL_COLUMN_SCANRESULTS = 
    "UPDATE system.dum$columns " + nl +
    "   SET scan_id = NULL, changeless = NULL, convertible = NULL," + nl +
    "       too_large = NULL, over_limit = NULL, invalid = NULL," + nl +
    "       max_length = NULL, max_current_length = NULL," + nl +
    "       added_size = NULL, lob_limit = NULL, scan_start = NULL," + nl +
    "       scan_end = NULL, scan_status = 0," + nl +
    "       scheduled_changeless = NULL, scheduled_convertible = NULL," + nl +
    "       scheduled_too_large = NULL, scheduled_over_limit = NULL," + nl +
    "       scheduled_invalid = NULL " ;

  /** 
   * Clears the scan results for columns. Sets the DUM$COLUMN 
   * statistics to the default values like they were never
   * scanned.
   *  
   *   
   * Arguments (in order):
   * - INT Table OBJ# 
   */
  public static final String CLEAR_COLUMN_SCANRESULTS_TABLE = 
    "UPDATE system.dum$columns " + nl +
    "   SET scan_id = NULL, changeless = NULL, convertible = NULL," + nl +
    "       too_large = NULL, over_limit = NULL, invalid = NULL," + nl +
    "       max_length = NULL, max_current_length = NULL," + nl +
    "       added_size = NULL, lob_limit = NULL, scan_start = NULL," + nl +
    "       scan_end = NULL, scan_status = 0," + nl +
    "       scheduled_changeless = NULL, scheduled_convertible = NULL," + nl +
    "       scheduled_too_large = NULL, scheduled_over_limit = NULL," + nl +
    "       scheduled_invalid = NULL " + nl +
    " WHERE obj# = ?";

  /** 
   * Clears the scan results for a column. Sets the DUM$COLUMN 
   * statistics to the default values like they were never
   * scanned.
   *  
   *   
   * Arguments (in order):
   * - INT Table OBJ#
   * - INT Column INTCOL# 
   */
  public static final String CLEAR_COLUMN_SCANRESULTS =
    "UPDATE system.dum$columns " + nl +
    "   SET scan_id = NULL, changeless = NULL, convertible = NULL," + nl +
    "       too_large = NULL, over_limit = NULL, invalid = NULL," + nl +
    "       max_length = NULL, max_current_length = NULL," + nl +
    "       added_size = NULL, lob_limit = NULL, scan_start = NULL," + nl +
    "       scan_end = NULL, scan_status = 0," + nl +
    "       scheduled_changeless = NULL, scheduled_convertible = NULL," + nl +
    "       scheduled_too_large = NULL, scheduled_over_limit = NULL," + nl +
    "       scheduled_invalid = NULL " + nl +
    " WHERE obj# = ?" + nl +
    " AND intcol# = ?";

  /** 
   * Clears the scan results for a column and assigns it a scan id.
   * Sets the DUM$COLUMN statistics to the default values like they
   * were never scanned.
   *  
   *   
   * Arguments (in order):
   * - STRING SCAN ID
   * - INT Table OBJ#
   * - INT Column INTCOL# 
   */
  public static final String CLEAR_COLUMN_SCANRESULTS_IN_SUBSET =
    "UPDATE system.dum$columns " + nl +
    "   SET scan_id = ?, changeless = NULL, convertible = NULL," + nl +
    "       too_large = NULL, over_limit = NULL, invalid = NULL," + nl +
    "       max_length = NULL, max_current_length = NULL," + nl +
    "       added_size = NULL, lob_limit = NULL, scan_start = NULL," + nl +
    "       scan_end = NULL, scan_status = 0," + nl +
    "       scheduled_changeless = NULL, scheduled_convertible = NULL," + nl +
    "       scheduled_too_large = NULL, scheduled_over_limit = NULL," + nl +
    "       scheduled_invalid = NULL " + nl +
    " WHERE obj# = ? AND intcol# = ?";

  /** 
   * Clears the exceptions for many tables.
   * 
   *   %s : list of table OBJ#s
   */
  public static final String CLEAR_EXCEPTIONS_MANY_TABLES = 
    "DELETE FROM system.dum$exceptions " +
    "WHERE obj# IN %s " ;

  /** 
   * Clears the exceptions for a column.
   * 
   * Arguments (in order):
   * - INT Table OBJ# 
   * - INT Column INTCOL#  
   */
  public static final String CLEAR_EXCEPTIONS_COLUMN = 
    "DELETE FROM system.dum$exceptions WHERE obj# = ? AND intcol# = ?";

  /**
   * Truncates the <code>SYSTEM.DUM$EXCEPTIONS</code> table.
   *   
   * Arguments (in order):
   * - NONE
   */
  public static final String TRUNCATE_ALL_EXCEPTIONS = 
          "TRUNCATE TABLE SYSTEM.DUM$EXCEPTIONS";

  //
  // Scanner execution scripts:
  //
  
  /** 
   * Tables whose columns are all of type 122 or have property bit 4 set.
   *   
   * Arguments (in order):
   * - none 
   */
  public static final String TABLES_WITH_ALL_NT_COLS = 
            "select temp.obj# " + 
            "  from (select t.obj#, count(*) ntnum " +
            "       from system.dum$tables t, system.dum$columns sc, sys.col$ c " +
            "       where t.obj# = sc.obj# and sc.obj# = c.obj# and sc.intcol# = c.intcol# " +
            "             and (c.type# = 122 or bitand(c.property,4) = 4) " +
            "       group by t.obj#) temp " +
            "  where temp.ntnum = (select count(*) from system.dum$columns dc where dc.obj# = temp.obj#) ";  
  
  /**
   * Scan table (based on scan mode specified)
   */
  public static final String SCAN_TABLE = 
          "{ call SYS.DBMS_DUMA_INTERNAL.SCAN_TABLE(?, ?, ?, ?, ?, ?, ?) }";

  /** 
   * For a single stage execution:
   * 
   * Update column scan status.
   * Update table run number.
   *
   * Arguments (in order):
   * 1. STRING 'COLUMN' STATUS
   * 2. INT TABLE OBJ#
   * 3. INTEGER RUN NUMBER
   * 4. INT TABLE OBJ#
   */
  public static final String UPDATE_TABLE_SCAN_START = 
    "DECLARE BEGIN" +
    "   UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? where obj# = ? ;" +
    "   UPDATE SYSTEM.DUM$TABLES SET run_number=? where obj# = ? ;" +
    "END ;";

  /** 
   * For a single stage execution:
   * 
   * Update column scan status.
   * Update table scan status.
   *
   * Arguments (in order):
   * 1. STRING 'COLUMN' STATUS
   * 2. INT TABLE OBJ#
   * 3. STRING 'TABLE' STATUS
   * 4. INTEGER AVAILABLE LOG INFO
   * 5. INT TABLE OBJ#
   */
  public static final String UPDATE_TABLE_SCAN_SUCCESS = 
    "DECLARE BEGIN" +
    "   UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? where obj# = ? ;" +
    "   UPDATE SYSTEM.DUM$TABLES SET migration_status =? , available_logging = ? WHERE obj# = ? ;" +
    "END ;";

  /** 
   * For a single stage execution:
   * 
   * Update column scan status.
   * Update table scan status.
   *
   * Arguments (in order):
   * 1. STRING 'COLUMN' STATUS
   * 2. INT TABLE OBJ#
   * 3. STRING 'TABLE' STATUS
   * 4. INT TABLE OBJ#
   */
  public static final String UPDATE_TABLE_SCAN_FAILED = 
    "DECLARE BEGIN" +
    "   UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? where obj# = ? ;" +
    "   UPDATE SYSTEM.DUM$TABLES SET migration_status =? WHERE obj# = ? ;" +
    "END ;";

  /** 
   * For a multi stage execution:
   * 
   * Update subset table scanned.   
   * Update subset column scan status.
   * 
   * Arguments (in order):
   *   
   * 1. STRING 'COLUMN' STATUS
   * 2. STRING SCAN ID
   * 3. INT TABLE OBJ#
   * 4. INTEGER RUN NUMBER
   * 5. INT TABLE OBJ#
   * 
   *  %s : extra column condition (ending in AND) or an empty string.
   */
  public static final String UPDATE_TABLE_COLUMNS_SCAN_START = 
    "DECLARE BEGIN" +
    "   UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ?, SCAN_ID = ? WHERE %s OBJ# = ? ;" +
    "   UPDATE SYSTEM.DUM$TABLES SET SCAN_START = SYS_EXTRACT_UTC(systimestamp), run_number=? where obj# = ? ;" +
    "END ;";

  /** 
   * For a multi stage execution:
   * 
   * Update subset column scan results.
   * Update table scan results from subset column scan
   *   Including table scan results.
   * 
   * Arguments (in order):
   * 
   * 1. STRING 'COLUMN' STATUS
   * 2. STRING SCAN ID
   * 3. INT TABLE OBJ#
   * 4. INT TABLE OBJ#
   * 5. INT TABLE OBJ#
   * 6. INT TABLE OBJ#
   * 7. INT TABLE OBJ#
   *   %s : table whose rows are counted
   */
  public static final String UPDATE_TABLE_COLUMNS_SCAN_SUCCESS = 
    "DECLARE " + nl +
    "  v_count         NUMBER := 0;" + nl +
    "  v_changeless    NUMBER; " + nl +
    "  v_convertible   NUMBER; " + nl +
    "  v_too_large     NUMBER; " + nl +
    "  v_over_limit    NUMBER; " + nl +
    "  v_invalid       NUMBER; " + nl +
    "  v_added_size    NUMBER; " + nl +
    "  v_s_changeless  NUMBER; " + nl +
    "  v_s_convertible NUMBER; " + nl +
    "  v_s_too_large   NUMBER; " + nl +
    "  v_s_over_limit  NUMBER; " + nl +
    "  v_s_invalid     NUMBER; " + nl +
    "BEGIN " + nl +
    "  UPDATE system.dum$columns " + nl +
    "     SET scan_status = ? " + nl +
    "   WHERE scan_id = ? AND obj# = ?;" + nl +
          nl +
    "  SELECT COUNT(*) INTO v_count " + nl +
    "    FROM system.dum$columns " + nl +
    "   WHERE obj# = ? AND scan_end IS NULL;" + nl +
    "  IF v_count <= 0 THEN " + nl +
    "    SELECT COUNT(*) INTO v_count FROM %s;" + nl +
    "    SELECT SUM(changeless), SUM(convertible), SUM(too_large), " + nl +
    "           SUM(over_limit), SUM(invalid), SUM(added_size), " + nl +
    "           SUM(scheduled_changeless), SUM(scheduled_convertible), " + nl +
    "           SUM(scheduled_too_large), SUM(scheduled_over_limit), " + nl +
    "           SUM(scheduled_invalid) " + nl +
    "      INTO v_changeless, v_convertible, v_too_large, " + nl +
    "           v_over_limit, v_invalid, v_added_size, " + nl +
    "           v_s_changeless, v_s_convertible, v_s_too_large, " + nl +
    "           v_s_over_limit, v_s_invalid " + nl +
    "      FROM system.dum$columns " + nl +
    "     WHERE obj#= ? ; " + nl +
          nl +
    "    UPDATE system.dum$tables " + nl +
    "       SET row_count = v_count, " + nl +
    "           changeless = v_changeless, convertible = v_convertible, " + nl +
    "           too_large = v_too_large, over_limit = v_over_limit, " + nl +
    "           invalid = v_invalid, added_size = v_added_size, " + nl +
    "           scheduled_changeless = v_s_changeless, " + nl +
    "           scheduled_convertible = v_s_convertible, " + nl +
    "           scheduled_too_large = v_s_too_large, " + nl +
    "           scheduled_over_limit = v_s_over_limit, " + nl +
    "           scheduled_invalid = v_s_invalid " + nl +
    "     WHERE obj# = ? ;" + nl +
    "  END IF; " + nl +
          nl +
    "  UPDATE system.dum$tables " + nl +
    "     SET scan_end = SYS_EXTRACT_UTC(systimestamp) " + nl +
    "   WHERE obj# = ? ;" + nl +
    "END ;";

  
    /** 
   * For a multi stage execution:
   * 
   * Update table scan results for parallel scan.
   * 
   * Arguments (in order):
   * 
   * 1. INT TABLE OBJ#
   * 2. INT TABLE OBJ#
   * 3. INT TABLE OBJ#
   */
  public static final String UPDATE_TABLE_COLUMNS_CHUNK_SCAN_SUCCESS =
    "DECLARE " + nl +
    "  v_count         NUMBER := 0;  " + nl +
    "  v_changeless    NUMBER; " + nl +
    "  v_convertible   NUMBER; " + nl +
    "  v_too_large     NUMBER; " + nl +
    "  v_over_limit    NUMBER; " + nl +
    "  v_invalid       NUMBER; " + nl +
    "  v_added_size    NUMBER; " + nl +
    "  v_s_changeless  NUMBER; " + nl +
    "  v_s_convertible NUMBER; " + nl +
    "  v_s_too_large   NUMBER; " + nl +
    "  v_s_over_limit  NUMBER; " + nl +
    "  v_s_invalid     NUMBER; " + nl +
    "BEGIN " + nl +
    "  SELECT COUNT(*) INTO v_count " + nl +
    "    FROM system.dum$columns " + nl +
    "   WHERE obj# = ? AND scan_end IS NULL; " + nl +
    "  IF v_count <= 0 THEN " + nl +
    "    SELECT COUNT(*) INTO v_count FROM %s;" + nl +
    "    SELECT SUM(changeless), SUM(convertible), SUM(too_large), " + nl +
    "           SUM(over_limit), SUM(invalid), SUM(added_size), " + nl +
    "           SUM(scheduled_changeless), SUM(scheduled_convertible), " + nl +
    "           SUM(scheduled_too_large),  SUM(scheduled_over_limit), " + nl +
    "           SUM(scheduled_invalid) " + nl +
    "      INTO v_changeless, v_convertible, v_too_large, " + nl +
    "           v_over_limit, v_invalid, v_added_size, " + nl +
    "           v_s_changeless, v_s_convertible, " + nl +
    "           v_s_too_large, v_s_over_limit, v_s_invalid " + nl +
    "      FROM system.dum$columns " + nl +
    "     WHERE obj#= ? ; " + nl +
          nl +
    "    UPDATE system.dum$tables " + nl +
    "       SET row_count = v_count, " + nl +
    "           changeless = v_changeless, convertible = v_convertible, " + nl +
    "           too_large = v_too_large, over_limit = v_over_limit, " + nl +
    "           invalid = v_invalid, added_size = v_added_size, " + nl +
    "           scheduled_changeless = v_s_changeless, " + nl +
    "           scheduled_convertible = v_s_convertible, " + nl +
    "           scheduled_too_large = v_s_too_large, " + nl +
    "           scheduled_over_limit = v_s_over_limit, " + nl +
    "           scheduled_invalid = v_s_invalid " + nl +
    "     WHERE obj# = ? ;" + nl +
    "  END IF; " + nl +
    "END ;";
  
  /** 
   * For a multi stage execution:
   * 
   * Set subset column scan results from FAILED/CANCELED. 
   * 
   * Arguments (in order):
   * 
   * 1. STRING 'COLUMN' STATUS
   * 2. STRING SCAN ID
   * 3. INT TABLE OBJ#
   * 4. INT TABLE OBJ#
   */
  public static final String UPDATE_TABLE_COLUMNS_SCAN_FAILED =
     "DECLARE BEGIN" +
     "   UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? WHERE SCAN_ID=? AND OBJ# = ? ;" +
     "   UPDATE SYSTEM.DUM$TABLES SET migration_status =5, available_logging = null where obj# = ? ;" +
     "END ;";

  /** 
   * For parallel query:
   * 
   * Update START_TIME in DUM$TABLES and START_TIME,RUN_NUMBER, STATUS in DUM$TABLE_CHUNKS.
   * 
   * Arguments (in order):
   * 
   * 1. INTEGER TABLE OBJ#
   * 2. INTEGER RUN NUMBER
   * 3. STRING 'CHUNK' STATUS
   * 4. INTEGER TABLE OBJ#
   * 5. NUMBER MIN_ROWID (or NULL)
   */ 
  public static final String UPDATE_TABLE_CHUNK_SCAN_START =
      "DECLARE  " +
              " start_time TIMESTAMP; " +
              "BEGIN  " +
              " start_time := SYS_EXTRACT_UTC(systimestamp);  " +
              " UPDATE SYSTEM.DUM$TABLES SET SCAN_START = start_time where obj# = ?;  " +
              " UPDATE system.dum$table_chunks SET scan_start = start_time, run_number=?, SCAN_STATUS = ? where obj# = ? AND min_rowid = ?; " +
              "END ;";

  /** 
   * Update START_TIME and RUN_NUMBER status in DUM$TABLE_CHUNKS.
   * 
   * Arguments (in order):
   * 
   * 1. INTEGER RUN NUMBER
   * 2. STRING 'CHUNK' STATUS
   * 3. INTEGER TABLE OBJ#
   * 4. NUMBER MIN_ROWID (or NULL)
   */
  public static final String UPDATE_CHUNK_SCAN_START =
      "UPDATE system.dum$table_chunks SET SCAN_START = SYS_EXTRACT_UTC(systimestamp), run_number=?, SCAN_STATUS = ? where obj# = ? AND min_rowid = ? ";

    /**
   * Update END_TIME  status in DUM$TABLE_CHUNKS.
   *
   * Arguments (in order):
   *
   * 1. STRING 'CHUNK' STATUS
   * 2. INTEGER TABLE OBJ#
   * 3. NUMBER MIN_ROWID (or NULL)
   */
  public static final String UPDATE_CHUNK_SCAN_END =
      "UPDATE system.dum$table_chunks SET SCAN_END = SYS_EXTRACT_UTC(systimestamp), SCAN_STATUS = ? where obj# = ? AND min_rowid = ? ";

  /**
   * For parallel query:
   * Update dum$tables, dum$table_chunks, dum$columns to COMPLETED.  
   *  
   * Arguments (in order):
   * 
   * 1. INTEGER TABLE OBJ# 
   * 2. INTEGER TABLE OBJ# 
   * 3. STRING 'COLUMN' STATUS
   * 4. INTEGER TABLE OBJ#
   * 5. STRING 'CHUNK' STATUS
   * 6. INTEGER TABLE OBJ#
   * 7. NUMBER MIN_ROWID (or NULL)
   *   %s : extra column condition (ending in AND) or an empty string.
   */ 
  public static final String UPDATE_TABLE_CHUNK_SCAN_SUCCESS =
      "DECLARE  " +
              " start_time TIMESTAMP;  " +
              " end_time TIMESTAMP; " +
              "BEGIN  " +
              " SELECT SCAN_START INTO start_time FROM SYSTEM.DUM$TABLES WHERE obj#=? ; " +
              " end_time := SYS_EXTRACT_UTC(systimestamp);  " +
              " UPDATE SYSTEM.DUM$TABLES SET SCAN_END = end_time WHERE obj# = ?;  " +
              " UPDATE SYSTEM.DUM$COLUMNS SET SCAN_START = start_time, SCAN_END = end_time, SCAN_STATUS = ? WHERE %s obj# = ? ;  " +
              " UPDATE system.dum$table_chunks SET SCAN_END = end_time, SCAN_STATUS = ? WHERE obj# = ? AND min_rowid = ?; " +
              "END ;";

  /** 
   * For parallel query:
   * 
   * Set TABLE/COLUMN/CHUNK scan results from FAILED/CANCELED .
   * Arguments (in order):
   * 1. INTEGER TABLE OBJ# 
   * 2. INTEGER TABLE OBJ#
   * 3. STRING 'COLUMN' STATUS
   * 4. INTEGER TABLE OBJ#
   * 5. STRING 'CHUNK' STATUS
   * 6. INTEGER TABLE OBJ#
   * 7. NUMBER MIN_ROWID (or NULL)
   */
  public static final String UPDATE_TABLE_CHUNK_SCAN_FAILED =
      "DECLARE  " +
              " start_time TIMESTAMP; " +
              "BEGIN  " +
              " SELECT SCAN_START INTO start_time FROM SYSTEM.DUM$TABLES WHERE obj#=? ; " +
              " UPDATE SYSTEM.DUM$TABLES SET migration_status = 5, available_logging = null WHERE obj# = ?;  " +
              " UPDATE SYSTEM.DUM$COLUMNS SET SCAN_START = start_time, SCAN_STATUS = ? where %s obj# = ? ;  " +
              " UPDATE system.dum$table_chunks SET SCAN_STATUS = ? where obj# = ? AND min_rowid = ?; " +
              "END ;";

  /** For parallel query:
   * 
   * Update status in DUM$COLUMNS by OBJ#.
   * 
   * Arguments (in order):
   *
   * 1. STRING 'COLUMN' SCAN_STATUS 
   * 2. INT TABLE OBJ#
   */
  public static final String UPDATE_TABLE_SCAN_STATUS = 
    "UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? where obj# = ? ";
  
 /** For parallel query:
   * 
   * Update status in DUM$COLUMNS by OBJ# and INTCOL#.
   * 
   * Arguments (in order):
   * 
   * 1. STRING 'COLUMN' SCAN_STATUS 
   * 2. INT TABLE OBJ#
   * 3. INT TABLE INTCOL#
   */
  public static final String UPDATE_ONE_COLUMNS_SCAN_STATUS = 
    "UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ? where obj# = ?  and intcol# = ?";
  
  /**
   * For parallel query:
   * 
   * Update status of columns scan result.
   * 
   * Arguments (in order):
   * 
   * 1. STRING 'COLUMN' SCAN_STATUS
   * 2. INT TABLE OBJ#
   * 3. STRING SCAN ID
   */
  public static final String UPDATE_PART_COLUMNS_SCAN_STATUS = 
    "UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS = ?  where obj# = ? and scan_id = ? ";
  
  /**
   * Invalidate all column scan results. 
   * 
   * Arguments: none
   */
  public static final String INVALIDATE_ALL_COLUMN_SCAN_RESULT = 
    "UPDATE SYSTEM.DUM$COLUMNS SET SCAN_STATUS=3 WHERE SCAN_STATUS<>0";
    
  /**
   * Invalidate all table scan results.
   * 
   * Arguments: none
   */
  public static final String INVALIDATE_ALL_TABLE_MIGRATION_STATUS =
    "UPDATE system.dum$tables SET migration_status=4 WHERE migration_status<>0";
    
  //
  // Fail-safe scanning routines
  //
  
  /** 
   * Uses DBMS_SPACE.UNUSED_SPACE for calculating the size
   * of a DUMA table.
   * 
   *   
   * Arguments: the 11 parameters of DBMS_SPACE.UNUSED_SPACE.
   */
  public static final String CALCULATE_TABLE_SIZE_SQL = 
      "{ call dbms_space.unused_space(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) }";
  
  /**
   * Database scan status query result.
   */
  protected static final String DATABASE_SCANNED_STATUS_QUERY_SQL =
      "select max(st.migration_status)  max, min(st.migration_status) min " +
      "from system.dum$tables st";

  /**
   * Get the scanning status for a list of users 
   * along with their userids.
   * 
   * Arguments (in order):
   * - NONE
   */
  public static final String SCHEMA_SCANNED_STATUS_QUERY_SQL = 
      "select owner# SCHEMA_ID, max(migration_status) max, min(migration_status) min " +
      "from system.dum$tables GROUP BY owner#";

  /**
   * Database scan status query result for data dictionary node tree.
   */
  protected static final String DATA_DICT_NODE_SCANNED_STATUS_QUERY_SQL =
      "select max(migration_status)  max, min(migration_status) min " +
      "from system.dum$tables where dictionary =1";
  /**
   * Database scan status query result for Application folder node tree.
   */
  protected static final String APP_FOLDER_NODE_SCANNED_STATUS_QUERY_SQL =
      "select max(migration_status)  max, min(migration_status) min " +
      "from system.dum$tables where dictionary =0";

  /**
   * Get the scan status of a user's tables.
   * 
   * Arguments (in order):
   * -  OWNER#
   */
  public static final String USER_TABLES_SCAN_STATUS_QUERY_SQL =
                   "select obj#, scan_start, scan_end, migration_status  scan_status from system.dum$tables " +
                   "where owner#=?";

    /**
   * Database scan status query result for only one schema.
   * 
   * Arguments (in order):
   * - user#
   */
  protected static final String QUERY_SINGLE_SCHEMA_SCANNED_STATUS =
            "select max(dt.migration_status) max ,min(dt.migration_status) min from system.dum$tables dt, sys.obj$ o " + 
            "where dt.obj#=o.obj# and o.owner#=? ";


  /**
   * Query for a table scan status.
   * 
   * Arguments (in order):
   * -  INT TABLE OBJ#
   */
  public static final String QUERY_TABLE_SCAN_STATUS =
               "select sum(nvl(dcs.too_large,0) + nvl(dcs.over_limit,0) + nvl(dcs.invalid,0)) lossy, " +
               "sum(nvl(dcs.convertible,0))  convertible, " +
               "       (select count(*) from system.dum$columns dc where dc.obj#=dcs.obj# and dc.scan_status = 0 and dc.scan_end is null) not_scanned_column, " +
               "       (select count(*) from system.dum$columns dc where dc.obj#=dcs.obj# and dc.scan_status=3) invalid " +
               "  from system.dumv$columns_statistics dcs " +
               " where dcs.obj#=? group by dcs.obj#";

  /**
   * Calculate the convertible number which is indicated by column's profiles.
   * - INT Table OBJ#
   * - INT Table OBJ#
   */
  public static final String QUERY_CONVERTIBLE_COLUMN_IN_PROFILES =
               "select sum(nvl(dc.convertible,0)) convert " +
               "  from system.dum$columns dc, system.dum$column_profiles dcp, " +
               "      (select u.name uname, o.name oname, c.name cname, o.obj# ,c.intcol# from sys.user$ u, sys.obj$ o, sys.col$ c " +
               "         where u.user# = o.owner# and o.obj# = c.obj# and o.type# = 2  and o.obj# = ? ) s " +
               " where s.uname = dcp.schema_name and s.oname = dcp.table_name and" +
               " s.cname = dcp.column_name    " +
              "and s.obj# = dc.obj# and s.intcol# = dc.intcol# and s.obj# = ? ";
           
    /**
   * Indicates the convertible data number of CLOB columns of a data dictionary table.
   * 
   * Arguments: 1 one tables.
   */
    public static final String QUERY_CONVERTIBLE_DATA_OF_CLOB =
           "select sum(nvl(dc.convertible,0)) convert from system.dum$tables dt, system.dum$columns dc, sys.col$ c" +
                   " where dt.obj# = dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol# and c.type# =112" +
                   " and dt.dictionary =1 and dt.obj# = ?";

    /**
     * Calculate conversion number which is indicated by user defined profiles for all tables.
     * See QUERY_CONVERTIBLE_COLUMN_IN_PROFILES.
     */
    public static final String QUERY_ALL_CONVERTIBLE_COLUMN_IN_PROFILES =
                                       "select dc.obj#, sum(nvl(dc.convertible,0)) convert " +
                                       "  from system.dum$columns dc, system.dum$column_profiles dcp, " +
                                       "      (select u.name uname, o.name oname, c.name cname, o.obj# ,c.intcol# from sys.user$ u, sys.obj$ o, sys.col$ c " +
                                       "         where u.user# = o.owner# and o.obj# = c.obj# and o.type# = 2 ) s " +
                                       " where s.uname = dcp.schema_name and s.oname = dcp.table_name and" +
                                       " s.cname = dcp.column_name    " +
                                      "and s.obj# = dc.obj# and s.intcol# = dc.intcol# " +
                                      " group by dc.obj#";
    /**
     * Calculate conversion number of CLOB columns of data dictionary tables for all tables.
     * See QUERY_CONVERTIBLE_DATA_OF_CLOB.
     */
    public static final String QUERY_ALL_CONVERTIBLE_DATA_OF_CLOB =
            "select dc.obj#, sum(nvl(dc.convertible,0)) convert " +
                       "  from system.dum$tables dt, system.dum$columns dc, sys.col$ c " +
                       " where dt.obj# = dc.obj# and dc.obj#= c.obj# " +
                       "   and dc.intcol# = c.intcol# and c.type# =112 " +
                       "   and dt.dictionary =1 group by dc.obj#";

          /**
   * Judge if a column is strict convert by user defined profile
   * 
   * Arguments:
   * - <VARCHAR> Schema name
   * - <VARCHAR> Table name
   * - <INT>Column Intcol#    
   */
  public static final String QUERY_COLUMN_IN_PROFILES =
              "select decode(dcp.flags,null,0,bitand(dcp.flags,1))  flag " +
              "  from system.dum$columns dc ,system.dum$column_profiles dcp, sys.col$ c " +
              "   where c.obj#= dc.obj# and c.intcol# = dc.intcol# and c.name=dcp.column_name " +
              "    and dcp.schema_name = ? and dcp.table_name = ? and dc.intcol# = ?";

  /**
   * Query all tables who have columns that have issues assistant migration
   * type conversions (method is not 'No Conversion').
   * 
   * Arguments:
   * -          NONE
   */
  public static final String QUERY_ISSUE_TABLES_SQL = 
        "SELECT distinct o.obj# " +
        "  FROM sys.obj$ o, sys.col$ c, system.dum$columns dc " +
        " WHERE bitand(o.flags, 128)=0 " +
        "   AND o.obj# = dc.obj#" +
        "   AND dc.obj# = c.obj#" +
        "   AND dc.intcol# = c.intcol#" +
        "   AND (bitand(c.property,to_number('00800000','XXXXXXXX'))!=0 " +
        "         OR (dc.scheduled_no_conversion = 0 AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0) " +
        "       OR dc.scheduled_type# IS NOT NULL" +
        "        )" ;

  /**
   * Builds one lookup key per profile row by concatenating schema_name, table_name and column_name
   * with no separator, returned as NAME beside the raw flags as FLAG. It takes no binds. A caller
   * matching a column against this result has to join the same three names in the same order, for
   * example S, T and C giving STC.
   */
  public static final String QUERY_COLUMN_PROFILE_MAP = 
        "select schema_name || table_name || column_name name, flags flag from system.dum$column_profiles";
  
  /**
   * Get column scanned status.
   * 
   * Arguments:
   * -  INT TABLE OBJ#
   * -  INT TABLE INTCOL#
   */
  protected static final String COLUMN_SCANNED_STATUS_QUERY_SQL =
          "SELECT c.name, dc.scan_start, dc.scan_end, " +
          "nvl(dc.too_large,0)+nvl(dc.over_limit,0)+nvl(dc.invalid ,0) lossy, " +
          "(CASE c.type# WHEN 112 THEN 0 ELSE nvl(dc.convertible,0) END)  convertible ," +
          "dc.scan_status " +
          "  FROM system.dum$columns dc, sys.col$ c " +
          " WHERE c.obj#=dc.obj# and c.intcol#=dc.intcol# and dc.obj# = ? and dc.intcol# = ?";

  /**
   * Get column scanned status by table id.
   * Arguments:
   * -  INT TABLE OBJ#
   */
  protected static final String QUERY_COLUMNS_SCANNED_STATUS_BY_TABLE =
          "SELECT dcs.intcol#, c.name name, dcs.scan_start, dcs.scan_end, " +
          "(CASE c.type# WHEN 112 THEN 0 ELSE nvl(dcs.convertible,0)  " +
          "END) convertible, nvl(dcs.too_large ,0)+nvl(dcs.over_limit ,0)+nvl(dcs.invalid,0) lossy, dcs.scan_status " +
          "  FROM system.dumv$columns_statistics dcs , sys.col$ c WHERE dcs.obj# = c.obj# and dcs.intcol# = c.intcol# and " +
          " dcs.obj# = ? ";

  /**
   * Get column scanned status for all columns.
   */
  protected static final String QUERY_COLUMNS_SCANNED_STATUS =
          "SELECT dcs.obj#, dcs.intcol#,c.name name, dcs.scan_start, dcs.scan_end, nvl(dcs.too_large,0)+nvl(dcs.over_limit,0)+nvl(dcs.invalid,0) lossy, " +
          "(CASE c.type# WHEN 112 THEN 0 ELSE nvl(dcs.convertible,0) END) convertible , dcs.scan_status " +
          "FROM system.dumv$columns_statistics dcs , sys.col$ c where dcs.obj# = c.obj# and dcs.intcol# = c.intcol# ";

  /**
   * Database scan status results.
   */
  protected static final String SCAN_RESULTS_QUERY_SQL = 
        "SELECT sum(T.INVALID) INVALID_NUM, sum(NVL(T.SCHEDULED_INVALID, 0)+T.INVALID) S_INVALID_NUM, " +
        "      sum(T.OVER_LIMIT) OVER_LIMIT_NUM, sum(NVL(T.SCHEDULED_OVER_LIMIT, 0)+T.OVER_LIMIT) S_OVER_LIMIT_NUM, " +
        "      sum(T.TOO_LARGE) TOO_LARGE_NUM, sum(NVL(T.SCHEDULED_TOO_LARGE, 0)+T.TOO_LARGE) S_TOO_LARGE_NUM, " +
        "      sum(T.CONVERTIBLE) CONVERTIBLE_NUM, sum(NVL(T.SCHEDULED_CONVERTIBLE, 0)+T.CONVERTIBLE) S_CONVERTIBLE_NUM, " +
        "      sum(T.CHANGELESS) CHANGELESS_NUM, sum(NVL(T.SCHEDULED_CHANGELESS, 0)+T.CHANGELESS) S_CHANGELESS_NUM " +
        " FROM {0} t";
  
  /**
   * Get some statistics about rows of a table that are and are not convertible.
   * No parameter needed 
   * */
  protected static final String SCAN_ROWS_STATISTICS_QUERY_SQL = 
        "SELECT SUM(DECODE(t.CONVERTIBLE, NULL, 0, 0, 0, t.ROW_COUNT-t.CHANGELESS_ROWS)) T_NUM " +
        "FROM system.dum$tables t";
  
  /**
   * Get some statistics about table that are and are not convertible.
   * No parameter needed 
   * */
  protected static final String SCAN_TABLE_STATISTICS_QUERY_SQL = 
        "SELECT SUM(DECODE(t.CONVERTIBLE, NULL, 0, 0, 0, 1)) T_NUM " +
        "FROM system.dum$tables t";
  
  /** 
   * Inserts a selected table into dum$split_tables_temp.
   * 
   * Arguments (in order):
   * - OBJ#, manage type, partition name, segment type
   */
  protected static final String UPDATE_TABLE_SELECTED_SQL =
    "insert into system.dum$split_tables_temp(obj#, manage_type, partition_name, segment_type) values(?, ?, ?, ?)";
    
  /**
   * Lists the dictionary flag, owner number (as USERID) and table obj# (as TABLEID) for tables
   * that have at least one registered column whose scan_status is not 1. It takes no binds. The
   * join to system.dum$columns has no DISTINCT, so a table with three such columns appears three
   * times, and a caller counting rows counts columns, not tables. A column whose scan_status is
   * null does not satisfy <>1, so it never brings its table into the result.
   */
  public static final String OBJECT_NOT_SCAN_SQL = 
    "select dt.dictionary, o.owner# userid, dt.obj# tableid from system.dum$tables dt,sys.obj$ o, system.dum$columns dc " +
    " where dt.obj#=o.obj# " +
    "and dc.obj#=dt.obj# " +
    "and dc.scan_status <>1";
  
    /**
     * Unions two sets of (dictionary, userid, tableid) rows. The first branch takes tables whose
     * convert_method is 6 and whose number of exception rows differs from
     * convertible+too_large+over_limit+invalid. With counters 3, 1, 0 and 0 and four exception
     * rows the table is left out; with five rows it is listed. If any counter is null the sum is
     * null and the branch skips that table. The second branch repeats OBJECT_NOT_SCAN_SQL. UNION
     * removes duplicate rows, so here each table appears at most once, even when several of its
     * columns match.
     */
    public static final String OBJECT_NEED_SCAN_SQL = 
    "select dt.dictionary, o.owner# userid, dt.obj# tableid from system.dum$tables dt, sys.obj$ o " +
    " where dt.obj#=o.obj# " +
    "and dt.convert_method=6 " +
    "   and (select count(*) from system.dum$exceptions se where se.obj#=dt.obj#)<>(dt.CONVERTIBLE+dt.TOO_LARGE+dt.OVER_LIMIT+dt.INVALID) " +
     " union select dt.dictionary, o.owner# userid, dt.obj# tableid from system.dum$tables dt,sys.obj$ o, system.dum$columns dc " +
    " where dt.obj#=o.obj# " +
    "and dc.obj#=dt.obj# " +
    "and dc.scan_status <>1";
    
    /**
     * Returns one row of conversion figures for a table and needs the same obj# bound three times:
     * first for the no_conversion subquery, then for cdt_num, then for the outer filter. The two
     * counting subqueries always yield one row, so the result has a row exactly when the table is
     * in dum$tables. CONVERTIBLE is row_count minus changeless_rows and is null if either is null.
     * ISSUE_CELL wraps all eight counters in NVL, so convertible 5, scheduled_invalid 2 and the
     * rest null give 7. NO_CONVERSION counts columns whose scheduled_no_conversion equals 0.
     */
    public static final String TABLE_CONVERSION_INFO_QUERY_SQL =
            "select dt.row_count, (dt.row_count-dt.changeless_rows) convertible, dt.convert_method, c.no_conversion, c2.cdt_num, " +
            "       (NVL(dt.changeless, 0)+ NVL(dt.SCHEDULED_CHANGELESS, 0)) CHANGELESS_CELL, "  +
            "       (NVL(dt.convertible, 0) + NVL(dt.too_large, 0) + NVL(dt.over_limit, 0) + NVL(dt.invalid, 0) + NVL(dt.SCHEDULED_INVALID, 0)"  +
            "+ NVL(dt.SCHEDULED_OVER_LIMIT, 0) " +
            "      + NVL(dt.SCHEDULED_TOO_LARGE, 0)+NVL(dt.SCHEDULED_CONVERTIBLE, 0)) issue_cell " +
            "  from system.dum$tables dt, " +
            "       (select count(*) no_conversion from system.dum$columns where scheduled_no_conversion=0 and obj#=?) c, " +
            "      (select count(*) cdt_num from system.dum$columns where scheduled_type# is not null and obj#=?) c2 " +
            " where dt.obj#=?";
       
    /**
     * Pairs each obj# in dum$tables with the convert_method that dum$table_profiles assigns to it.
     * It matches the profile's schema_name and table_name against user$.name and obj$.name, linked
     * through obj$.owner#, and takes no binds. Profiles with a null convert_method are skipped
     * here; those are what TABLE_WITHOUT_PREASSIGN_METHOD_SQL returns, so the two queries split
     * the profiles between them. A table with no matching profile row does not appear at all.
     */
    public static final String TABLE_CONVERSION_METHOD_QUERY_SQL =
            "select dt.obj#, tp.convert_method " +
            "  from system.dum$tables dt, sys.obj$ o, sys.user$ u, system.dum$table_profiles tp" +
            " where tp.schema_name=u.name and tp.table_name=o.name and o.owner# = u.user# and o.obj#=dt.obj# " +
            "  and tp.convert_method is not null";

    /**
     * Returns the obj# of every object whose owner and name match a dum$table_profiles row with a
     * null convert_method. It takes no binds. Unlike TABLE_CONVERSION_METHOD_QUERY_SQL it neither
     * joins system.dum$tables nor filters on object type. Any object in obj$ with a matching owner
     * and name is returned, so the result is not limited to registered tables.
     */
    public static final String TABLE_WITHOUT_PREASSIGN_METHOD_SQL =
            "select o.obj# from sys.obj$ o, sys.user$ u, system.dum$table_profiles tp" +
            " where tp.schema_name=u.name and tp.table_name=o.name and o.owner# = u.user# " +
            "  and tp.convert_method is null";
    
    /**
     * Sets convert_method for one registered table, binding the new method first and the obj#
     * second. Only that column changes; user_specified_method, target_tablespace and convert_flags
     * keep their values, which sets it apart from the two *_AND_TBS_SQL updates. An obj# missing
     * from dum$tables updates no row and raises no error, so a caller learns of it only from an
     * update count of zero.
     */
    public static final String UPDATE_CONVERSION_METHOD_SQL = 
            "update system.dum$tables set convert_method = ?  where obj# = ?";

    /**
     * Updates the user specified conversion method of a single
     * <code>dum$tables</code> definition.
     *
     * Arguments:
     * - <TINYINTEGER> user specified convert_method #.
     * - <NUMBER>(OBJ#) table object ID.
     */
    public static final String UPDATE_USER_CONVERSION_METHOD_SQL =
            "update system.dum$tables set user_specified_method = ?  where obj# = ?";

    /**
     * Updates a single <code>dum$tables</code> definition with
     * target <code>Tablespace</code>.
     *
     * Arguments:
     * - <TINYINTEGER> new convert_method #.
     * - <TINYINTEGER> LOGGING LEVEL #
     * - <TINYINTEGER> user specified convert_method #.
     * - <VARCHAR2(30)> target tablespace name
     * - <NUMBER> Convert flags
     * - <NUMBER>(OBJ#) table object ID.
     */
    public static final String UPDATE_USER_CONVERSION_METHOD_AND_TBS_SQL = 
            "update system.dum$tables set convert_method = ?, required_logging = ? , user_specified_method = ? , target_tablespace = ?," +
                    " convert_flags = ?  where obj# = ?";
    
    /**
     * Updates a single <code>dum$tables</code> definition with
     * target <code>Tablespace</code>.
     *
     * Arguments:
     * - <TINYINTEGER> new convert_method #.
     * - <VARCHAR2(30)> target tablespace name
     * - <NUMBER> Convert flags
     * - Table object ID
     */
    public static final String UPDATE_CONVERSION_METHOD_AND_TBS_SQL = 
            "update system.dum$tables set convert_method = ?, target_tablespace = ?," +
            " convert_flags = ? where obj# = ?";
    
    /**
     * Reads the stored convert_method of one table by obj#. An obj# not in dum$tables returns no
     * row, which a caller must tell apart from a row whose convert_method is null.
     */
    public static final String QUERY_CONVMETHOD_BY_TABLE_SQL = 
            "select convert_method from system.dum$tables where obj# = ?";
    
    /**
     * Returns the intcol# of the given table's registered columns, bound by one obj#, but only
     * when that table's available_logging is null. The join has no other column filter, so the
     * result is either every registered column of the table or nothing. available_logging is set
     * to null by the CLEAR_* table resets and by the multi-stage and chunk failure blocks.
     * UPDATE_TABLE_SCAN_SUCCESS is the statement here that writes a bound value into it.
     */
    public static final String QUERY_TABLE_INSUFFICIENT_LOGLEVEL_COLUMNS = 
            "select c.intcol# intcol " +
            "  from system.dum$columns c, system.dum$tables dt where c.obj#= dt.obj# " +
            " and dt.available_logging is null " + 
            "   and c.obj#=? ";             
    
    /**
     * Counts the registered tables owned by one user#, joining dum$tables to obj$ to reach the
     * owner. As a plain COUNT(*) without GROUP BY it always returns exactly one row, with 0 for a
     * user who owns none.
     */
    public static final String QUERY_TABLE_NUMBER_BY_USER = 
            "select count(*) from system.dum$tables st, sys.obj$ o where st.obj# = o.obj# and o.owner# = ?";

    /**
     * Empties system.dum$table_chunks for every table at once rather than per obj#. TRUNCATE is
     * DDL in Oracle, so it commits any open transaction on the connection before it runs and
     * cannot be rolled back. Chunk rows cannot be restored by a later rollback, and updates made
     * earlier on the same connection are committed with it.
     */
    public static final String CLEAR_TABLE_CHUNKS = "truncate table system.dum$table_chunks";

    /**
     * Reads every chunk row with SELECT *, so the column set and order follow the table
     * definition. Code that reads results by position depends on that order; code that reads by
     * column name does not. No filter or ORDER BY is applied, so rows for all tables come back
     * together in no defined order.
     */
    public static final String QUERY_ALL_TABLE_CHUNKS = "select * from system.dum$table_chunks";
    
    /**
     * Calls DBMS_DUMA_SYS.SPLIT_TABLES with five parameters through the JDBC call escape, so it
     * must be prepared as a CallableStatement. Each ? must be set, or registered if it is an OUT
     * parameter, before execution.
     */
    public static final String SPLIT_TABLE_INTO_CHUNK = "{ call DBMS_DUMA_SYS.SPLIT_TABLES(?, ?, ?, ?, ?) }";
    
    /**
     * Turns off parallel query for the rest of the session that runs it, so it must be executed on
     * the same connection that later runs the scanning queries. Other connections are unaffected,
     * and the setting lasts until the session ends or parallel query is enabled again.
     */
    public static final String DISABLE_SESSION_PARALLEL_QUERY = "ALTER SESSION DISABLE PARALLEL QUERY";
    
    /*
     * Query the scan results while scan failed.
     * The value of MIGRATION_STATUS means:
     * 0: not started;
     * 1: in progress;
     * 2: completed;
     * 3: canceled;
     * 4: expired;
     * 5: error;
     */
    public static final String QUERY_SCAN_FAILED_TABLE_NUMBER = 
        "SELECT sum(decode(t.migration_status, 0, 1, 2, 1, 0)) P_NUM, sum(decode(t.migration_status, 5, 1, 0)) F_NUM, count(*) T_NUM " +
        "FROM system.dum$tables t ";
    /**
     * Reads available_logging for one table by obj#. The value is null after a CLEAR_* table reset
     * or a multi-stage or chunk failure, and UPDATE_TABLE_SCAN_SUCCESS writes whatever is bound
     * for it. A null here therefore does not by itself show which of these happened. No row comes
     * back for an unregistered obj#.
     */
    public static final String QUERY_AVAILABLE_LOG_INFO_BY_TABLE = 
        "select available_logging from system.dum$tables where obj#=?";

    /**
     * Looks up V$SESSION_LONGOPS for long operations named 'Rowid Range Scan' or 'Table Scan' on
     * one target that began at or after a given time. It returns the session serial# and the
     * progress message. Bind the target first and the start time second. A time read with
     * QUERY_START_TIME uses the database clock and the DATE type of start_time. The UTC timestamps
     * written by the scan statements would shift the cutoff by the server's offset from UTC.
     */
    public static final String QUERY_CHUNK_SQL = "select serial#, message from V$SESSION_LONGOPS where (opname='Rowid Range Scan' or opname='Table Scan') and target=? and start_time>=? ";

    /**
     * Reads the database server's current date and time from DUAL as a DATE with one-second
     * precision in the server's time zone. The scan start and end stamps use
     * SYS_EXTRACT_UTC(systimestamp) instead, so values from the two should not be compared
     * directly.
     */
    public static final String QUERY_START_TIME = "select sysdate from dual";

    //--------------------------------------------------------------------------
    // ANYDATA VALIDATION
    //--------------------------------------------------------------------------
    public static final String ANYDATA_OR_ANYDATASET_WITH_ISSUE_IN_COLUMN_CONSIDER_EXCLUDED = 
        "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " + 
        " AND C.INTCOL#=CT.INTCOL# " + 
        " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " + 
        "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " + 
        " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
        "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " + 
        " AND (DC.SCHEDULED_NO_CONVERSION != 1 AND DC.SCHEDULED_LOSE_DATA != 1) " +
        " AND DC.OBJ# = ? " +
        "  AND DC.INTCOL# =? ";

    /**
     * Counts matching rows for one column, binding obj# then intcol#. A column qualifies when col$
     * gives type# 58, coltype$ gives one of the two TOIDs labelled in the SQL, and its effective
     * issue count is above zero. DECODE takes the four current counters while scheduled_type# is
     * null and the four scheduled ones otherwise. With scheduled_type# null, convertible 2 and the
     * others 0, the sum is 2 and the column counts. A null counter makes the sum null, and the
     * column never matches. Unlike the preceding query, it keeps columns whose
     * scheduled_no_conversion or scheduled_lose_data is 1.
     */
    public static final String ANYDATA_OR_ANYDATASET_WITH_ISSUE_FOR_COLUMN = 
        "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " + 
        " AND C.INTCOL#=CT.INTCOL# " + 
        " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " + 
        "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " + 
        " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
        "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " + 
        " AND DC.OBJ# = ? " +
        "  AND DC.INTCOL# =? ";

    /**
     * Returns the intcol# of each column of one table, bound by obj#, that passes the type, TOID
     * and effective-issue test used by the single-column counts. Columns with
     * scheduled_no_conversion or scheduled_lose_data equal to 1 are left out. Because != 1 is
     * unknown for null, a column where either flag is null is dropped as well. Only columns whose
     * two flags both hold a value other than 1 remain. An empty result means no remaining column
     * of the table qualifies.
     */
    public static final String ANYDATA_OR_ANYDATASET_WITH_ISSUE_FOR_TABLE_CONSIDER_EXCLUDED =
            "SELECT DC.INTCOL# FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
            " AND C.INTCOL#=CT.INTCOL# " +
            " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
            "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
            " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
            "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
            " AND (DC.SCHEDULED_NO_CONVERSION != 1 AND DC.SCHEDULED_LOSE_DATA != 1) " +
            " AND DC.OBJ# = ?";

    /**
     * Returns the same column list as the query above but without the no-conversion and lose-data
     * filter. Columns flagged 1 in either field, and columns whose flags are null, are returned
     * too. Bind one obj#. Comparing the two results for a table shows the columns that only the
     * exclusion flags keep out.
     */
    public static final String ANYDATA_OR_ANYDATASET_WITH_ISSUE_FOR_TABLE =
            "SELECT DC.INTCOL# FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
            " AND C.INTCOL#=CT.INTCOL# " +
            " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
            "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
            " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
            "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
            " AND DC.OBJ# = ?";

    /**
     * Counts distinct registered tables that hold at least one qualifying column: type 58 with
     * either labelled TOID and an effective issue count above zero. The single bind is compared
     * with dum$tables.dictionary; the status queries in this file filter on 1 for the data
     * dictionary node and 0 for the Application folder node. COUNT(DISTINCT) makes a table with
     * two qualifying columns count once. The query always returns one row, with 0 when none match.
     */
    public static final String ANYDATA_OR_ANYDATASET_WITH_ISSUE_IN_APPS_OR_DICS = 
        "SELECT COUNT(DISTINCT(DT.OBJ#)) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYSTEM.DUM$TABLES DT WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " + 
        " AND C.INTCOL#=CT.INTCOL# " + 
        " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " + 
        "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " + 
        " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
        "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
        " AND DC.OBJ# = DT.OBJ# " + 
        "  AND DT.DICTIONARY = ?";
        
    /**
     * Gives the same distinct-table count across the whole database, with no binds and no join to
     * system.dum$tables. A column in dum$columns counts whether or not its table has a dum$tables
     * row or any dictionary value. The query always returns one row.
     */
    public static final String ANYDATA_OR_ANYDATASET_WITH_ISSUE_IN_DATABASE = 
        "SELECT COUNT(DISTINCT(DC.OBJ#)) FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " + 
        " AND C.INTCOL#=CT.INTCOL# " + 
        " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " + 
        "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " + 
        " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
        "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0";
    

    /**
     * Counts distinct tables of one owner# that have a qualifying column, joining obj$ only to
     * reach the owner. Ordinary tables and materialized-view tables count alike here, while the
     * next two queries separate them using sys.snap$. Without GROUP BY it always returns one row,
     * with 0 when the schema has none.
     */
    public static final String ANYDATA_OR_ANYDATASET_WITH_ISSUE_SQL_FOR_SCHEMA = 
        "SELECT COUNT(DISTINCT(DC.OBJ#)) " +
        "  FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYS.OBJ$ O" +
        " WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
        "  AND C.INTCOL#=CT.INTCOL# " +
        "  AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
        "    OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
        "  AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
        "            (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " + 
        "  AND O.OBJ# = DC.OBJ# " +
        "  AND O.OWNER# = ?";
            
    
    /**
     * Counts the owner's qualifying tables that have no sys.snap$ row. The (+) outer join on
     * O.NAME=S.TNAME, together with S.TNAME IS NULL, keeps only objects whose name matches no
     * snap$ tname. That match uses the name alone, so a snap$ row with the same name under any
     * owner removes the object. The GROUP BY on U.USER#, U.NAME yields at most one group for the
     * bound owner#. When nothing qualifies, the query returns no row at all instead of a row with
     * 0.
     */
    public static final String ANYDATA_OR_ANYDATASET_WITH_ISSUE_IN_ORDINAL_FOR_SCHEMA = 
        "SELECT COUNT(DISTINCT(DC.OBJ#)) " +
        "  FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYS.OBJ$ O, SYS.SNAP$ S, SYS.USER$ U " +
        "  WHERE U.USER# = O.OWNER# " + 
        "   AND C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
        "  AND C.INTCOL#=CT.INTCOL# " +
        "  AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
        "    OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
        "  AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
        "            (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
        "  AND O.OBJ# = DC.OBJ# " +
        "  AND O.OWNER# = ? " + 
        "  AND O.NAME=S.TNAME(+) " +
        "  AND S.TNAME IS NULL " +
        "GROUP BY U.USER#, U.NAME";
    

    /**
     * Counts the owner's qualifying tables that match a sys.snap$ row by name and whose snap$
     * sowner equals the owner's user$ name. With S.TNAME IS NOT NULL the outer join acts as an
     * inner join. COUNT(DISTINCT) keeps a table with several matching snap$ rows from counting
     * twice. As with the ordinary-table count, the GROUP BY means an owner with no such table gets
     * no row rather than 0.
     */
    public static final String ANYDATA_OR_ANYDATASET_WITH_ISSUE_IN_MV_FOR_SCHEMA = 
            "SELECT COUNT(DISTINCT(DC.OBJ#)) " +
            "  FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYS.OBJ$ O, SYS.SNAP$ S, SYS.USER$ U " +
            " WHERE U.USER# = O.OWNER# " + 
            "   AND C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
            "  AND C.INTCOL#=CT.INTCOL# " +
            "  AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
            "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
            "  AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
            "            (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
            "  AND O.OBJ# = DC.OBJ# " +
            "  AND O.OWNER# = ? " + 
            "  AND O.NAME=S.TNAME(+) " +
            "  AND S.SOWNER = U.NAME AND S.TNAME IS NOT NULL " +
            "GROUP BY U.USER#, U.NAME";

    /**
     * Lists, rather than counts, the distinct obj# of one owner's qualifying tables that have no
     * same-named sys.snap$ row. It uses the same name-only anti-join as the ordinary-table count
     * and binds owner#. There is no GROUP BY here, so an owner with nothing to report yields an
     * empty result.
     */
    public static final String ORADINAL_TABLES_CONTAIN_ANYDATA_OR_ANYDATASET_WITH_ISSUE_IN_SCHEMA =
        "SELECT DISTINCT DC.OBJ# " +
        " FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYS.OBJ$ O, SYS.SNAP$ S, SYS.USER$ U " +
        "  WHERE U.USER# = O.OWNER# " + 
        "   AND C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
        "  AND C.INTCOL#=CT.INTCOL# " +
        "  AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
        "    OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
        "  AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
        "            (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
        "  AND O.OBJ# = DC.OBJ# " +
        "  AND O.OWNER# = ? " + 
        "  AND O.NAME=S.TNAME(+) " +
        "  AND S.TNAME IS NULL";
    
    /**
     * Lists the distinct obj# of one owner's qualifying tables that match a sys.snap$ row by name,
     * with sowner equal to the owner's name. It is the row-level counterpart of the
     * materialized-view count above and binds owner#. DISTINCT collapses the repeats that several
     * qualifying columns or several snap$ rows would otherwise cause.
     */
    public static final String MVS_CONTAIN_ANYDATA_OR_ANYDATASET_WITH_ISSUE_IN_SCHEMA =
        "SELECT DISTINCT(DC.OBJ#) " +
        "  FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYS.OBJ$ O, SYS.SNAP$ S, SYS.USER$ U " +
        " WHERE U.USER# = O.OWNER# " + 
        "   AND C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
        "  AND C.INTCOL#=CT.INTCOL# " +
        "  AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
        "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
        "  AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
        "            (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
        "  AND O.OBJ# = DC.OBJ# " +
        "  AND O.OWNER# = ? " + 
        "  AND O.NAME=S.TNAME(+) " +
        "  AND S.SOWNER = U.NAME AND S.TNAME IS NOT NULL";

    
    /**
     * Lists each distinct owner# in the database that has at least one qualifying table with no
     * same-named sys.snap$ row. It takes no binds. It uses the same name-only anti-join, and
     * because user$ is inner-joined on owner#, an owner missing from user$ is not listed. Each
     * owner appears once, however many tables or columns qualify.
     */
    public static final String SCHEMAS_CONTAIN_ANYDATA_OR_ANYDATASET_WITH_ISSUE_IN_ORIDINAL_TABLES = 
        "SELECT DISTINCT O.OWNER# " +
        " FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYS.OBJ$ O, SYS.SNAP$ S, SYS.USER$ U " +
        "  WHERE U.USER# = O.OWNER# " + 
        "   AND C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
        "  AND C.INTCOL#=CT.INTCOL# " +
        "  AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
        "    OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
        "  AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
        "            (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
        "  AND O.OBJ# = DC.OBJ# " +
        "  AND O.NAME=S.TNAME(+) " +
        "  AND S.TNAME IS NULL";
    
    /**
     * Lists each owner# that has any qualifying table, ordinary or materialized-view alike, since
     * sys.snap$ is not joined. It takes no binds. DISTINCT and GROUP BY on the same single column
     * both collapse repeats, so each owner comes out once. The join to user$ only restricts owners
     * to those present there.
     */
    public static final String SCHEMAS_CONTAIN_ANYDATA_OR_ANYDATASET_WITH_ISSUE = 
        "SELECT DISTINCT O.OWNER# " +
        " FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYS.OBJ$ O, SYS.USER$ U " +
        "  WHERE U.USER# = O.OWNER# " + 
        "   AND C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
        "  AND C.INTCOL#=CT.INTCOL# " +
        "  AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
        "    OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
        "  AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
        "            (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
        "  AND O.OBJ# = DC.OBJ#" +
        " GROUP BY O.OWNER#";

    /**
     * Lists each owner# that has a qualifying table matching a sys.snap$ row by name, where the
     * snap$ sowner is that owner's name. It takes no binds. An owner can appear both here and in
     * the ordinary-table owner list when it has tables of each kind.
     */
    public static final String SCHEMAS_CONTAIN_ANYDATA_OR_ANYDATASET_WITH_ISSUE_IN_MVS =
            "SELECT DISTINCT O.OWNER# " +
            "  FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT, SYS.OBJ$ O, SYS.SNAP$ S, SYS.USER$ U " +
            " WHERE U.USER# = O.OWNER# " +
            "   AND C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " +
            "  AND C.INTCOL#=CT.INTCOL# " +
            "  AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
            "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
            "  AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
            "            (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
            "  AND O.OBJ# = DC.OBJ# " +
            "  AND O.NAME=S.TNAME(+) " +
            "  AND S.SOWNER = U.NAME " +
            "  AND S.TNAME IS NOT NULL";

    
    /**
     * Lists every distinct obj# with a qualifying column across the database, with no binds and no
     * joins beyond col$ and coltype$. Neither dum$tables membership nor snap$ status affects the
     * result.
     */
    public static final String TABLES_CONTAIN_ANYDATA_OR_ANYDATASET_WITH_ISSUE =
        "SELECT DISTINCT DC.OBJ# FROM SYSTEM.DUM$COLUMNS DC, SYS.COL$ C, SYS.COLTYPE$ CT WHERE C.OBJ#=DC.OBJ# AND C.INTCOL#=DC.INTCOL# AND C.OBJ#=CT.OBJ# " + 
        " AND C.INTCOL#=CT.INTCOL# " + 
        " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " + 
        "   OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " + 
        " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
        "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0";
   
    
    //--------------------------------------------------------------------------
    // EXCEPTIONS TROUBLESHOOT
    //--------------------------------------------------------------------------
    
    public static final String QUERY_EXCEPTIONAL_CELL_DATA = 
        "select %s %s, %s from %s T " +
        "where rowid in ( select row_id from system.dum$exceptions e " +
        "where e.obj# = ? and e.intcol# = ? and decode(e.type_scheduled, null, e.type, e.type_scheduled)=?)";
    
    /**
     * Fetches cell data for rows recorded in system.dum$exceptions, located by names rather than
     * numbers. The five %s slots are filled in order: three select-list fragments, the table to
     * read (aliased T), and the dum$exceptions column that must be non-zero. Each goes into the
     * SQL as written. Then bind the table name, owner name and column name, matching o.name,
     * u.name and c.name. Unlike QUERY_EXCEPTIONAL_CELL_DATA, it selects rows by that exceptions
     * column rather than by obj#, intcol# and effective type.
     */
    public static final String QUERY_EXCEPTIONAL_CELL_DATA_FOR_ANYDATA_AND_ANYDATASET = 
        "select %s %s, %s from %s T " +
        "where rowid in ( select row_id from system.dum$exceptions e, sys.obj$ o, sys.user$ u, sys.col$ c " +
        " where e.obj# = c.obj# and e.intcol# = c.intcol# and c.obj# = o.obj# and o.name = ? and o.owner# = u.user# and u.name=? and c.name=? and e.%s != 0)";

    /**
     * Uses the same four %s slots and the same three name binds (table, owner, column) as the
     * query above. It picks every exception row of the column without a per-type test, but only
     * while the column's effective issue count is above zero. The DECODE uses the current counters
     * when scheduled_type# is null and the scheduled ones otherwise. If that count is 0 or null,
     * the subquery is empty and no rows come back, even when exception rows exist.
     */
    public static final String QUERY_ANYDATA_AND_ANYDATASET = 
            "select %s %s, %s from %s T " +
            "where rowid in ( select row_id from system.dum$exceptions e, sys.obj$ o, sys.user$ u, sys.col$ c, system.dum$columns dc " +
            "where e.obj# = c.obj# and dc.obj#=c.obj# and c.intcol#=dc.intcol# and e.intcol# = c.intcol# and c.obj# = o.obj# and o.name = ? and o.owner# = u.user# and u.name=? and c.name=? " +
            "AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
            "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0)";

    
    /**
     * Returns one total of issue cells for a column, binding obj# then intcol#. The inner sums run
     * per obj# group, the outer SUM folds them into one value, and NVL turns a null total into 0.
     * Current and scheduled counters are both added, although the DECODE filter admits the column
     * only when the set it picks is above zero. For example, convertible 2, too_large 1, all
     * scheduled counters 0 and scheduled_type# null give 3 + 0 = 3. No type 58 test is applied, so
     * any column type is measured.
     */
    public static final String QUERY_ANYDATA_FROM_COLUMN = 
        "select nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0) " + 
        " from SYSTEM.DUM$COLUMNS DC where DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
        "          (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 and DC.OBJ# = ? and DC.INTCOL# = ? group by dc.obj#";
    
    /**
     * Totals current plus scheduled issue cells over one table's qualifying type 58 columns with
     * either labelled TOID, binding the dum$tables obj#. The join to dum$tables means an
     * unregistered table contributes nothing. Sums are taken per obj# and then summed again. If an
     * inner SUM is null because its counter is null in every row, that group's addition is null
     * and the outer SUM skips it.
     */
    public static final String QUERY_ANYDATA_FROM_TABLE = 
        "select nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0) " + 
        " from SYSTEM.DUM$COLUMNS DC, SYS.OBJ$ O, SYS.COL$ C, SYS.COLTYPE$ CT, SYSTEM.DUM$TABLES T where o.obj#=dc.obj# and o.obj#=T.obj# and c.obj#=o.obj# and ct.obj#=o.obj# and C.INTCOL#=DC.INTCOL# and C.INTCOL#=CT.INTCOL# " + 
        "and DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
        "          (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0" + 
        " and ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " + 
        "OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */)" + 
        " and T.OBJ# = ? group by o.obj#";
    
    /**
     * Applies the same total to every qualifying column in all tables owned by one owner#. It
     * forms one group per table and one outer sum across tables, with NVL giving 0 when an outer
     * sum is null. For example, two tables holding 3 and 4 current issue cells and 1 scheduled
     * cell in all give 7 + 1 = 8. It does not join dum$tables, so columns count even without a
     * dum$tables row, and materialized-view tables are included.
     */
    public static final String QUERY_ANYDATA_FROM_USER = 
        "select nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0) " + 
        " from SYSTEM.DUM$COLUMNS DC, SYS.USER$ U, SYS.OBJ$ O, SYS.COL$ C, SYS.COLTYPE$ CT where U.USER# = O.OWNER# and o.obj#=dc.obj# and c.obj#=o.obj# and ct.obj#=o.obj# and C.INTCOL#=DC.INTCOL# and C.INTCOL#=CT.INTCOL# " +  
        "and DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "+
        "          (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0" + 
        " and ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " + 
        "OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */)" + 
        " and o.owner#=? group by o.obj#";

    /**
     * Gives the same per-schema total as QUERY_ANYDATA_FROM_USER, bound by user#, but drops every
     * obj# returned by the NOT IN subquery. That subquery is uncorrelated: its o and u aliases
     * refer to its own obj$ and user$, not the outer ones. It collects registered tables, across
     * all schemas, that have a sys.snap$ row with the same owner name and table name. Since the
     * outer query is already limited to the bound owner, only that owner's listed tables are
     * removed.
     */
    public static final String QUERY_ANYDATA_FROM_AGGREGATE_TABLE_OF_USER = 
            "SELECT nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0) " +
            " FROM SYS.COL$ C, SYS.COLTYPE$ CT,sys.obj$ o, sys.user$ u, SYSTEM.DUM$COLUMNS DC " +
            " WHERE C.OBJ#=o.obj# " +
            " AND CT.OBJ#=C.OBJ# " +
            " AND C.OBJ#=DC.OBJ# " +
            " AND o.owner# = u.user# " +
            " AND u.user#=? " +
            " AND C.INTCOL#=CT.INTCOL# " +
            " AND C.INTCOL#=DC.INTCOL# " +
            " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ " +
            " OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) " +
            " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
            "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
            //prevent mv table from being counted twice
            " AND O.OBJ# NOT IN " +
            "  (select distinct(dt.obj#) from system.dum$tables dt, sys.obj$ o, sys.user$ u, sys.snap$ ss" +
            " where o.obj# = dt.obj# " +   //select the mv tables
            " AND o.owner# = u.user# " +
            " AND ss.sowner = u.name " + 
            " AND ss.tname = o.name) " +
            " group by o.obj#";

    /**
     * Returns one row per table of the bound user#, with the eight counters summed separately over
     * its qualifying columns instead of one combined total. It uses the same materialized-view
     * exclusion as the query above. Each SUM is null when that counter is null in every qualifying
     * column of the table, so the caller gets null rather than 0 in that case. Tables with no
     * qualifying column produce no row.
     */
    public static final String QUERY_ANYDATA_FOR_CHILDREN_NODE_FROM_AGGREGATE_TABLE =
        "SELECT c.obj#, sum(DC.CONVERTIBLE) AS CONVERTIBLE, sum(DC.TOO_LARGE) AS TOO_LARGE, sum(DC.OVER_LIMIT) AS OVER_LIMIT, sum(DC.INVALID) AS INVALID, sum(DC.SCHEDULED_CONVERTIBLE) AS SCHEDULED_CONVERTIBLE, " +
        "sum(DC.SCHEDULED_TOO_LARGE) AS SCHEDULED_TOO_LARGE, sum(DC.SCHEDULED_OVER_LIMIT) AS SCHEDULED_OVER_LIMIT, sum(DC.SCHEDULED_INVALID) AS SCHEDULED_INVALID " +
        " FROM SYS.COL$ C, SYS.COLTYPE$ CT,sys.obj$ o, sys.user$ u, SYSTEM.DUM$COLUMNS DC" +
        " WHERE C.OBJ#=o.obj#" +
        " AND CT.OBJ#=C.OBJ#" +
        " AND C.OBJ#=DC.OBJ#" +
        " AND o.owner# = u.user#" +
        " AND u.user#=?" +
        " AND C.INTCOL#=CT.INTCOL#" +
        " AND C.INTCOL#=DC.INTCOL#" +
        " AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */" +
        " OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */)" +
        " AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID)," +
        "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0" +
        //prevent mv table from being counted twice
        " AND O.OBJ# NOT IN " +
        "(select distinct(dt.obj#) from system.dum$tables dt, sys.obj$ o, sys.user$ u, sys.snap$ ss" +
        " where o.obj# = dt.obj#" +   //select the mv tables
        " AND o.owner# = u.user#" +
        " AND ss.sowner = u.name" +
        " AND ss.tname = o.name)" +
        " group by c.obj#" ;
  
  /**
   * Totals current plus scheduled issue cells over the qualifying columns of every registered
   * table whose dictionary flag is 0, database-wide and with no binds. It groups per dt.obj#
   * before the outer sum. No sys.snap$ exclusion is made here, so materialized-view tables among
   * them count as well.
   */
  public static final String QUERY_ANYDATA_FROM_APPSCHEMA = 
            "SELECT nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0) " + 
            " FROM SYS.COL$ C, SYS.COLTYPE$ CT, system.dum$tables dt, SYSTEM.DUM$COLUMNS DC" + 
          " WHERE dt.dictionary = 0 and C.OBJ#=DC.OBJ# and C.OBJ#=ct.obj# and dt.OBJ#=c.obj# and C.INTCOL#=CT.INTCOL# and C.INTCOL#=DC.INTCOL#" + 
          " and ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */" + 
          " or (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */)" + 
          " and DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID)," +
        "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0" + 
        " group by dt.obj#";
  
  /**
   * Gives the same total as QUERY_ANYDATA_FROM_APPSCHEMA, but over tables whose dictionary flag is
   * 1, the value the data dictionary node status query filters on. Together the two totals cover
   * the registered tables flagged 0 or 1.
   */
  public static final String QUERY_ANYDATA_FROM_DATADIC = 
          "SELECT nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0) " + 
          " FROM SYS.COL$ C, SYS.COLTYPE$ CT, system.dum$tables dt, SYSTEM.DUM$COLUMNS DC" +
        " WHERE dt.dictionary = 1 and C.OBJ#=DC.OBJ# and C.OBJ#=ct.obj# and dt.OBJ#=c.obj# and C.INTCOL#=CT.INTCOL# and C.INTCOL#=DC.INTCOL#" +
        " and ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */" +
        " or (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */)" +
        " and DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID)," +
        "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0" +
        " group by dt.obj#";

    /**
     * Returns one row per column of the bound table from the system.dumv$column_scanreport view,
     * joined to col$ for name and type#. Each row carries the current and scheduled counters, the
     * scheduled type and length settings, the no-conversion and lose-data flags, and DCCS_ID. col$
     * has no schema prefix, so it resolves through the session's current schema or a synonym,
     * unlike the SYS.COL$ used elsewhere. Columns missing from either side are omitted, and no
     * ORDER BY fixes the row order.
     */
    public static final String QUERY_SCAN_COLUMN_RESULT = 
        "select sc.OBJ#, sc.INTCOL#, c.name, c.type#, sc.SCAN_STATUS, sc.CHANGELESS, sc.CONVERTIBLE, sc.INVALID, sc.TOO_LARGE, sc.OVER_LIMIT, " +
        "  (sc.scheduled_changeless) scheduled_changeless, (sc.scheduled_convertible) scheduled_convertible, " +
        "(sc.scheduled_too_large) scheduled_too_large, (sc.scheduled_over_limit) scheduled_over_limit, " +
        "(sc.scheduled_invalid) scheduled_invalid, " +
        "      sc.SCHEDULED_NO_CONVERSION, sc.SCHEDULED_LOSE_DATA, " +
        "      sc.SCHEDULED_TYPE#, sc.SCHEDULED_BYTE_LENGTH, sc.SCHEDULED_CHAR_LENGTH, sc.SCHEDULED_PROPERTY, " +
        "        sc.DCCS_ID " +
        " from col$ c, system.dumv$column_scanreport sc " +
        "where c.obj# = sc.obj# and c.intcol# = sc.intcol# " +
        "      and  c.obj# = ? ";
    /**
     * Query data has issue on a secified column.
     */
    public static final String QUERY_PROBLEM_DATA_ON_COLUMN = 
            "select count(*) " + 
            " from system.dum$exceptions e, sys.obj$ o, sys.user$ u, sys.col$ c" +
                    " where u.user# = ? " + 
            "  and o.obj# = ? " +
            "  and c.intcol# = ? " + 
            "  and e.obj# = c.obj# " + 
            "  and e.intcol# = c.intcol# " + 
            "  and c.obj# = o.obj# " +
            "  and o.owner# = u.user# " +
                    "  and decode(e.type_scheduled, null, e.type, e.type_scheduled) in (2,4,8)";
}
