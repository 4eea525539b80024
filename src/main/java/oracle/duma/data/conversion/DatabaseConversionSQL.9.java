package oracle.duma.data.conversion;

// SQL query string constants used for the data conversion process, such as queries for
// enabling indexes, triggers, and constraints, and for updating column definitions.
public class DatabaseConversionSQL {
	
	/**
	 * This has no DISTINCT, so an index with several qualifying columns is returned once per
	 * column. It picks indexes with property bit 0x10 set and bit 0x1 clear. Names are wrapped in
	 * double quotes so mixed-case names survive the REBUILD.
	 */
	public static final String ENABLE_FUNCTIONAL_INDEXS_UPDATE_METHOD_SQL = 
	"SELECT i.bo# TABLEID, i.obj#, io.flags OBJFLAG, " +
	" 'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL, " +
	"bitand(i.property, 2) partitioned " +
	" FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.tab$ t, " +
	"      sys.icoldep$ icd, system.dum$tables dt, system.dum$columns dc " +
	"WHERE i.obj# = io.obj# " +
	"  AND i.type# != 9 " +
	"  AND io.owner# = iu.user# " +
	"  AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0 " +
	"  AND dt.obj# = t.obj#  " +
	"  AND (bitand(i.property, 4096)=0 or (select count(*) from sys.cdef$ c where c.enabled=i.obj#)=0) " +
	"  AND bitand(io.flags,128)=0 " +
	"  AND bitand(t.property,8192) = 0  " +
	"  AND i.bo# = c.obj# " +
	"  AND i.bo# = icd.bo# " +
	"  AND icd.obj# = i.obj# " +
	"  AND icd.intcol# = c.intcol# " +
	"  AND dc.obj# = c.obj# " +
	"  AND dc.intcol# = c.intcol# " +
	"  AND dt.obj# = c.obj# " +
	"  AND c.type# != 112 " +
	"  AND (bitand(c.property,to_number('00800000','XXXXXXXX'))=0 " +
	"       AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0 " +
	"       AND dc.scheduled_no_conversion = 0 " +
	"       AND dc.scheduled_type# IS NULL " +
	"       AND dt.convert_method in (5,6,7) " +
	"       AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0 " +
	"      )";
	
	/**
	 * The DISTINCT subquery gives one row per index even when several of its columns qualify. NVL
	 * on the scheduled counts matters because those columns can be null, and a null term would
	 * make the whole sum null, so the "> 0" test would drop the index.
	 */
	public static final String ENABLE_NON_FUNCTIONAL_INDEX_FOR_UPDATE_SQL=
	"SELECT ind.bo# tableid, ind.obj#, io.flags objflag, \n" +
    "       BITAND(ind.flags, 1) is_unusable, \n" +
    "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n" + 
    "  FROM sys.obj$ io, sys.user$ iu, \n" +  
    "       (SELECT DISTINCT i.obj#, i.bo#, i.flags \n" + 
    "          FROM sys.ind$ i, sys.col$ c, sys.icol$ ic, system.dum$columns dc, \n" + 
    "               system.dum$tables dt \n" +  
    "         WHERE \n" + 
    "               BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))=0\n" + 
    "           AND (BITAND(i.property,TO_NUMBER('00001010','XXXXXXXX'))=0 OR\n" + 
    "                (SELECT COUNT(*) FROM sys.cdef$ cd WHERE cd.enabled=i.obj#)=0)\n" +  
    "           AND BITAND(i.property,TO_NUMBER('00000001','XXXXXXXX'))!=0\n" +  
    "           AND i.type# != 9\n" + 
    "           AND (i.type# <> 2 OR BITAND(i.property, 1024)=0)\n" + 
    "           AND i.bo# = c.obj#\n" + 
    "           AND i.bo# = ic.bo#\n" +
    "           AND ic.obj# = i.obj#\n" +  
    "           AND ic.intcol# = c.intcol#\n" + 
    "           AND dc.obj# = c.obj# AND dc.intcol# = c.intcol#\n" +
    " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + " +
    		"NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + " +
    		"NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" + 
    "           AND dc.obj# = dt.obj# AND dt.convert_method IN (5,6,7)\n" + 
    "           ) ind\n" +  
    "   WHERE ind.obj# = io.obj# AND io.owner# = iu.user#";
    
