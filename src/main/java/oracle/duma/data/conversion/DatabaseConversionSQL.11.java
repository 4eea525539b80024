package oracle.duma.data.conversion;

// Holder of SQL statement constants used during database conversion.
public class DatabaseConversionSQL {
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
    /**
     * Resets the assumed character set of every column that has one. No table filter, so it
     * affects all tables; rows already at 0 are untouched.
     */
    public static final String CLEAR_COLUMN_ASSUMED_CHARACTERSET_SQL =
            "UPDATE SYSTEM.DUM$COLUMNS DC " +
                    "SET DC.DCCS_ID = 0 " +
                    "WHERE DC.DCCS_ID > 0";

    /**
     * Resets the assumed character set and the scheduled_lose_data flag for one table only. %s is
     * the table's obj#, formatted in as a number.
     */
    public static final String CLEAR_TABLE_ASSUMED_CHARACTERSET_AND_LOSEDATA_SQL =
            "UPDATE SYSTEM.DUM$COLUMNS DC " +
                    "SET DC.DCCS_ID = 0, DC.SCHEDULED_LOSE_DATA = 0 " +
                    "WHERE DC.DCCS_ID > 0 AND DC.OBJ# = %s";

    /**
     * No WHERE clause, so every PSSTATUS row in schema %s is updated.
     */
    public static final String UPDATE_PS_UNICODE_ENABLED_SQL =
            "UPDATE %s.PSSTATUS SET UNICODE_ENABLED=1";

    /**
     * %s is the schema and %d the option value. Every row is updated.
     */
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

    /**
     * Both %s are comma-separated lists, matched independently. SOFAR < TOTALWORK keeps only
     * unfinished scans.
     */
    public static final String CONVERSION_LONGOP_MONITOR_QUERY = "SELECT TARGET, SOFAR, TOTALWORK " +
            "  FROM V$SESSION_LONGOPS " +
            " WHERE SID IN (%s) and SERIAL# IN (%s) " +
            "   AND OPNAME = 'Table Scan' " +
            "   AND UNITS = 'Blocks' AND SOFAR < TOTALWORK";

    /**
     * Binds the base index obj# and returns one row per index partition.
     */
    public static final String QUERY_INDEX_PARTITION_NAME =
            "select o.subname partition_name from sys.indpart$ ip, sys.obj$ o where ip.obj#= o.obj# and ip.bo#=?";

