/*
 * Holds the SQL and PL/SQL text that the program runs against an Oracle database to manage its
 * DUM$ repository tables in the SYSTEM schema. The groups are: existence, version and column-count
 * checks; creation and dropping of two reporting views over dum$columns; space accounting; calls
 * into the dbms_duma_sys package; and Data Pump export control with file handling. The
 * space-accounting blocks need the dum$segs staging table and its index to exist first, because
 * they insert into the table and then rebuild the index. Each `?` is a JDBC bind marker filled by
 * position. POPULATE_DUM$DATABASE uses `{0}`-style slots and DROP_DATA_PUMP_JOB_TABLE uses `%s`
 * slots, and both must be filled in before the text is run.
 */
package oracle.duma.data.init;

/**
 * Has no instance state. Every member is a static final String set from literals or literal
 * concatenation, so each is a compile-time constant that Java inlines into the classes that use
 * it. Any class that reads a value must be recompiled after that value changes.
 */
public class RepositorySQL {
    /** The SQL statement to get the repository version by invoking function. */
    public static final String REPOSITORY_VERSION = "{? = CALL SYS.DBMS_DUMA_SYS.GET_REPOSITORY_VERSION }";
    
    /** The SQL statement to get the repository version by querying table. */
    public static final String REPOSITORY_VERSION_QUERY = "select version from system.dum$database";
    
    /** The SQL statement to get the count of columns of the repository tables. */
    public static final String DUMA_TABLESANDVIEWS_COUNT = "SELECT COUNT(*) FROM all_tab_columns  "+
    		"WHERE owner='SYSTEM'    AND table_name IN ('DUM$DATABASE', "+
    		"'DUM$SESSIONS', 'DUM$SCHEMA_PROFILES', 'DUM$TABLES', 'DUM$TABLE_PROFILES', "+
    		"'DUM$COLUMN_PROFILES', 'DUM$TABLE_CHUNKS', 'DUM$COLUMNS', 'DUM$ATTRIBUTES', "+
    		"'DUM$EXCEPTIONS', 'DUM$SQLTEXT'," +
    		"'DUM$TYPES', 'DUM$INDEXES', 'DUM$SEGMENTS', 'DUM$TABLESPACES', 'DUM$SESSION_HISTORY')";    
    /** The SQL statement to get the count of DUMA repository tables. */
    public static final String DUMA_REPOSITORY_EXISTENCE =
            "select count(*) from dba_tables where owner='SYSTEM' " +
            "AND table_name like 'DUM$%' and table_name not like 'DUM$$%'";
    