	/**
	 * Only constraints enabled through an index are returned, since cd.enabled must match an ind$
	 * row. Dictionary tables are excluded.
	 */
	public static final String ENABLE_CONSTRAINT_ON_UPDATED_TABLES_SQL=
	"select cd.obj# tableid, co.con#, bo.flags objflag,\n" +
	"       bu.name table_owner, bo.name table_name, iu.name index_owner, io.name index_name,\n" +
	"       nvl(cd.defer,0) conflags, i.property indproperty, co.name constraint_name,\n" +
	"       dbms_metadata.get_ddl('CONSTRAINT',co.name,bu.name) sql\n"+
	"  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.tab$ t, system.dum$tables dt,\n"+
	"       sys.ind$ i, sys.obj$ io, sys.user$ iu\n"+
	" where cd.type# in (2,3)\n" +
	"   and not (cd.type# = 2 and bitand(t.property,64) != 0)\n"+
	"   and cd.con# = co.con#\n"+
	"   and cd.obj# = bo.obj#\n"+
	"   and bo.obj# = t.obj#\n"+
	"   and bo.owner# = bu.user#\n"+
	"   and cd.enabled is not null\n"+
	"   and cd.enabled = i.obj#\n"+
	"   and i.obj# = io.obj#\n"+
	"   and io.owner# = iu.user#\n"+
	"   and (select count(*)\n"+
	"          from sys.ccol$ cc, system.dum$columns dc\n"+
	"         where cc.con# = cd.con#\n"+
	"           and cc.obj# = dc.obj#\n"+
	"           and cc.intcol# = dc.intcol#\n"+
	"           and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0)>0\n"+
	"   and dt.obj# = cd.obj# and dt.convert_method in (5,6,7)\n"+
	"   and dt.dictionary = 0";
	
	/**
	 * The outer condition first drops tables with convert_method 3. A row then qualifies either by
	 * an update-method table with a converting column in the constraint, or by any column of type
	 * 96 in the table scheduled to type 1 or 96.
	 */
	public static final String ADD_CHECK_CONSTRAINT_FOR_UPDATECONV_SQL=
	"select cd.obj# TABLEID, co.con#, cd.type#, bu.name U_NAME, bo.name T_NAME, co.name C_NAME, bo.flags OBJFLAG, " + 
    "       dbms_metadata.get_ddl('CONSTRAINT',co.name, bu.name) SQL "+  
    " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, "+
    "system.dum$tables dt"+
    " where cd.type# =1 "+
    "  and cd.con# = co.con# "+
    "  and cd.obj# = bo.obj# "+
    "  and bo.owner# = bu.user# "+
    "  and cd.enabled is not null " +
    "  and dt.obj#=cd.obj# " +
    "   and dt.convert_method != 3 " +
    "  and ((dt.convert_method in(5,6,7) "+
    "        and (select count(*) "+
    "               from sys.ccol$ cc, system.dum$columns dc "+
    "              where cc.con# = cd.con# "+
    "                and cc.obj# = dc.obj# "+
    "                and cc.intcol# = dc.intcol# "+
    "                and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0)>0)"+
    		// type# = 96 set type to varchar2
    "       or(select count(*) from system.dum$columns dc, sys.col$ c "+
    "          where dc.obj# = dt.obj# " +
    "             and c.obj# = dc.obj# " +
    "            and c.intcol# = dc.intcol# " +
    "            and c.type# = 96 " +
    // scheduled_type# IN (1, 96) type# = 96 set type to varchar2 
    "            and dc.scheduled_type# in (1, 96) " +
    "            and dc.scheduled_no_conversion = 0)>0)";
	