    /**
     * A table with several matching constraints would repeat without DISTINCT. typed is 0 or 1,
     * taken from bit 1 of t.property.
     */
    public static final String QUERY_COPIED_TABLES_WITH_CONSTRAINTS =
            "SELECT DISTINCT dt.obj# table_id, u.name user_name, o.name table_name, BITAND(t.property,1) typed \n" +
                    "  FROM sys.cdef$ cd, system.dum$tables dt, sys.user$ u, sys.obj$ o, sys.tab$ t \n" +
                    " WHERE cd.type# IN (1,2,3,12,14,15,16,17) \n" +
                    "   AND cd.obj# = o.obj# AND o.owner# = u.user# \n" +
                    "   AND o.obj# = dt.obj# AND o.obj# = t.obj# \n" +
                    "   AND BITAND(t.property,8192) = 0 \n" +
                    "   AND dt.convert_method = 3 AND dt.dictionary = 0 ";
    /**
     * %s is inserted unquoted.
     */
    public static final String ALTER_CURRENT_SCHEMA = "alter session set current_schema=%s";
    /**
     * Must be paired with ALTER_EVENT_FOR_DROP_QUEUE_TABLES_OFF, since the event stays set for the
     * rest of the session.
     */
    public static final String ALTER_EVENT_FOR_DROP_QUEUE_TABLES = "ALTER SESSION SET EVENTS '10851 TRACE NAME CONTEXT LEVEL 1, FOREVER'";
    /**
     * Turns off the event set by ALTER_EVENT_FOR_DROP_QUEUE_TABLES.
     */
    public static final String ALTER_EVENT_FOR_DROP_QUEUE_TABLES_OFF = "ALTER SESSION SET EVENTS '10851 TRACE NAME CONTEXT OFF, FOREVER'";
    /**
     * Pair with ALTER_SET_ORACLE_SCRIPT_OFF, because the setting persists for the session.
     */
    public static final String ALTER_SET_ORACLE_SCRIPT = "alter session set \"_oracle_script\"=TRUE";
    /**
     * Resets the script setting turned on by ALTER_SET_ORACLE_SCRIPT.
     */
    public static final String ALTER_SET_ORACLE_SCRIPT_OFF = "alter session set \"_oracle_script\"=FALSE";
    /**
     * %s is the table and %d the MAXEXTENTS value.
     */
    public static final String ALTER_TABLE_SPACE_MAXEXTENTS = "ALTER TABLE %s STORAGE(MAXEXTENTS %d)";
    /**
     * Inner rows are attribute columns (bitand(property,1)=1) mapped back to their parent col#.
     * The outer join keeps parents of type# 121 only. DISTINCT yields one row per (obj#, col#,
     * DCCS_ID), so a parent can appear once per distinct DCCS_ID. NVL makes NULL counters count as
     * 0.
     */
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
    /**
     * Uses the scheduled counters when scheduled_type# is set, and the scanned ones otherwise. The
     * counters are not NVL-wrapped, so a NULL in any summed counter makes the sum NULL and drops
     * that column.
     */
    public static final String CONVERTIBLE_ADT_COLUMNS_BYFORCE =
            "select c1.name, a.dccs_id " +
                    "   from (select distinct dc.obj#, c.col#, dc.DCCS_ID from system.dum$columns dc, sys.col$ c " +
                    "          where dc.obj# = c.obj# and dc.intcol# = c.intcol# and bitand(c.property, 1) = 1 " +
                    "           and DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), (dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
                    "           and dc.obj# = ? " +
                    "        ) a, sys.col$ c1 " +
                    "  where a.obj# = c1.obj# and a.col# = c1.intcol# " +
                    "    and c1.type# = 121 ";
    /**
     * NULL scheduled_no_conversion is treated the same as 0.
     */
    public static final String CONVERTIBLE_CLOB_CLUMN_COUNT =
            "select count(*) from system.dum$columns dc, sys.col$ sc " +
                    " where dc.obj# = sc.obj# and dc.intcol# = sc.intcol# " +
                    "   and dc.convertible > 0 and sc.type# = 112 " +
                    "   and (dc.scheduled_no_conversion is null or dc.scheduled_no_conversion = 0) " +
                    "and dc.obj# = ? ";
    /**
     * Pair with ALTER_TABLE_READ_WRITE to restore writes.
     */
    public static final String ALTER_TABLE_READ_ONLY = "ALTER TABLE %s READ ONLY";
    /**
     * Restores writes after ALTER_TABLE_READ_ONLY.
     */
    public static final String ALTER_TABLE_READ_WRITE = "ALTER TABLE %s READ WRITE";
    /**
     * %s must be a non-empty comma-separated obj# list, because "in ()" does not parse. SUM
     * returns NULL, not 0, when no rows match.
     */
    public static final String QUERY_NT_CONVERTIBLE_COUNT = "select sum(NVL(convertible,0)+NVL(invalid,0)+NVL(too_large,0)+NVL(over_limit,0)) from system.dum$columns where obj# in (%s)";
    /**
     * Both names are inserted as given.
     */
    public static final String RENAME_TABLE_SQL = "ALTER TABLE %s RENAME TO %s";
    /**
     * The column name is double-quoted, so it must match the stored case exactly. The table %s is
     * inserted as given.
     */
    public static final String ALTER_TABLE_ADD_NOTNULL = "ALTER TABLE %s MODIFY(\"%s\" NOT NULL)";
    /**
     * Binds obj#. Returns no row if the object does not exist.
     */
    public static final String QUERY_TABLE_OID_SQL = "select OID$ from sys.obj$ where obj# = ? ";
    /**
     * Marks the column unused rather than dropping it.
     */
    public static final String DROP_ROWID_MAP_SQL = "ALTER TABLE %s SET UNUSED COLUMN DUMA_ROWID_MAP$";
    /**
     * Binds are the index name, then the owner name.
     */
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
    /**
     * %s is the view list and %d the parallelism. method 'c' requests a complete refresh.
     */
    public static final String REFRESH_MATERIALIZED_VIEW = "DECLARE BEGIN dbms_mview.refresh(list=>'%s', method=>'c', parallelism=>%d); END;";
    /**
     * Counts scheduled type changes in any table the materialized view depends on. Binds are the
     * view's owner and name.
     */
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
    /**
     * Owner and name are both quoted, so they are case-sensitive.
     */
    public static final String DROP_MATERIALIZED_VIEW = "DROP materialized view \"%s\".\"%s\" ";
    /**
     * Binds are the view name, then the owner, matching get_ddl's argument order.
     */
    public static final String GET_MATERIALIZED_VIEW_DDL = "SELECT DBMS_METADATA.GET_DDL('MATERIALIZED_VIEW', ? , ?) from dual";
    /**
     * Each execution consumes a sequence value.
     */
    public static final String EBS_SEQUENCE_MRP_AP_REFRESH_S = "SELECT mrp.mrp_ap_refresh_s.nextval FROM dual";
    /**
     * Each execution consumes a sequence value.
     */
    public static final String EBS_SEQUENCE_MST_SNP_REFRESH_S = "SELECT mst.mst_snp_refresh_s.nextval FROM dual";
    /**
     * Returns a single row from v$parameter.
     */
    public static final String QUERY_DB_UNIQUE_NAME = "select value from v$parameter where name='db_unique_name'";
    /**
     * Subtracting bitand(flags, 8) clears only that bit and leaves the others, so running it twice
     * is harmless: flags 13 becomes 5, and 5 stays 5. The "=" subquery must match at most one
     * index by name and owner; with no match nothing is updated.
     */
    public static final String CLEAR_DOMAIN_INDEX_FLAGS_SQL = "UPDATE sys.ind$ SET flags = flags - bitand(flags, 8) " +
            " WHERE obj# = (SELECT i.obj# from sys.ind$ i, sys.obj$ o, sys.user$ u " +
            "                WHERE i.obj#=o.obj# and o.owner# = u.user# " +
            "                  AND o.name=? and u.name=?)";
    /**
     * Owner and name are quoted and case-sensitive. FORCE is kept in the statement text.
     */
    public static final String FORCE_DROP_INVALID_DOMAIN_INDEX_SQL = "DROP index \"%s\".\"%s\" FORCE";
    /**
     * Session-scoped. Applies until changed or the session ends.
     */
    public static final String ALTER_SESSION_ENABLE_SKIP_UNUSABLE_INDEXES = "ALTER SESSION SET SKIP_UNUSABLE_INDEXES=TRUE";
    /**
     * Session-scoped. Applies until disabled or the session ends.
     */
    public static final String ALTER_SESSION_ENABLE_PARALLEL_DML = "ALTER SESSION ENABLE PARALLEL DML";
    /**
     * Compares dccs_id with the character set id from nls_database_parameters, not with
     * dum$database.
     */
    public static final String COLUMNS_WITHOUT_LIMIT_CHECKING_WHEN_ALTER_BACK_TO_CHAR_SEMANTICS = "select dc.obj#, dc.intcol# " +
            "  from system.dum$columns dc," +
            "sys.col$ co, system.dum$database dd where dc.obj# = co.obj# and dc.intcol# = co.intcol# " +
            "   and dc.scheduled_lose_data=1 " +
            "   and bitand( co.property, to_number('00800000','0XXXXXXX')) != 0 " +
            "   and dc.dccs_id !=0 " +
            "   and dc.dccs_id != (select nls_charset_id(value) from sys.nls_database_parameters where parameter='NLS_CHARACTERSET')";
    /**
     * Tables are matched to profiles by schema and table name, not obj#. A nonzero count means at
     * least one excluded column exists.
     */
    public static final String IS_DATA_EXCLUDE_CONV_IN_DICT =
            "select count(*) " +
                    "  from system.dum$table_profiles dtp, system.dum$columns dc, sys.user$ u, sys.obj$ o " +
                    " where dtp.convert_method = 102 and dc.scheduled_no_conversion = 1 " +
                    "   and dtp.schema_name = u.name and dtp.table_name = o.name " +
                    "   and u.user# = o.owner# and dc.obj# = o.obj# ";
    /**
     * Same as the dictionary check, with convert_method 103.
     */
    public static final String IS_DATA_EXCLUDE_CONV_IN_VIEW_TABLE =
            "select count(*) " +
                    "  from system.dum$table_profiles dtp, system.dum$columns dc, sys.user$ u, sys.obj$ o " +
                    " where dtp.convert_method = 103 and dc.scheduled_no_conversion = 1 " +
                    "   and dtp.schema_name = u.name and dtp.table_name = o.name " +
                    "   and u.user# = o.owner# and dc.obj# = o.obj# ";
    /**
     * Excludes the calling session via sys_context('userenv','sid').
     */
    public static final String QUERY_ACTIVE_JOBS_SQL = "select sid, username, osuser, terminal, program, module " +
            " from v$session where sid in (select indx from sys.x$ksuse " +
            "               where bitand(ksuseflg,2147485715)=1) " +
            "                 and sid <> sys_context('userenv','sid')";
    /**
     * System-wide, affecting every session's cached statements.
     */
    public static final String FLUSH_SHARED_POOL_SQL = "ALTER SYSTEM FLUSH SHARED_POOL";
    /**
     * Only counts columns where dum$database has operation = 2. Each column counts once per
     * dum$database row that passes the filter.
     */
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_SCAN_STATUS =
            "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, SYSTEM.DUM$DATABASE D " +
                    " WHERE C.SCAN_STATUS != 1 " +
                    "   AND C.DCCS_ID != 0" +
                    "   AND C.DCCS_ID <> D.UDBCS_ID" +
                    "   AND D.OPERATION = 2";