    /** The SQL statement to get the count of archived DUMA repository tables. */
    public static final String DUMA_ARCHIVED_REPOSITORY_EXISTENCE =
            "select count(*) from dba_tables where owner='SYSTEM' " +
            "AND table_name like 'DUM$$%'";
    /**
     * Builds the view as four UNION ALL branches over dum$columns, picked by scan_status, the two
     * scheduled flags and SCHEDULED_TYPE#. The first branch, with status not 3, both flags 0 and
     * no scheduled type, shows the scanned counts. The second branch has the same test but a
     * scheduled type, and shows the scheduled_* counts under the same names. The third branch
     * covers rows where either flag is nonzero; it shows the scheduled changeless and convertible
     * counts and forces the other three counts to 0. The fourth branch, with status 3 and both
     * flags 0, shows NULL counts. For example, status 1, flags 0 and type 12 gives the second
     * branch. A row appears exactly once only when scan_status and both flags are non-null.
     */
    public static final String CREATE_DUMV$COLUMNS_STATISTICS="create or replace view "
+" system.dumv$columns_statistics"
+" as "
+" select obj#,"
+" intcol#,"
+" dccs_id,"
+" scheduled_no_conversion,"
+" SCHEDULED_LOSE_DATA,"
+" SCHEDULED_TYPE#,"
+" scan_status,"
+"scan_start, scan_end,"
+" changeless, convertible, too_large, over_limit, invalid"
+" from system.dum$columns"
+" where "
+" scan_status<>3"
+" and SCHEDULED_NO_CONVERSION=0"
+" and SCHEDULED_LOSE_DATA=0" 
+" and SCHEDULED_TYPE# is null "
+" union all"
+" select obj#,"
+" intcol#,"
+" dccs_id,"
+" scheduled_no_conversion,"
+" SCHEDULED_LOSE_DATA,"
+" SCHEDULED_TYPE#,"
+" scan_status,"
+"scan_start, scan_end,"
+"  scheduled_changeless changeless, scheduled_convertible convertible,"
+" scheduled_too_large too_large, scheduled_over_limit over_limit,"
+" scheduled_invalid invalid"
+" from system.dum$columns"
+" where scan_status<>3"
+" and SCHEDULED_NO_CONVERSION=0"
+" and SCHEDULED_LOSE_DATA=0" 
+" and SCHEDULED_TYPE# is not null "
+" union all"
+" select obj#,"
+" intcol#,"
+" dccs_id,"
+" scheduled_no_conversion,"
+" SCHEDULED_LOSE_DATA,"
+" SCHEDULED_TYPE#,"
+" scan_status,"
+"scan_start, scan_end,"
+"  scheduled_changeless changeless, scheduled_convertible convertible,"
+" 0 too_large, 0 over_limit, 0 invalid"
+" from system.dum$columns" 
+" where SCHEDULED_NO_CONVERSION<>0 or SCHEDULED_LOSE_DATA<>0" 
+" union all"
+" select obj#,"
+" intcol#,"
+" dccs_id,"
+" scheduled_no_conversion,"
+" SCHEDULED_LOSE_DATA,"
+" SCHEDULED_TYPE#,"
+" scan_status,"
+"scan_start, scan_end,"
+"  null changeless,"
+" null convertible,"
+" null too_large,"
+" null over_limit,"
+" null invalid"
+" from system.dum$columns"
+" where scan_status=3"
+" and SCHEDULED_NO_CONVERSION=0"
+" and SCHEDULED_LOSE_DATA=0";

/**
 * Unlike the statistics view, this view ignores the two scheduled flags and splits rows only on
 * scan_status against 3 and on whether SCHEDULED_TYPE# is null. It returns both the scanned counts
 * and the scheduled_* counts. When no type is scheduled, the scheduled_* columns repeat the
 * scanned counts. For example, changeless 5 with a null type gives scheduled_changeless 5. When
 * scan_status is 3, all ten count columns are NULL. A row with a NULL scan_status matches none of
 * the three branches.
 */
public static final String CREATE_DUMV$COLUMNS_SCANREPORT=
"  create or replace view system.dumv$column_scanreport as "

+" select obj#,"
+" intcol#,"
+" dccs_id,"
+" scheduled_no_conversion,"
+" scheduled_lose_data,"
+" SCHEDULED_TYPE#,"
+" scan_status,"
+"scan_start, scan_end,"
+" scheduled_property, scheduled_char_length, scheduled_byte_length,"
+" changeless, convertible, too_large, over_limit, invalid "
+",changeless scheduled_changeless,convertible scheduled_convertible,too_large "
+"scheduled_too_large,over_limit scheduled_over_limit, invalid "
+"scheduled_invalid "
+" from system.dum$columns "
+" where"
+" scan_status<>3 "
+" and SCHEDULED_TYPE# is null  "
+" union all"
+" select obj#,"
+" intcol#,"
+" dccs_id,"
+" scheduled_no_conversion,"
+" scheduled_lose_data,"
+" SCHEDULED_TYPE#,"
+" scan_status,"
+"scan_start, scan_end,"
+"  scheduled_property, scheduled_char_length, scheduled_byte_length,"
+"  changeless,"
+"  convertible,"
+"  too_large,"
+"  over_limit,"
+"  invalid "
+" ,scheduled_changeless, scheduled_convertible, scheduled_too_large, "
+"scheduled_over_limit, scheduled_invalid "
+" from system.dum$columns"
+" where scan_status<>3"
+" and SCHEDULED_TYPE# is not null  "
+" union all"
+" select obj#,"
+" intcol#,"
+" dccs_id,"
+" scheduled_no_conversion,"
+" scheduled_lose_data,"
+" SCHEDULED_TYPE#,"
+" scan_status,"
+"scan_start, scan_end,"
+" scheduled_property, scheduled_char_length, scheduled_byte_length,"
+" null changeless,"
+" null convertible,"
+" null too_large,"
+" null over_limit,"
+" null invalid "
+"  ,null scheduled_changeless, null scheduled_convertible, null scheduled_too_large, "
+"null scheduled_over_limit, null scheduled_invalid "
+" from system.dum$columns " 
+" where scan_status=3 "; 
    /** The SQL statement to get the refreshed date from repository. */
    public static final String DUM_REFRESHED_DATE = "select refreshed from system.dum$database";
    
    /** The SQL statement to truncate the dum$tables repository table. */
    public static final String TRUNCATE_DUM$TABLES = "truncate table system.dum$tables";
    /** The SQL statement to truncate the dum$columns repository table. */
    public static final String TRUNCATE_DUM$COLUMNS = "truncate table system.dum$columns";
    
    /** The SQL statement to truncate the dum$exceptions repository table. */
    public static final String TRUNCATE_DUM$EXCEPTIONS = "truncate table system.dum$exceptions";
    