	/**
	 * Binds, in order: base object schema, base object name, and an OUT parameter of type
	 * sys.ku$_ddls. The custom filter sits inside a quoted PL/SQL literal, so any quote added to
	 * it must be doubled. Only one fetch is made after set_count(10000), so at most 10000
	 * constraints come back per table.
	 */
	public static final String RETRIEVE_CONSTRAINTS_ON_COPIED_TABLE_SQL=
		" DECLARE\n"+
		"   v_retrieval_handle INTEGER;\n"+
		"   v_transform_handle INTEGER;\n"+
		"   v_ddls             sys.ku$_ddls;\n"+
		" BEGIN\n"+
		"   v_retrieval_handle := dbms_metadata.open('CONSTRAINT');\n"+
		"   dbms_metadata.set_filter(v_retrieval_handle,'BASE_OBJECT_SCHEMA',?);\n"+
		"   dbms_metadata.set_filter(v_retrieval_handle,'BASE_OBJECT_NAME',?);\n"+
		"   dbms_metadata.set_filter(v_retrieval_handle,'CUSTOM_FILTER', \n" +
        "'     KU$.TYPE_NUM NOT IN (7,11) \n"+
        "  AND (KU$.TYPE_NUM != 2 OR NVL2(KU$.CON1,BITAND(KU$.CON1.PROPERTY,64),0)=0 \n" +
        "                        AND NOT EXISTS (SELECT 1 \n" +
        "                                          FROM SYS.KU$_COLUMN_VIEW KU$1 \n" +
        "                                         WHERE KU$1.OBJ_NUM=KU$.BASE_OBJ_NUM \n" +
        "                                           AND BITAND(KU$1.PROPERTY,512)!=0 \n" +
        "                                           AND NVL2(KU$1.OPQMD,KU$1.OPQMD.TYPE,0)=1)) \n" +
        "  AND (KU$.TYPE_NUM != 3 OR NVL2(KU$.CON1,KU$.CON1.OID_OR_SETID,0)=0)');\n" +
		"   dbms_metadata.set_parse_item(v_retrieval_handle,'NAME');\n"+
		"   dbms_metadata.set_count(v_retrieval_handle,10000);\n"+
		"   v_transform_handle := dbms_metadata.add_transform(v_retrieval_handle,'DDL');\n"+
		"   v_ddls := dbms_metadata.fetch_ddl(v_retrieval_handle);\n"+
		"   dbms_metadata.close(v_retrieval_handle);\n"+
		"   ? := v_ddls;\n"+
		" END;";

	/**
	 * Binds: the constraint owner, then the constraint name. The index schema is read separately
	 * and can differ from the constraint owner.
	 */
	public static final String QUERY_USER_INDEX_FOR_PK_OR_UK_SQL = 
    " SELECT iu.name index_schema, io.name index_name \n" + 
    "   FROM sys.user$ iu, sys.obj$ io, sys.ind$ i, \n" + 
    "        sys.user$ cu, sys.cdef$ cd, sys.con$ cn \n" + 
    "  WHERE iu.user# = io.owner# AND io.obj# = cd.enabled \n" + 
    "    AND i.obj# = io.obj# AND BITAND(i.property,4096) = 0 \n" + 
    "    AND cd.con# = cn.con# AND cn.owner# = cu.user# \n" + 
    "    AND io.type# = 1 AND cu.name = ? AND cn.name = ? ";
	
	/**
	 * Only triggers currently enabled are listed, and dictionary tables are excluded.
	 */
	public static final String ENABLE_DML_TRIGGER_UPDATECONV_SQL = 
	"SELECT reo.defining_edition, r.obj#, r.baseobject tableid, r.obj#, \n" +
	"       reo.name t_name, reo.flags objflag, \n" +
	"     'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql \n" +
	"  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n" +
	"       system.dum$tables dt \n" +
	" WHERE r.update$ = 1 \n" +
	"   AND r.obj# = reo.obj# \n" +
	"   AND reo.owner# = ru.user# \n" +
	"   AND r.baseobject = dt.obj# \n" +
	"   AND r.enabled = 1 \n" +
	"   AND dt.convert_method IN (2,5,6,7) \n" +
	"   AND dt.dictionary = 0 ";
	