    /**
     * Only already scanned columns (SCAN_STATUS = 1) whose problem counters are nonzero and that
     * are not marked to lose data.
     */
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_ADDRESS_STATUS =
            "SELECT COUNT(*) FROM SYSTEM.DUM$COLUMNS C, SYSTEM.DUM$DATABASE D " +
                    " WHERE C.SCHEDULED_LOSE_DATA != 1 " +
                    "   AND (C.TOO_LARGE + C.OVER_LIMIT + C.INVALID) > 0" +
                    "   AND C.DCCS_ID <> 0" +
                    "   AND C.DCCS_ID <> D.UDBCS_ID" +
                    "   AND D.OPERATION = 2" +
                    "   AND SCAN_STATUS = 1";
    /**
     * Counts convertible columns in tables whose tablespace has online$ = 2.
     */
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_OFFLINE_STATUS =
            "SELECT COUNT(*) FROM sys.tab$ t, sys.ts$ ts, system.dum$columns dc, system.dum$database d " +
                    "where t.ts#=ts.ts# " +
                    "and ts.online$ = 2 " + // ts offline
                    "and t.obj# = dc.obj# " +
                    "and (dc.convertible + dc.too_large +dc.over_limit + dc.invalid) > 0 " +
                    "and dc.dccs_id <> 0 " +
                    "and dc.dccs_id <> d.udbcs_id " +
                    "and d.operation = 2";
    /**
     * Same as the offline check, but for tablespaces with online$ = 4.
     */
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_READONLY_STATUS =
            "SELECT COUNT(*) FROM sys.tab$ t, sys.ts$ ts, system.dum$columns dc, system.dum$database d " +
                    "where dc.dccs_id <> 0 " +
                    "and dc.dccs_id <> d.udbcs_id " +
                    "and (dc.convertible + dc.too_large +dc.over_limit + dc.invalid) > 0 " +
                    "and d.operation = 2 " +
                    "and dc.obj# = t.obj# " +
                    "and t.ts#=ts.ts# and ts.online$ = 4";
    /**
     * UNION removes duplicate obj#, so the count is of distinct tables. The first branch checks
     * partition key columns directly. The second follows an enabled constraint from the
     * partitioned table (cd.obj#) to the referenced columns on cd.robj#, and only considers
     * columns with no scheduled type change.
     */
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
    /**
     * Counts convertible columns in tables with bit 4096 set in t.property.
     */
    public static final String ALL_CHARACTER_CONVERTIBLE_COLUMN_PRIMARYKEY_OID_STATUS =
            "SELECT COUNT(*) FROM system.dum$columns dc, sys.tab$ t, system.dum$database d " +
                    "WHERE bitand(t.property, 4096) != 0 " +
                    "AND t.obj# = dc.obj# " +
                    "AND dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0 " +
                    "AND dc.dccs_id <> 0 " +
                    "AND dc.dccs_id <> d.udbcs_id " +
                    "AND d.operation = 2";
    /**
     * The two TOIDs are matched as exact raw values for type# 58 columns.
     */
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