    /** The SQL statement to populate the dum$database repository table. */
    public static final String POPULATE_DUM$DATABASE = 
        "insert into system.dum$database(version, dbid, ddbcs_id, operation, udbcs_id) " + 
        "values({0}, (select dbid from v$database), 0, {1}, {2})";
    
    /** The SQL package to calculate the used size of tables and indexes. */
    public static final String DUM_CALCULATE_TABLE_SIZE = 
        "DECLARE "+
        "cursor cur_seg is "+
        "select dt.obj#, s.owner, s.segment_name, s.segment_type, s.partition_name "+ 
        "  from system.dum$tables dt, sys.tab$ t, sys_dba_segs s "+ 
        " where s.header_block = t.block#"+ 
        "    and s.relative_fno = t.file#"+ 
        "    and s.tablespace_id = t.ts#"+ 
        "    and bitand(t.property,to_number('000003E0','XXXXXXXX'))=0"+ 
        "    and t.obj# = dt.obj# "+ 
  "union all/* iot */"+ 
        " select dt.obj#, NVL(u.name, 'SYS') owner, o.name segment_name, 'INDEX' segment_type, o.subname partition_name "+ 
        "  from system.dum$tables dt, sys.tab$ t, sys.ind$ i, sys.obj$ o, sys.user$ u "+ 
        " where o.owner#=u.user#(+) and o.obj# = i.obj# and i.bo# = dt.obj#"+ 
        " and dt.obj# = t.obj# "+ 
        "   and bitand(t.property,to_number('000003C0','XXXXXXXX'))!=0"+ 
  " union all/* lob */"+ 
        " select dt.obj#, NVL(u.name, 'SYS') owner, o.name segment_name, 'LOB' segment_type, o.subname PARTITION_NAME "+ 
        "  from system.dum$tables dt, sys.tab$ t, sys.lob$ l, sys.obj$ o, sys.user$ u "+ 
        " where o.owner#=u.user#(+) and o.obj# =l.lobj# and l.obj# = dt.obj#"+ 
        " and dt.obj# = t.obj# "+ 
        "   and bitand(t.property,to_number('00000020','XXXXXXXX'))= 0"+ 
  " union all/* partition */"+ 
        " select dt.obj#, NVL(u.name, 'SYS') owner, o.name SEGMENT_NAME, 'TABLE PARTITION' segment_type, o.subname PARTITION_NAME "+ 
        "  from system.dum$tables dt, sys.tab$ t, sys.tabpart$ p, sys.obj$ o, sys.user$ u "+ 
        " where o.owner#=u.user#(+) and o.obj# = p.obj# and p.bo#=dt.obj#"+ 
        " and dt.obj# = t.obj# "+ 
        "   and bitand(t.property,to_number('00000020','XXXXXXXX'))!=0"+ 
  " union all/* subpartition */"+ 
        " select dt.obj#, NVL(u.name, 'SYS') owner, o.name SEGMENT_NAME, 'TABLE SUBPARTITION' SEGMENT_TYPE, o.subname PARTITION_NAME "+ 
        "  from system.dum$tables dt, sys.tab$ t,sys.obj$ o, sys.user$ u, sys.tabcompart$ c, sys.tabsubpart$ p "+ 
        " where o.owner#=u.user#(+) and o.obj#=p.obj# and p.pobj#=c.obj# and c.bo#=dt.obj#"+ 
        "    and dt.obj#=t.obj# and bitand(t.property,to_number('00000020','XXXXXXXX'))!=0;"+ 

     " v_obj# number;"+ 
     " v_used_size number;"+ 
     " v_ts# number;"+ 
     " v_file# number;"+ 
     " v_block# number;"+ 
     " v_segment_owner varchar2(30);"+ 
     " v_segment_name varchar2(81);"+ 
     " v_segment_type varchar2(18);"+ 
     " v_partition_name varchar2(30);"+ 
     " v_total_blocks number;"+ 
     " v_total_bytes number;"+ 
     " v_unused_blocks number;"+ 
     " v_unused_bytes number;"+ 
     " v_last_used_extent_file_id number;"+ 
     " v_last_used_extent_block_id number;"+ 
     " v_last_used_block number;"+ 
  " begin"+ 
     " open cur_seg;"+ 
     " loop"+     
     " BEGIN"+     
    " fetch cur_seg into v_obj#, v_segment_owner, v_segment_name, v_segment_type, v_partition_name;"+ 
    " exit when cur_seg%notfound;"+ 