	/**
	 * The single ? is the flag passed to fetch_ddl_statements. Each settings$ subquery yields null
	 * when that parameter is not stored for the trigger. The property mask here is the exact
	 * complement of ENABLE_DDL_TRIGGERS_SQL, so a trigger is picked by at most one of the two
	 * queries.
	 */
	public static final String ENABLE_DML_TRIGGER_COPYCONV_SQL = 
		"SELECT reo.defining_edition, r.obj#, r.baseobject tableid, \n"+
		"       ru.name schema_name, reo.name trigger_name, reo.flags objflag, \n"+
	    "       sys.dbms_duma_sys.fetch_ddl_statements( \n"+
	    "             ? /* flag */, 'TRIGGER', \n"+
	    "             ru.name, reo.name, reo.defining_edition) ddl_table, \n" +
	    "       (SELECT TO_NUMBER(value) \n"+
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plsql_optimize_level') " +
	    " plsql_optimize_level, \n"+
	    "       (SELECT value \n"+
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n"+
	    "           AND param = 'plsql_code_type') " +
	    "      plsql_code_type, \n" +
	    "       (SELECT value \n" +
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plsql_debug') " +
	    "          plsql_debug, \n" +
	    "       (SELECT value \n" +
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plsql_warnings') "+
	    "       plsql_warnings, \n" +
	    "       (SELECT value \n" +
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'nls_length_semantics') "+
	    " nls_length_semantics, \n"+
	    "       (SELECT value \n" +
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plsql_ccflags') "+
	    "        plsql_ccflags, \n" +
	    "       (SELECT value \n"+
	    "          FROM sys.settings$ s \n" +
	    "         WHERE s.obj# = reo.obj# \n" +
	    "           AND param = 'plscope_settings') "+
	    "     plscope_settings \n"+
		"  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n" +
		"       system.dum$tables dt \n" +
		" WHERE BITAND(r.property, 1048576+16+8) = 0 \n" +
		"   AND r.baseobject = dt.obj# \n" +
		"   AND r.obj# = reo.obj# \n" +
		"   AND reo.owner# = ru.user# \n" +
		"   AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + " +
		   		"NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + " +
		   		"NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 \n" +
		"   AND dt.convert_method = 3 ";

	/**
	 * DISTINCT is needed because the join yields one row per referenced column. NOVALIDATE is
	 * appended only when bit 4 of cd.defer is clear. This excludes referenced columns of type 96
	 * and those with a scheduled type, which are the columns CREATE_FOREIGN_KEY_ON_CHAR_COLUMN
	 * does select.
	 */
	public static final String ENABLE_FOREIGN_KEY_SQL = 
		"select distinct cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, " + 
		"       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" ENABLE '" + 
		"||decode(bitand(cd.defer, 4), 0, 'NOVALIDATE ', '') " + 
		"|| ' CONSTRAINT \"'||co.name||'\"' SQL "+
		" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, " + 
		"sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c" + 
		" where cd.type# = 4 " +
		"  and cd.enabled is not null " + 
		"  and cd.con# = co.con# " +
		"  and cd.obj# = bo.obj# " +
		"  and bo.owner# = bu.user# " +
		"  AND cc.obj# = cd.robj# " +
		"  AND cc.con# = cd.rcon# "+
		"  AND cc.obj# = dt.obj# " +
		"  AND dt.convert_method IN (5,6,7) "+
		"  AND cc.obj# = dc.obj# " +
		"  AND cc.intcol# = dc.intcol# " +
		"  AND cc.obj# = c.obj# " +
		"  AND cc.intcol# = c.intcol# " +
		"  AND c.type# != 96 and dc.scheduled_type# is null " + 
		"AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + " +
		"NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + " +
		"NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";
	
	/**
	 * Unlike ENABLE_FOREIGN_KEY_SQL, this has no DISTINCT and no cd.enabled filter. A key can
	 * appear once per qualifying column, and disabled keys are included. It returns cd.enabled so
	 * the caller can tell them apart.
	 */
	public static final String CREATE_FOREIGN_KEY_ON_CHAR_COLUMN = 
	"select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, "+
	"         dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL "+
	" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, " +
	"sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c"+
	" where cd.type# = 4 "+
	"  and cd.con# = co.con# " +
	"  and cd.obj# = bo.obj# " +
	"  and bo.owner# = bu.user# "+
	"  AND cc.obj# = cd.robj# "+                  
	"  AND cc.con# = cd.rcon# "+
	// referenced table
	"  AND cc.obj# = dt.obj# " + 
	"  AND dt.convert_method IN (2,5,6,7) "+
	"  AND cc.obj# = dc.obj# " +
	"  AND cc.intcol# = dc.intcol# " +
	"  AND cc.obj# = c.obj# " +
	"  AND cc.intcol# = c.intcol# " +
	"  AND c.type# = 96 "+
	"AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + " +
		      		"NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + " +
		      		"NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 " ;

	// Foreign keys whose table or referenced table is converted by copying (convert_method 3)
	public static final String CREATE_FOREIGN_KEY_SQL = 
		"select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, " +
		"      dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL " +
		" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu" +
		" where cd.type# = 4 " +
		"  and cd.con# = co.con# " +
		"  and cd.obj# = bo.obj# " +
		"  and bo.owner# = bu.user# " +
		"  and ((select count(*) from system.dum$tables t where t.obj# = cd.robj# and t.dictionary = 0 and t.convert_method = 3)>0 " +
		"     or (select count(*) from system.dum$tables t where t.obj# = cd.obj# and t.dictionary = 0 and t.convert_method = 3)>0)";
	
	/**
	 * This takes no binds. It selects exactly the triggers that ENABLE_DML_TRIGGER_COPYCONV_SQL
	 * leaves out by the property mask, restricted to enabled ones.
	 */
	public static final String ENABLE_DDL_TRIGGERS_SQL = 
		"SELECT reo.defining_edition, r.obj#, r.baseobject, reo.name t_name, \n" +
		"       reo.flags objflag, \n" +
		"     'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql \n" +
		"  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru \n" +
		" WHERE r.type# IN (0,2,4) \n" +
		"   AND r.enabled = 1 \n" +
		"   AND reo.obj# = r.obj# \n" +
		"   AND reo.owner# = ru.user# \n" +
		"   AND BITAND(r.property, 1048576+16+8) <> 0 ";

	/**
	 * This returns one row per matching column, so a table id can repeat.
	 */
	public static final String LONG_COLUMN_TABLE_QUERY_SQL = 
		"select c.obj# TABLEID from sys.col$ c, system.dum$columns dc " +
		"where c.obj# = dc.obj# " +
		"  and c.intcol# = dc.intcol# " +
		"  and c.type# in (8, 24)";

	/**
	 * Fill the %s with String.format before preparing the statement, for example with a
	 * comma-separated list of quoted table names. The single ? binds the schema name. The charset
	 * argument uses the column's dccs_id if it is nonzero, else the database ddbcs_id if that is
	 * nonzero, else nothing. With both zero the row reads SYS_OP_CSCONV(A."C",'AL16UTF16').
	 * Columns with property bit 1 set take their name unquoted from attrcol$.
	 */
	public static final String UPDATE_NESTED_TABLE_SQL = 
		"select 'UPDATE /*+NESTED_TABLE_GET_REFS*/ \"'||u.name||'\".\"'||o.name||'\" A SET " + 
		"       A.'|| decode(bitand(c.property, 1), 0, '\"' || c.name || '\"', "+
		"(select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#))" + 
		"       ||'=SYS_OP_CSCONV(      " + 
		" A.'|| decode(bitand(c.property, 1), 0, '\"' || c.name || '\"', "+
		"(select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#))"+
		"       ||',''AL16UTF16'''" +
		"       ||decode(dc.dccs_id,0,decode(dd.ddbcs_id,0,'',','''||"+
		"NLS_CHARSET_NAME(dd.ddbcs_id)||''''),','''||" +
		"NLS_CHARSET_NAME(dc.dccs_id)||'''')||')' updatesql "+
		" from sys.col$ c, sys.obj$ o, sys.user$ u, system.dum$columns dc," +
		" system.dum$database dd where o.owner# = u.user# " + 
		"  and c.obj# = o.obj# " +
		"  and c.type# = 112 " +
		"  and c.charsetform = 1 " +
		"  and dc.obj# = c.obj# " +
		"  and dc.intcol# = c.intcol# " +
		"  and o.type# = 2 " +
		"  and dc.convertible > 0 " +
		"  and u.name = ? " +
		"  and o.name in (%s)";

	/**
	 * Takes four arguments in order: owner, table, column, the same column again, then a trailing
	 * fragment. The column is inserted unquoted, so the caller supplies any quoting. The last
	 * argument is either empty or must begin with a comma, for example ", 'charsetname'".
	 */
	public static final String CONVERT_CLOB_COLUMN_SQL = 
		"update \"%s\".\"%s\" A set A.%s = SYS_OP_CSCONV(A.%s, 'AL16UTF16' %s)";

	public static final String EVENT_FOR_DICTCLOB_CONVER = 
		"ALTER SESSION SET EVENTS '22838 TRACE NAME CONTEXT LEVEL 1, FOREVER'";

	/**
	 * This sets the same event as EVENT_FOR_DICTCLOB_CONVER, written for use inside a PL/SQL
	 * block. The inner quotes are doubled and the statement ends with a semicolon.
	 */
	public static final String EVENT_FOR_DICTCLOB_CONVER_PLSQL = 
		"execute immediate " +
		"'ALTER SESSION SET EVENTS ''22838 TRACE NAME CONTEXT LEVEL 1, FOREVER''';";

	/**
	 * The table's own tablespace is looked up so the rebuilt primary key index is placed beside
	 * it. SELECT INTO raises an error if SYSTEM.DUM$EXCEPTIONS does not exist.
	 */
	public static final String ENABLE_DUM$EXCEPTION_PRIMARY_KEY = 
		"declare  sql_stmt varchar2(4000);  tp_name varchar2(4000); begin  " +
		"select tablespace_name into tp_name  " +
		"from dba_tables  " +
		"where owner = 'SYSTEM' and table_name = 'DUM$EXCEPTIONS';  " +
		"sql_stmt := 'ALTER TABLE SYSTEM.DUM$EXCEPTIONS ENABLE CONSTRAINT " +
		"DUM$EXCEPTIONS_PK USING INDEX TABLESPACE ' || tp_name;  " +
		"EXECUTE IMMEDIATE sql_stmt; end;";

	/**
	 * This is the counterpart of ENABLE_DUM$EXCEPTION_PRIMARY_KEY.
	 */
	public static final String DISABLE_DUM$EXCEPTION_PRIMARY_KEY = 
		"ALTER TABLE system.dum$exceptions DISABLE CONSTRAINT dum$exceptions_pk";
	/**
	 * The first ? receives the function result, and the twelve after it are its arguments in
	 * order.
	 */
	public static final String CATS_CREAT_PART = "{ ? = call " + "dbms_duma_sys.create_ctas(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";

	// For character columns that need conversion by updates, get the
	// column names
	public static final String UPDATE_COLUMNS_BYFORCE = 
		"select dc.obj#, dc.intcol#, sl.name, " +
		"decode(bitand(sl.property, 1), 0, sl.name, " +
		"       (select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)) QUALIFIED_COL_NAME, " +
		"       sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property " +
		"       , decode(bitand(sl.property, 8388608), 0, 'N', 'Y') is_char_semantics " + 
		"  from system.dum$columns dc , sys.col$ sl where dc.obj# = sl.obj# and dc.intcol# = sl.intcol# " + 
		"   AND DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), " +
		    "(dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 " +
		"   AND dc.obj# = ?"; 
	
	/**
	 * One bind: the table's obj#. A column also qualifies when scheduled_lose_data is 1. Columns
	 * marked scheduled_no_conversion are skipped, with null treated as 0.
	 */
	public static final String UPDATE_COLUMNS = 
		"select dc.obj#, dc.intcol#, sl.name, " +
		"decode(bitand(sl.property, 1), 0, sl.name, " +
		"       (select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)) QUALIFIED_COL_NAME, " +
		"       sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property " +
		"       , decode(bitand(sl.property, 8388608), 0, 'N', 'Y') is_char_semantics " + 
		"  from system.dum$columns dc , sys.col$ sl where dc.obj# = sl.obj# and dc.intcol# = sl.intcol# " + 
		"   and (dc.convertible > 0 or dc.scheduled_convertible > 0 or dc.scheduled_lose_data = 1) " +
		"   and (dc.scheduled_no_conversion = 0 or dc.scheduled_no_conversion is null) "+
		"   and dc.obj# = ?"; 
}