    /**
     * Only partition key columns of tables whose flags bit 0x00020000 is clear.
     */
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

    /**
     * DECODE picks the scheduled counters when scheduled_type# is set, and the scanned counters
     * otherwise. Columns marked for no conversion are excluded.
     */
    public static final String MIG_ALL_CHARACTER_CONVERTIBLE_COLUMN_PRIMARYKEY_OID_STATUS =
            "SELECT COUNT(*) FROM system.dum$columns dc, sys.tab$ t " +
                    " WHERE bitand(t.property, 4096) != 0 " +
                    "  AND t.obj# = dc.obj# " +
                    "  AND dc.scheduled_no_conversion = 0 " +
                    "  AND DECODE(DC.SCHEDULED_TYPE#, NULL,(DC.CONVERTIBLE+ DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID),(DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 ";

    /**
     * Counts only statements with TIME_START set for the bound step#.
     */
    public static final String QUERY_COUNT_OF_STARTED_STATEMENTS = "select count(*) from system.dum$sqltext"
            + " where TIME_START is not null and step# = ?";

    /**
     * Query secondary objects created by domain indexes whose names match DR$%$I.
     */
    public static final String TRIGGERS_CREATED_BY_DOMAIN_INDEXES = "select secondary_object_name from DBA_SECONDARY_OBJECTS where secondary_object_name LIKE 'DR$%$I'";
}