    " if v_segment_type = 'LOBSEGMENT' then"+ 
      " v_segment_type := 'LOB';"+ 
    " elsif v_segment_type = 'LOBINDEX' then"+ 
      " v_segment_type := 'INDEX';"+ 
    " elsif v_segment_type = 'NESTED TABLE' then"+ 
      " v_segment_type := 'TABLE';"+ 
    " end if;"+ 
     " DBMS_SPACE.UNUSED_SPACE(v_segment_owner, v_segment_name, v_segment_type, "+ 
        "v_total_blocks, v_total_bytes, v_unused_blocks, v_unused_bytes, "+ 
        "v_last_used_extent_file_id, v_last_used_extent_block_id, "+ 
        "v_last_used_block, v_partition_name);"+ 

   " v_used_size := v_total_bytes - v_unused_bytes;"+ 
   " INSERT INTO system.dum$segs VALUES(v_obj#, v_used_size);"+ 
   " EXCEPTION "+ 
      " WHEN others THEN"+ 
       "    null;"+ 
    " END;"+    
"end loop;"+ 
 " close cur_seg;"+ 
 " commit;"+ 
 " execute immediate 'alter index system.dum_seg"+ 
   "$objindex rebuild';"+      
    " update system.dum$tables a set a.used_size ="+ 
        " (select sum(b.used_size) from system.dum$segs b"+ 
         " where b.obj# = a.obj#);"+
 " commit;"+ 
" END; ";
    
    /** The SQL package to calculate the repository size. */
    public static final String CALCULATE_REPOSITORY_SIZE = 
        "declare"+
        " v_segment_name varchar2(30);"+ 
            " TYPE table_name_list IS TABLE OF VARCHAR2(30);"+ 
            " v_table_names table_name_list := table_name_list('DUM$DATABASE', 'DUM$SESSIONS',"+ 
               "    'DUM$SCHEMA_PROFILES', 'DUM$TABLE_PROFILES', 'DUM$COLUMN_PROFILES', 'DUM$TABLES',"+ 
               "    'DUM$TABLE_CHUNKS', 'DUM$COLUMNS', 'DUM$ATTRIBUTES', 'DUM$EXCEPTIONS', 'DUM$SQLTEXT',"+ 
               "    'DUM$INDEXES', 'DUM$SEGMENTS', 'DUM$TABLESPACES' );"+ 
            " v_used_size number;"+ 
            " v_segment_owner varchar2(30) := 'SYSTEM';"+ 
            " v_segment_type varchar2(18) := 'TABLE';"+ 
            " v_total_blocks number;"+ 
            " v_total_bytes number;"+ 
            " v_unused_blocks number;"+ 
            " v_unused_bytes number;"+ 
            " v_last_used_extent_file_id number;"+ 
            " v_last_used_extent_block_id number;"+ 
            " v_last_used_block number;"+ 
            " v_total_size number := 0;"+ 
          " begin"+    
            "   for i in 1..v_table_names.count loop"+   
            "   begin"+   
              "     v_segment_name := v_table_names(i);"+ 
            "     DBMS_SPACE.UNUSED_SPACE(v_segment_owner, v_segment_name, v_segment_type,"+
                 "          v_total_blocks, v_total_bytes, v_unused_blocks, v_unused_bytes,"+
                 "          v_last_used_extent_file_id, v_last_used_extent_block_id,"+
                 "          v_last_used_block);"+ 
          "     v_used_size := v_total_bytes - v_unused_bytes;"+ 
           "     v_total_size := v_total_size + v_used_size;"+ 
          "     EXCEPTION "+ 
            " WHEN others THEN"+ 
            "    null;"+ 
         "   end;"+ 
         "   end loop;"+ 
         "   ? := v_total_size;"+ 
       " end; ";
   
   
   
    
    /** The SQL package to calculate the used size of tables whose used size is not yet recorded. */
    public static final String DUM_REFRESH_TABLE_SIZE =
        "DECLARE "+
        "cursor cur_seg is "+
        "select dt.obj#, s.owner, s.segment_name, s.segment_type, s.partition_name "+ 
        "  from system.dum$tables dt, sys.tab$ t, sys_dba_segs s "+ 
        " where s.header_block = t.block#"+ 
        "    and s.relative_fno = t.file#"+ 
        "    and s.tablespace_id = t.ts#"+ 
        "    and bitand(t.property,to_number('000003E0','XXXXXXXX'))=0"+ 
        "    and t.obj# = dt.obj#"+ 
        "    and dt.used_size is null "+ 
  "union all/* iot */"+ 
        " select dt.obj#, NVL(u.name, 'SYS') owner, o.name segment_name, 'INDEX' segment_type, o.subname partition_name "+ 
        "  from system.dum$tables dt, sys.tab$ t, sys.ind$ i, sys.obj$ o, sys.user$ u "+ 
        " where o.owner#=u.user#(+) and o.obj# = i.obj# and i.bo# = dt.obj# and dt.used_size is null"+ 
        " and dt.obj# = t.obj# "+ 
        "   and bitand(t.property,to_number('000003C0','XXXXXXXX'))!=0"+ 
  " union all/* lob */"+ 
        " select dt.obj#, NVL(u.name, 'SYS') owner, o.name segment_name, 'LOB' segment_type, o.subname PARTITION_NAME "+ 
        "  from system.dum$tables dt, sys.tab$ t, sys.lob$ l, sys.obj$ o, sys.user$ u "+ 
        " where o.owner#=u.user#(+) and o.obj# =l.lobj# and l.obj# = dt.obj# and dt.used_size is null"+ 
        " and dt.obj# = t.obj# "+ 
        "   and bitand(t.property,to_number('00000020','XXXXXXXX'))= 0"+ 
  " union all/* partition */"+ 
        " select dt.obj#, NVL(u.name, 'SYS') owner, o.name SEGMENT_NAME, 'TABLE PARTITION' segment_type, o.subname PARTITION_NAME "+ 
        "  from system.dum$tables dt, sys.tab$ t, sys.tabpart$ p, sys.obj$ o, sys.user$ u "+ 
        " where o.owner#=u.user#(+) and o.obj# = p.obj# and p.bo#=dt.obj# and dt.used_size is null"+ 
        " and dt.obj# = t.obj# "+ 
        "   and bitand(t.property,to_number('00000020','XXXXXXXX'))!=0"+ 
  " union all/* subpartition */"+ 
        " select dt.obj#, NVL(u.name, 'SYS') owner, o.name SEGMENT_NAME, 'TABLE SUBPARTITION' SEGMENT_TYPE, o.subname PARTITION_NAME "+ 
        "  from system.dum$tables dt, sys.tab$ t,sys.obj$ o, sys.user$ u, sys.tabcompart$ c, sys.tabsubpart$ p "+ 
        " where o.owner#=u.user#(+) and o.obj#=p.obj# and p.pobj#=c.obj# and c.bo#=dt.obj# and dt.used_size is null"+ 
        "    and dt.obj#=t.obj# and bitand(t.property,to_number('00000020','XXXXXXXX'))!=0;"+ 

     " v_obj# number;"+ 
     " v_used_size number;"+ 
     " v_ts# number;"+ 
     " v_file# number;"+ 
     " v_block# number;"+ 
     " v_segment_owner varchar2(30);"+ 
     " v_segment_name varchar2(81);"+ 
     " v_segment_type varchar2(18);"+ 
     " v_partition_name varchar2(30);"+ 
     " v_total_blocks number;"+ 
     " v_total_bytes number;"+ 
     " v_unused_blocks number;"+ 
     " v_unused_bytes number;"+ 
     " v_last_used_extent_file_id number;"+ 
     " v_last_used_extent_block_id number;"+ 
     " v_last_used_block number;"+ 
  " begin"+ 
     " open cur_seg;"+ 
     " loop"+     
     " BEGIN"+     
    " fetch cur_seg into v_obj#, v_segment_owner, v_segment_name, v_segment_type, v_partition_name;"+ 
    " exit when cur_seg%notfound;"+ 

    " if v_segment_type = 'LOBSEGMENT' then"+ 
      " v_segment_type := 'LOB';"+ 
    " elsif v_segment_type = 'LOBINDEX' then"+ 
      " v_segment_type := 'INDEX';"+ 
    " elsif v_segment_type = 'NESTED TABLE' then"+ 
      " v_segment_type := 'TABLE';"+ 
    " end if;"+ 
     " DBMS_SPACE.UNUSED_SPACE(v_segment_owner, v_segment_name, v_segment_type, "+ 
        "v_total_blocks, v_total_bytes, v_unused_blocks, v_unused_bytes, "+ 
        "v_last_used_extent_file_id, v_last_used_extent_block_id, "+ 
        "v_last_used_block, v_partition_name);"+ 

   " v_used_size := v_total_bytes - v_unused_bytes;"+ 
   " INSERT INTO system.dum$segs VALUES(v_obj#, v_used_size);"+ 
   " EXCEPTION "+ 
      " WHEN others THEN"+ 
       "    null;"+ 
    " END;"+    
"end loop;"+ 
 " close cur_seg;"+ 
 " commit;"+ 
 " execute immediate 'alter index system.dum_seg$objindex rebuild';"+      
 " update system.dum$tables a set a.used_size ="+ 
        " (select sum(b.used_size) from system.dum$segs b"+ 
         " where b.obj# = a.obj#)"+ 
   " WHERE a.obj# in (select obj# from system.dum$segs);"
 +" commit;"+ 
" END; ";
    
    
   /** The SQL statement to create staging table to cache used size of data volume. */
    public static final String CREATE_CALCULATE_TABLE = 
        "create table system.dum$segs(obj# number,used_size number)";

   /** The SQL statement to create index for staging table to cache used size of data volume. */
    public static final String CREATE_INDEX_4_CALCULATE_TABLE = 
        "create index system.dum_seg$objindex on system.dum$segs(obj#) unusable";

    /** The SQL statement to drop staging table to cache used size of data volume. */
    public static final String DROP_CALCULATE_TABLE = 
        "drop table system.dum$segs purge";
    
   /** The SQL statement to drop index for staging table to cache used size of data volume. */
    public static final String DROP_CALCULATE_TABLE_INDEX = 
        "drop index system.dum_seg$objindex";
    
   /** The SQL statement to clean staging table to cache used size of data volume. */
    public static final String CLEAN_CALCULATE_TABLE = 
        "truncate table system.dum$segs";
    
   /** The SQL statement to disable index for staging table to cache used size of data volume. */
    public static final String DISABLE_CALCULATE_TABLE_INDEX = 
        "alter index system.dum_seg$objindex unusable";

    
    /** The SQL statement to query mview container updatable. */
    public static final String QUERY_MV_CONTAINER_UPDATABLE = 
        "select objects.object_id obj#, decode(mv.updatable, 'Y', 1, 'N', 0, 0) updatable " 
        + "from sys.dba_objects objects, " 
        + "sys.dba_mviews mv " 
        + "where mv.owner= objects.owner " 
        + "and mv.container_name= objects.object_name " 
        + "and objects.object_type='TABLE'";
    
    /** The SQL statement to refresh table*/
    public static final String REFRESH_TABLE_NO_CLOB_ATTR = 
        "{call dbms_duma_sys.refresh_table(?, ?, FALSE)}";
    /**
     * Uses the same JDBC call escape and the same two binds as REFRESH_TABLE_NO_CLOB_ATTR. The
     * only difference is the literal third argument, TRUE instead of FALSE.
     */
    public static final String REFRESH_TABLE_WITH_CLOB_ATTR = 
        "{call dbms_duma_sys.refresh_table(?, ?, TRUE)}";
    
    /** The SQL statement to refresh user*/
    public static final String REFRESH_USER_NO_CLOB_ATTR = 
        "{call dbms_duma_sys.refresh_repository(?, ?, FALSE)}";
    /**
     * Takes the same two binds as REFRESH_USER_NO_CLOB_ATTR and differs only in passing TRUE as
     * the third argument.
     */
    public static final String REFRESH_USER_WITH_CLOB_ATTR = 
        "{call dbms_duma_sys.refresh_repository(?, ?, TRUE)}";
    /**
     * Fixes the second argument of refresh_repository to a literal null, so only one bind remains.
     * That null is all that separates this whole-repository form from the per-user forms above.
     */
    public static final String REFRESH_REPOSITORY_NO_CLOB_ATTR = 
        "{call dbms_duma_sys.refresh_repository(?, null, FALSE)}";
    /**
     * Has one bind and a null second argument, like the form above, but passes TRUE instead of
     * FALSE as the third argument.
     */
    public static final String REFRESH_REPOSITORY_WITH_CLOB_ATTR = 
        "{call dbms_duma_sys.refresh_repository(?, null, TRUE)}";
    
    /** The SQL statements to gather optimizer statistics for repository tables*/
    public static final String REFRESH_STATISTICS_FOR_DUM_TABLES = 
        "{call dbms_stats.gather_table_stats('SYSTEM','DUM$TABLES', no_invalidate=>false, force=>true)}";
    /**
     * With no_invalidate=>false, dbms_stats invalidates cursors that depend on DUM$COLUMNS, so
     * later queries are re-planned with the new statistics. With force=>true, statistics are
     * gathered even when they are locked. The same settings apply in the DUM$TABLES statement
     * above.
     */
    public static final String REFRESH_STATISTICS_FOR_DUM_COLUMNS = 
        "{call dbms_stats.gather_table_stats('SYSTEM','DUM$COLUMNS', no_invalidate=>false, force=>true)}";
    /** The SQL statement to drop dbms_duma_sys Package in SYS Schema*/
    public static final String DROP_DUMASYS_PACKAGE = "drop package sys.dbms_duma_sys";
    /**
     * Drops the view that CREATE_DUMV$COLUMNS_STATISTICS creates. Unquoted identifiers are matched
     * without regard to case, so the uppercase name here refers to the same lowercase-written
     * view.
     */
    public static final String DROP_VIEW_COLUMNS_STATISTICS = "drop view SYSTEM.DUMV$COLUMNS_STATISTICS";
    /**
     * The view name is the singular COLUMN_SCANREPORT, which matches the name inside
     * CREATE_DUMV$COLUMNS_SCANREPORT and not the plural in that constant's Java name.
     */
    public static final String DROP_VIEW_COLUMNS_SCANREPORT = "drop view SYSTEM.DUMV$COLUMN_SCANREPORT";
    /**
     * Reads dum$tables with no binds and keeps only rows whose convert_status equals 3. The third
     * column is therefore 3 in every returned row, and the owner# and obj# columns identify each
     * table.
     */
    public static final String FETCH_ALL_CONVERSION_FAILED_TABLES =
        "select "+
        " t.owner#, "+
        " t.obj#, "+ 
        " t.convert_status from system.dum$tables t where t.convert_status = 3";
    /**
     * Takes one bind, the single argument passed to dbms_duma_sys.record_usage.
     */
    public static final String RECORD_USAGE = "{call dbms_duma_sys.record_usage(?)}";
    /**
     * Has no WHERE clause, so it stamps every row of dum$database. SYS_EXTRACT_UTC turns the
     * zone-aware systimestamp into a UTC timestamp, so the stored value does not depend on the
     * database server's time zone.
     */
    public static final String UPDATE_ARCHIVED_AS_SYSTIMESTAMP = "update system.dum$database set archived = SYS_EXTRACT_UTC(systimestamp)";
    
    /**
     * Uses JDBC call escape syntax for utl_file.fremove. Bind 1 is the directory object name and
     * bind 2 is the file name.
     */
    public static final String DELETE_FILE = "{call utl_file.fremove(?, ?)}"; //directory,filename
    /**
     * Takes the same two binds as DELETE_FILE, directory first and then file name. It returns a
     * BFILE locator from dual, which the caller can then use to reach the file through that
     * directory object.
     */
    public static final String QUERY_DB_FILE = "select bfilename(?, ?) from dual"; //directory,filename
    
    /**
     * Builds the name into the text instead of binding it, and filters by table name alone. A
     * DUM$DATABASE table in any schema visible through dba_tables adds a row to the result.
     */
    public static final String QUERY_TABLESPACE_OF_REPOSITORY = "select tablespace_name from dba_tables " +
    		"where table_name = '" +  "DUM$DATABASE" + "'"; 
    
    /**
     * Takes four binds in order: job name, base file name, directory object and export mode. The
     * mode is checked before dbms_datapump.open, so a value outside 1 to 3 raises -20098 and no
     * job is created. Mode 1 exports DUM$ tables but not DUM$$ ones, mode 2 exports only DUM$$
     * tables, and mode 3 exports both. The base name gets .dmp and .log appended; for example,
     * repo1 gives repo1.dmp and repo1.log. Index and table statistics are left out through path
     * filters. Because the job is started and then detached, the block returns while the export
     * keeps running. Any other failure detaches and raises -20097 with the database message on a
     * new line.
     */
    public static final String EXPORT_REPOSITORY_TABLES_SQL=
        "declare "+
        "  handle number; "+
        "  job_name varchar2(100) := ?; "+
        "  file_name varchar2(100) := ?; "+
        "  directory varchar2(100) := ?; "+
        "  export_mode number := ?; "+
        "  invalid_para exception; "+
        "begin "+
        "  handle := -1; "+
        "  if export_mode not in (1, 2, 3) "+
        "  then "+
        "    raise invalid_para; "+
        "  end if; "+
        "  handle:=dbms_datapump.open('EXPORT', 'TABLE', null, job_name, 'COMPATIBLE'); "+
        "  dbms_datapump.add_file(handle, file_name||'.dmp', directory, null, DBMS_DATAPUMP.KU$_FILE_TYPE_DUMP_FILE); "+
        "  dbms_datapump.add_file(handle, file_name||'.log', directory, null, DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE); "+
        "  dbms_datapump.metadata_filter (handle, 'SCHEMA_EXPR',  'IN(''SYSTEM'')'); "+
        "  if export_mode = 1 then "+
        "    dbms_datapump.metadata_filter (handle, 'NAME_EXPR', 'LIKE ''DUM$%'''); "+
        "    dbms_datapump.metadata_filter (handle, 'NAME_EXPR', 'NOT LIKE ''DUM$$%'''); "+
        "  elsif export_mode = 2 then "+
        "    dbms_datapump.metadata_filter (handle, 'NAME_EXPR', 'LIKE ''DUM$$%'''); "+
        "  elsif export_mode = 3 then "+
        "    dbms_datapump.metadata_filter (handle, 'NAME_EXPR', 'LIKE ''DUM$%'''); "+
        "  end if; "+
        "  dbms_datapump.metadata_filter (handle, 'EXCLUDE_PATH_EXPR', 'like''%/INDEX/STATISTICS/INDEX_STATISTICS'''); "+
        "  dbms_datapump.metadata_filter (handle, 'EXCLUDE_PATH_EXPR', 'like''%/TABLE/STATISTICS/TABLE_STATISTICS'''); "+
        "  dbms_datapump.start_job(handle); "+
        "  dbms_datapump.detach(handle); "+
        "  exception "+
        "    when invalid_para then "+
        "      raise_application_error(-20098, 'Invalid parameter export_mode'); "+
        "    when OTHERS then "+
        "      dbms_datapump.detach(handle); "+
        "      raise_application_error(-20097, 'An error was encountered'||CHR(10)||SQLERRM); "+
        "  end;";
    
    /**
     * Bind 1 is the job name and bind 2 is the job owner, both passed to dbms_datapump.attach.
     * Bind 3 is an out parameter for percent_done and bind 4 is an out parameter for the job
     * state, so the caller must register both before running. The block then detaches, which
     * releases this session's handle without stopping the job. Any failure detaches and raises
     * -20096 with the database message appended.
     */
    public static final String GET_EXPORT_JOB_STATUS=
        "declare "+
        "  handle number; "+
        "  job_state varchar2(100) := 'UNDEFINED'; "+
        "  status ku$_Status; "+
        "begin "+
        "  handle := dbms_datapump.attach(?, ?); "+
        "  dbms_datapump.get_status(handle, 15 ,25 ,job_state, status); "+
        "  ? := status.job_status.percent_done; "+
        "  ? := job_state; "+
        "  dbms_datapump.detach(handle); "+
        "  exception "+
        "    when OTHERS then "+
        "      dbms_datapump.detach(handle); "+
        "      raise_application_error(-20096, 'An error was encountered'||CHR(10)||SQLERRM); "+
        "end;";
    /**
     * Attaches with the same job-name and owner binds as the status block, asks Data Pump to stop
     * the job, and then detaches. Any failure in these steps detaches and raises -20095 with the
     * database message after a newline.
     */
    public static final String STOP_DATA_PUMP_JOB =
        "declare "+
        "  handle number; "+
        "begin "+
        "  handle := dbms_datapump.attach(?, ?); "+
        "  dbms_datapump.stop_job(handle, 1, 0); "+
        "  dbms_datapump.detach(handle); "+
        "  exception "+
        "    when OTHERS then "+
        "      dbms_datapump.detach(handle); "+
        "      raise_application_error(-20095, 'An error was encountered'||CHR(10)||SQLERRM); "+
        "end;";
    
    /**
     * A format template with two `%s` slots, owner first and then table name. Both are
     * double-quoted identifiers, so each value must match the stored name's case exactly. PURGE
     * removes the table at once instead of leaving it in the recycle bin.
     */
    public static final String DROP_DATA_PUMP_JOB_TABLE = "drop table \"%s\".\"%s\" purge";
    
    /**
     * Takes the job name as its only bind and returns the owner recorded in dba_datapump_jobs.
     * That owner fits the second bind of the attach calls in the status and stop blocks.
     */
    public static final String QUERY_DMU_EXPORT_JOB_OWNER = "select owner_name from dba_datapump_jobs where job_name = ?";
    
    /**
     * Bind 1 is the directory object and bind 2 is the file name. Opening in 'W' mode creates the
     * file, or empties an existing one, and the handle is closed right away, which leaves an empty
     * file. There is no exception handler, so any utl_file error reaches the JDBC caller
     * unchanged.
     */
    public static final String CREATE_FILE =
        "declare "+
        "  l_file utl_file.file_type; "+
        "begin "+
        "  l_file := utl_file.fopen( ?, ?, 'W' ); "+
        "  utl_file.fclose( l_file ); "+
        "end;";
	/**
	 * Takes one bind, the single argument passed to dbms_duma_sys.dmu_session_register.
	 */
	public static final String DMU_SESSION_REGISTER ="{call dbms_duma_sys.dmu_session_register(?)}";
	/**
	 * Has no binds, because the procedure is called with an empty argument list.
	 */
	public static final String DMU_UPDATE_LOGOUT_TIME ="{call dbms_duma_sys.dmu_update_logout_time()}";
	/**
	 * Takes the new version as its only bind. With no WHERE clause, it overwrites the version on
	 * every row of dum$database.
	 */
	public static final String REPOSITORY_VERSION_UPDATE = "update system.dum$database set version= ?";
}
