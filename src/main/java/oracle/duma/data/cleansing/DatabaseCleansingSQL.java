package oracle.duma.data.cleansing;

/**
 * Contains SQL and procedure constants.
 */
public final class DatabaseCleansingSQL
{
	/**
	 * Invokes SYS.DBMS_DUMA_SYS.UPDATE_VARCHAR2, which can handle all VARCHAR2
	 * columns, to update the VARCHAR2 column and any columns referring it.
	 *
	 * The position for parameters are as follows:
	 * 1. target user_id
	 * 2. target table_id
	 * 3. target col_id which is corresponding to col# in sys.col$
	 * 4. target row_id
	 * 5. target new value
	 */
	public static final String UPDATE_VARCHAR2_PROC = "{ CALL DBMS_DUMA_SYS.UPDATE_VARCHAR2(?, ?, ?, ?, ?)}";

	/**
	 * Invokes SYS.DBMS_DUMA_SYS.UPDATE_LONG, which can handle all LONG columns,
	 * to update the LONG column and any columns referring it.
	 *
	 * The position for parameters are as follows:
	 * 1. target user_id
	 * 2. target table_id
	 * 3. target col_id which is corresponding to col# in sys.col$
	 * 4. target row_id
	 * 5. target new value
	 */
	public static final String UPDATE_LONG_PROC = "{ CALL DBMS_DUMA_SYS.UPDATE_LONG(?, ?, ?, ?, ?)}";

	/**
	 * Invokes SYS.DBMS_DUMA_SYS.UPDATE_CLOB, which updates a CLOB column.
	 * Takes seven parameters.
	 */
	public static final String UPDATE_CLOB_PROC = "{ CALL DBMS_DUMA_SYS.UPDATE_CLOB(?, ?, ?, ?, ?, ?, ?)}";

	/**
	 * Invokes SYS.DBMS_DUMA_SYS.UPDATE_XMLTYPE, which can handle UNTYPED XMLTYPE
	 * formatted as CLOB, or "stored as BASICFILE CLOB" schema-registered being
	 * column, to updates the XMLTYPE column and any columns referring it.
	 *
	 * The position for parameters are as follows:
	 * 1. target user_id         (in)
	 * 2. target table_id        (in)
	 * 3. target col_id          (in)
	 * 4. target row_id          (in)
	 * 5. is the target clob storage "stored as basicfile clob" ? -> Y:1, N:0, (in)
	 * 6. the new value (target), only CLOB locator supported for being
	 *    able to covers big XMLTYPE data (> 32KBytes).              (in)
	 */
	public static final String UPDATE_XMLTYPE_PROC = "{ CALL DBMS_DUMA_SYS.UPDATE_XMLTYPE(?, ?, ?, ?, ?, ?) }";

	/**
	 *
	 * Invokes SYS.DBMS_DUMA_SYS.ANYDATASET_OP_PROC, which can get or update the ANYDATASET
	 * column and any columns referring.
	 *
	 * The position for parameters are as follows:
	 * 1. be about to operated user_id         (in)
	 * 2. be about to operated table_id        (in)
	 * 3. be about to operated typename        (in)
	 * 4. be about to operated attrname        (in)
	 * 5. be about to operated ROWID           (in)
	 * 6. operation (g, s)                     (in)
	 * The remaining parameters depend on the operation.
	 * */
	public static final String ANYDATASET_OP_PROC = "{ CALL DBMS_DUMA_SYS.ANYDATASET_OP_PROC(?, ? ,?, ?, ?,?, ?, ?, ?, ?) }";

	/**
	 * Reads a long value to a blob locator. Parameters are:
	 * 1. table name (text)
	 * 2. long column name (text)
	 * 3. rowid (text)
	 * 4. current blob locator to be appended to or null   (IN/OUT)
	 * @return a blob locator
	 */
	public static final String READ_LONG_TO_BLOB = "select DBMS_DUMA_INTERNAL.READ_LONG_TO_BLOB(?, ?, ?, ?) from %s a %s";

	/**
	 * Converts an XMLType data to a BLOB.
	 * Parameters are:
	 * 1. xmlcol column name (text)
	 * 2.-4. numeric arguments (integer)
	 * 5. table name (text)
	 */
	public static final String READ_XMLTYPE_TO_BLOB =
	        "select DBMS_DUMA_SYS.READ_XMLTYPE_TO_BLOB(a.%s, %d, %d, %d) from %s a";

	/**
	 * Returns the length of XMLType content.
	 * Parameters are:
	 * 1. xmlcol column name (text)
	 * 2. numeric argument (integer)
	 * 3. table name (text)
	 */
	public static final String GET_XMLTYPE_LENGTH = "select DBMS_DUMA_SYS.GET_XMLTYPE_LENGTH(a.%s, %d) from %s a";

	/**
	 * Converts a CLOB data to BLOB.
	 *
	 * Parameters are:
	 * 1. clob column name (text)
	 * 2. table name (text)
	 */
	public static final String READ_CLOB_TO_BLOB =
	        "select DBMS_DUMA_SYS.READ_CLOB_TO_BLOB(a.%s) clobc2b from %s a ";

	/**
	 * Converts a raw to varchar2 by dbms_duma_sys.get_varchar2.
	 * Pls refer to dbms_duma_sys.get_varchar2(string).
	 * Parameters are:
	 * 1. raw column name (text)
	 * 2. table name (text)
	 */
	public static final String GET_VARCHAR2_PROC = "select DBMS_DUMA_SYS.GET_VARCHAR2(a.%s) dump from %s a ";

	/**
	 * Converts a char to varchar2 by dbms_duma_sys.get_varchar2.
	 * padding spaces will be removed by trim.
	 * Parameters are:
	 * 1. char column name (text)
	 * 2. table name (text)
	 */
	public static final String GET_CHAR_PROC =
	        "select DBMS_DUMA_SYS.GET_VARCHAR2(trim(a.%s)) dump from %s a ";

	/**
	 * Gets the byte and character length of a clob data.
	 * Parameters are:
	 * 1. clob column name           (text)
	 * 2. clob column name           (text)
	 * 3. table name                 (text)
	 * 4. a ROWID in string format   (text)
	 * Returns BYTE_LENGTH and CHAR_LENGTH of the clob.
	 */
	public static String CLEANSING_CLOB_LENGTH =
	        "select /*+NESTED_TABLE_GET_REFS*/ dbms_lob.getlength(DBMS_DUMA_SYS.READ_CLOB_TO_BLOB(T.%s)) BYTE_LENGTH, dbms_lob.getlength(T.%s) CHAR_LENGTH from %s T where rowid='%s'";

	/**
	 * Gets the byte length of a long data read into a blob.
	 * The position for parameters are as follows:
	 * 1. table name (text)
	 * 2. long column name (text)
	 * 3. rowid (text)
	 * 4. current blob locator to be appended to or null
	 */
	public static String CLEANSING_LONG_LENGTH =
	        "select dbms_lob.getlength(dbms_duma_internal.read_long_to_blob(?, ?, ?, ?)) from dual";

	/**
	 * The object type of a stored procedure/function/trigger source row.
	 * Parameter is:
	 * 1. rowid (text)
	 */
	public static String SYSSOURCE_CONVERTIBLE_DATA_TYPE =
	        "select o.type# from sys.source$ s, sys.obj$ o where s.obj# = o.obj# and s.rowid = ?";

	/**
	 * Gets character length of a long-(raw) data.
	 * The position for parameters are as follows:
	 *
	 * 1. table name (text)
	 * 2. long column name (text)
	 * 3. rowid (text)
	 * 4. convert method (text)
	 */
	public static String CLEANSING_LONG_CHARACTER_LENGTH =
	        "select DBMS_DUMA_SYS.GET_LONG_LENGTH(?, ?, ?, ?) from dual";

	/**
	 * Drop all temporary PL/SQL objects related with update to ANYDATASET.
	 */
	public static final String DROP_ANYDATASET_TEMPORARIES =
	        " declare"
	                + "    cursor updateobj is select name from obj$ where name like 'DUM$CLS$%UPD' and type# = 7;"
	                + "    cursor queryobj is select name from obj$ where name like 'DUM$CLS$%QUE' and type# = 8;"
	                + "    cursor arrayobj is select name from obj$ where name like 'DUM$CLS$%ARR' and type# = 13;"
	                + "      objname varchar2(40);" + "  begin" + "    open updateobj;"
	                + "    loop" + "      fetch updateobj into objname;"
	                + "        exit when updateobj%NOTFOUND;" + "      dbms_output.put_line('drop procedure ' || objname);"
	                + "      execute immediate 'drop procedure ' || objname;"
	                + "        end loop;" + "      close updateobj;"
	                + "         open queryobj;" + "    loop" + "      fetch queryobj into objname;"
	                + "        exit when queryobj%NOTFOUND;" + "      dbms_output.put_line('drop function ' || objname);"
	                + "      execute immediate 'drop function ' || objname;"
	                + "       end loop;" + "    close queryobj;"
	                + "        open arrayobj;" + "    loop" + "      fetch arrayobj into objname;"
	                + "       exit when arrayobj%NOTFOUND;" + "      dbms_output.put_line('drop type ' || objname);"
	                + "           execute immediate 'drop type ' || objname;"
	                + "           end loop;" + "    close arrayobj;" + "  end; ";

	/**
	 * Lengthen the attribute of type
	 *
	 * 1. Owner name of type
	 * 2. Name of type
	 * 3. Name of attribute
	 * 4. Name of he type that attribute source-type is converted to.
	 * 5. Length expression of result with precise.
	 */
	public static final String SQL_LENGTHEN_ATTRIBUTE =
	        "alter type \"%s\".\"%s\" modify attribute(\"%s\" %s(%s)) cascade including table data";

	/**
	 * Moves back the STIME of a table in dum$tables.
	 * 
	 * 1.Table'obj# 
	 */
	public static final String UPDATE_STIME_FOR_CLOB = "update system.dum$tables set stime = stime - 0.00002 where obj#=%d";
	
	/**
	 * Lengthen the element to length.
	 *
	 * 1. Owner name.
	 * 2. Type name.
	 * 3. Scheduled Type name.
	 * 4. Scheduled precise.
	 */
	public static final String SQL_LENGTHEN_ELEMENT_TYPE =
	        "alter type \"%s\".\"%s\" modify element type %s(%s) cascade including table data";

	/**
	 * Convert VARCHAR2, CHAR, ANYDATASET or CLOB column to CLOB column in project database table.
	 *
	 * 1. object schema name of project database table. such as SYSTEM.
	 * 2. object table name of project database table. such as DUM$TABLES.
	 * 3. column name of project database table. such as CLOB_COL
	 * 4. data type of needed to converted
	 * 5. precise of data type
	 */
	public static final String SQL_MODIFY_COLUMN =
	        "alter table \"%s\".\"%s\" modify (\"%s\" %s%s)";

	/**
	 * delete recode in dum$columns for column to clob.
	 */
	public static final String SQL_DELETE_COLUMNS =
	        "delete from system.dum$columns where obj#= ? and intcol#= ?";

	/**
	 * alter project database table for adding a clob type column.
	 *
	 * 1. object schema name of project database table. such as SYSTEM.
	 * 2. object table name of project database table. such as DUM$TABLES.
	 * 3. column name of project database table. such as CLOB_COL
	 * 4. storage clause
	 */
	public static final String SQL_ADD_CLOB_COLUMN =
	        "ALTER TABLE \"%s\".\"%s\" ADD (\"%s\" CLOB ) %s";

	/**
	 * update clob column to old varchar2, char, anydataset or clob column.
	 *
	 * 1. object schema name of project database table. such as SYSTEM.
	 * 2. object table name of project database table. such as DUM$TABLES.
	 * 3. column name of project database table. such as CLOB_COL
	 * 4. column name of project database table. such as COL1
	 */
	public static final String SQL_UPDATE_COLUMN_TO_CLOB =
	        "UPDATE \"%s\".\"%s\" SET \"%s\" = \"%s\"";

	/**
	 * the VARCHAR2, char, anyddataset or clob column defined as invisible.
	 *
	 * 1. object schema name of project database table. such as SYSTEM.
	 * 2. object table name of project database table. such as DUM$TABLES.
	 * 3. column name of project database table. such as CLOB_COL
	 */
	public static final String SQL_ALTER_COLUMN_INVISIBLE =
	        "ALTER TABLE \"%s\".\"%s\" MODIFY (\"%s\" INVISIBLE)";

	/**
	 * the Clob column defined as invisible is set unused.
	 *
	 * 1. object schema name of project database table. such as SYSTEM.
	 * 2. object table name of project database table. such as DUM$TABLES.
	 * 3. column name of project database table. such as CLOB_COL
	 */
	public static final String SQL_SET_COLUMN_UNUSED =
	        "ALTER TABLE \"%s\".\"%s\" SET UNUSED(\"%s\")";

	/**
	 * Renames a column.
	 *
	 * 1. object schema name of project database table. such as SYSTEM.
	 * 2. object table name of project database table. such as DUM$TABLES.
	 * 3. column name of project database table. such as CLOB_COL
	 * 4. column name of project database table. such as COL1
	 */
	public static final String SQL_RENAME_COLUMN =
	        "ALTER TABLE \"%s\".\"%s\" RENAME COLUMN \"%s\" TO \"%s\"";


	/**
	 * Get intcol# from dictiony of database according column name
	 *
	 * 1 .obj#
	 * 2. new columnname
	 */
	public static final String SQL_SELECT_COLUMN_INTID =
	        "select intcol# from sys.col$ where obj#=? and name=? ";

	/**
	 * update DUM$Column record of clob column to new_intcol#
	 *
	 * 1. obj#
	 * 2. new columnname
	 * 3. old_intcol#
	 * 4. obj#
	 * 5. old_intcol#
	 */
	public static final String SQL_UPDATE_NEW_COLUMNID =
	        "update system.dum$columns set intcol# = (select intcol# from sys.col$ where obj#= ? and name= ? ), old_intcol#= ? where obj#= ? and intcol#= ?";



	/**
	 * delete recode in dum$attributes for attribute of type
	 *
	 * 1. toid
	 * 2. name of attribute
	 */
	public static final String SQL_DELETE_ATTRIBUTE_ITEM =
	        "delete from system.dum$attributes where toid=? and name=? ";

	/**
	 * delete recode in dum$attributes for attribute of type is anydataset
	 *
	 * 1. toid
	 */
	public static final String SQL_DELETE_ATTRIBUTE_ITEM_NULL_NAME =
	        "delete from system.dum$attributes where toid= ? and name is NULL ";

	/**
	 * get hash of attribute
	 */
	public static final String SQL_GET_HASH_FROM_ATTRIBUTE =
	        "select ora_hash(sa.name||'^'||sa.length||'^'||sa.properties) from sys.attribute$ sa where sa.toid= ? and sa.name = ?";

	/**
	 * get hash of attribute of type is anydataset
	 */
	public static final String SQL_GET_HASH_FROM_ATTRIBUTE_NULL_NAME =
	        "select ora_hash(sa.name||'^'||sa.length||'^'||sa.properties) from sys.attribute$ sa where sa.toid= ? and sa.name is NULL";

	/**
	 * Save a record about scheduled attribute of type.
	 * 1. toid
	 * 2. name of attribute, is NULL when attribute of type is anydataset
	 * 3. scheduled type#
	 * 4. scheduled byte length
	 * 5. scheduled char length
	 * 6. scheduled properties
	 * 7. hash of attribute
	 */
	public static final String SQL_INSERT_ATTRIBUTE_ITEM =
	        "insert into system.dum$attributes (toid, name, scheduled_type#, scheduled_byte_length, scheduled_char_length, scheduled_property, hash) values (?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Schedules a conversion for one column. Binds are 1. scheduled_type#, 2. scheduled byte
	 * length, 3. scheduled char length, 4. scheduled_property, 5. CLOB_STORAGE_CLAUSE, 6.
	 * scheduled_tablespace, 7. obj#, 8. intcol#. It always sets scheduled_no_conversion back to 0,
	 * so it undoes SQL_EXCLUDE_FROM_CONVERSION. dccs_id and scheduled_lose_data are left
	 * unchanged. When no dum$columns row matches, nothing is updated and no error is raised, so
	 * only the update count shows it.
	 */
	public static final String SQL_UPDATE_SCHEDULED =
	        "update system.dum$columns "
	                + "   set scheduled_no_conversion=0, scheduled_type#=?, scheduled_byte_length=?, scheduled_char_length=?, "
	                + "       scheduled_property=?, CLOB_STORAGE_CLAUSE=?, scheduled_tablespace=?  where obj#=? and intcol#=?";

	/**
	 * Mark a column to be excluded from conversion / modification. Parameters are:
	 * 1. obj#
	 * 2. intcol#
	 */
	public static final String SQL_EXCLUDE_FROM_CONVERSION =
	        "update system.dum$columns "
	                + "   set scheduled_no_conversion=1, scheduled_type#=null,scheduled_byte_length=null, scheduled_char_length=null, "
	                + "       scheduled_property=null, CLOB_STORAGE_CLAUSE=null, scheduled_tablespace=null  where obj#=? and intcol#=?";

	/**
	 * Teturns the column to no modification status
	 * 1. obj#
	 * 2. intcol#
	 */
	public static final String SQL_NO_MODIFICATION =
	        "update system.dum$columns "
	                + "   set scheduled_no_conversion=0, scheduled_type#=null, scheduled_byte_length=null, scheduled_char_length=null, "
	                + "       scheduled_property=null, CLOB_STORAGE_CLAUSE=null, scheduled_tablespace=null  where obj#=? and intcol#=?";

	/**
	 * Update assumed charset of a column.
	 * 1. new assumed charset
	 * 2. obj#
	 * 3. intcol#
	 */
	public static final String SQL_UPDATE_ASSUMED_CHARSET =
	        "update system.dum$columns set dccs_id = ? where obj# = ? and intcol# = ?";

	/**
	 * Binds are 1. new dccs_id, 2. obj#, 3. column name. The intcol# is looked up in sys.col$ by
	 * name within the same obj#. The name is compared exactly as the dictionary stores it. If no
	 * column has that name, the subquery yields null and no row is updated. If more than one col$
	 * row of the object has that name, the scalar subquery raises an error.
	 */
	public static final String SQL_UPDATE_ASSUMED_CHARSET_BY_COLUMN_NAME =
	        "update system.dum$columns dc set dc.dccs_id = ? where dc.obj# = ? and dc.intcol# = (select o.intcol#  from sys.col$ o  where o.obj# = dc.obj#  and o.name = ?)";

	/**
	 * Get assumed charset of a column.
	 * 1. obj#
	 * 2. intcol#
	 */
	public static final String SQL_SELECT_ASSUMED_CHARSET =
	        "select DCCS_ID from system.dum$columns where obj# = ? and intcol# = ?";

	/**
	 * Binds are 1. obj#, 2. intcol#. ROWIDTOCHAR returns row_id as text, the form that the rowid
	 * parameters of the other statements in this class take. There is no ORDER BY, so rows come
	 * back in no fixed order.
	 */
	public static final String SQL_SELECT_EXCEPTIONS =
	        "select intcol#, ROWIDTOCHAR(row_id), type from system.dum$exceptions where obj#=? and intcol#=? ";

	/**
	 * Queries a table's dependencies. Parameters:
	 * 1. schemaName
	 * 2. tableName
	 * Caution:
	 * Calculation of OTHER is based on "If D does not have any REF dependencies
	 * on an object that does not exist or is invalid, then D is invalid.
	 * 
	 * Starting with Oracle8i, if REMOTE_DEPENDENCIES_MODE is set to SIGNATURE,
	 * then a time stamp mismatch is identified during a semantic check at compile 
	 * time. Now, D is invalidated only when the referenced object has a time stamp
	 * mismatch and the dependencies are breached."
	 */
	public static final String SQL_SELECT_TABLE_DEPENDCIES =
	        "select OWNER, NAME, TYPE, "
	        + "  sum(decode(DEPENDENCY_TYPE,'HARD',1,0)) HARD, "
	        + "  sum(decode(DEPENDENCY_TYPE,'REF',1,0)) REF, "
	        + "  sum(decode(DEPENDENCY_TYPE,'HARD',0,'REF',0,1)) OTHER "
	        + " from ( select OWNER, NAME, TYPE, DEPENDENCY_TYPE "
	        + "          from DBA_DEPENDENCIES "
	        + "         start with REFERENCED_OWNER=? and REFERENCED_NAME=? "
	        + "       connect by nocycle prior NAME = REFERENCED_NAME ) "
	        + " group by OWNER, NAME, TYPE ";

	/**
	 * All dependent types that are not opaque types or their children.
	 * Parameter is:
	 * 1. object id of the specified type
	 */
	public static final String SQL_SELECT_DEPENDENT_TYPES =
	        "select a.toid from sys.attribute$ a, sys.type$ t "
	                + "  where a.toid = t.toid     and bitand(t.properties, to_number('00040000', '0XXXXXXX')) = 0  "
	                + " start with a.attr_toid = ?   connect by prior a.toid = a.attr_toid";

	/**
	 * Dependent table object ID list of a column with opaque type.
	 * Parameter is:
	 * 1. id of the type on which the column resides
	 */
	public static final String SQL_SELECT_DEPENDENT_TABLES =
	        "select o.obj#, u.name USER_NAME, o.name TABLE_NAME "
	                + "  from sys.user$ u, sys.obj$ o, sys.tab$ t, sys.coltype$ ct "
	                + " where u.user# = o.owner# and o.obj# = t.obj# and ct.obj# = t.obj# "
	                + "   and ct.toid = ?";

	/**
	 * Gets table ID by the given schema&table names
	 * Parameter is:
	 * 1. user name
	 * 2. table name
	 */
	public static final String SQL_SELECT_USER_TABLE_ID =
	        "select u.user# AS USER_ID, o.obj# AS TABLE_ID from sys.obj$ o, sys.tab$ t, sys.user$ u where o.obj#=t.obj# and o.owner#=u.user# and u.name=? and o.name=?";

	/**
	 * Binds are 1. obj#, 2. intcol#. The six columns are read in the listed order: lose_data,
	 * no_conversion, type#, byte length, char length, property. No row is returned when the column
	 * has no dum$columns entry.
	 */
	public static final String QUERY_COLUMN_CLEANSING_ACTION =
	        "select scheduled_lose_data, scheduled_no_conversion, scheduled_type#, scheduled_byte_length, scheduled_char_length, scheduled_property "
	                + "  from system.dum$columns where obj# = ? and intcol# = ? ";

	/**
	 * Queries the flags of an XMLType column, which tell whether it is schema based.
	 * 1. obj# of the table
	 * 2. intcol# of the column
	 */
	public static final String QUERY_XMLTYPE_SCHEMA_FLAG =
	        "select t.flags from sys.opqtype$ t where bitand(t.type, 1)>0 and t.obj#= %d and t.intcol#= %d";

	/**
	 * Queries the CLOB_STORAGE_CLAUSE from dum$columns.
	 * Parameter is:
	 * 1. obj# of the table
	 * 2. intcol# of the column
	 */
	public static final String QUERY_CLOB_STORAGE_CLAUSE =
	        "select dc.CLOB_STORAGE_CLAUSE from system.dum$columns dc where dc.obj# = ? and dc.intcol# = ?";

	/**
	 * Bulk query for scheduled cleansing actions.
	 */
	public static final String SQL_BULK_QUERY_SCHEDULED_CLEANSING_ACTIONS =
	        "select obj#, intcol#, scheduled_type#, scheduled_byte_length, scheduled_char_length from system.dum$columns";

	/**
	 * Artificially splits the wide data with given pieces.
	 * Strips off the invalid ASCIIs. Applies only to problem data.
	 */
	public static final String SQL_BULK_CLEANSING_REPLACEMENT_LONG_ONLY_TO_PROBLEM_DATA =
	        "{ call dbms_duma_sys.replacement_long(?, ?, ?, ?, ?, ?, ?, ?, ?,TRUE)}";

	/**
	 * Artificially splits the wide data with given pieces.
	 * Strips off the invalid ASCIIs. Applies to all data.
	 */
	public static final String SQL_BULK_CLEANSING_REPLACEMENT_LONG_ALL_DATA =
	        "{ call dbms_duma_sys.replacement_long(?, ?, ?, ?, ?, ?, ?, ?, ?,FALSE)}";

	/**
	 * Filter restricting cleansing to the rows recorded as problem data in dum$exceptions.
	 * 1. user#
	 * 2. obj#
	 * 3. intcol#
	 */
	public static final String PATTERN_CLEANSING_PROBLEM_DATA_FILTER =
	        " and rowid in ( select row_id from system.dum$exceptions e, sys.obj$ o, sys.user$ u, sys.col$ c "
	                + "  where e.obj# = c.obj# "
	                + "  and e.intcol# = c.intcol# "
	                + "  and c.obj# = o.obj# "
	                + "  and u.user# = ? "
	                + "  and o.owner# = u.user# "
	                + "  and o.obj# = ? "
	                + "  and c.intcol# = ? "
	                + "  and decode(e.type_scheduled, null, e.type, e.type_scheduled) in (2,4,8))";

	/**
	 * Query reliable tables' ID for cleansing
	 */
	public static final String SQL_BULK_QUERY_TABLES_FOR_CLEANSING_OUT_EBS =
	        		"select distinct(sdt.obj#) "
              + "from system.dum$tables sdt,  sys.col$ sc "
              + "where sdt.owner# not in ( select su.user# from sys.user$ su, APPLSYS.FND_APPLICATION af where af.application_short_name = su.name) "
              + " and sdt.dictionary = 0 and sc.obj# = sdt.obj# and sc.type# in (1,96,121)";

	/**
	 * Returns the distinct obj# of tables with dictionary = 0 that have at least one column
	 * recorded in dum$columns whose col$ type# is 1, 96 or 121, in ascending obj# order.
	 * SQL_BULK_QUERY_TABLES_FOR_CLEANSING_OUT_EBS differs in four ways: it joins col$ to
	 * dum$tables directly, so the column need not be in dum$columns; it skips owners named in
	 * APPLSYS.FND_APPLICATION; it has no ORDER BY; and it can only be parsed where that table
	 * exists.
	 */
	public static final String SQL_BULK_QUERY_TABLES_FOR_CLEANSING =
			  		  "select distinct (dc.obj#) from system.dum$columns dc, sys.col$ sc, system.dum$tables dt "
		              + "where dc.obj# = sc.obj# and dc.obj# = dt.obj# and dc.intcol# = sc.intcol# " 
		              + " and dt.dictionary = 0 "
		              + " and sc.type# in (1,96, 121)"
		              + " order by dc.obj#  ";
		     
    /**
     * Query statements for drop constraint "REFERENCES" including of the constraint of contains CLOB column  
     * 
     * Parameter is:
     * 1. obj#
     * 2. intcol#
     * 
     * Result
     * 1. table_objid
     * 2. table_con#
     * 3. table_type#
     * 4. drop_foreign_key_sql
     * 5. dt.convert_method
     * 6. dc.scheduled_type#
     */
    public static final String DROP_FOREIGN_KEY_SQL_FOR_BULK_CLEANSING =
			"select distinct cd.obj#, co.con#, cd.type#, 'ALTER TABLE\"'|| u.name ||'\".\"'||o.name||'\"" +
					" DROP CONSTRAINT \"'||co.name||'\"' SQL, " +
					" dt.convert_method, dc.scheduled_type#" +
					" from sys.cdef$ cd, sys.con$ co, sys.obj$ o, sys.user$ u, sys.ccol$ cc," +
					" system.dum$tables dt, system.dum$columns dc " +
					" where cd.type#=4 and cd.enabled is not null and cd.con# = co.con#" +
					" and cd.obj#=o.obj# and o.owner#=u.user# and cc.obj#=cd.robj#" +
					" and cc.con#=cd.rcon# and cc.obj#=dt.obj#" +
					" and dt.obj#=dc.obj# and cc.intcol#=dc.intcol# " +
					" and dt.obj#=? and dc.intcol#=?";
     
	/**
	 * Query statements for getting recreate sql for the constraint of REFERENCE 
	 * that is drop before cleansing operation. Contains the constraint of contains CLOB column  
	 * 
	 * Parameter is:
	 * 1. obj#
	 * 2. intcol#
	 * 
	 * Result
	 * 1. table_objid
	 * 2. table_con#
	 * 3. table_type#
	 * 4. constraint_name
	 * 5. constraint_owner
	 * 6. constraint_enabled
	 * 7. constraint_sql
	 */
	public static final String RECREATE_DROPED_FOREIGN_KEY_SQL_FOR_BULK_CLEANSING =
			"select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, u.name U_NAME, cd.enabled , "
			+" dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, u.name) SQL "
			+" from sys.cdef$ cd, sys.con$ co, sys.obj$ o, sys.user$ u, sys.ccol$ cc," 
			+"system.dum$tables dt, system.dum$columns dc"
			+" where cd.type#=4 and cd.enabled is not null and cd.con# = co.con#"
			+" and cd.obj#=o.obj# and o.owner#=u.user# and cc.obj#=cd.robj#"
			+" and cc.con#=cd.rcon# and cc.obj#=dt.obj#"
			+" and dt.obj#=dc.obj# and cc.intcol#=dc.intcol#"
			+" and dt.obj#=? and dc.intcol#=?";
     
	/**
	 * Query statements for checking that If there are indexes of bitmap or function-based defines on a CLOB column 
	 * 
	 * Parameter is:
	 * 1. table obj#
	 * 2. comma-separated intcol# list
	 * 
	 * Result
	 * 1. indexid
	 * 2. indexname 
	 */
	public static final String QUERY_BITMAP_OR_FUNCTIOANAL_INDEX_DEFINED_ON_COLUMNS =
			"select ind_map.obj# INDEXID, obj.name INDEXNAME"
			+" from (select distinct idep.bo#, idep.obj#"
			+" from sys.ind$ ind, sys.icoldep$ idep, sys.obj$ o"
			+" where ind.obj#=idep.obj# and ind.bo#=idep.bo# and idep.bo#=o.obj#"
			+" and (bitand(ind.property, to_number('10','xx')) !=0"
			+" or bitand(ind.property, to_number('1e0000','xxxxxx'))!=0 )"
			+" and idep.bo#=%s and idep.intcol# in (%s)) ind_map, sys.obj$ obj"
			+" where obj.obj#=ind_map.obj#";
     
	/**
	 * Query statements for obtaining sql statement of an index definition 
	 * 
	 * Parameter is:
	 * 1. index name
	 * 2. owner 
	 * 
	 * Result
	 * 1. index define sql
	 */
	public static final String QUERY_DDL_OF_INDEX =
			"select dbms_metadata.get_ddl('INDEX', '%s','%s') SQL from dual";
	 
	/**
	 * Statement for dropping specify index
	 * 
	 * Parameter is:
	 * 1. owner
	 * 2. indexname 
	 */
	public static final String DROP_INDEX =
			"drop index \"%s\".\"%s\"";
     
	/**
	 * Query statements for get sql for dropping check constraints of a table whose column
	 * is defined on a check constraint
	 * 
	 * 1. table ID
	 * 2. column intcol#
	 * 
	 * Result
	 * 1. drop_constraintsql
	 * 2. constraintname
	 */
	public static final String QUERY_CHECK_CONSTRAINT_OF_COLUMN =
			"select   "
					+" 'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\""
					+" DROP CONSTRAINT \"'||co.name||'\"' SQL, co.name CONSTRAINT_NAME"
					+" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu,"
					+" system.dum$tables dt, system.dum$columns dc, sys.ccol$ cc"
					+" where cd.type# = 1 "
					+" and cd.enabled is not null"
					+" and cd.con# = co.con#"
					+" and cd.obj# = bo.obj#"
					+" and bo.owner# = bu.user#"
					+" and bo.obj# = dt.obj#"
					+" and dc.obj# = dt.obj#"
					+" and cc.con# = cd.con#"
					+" and cc.obj# = bo.obj#"
					+" and cc.intcol# = dc.intcol#"
					+" and bo.obj# = ?"
					+" and dc.intcol# =?";
     
	/**
	 * Binds are 1. constraint name, 2. owner schema, in the order dbms_metadata.get_ddl takes name
	 * and schema. get_ddl raises an error for an object that does not exist. The DDL must
	 * therefore be fetched before the DROP statement from QUERY_CHECK_CONSTRAINT_OF_COLUMN runs,
	 * or it cannot be recreated from here.
	 */
	public static final String QUERY_DDL_OF_CONSTRAINTS =
				"select dbms_metadata.get_ddl('CONSTRAINT',? ,?) from dual ";
	
	/**
	 * get blob from clob
	 */
	public static final String QUERY_BLOB_OF_CLOB =
			 "select DBMS_DUMA_SYS.READ_CLOB_TO_BLOB(?) from dual";
	
	/**
	 * update clob column in any dataset by conversion method
	 * Bind parameters:
	 * 1. source blob
	 * 2. charset id
	 * Format arguments:
	 * 1. object type name
	 * 2. anydata column name
	 * 3. table name 
	 * 4. row id
	 * 5. attribute name
	 * 6. table name
	 * 7. anydata column name
	 * 8. row id
	 */
	public static final String SQL_UPDATE_CLOB_IN_ANYDATA =
			" declare"
		+"       destClob clob;"
		+"       sourceBlob blob := ?;"
		+"       charsetid number := ?;"
		+"       spos number;"
		+"       dpos number;"
		+"       lang_context number;"
		+"       warning number;"
		+"       tempanydata ANYDATA;"
		+"      rtvalue number;"
		+"      adtobj %s;"
		+"   begin"
		+"        select %s into tempanydata from %s where ROWID='%s' for update;"
		+"       spos := 1;"
		+"        dpos := 1;"
		+"        lang_context := 0;"
		+"        warning := 0;"
		+"        dbms_lob.createtemporary(destClob, true, dbms_lob.call);"
		+"        DBMS_LOB.CONVERTTOCLOB(destClob, sourceBlob, DBMS_LOB.LOBMAXSIZE, spos, dpos, charsetid, lang_context, warning);"
		+"        rtvalue := tempanydata.GetObject(adtobj);"
		+"        adtobj.%s := destClob;"
		+"       update %s set %s = anydata.convertObject(adtobj) where ROWID='%s';"
		+"        commit;"
		+"      end;";
     
	/**
	 * select dump data in the column of table
	 * 1. column name
	 * 2. table name 
	 * 3. row id
	 */
	public static final String SQL_SELECT_DUMP_VALUE_FROM_TABLE =
			"select dump(%s) dump_value from %s where rowid= ?";
	 
	/**
	 * select dump data in a nested table's column
	 * 1. column name
	 * 2. nested table name 
	 * 3. master rowid
	 */
	public static final String SQL_SELECT_DUMP_VALUE_FROM_NESTED_TABLE =
			"select /*+NESTED_TABLE_GET_REFS*/ dump(%s) dump_value from %s where rowid= ?";
		
	/**
	 * load the column profile of all those CLOBed PS special columns.
	 * 
	 * Result:
	 * 1. table obj#                     
	 * 2. column id                      
	 * 3. column name                    
	 * 4. column property                
	 * 5. column original length         
	 * 6. PS-special type
	 * 7. var-cast or type cast name
	 * 8. var-cast source-type identity = ATTRIBUTE.TOID.
	 *                                   
	 */
	public static final String SQL_LOAD_PS_SPECIAL_COLUMNS =
			"select"
			+" dc.obj# TABLE_ID,"
			+" c.intcol#,"
			+" c.name,"
			+" c.property,"
			+" nvl(c.spare3, 0) LENGTH,"
			+"        c.type#,"
			+"       decode(c.type#, 111, nvl2(ct.synobj#, (select o.name from obj$ o "
			+"                                              where o.obj#=ct.synobj#), ot.name), "
			+"                       121, nvl2(ct.synobj#, (select o.name from obj$ o "
			+"                                              where o.obj#=ct.synobj#), ot.name), "
			+"                        122, nvl2(ct.synobj#, (select o.name from obj$ o "
			+"                                              where o.obj#=ct.synobj#), ot.name), "
		    +"                       123, nvl2(ct.synobj#, (select o.name from obj$ o "
			+"                                               where o.obj#=ct.synobj#), ot.name),null)  typeName,"
			+"       rawtohex(ct.toid) toid "
			+"  from system.dum$columns dc, system.dum$tables dt, sys.user$ u, sys.obj$ ot, ps.psdbowner ps, "
			+"       sys.col$ c, sys.coltype$ ct where dc.obj#=c.obj# and dc.obj#=ct.obj#(+) and dc.intcol#=c.intcol# and dc.intcol#=ct.intcol#(+) "
			+"  and bitand(c.property, 8388608) = 0 "
			+"  and c.type# in(111, 121, 122, 123) "
			+"  and ct.toid = ot.oid$(+) "
			+"  and dc.obj# = dt.obj# "
			+"   and dt.owner# = u.user# "
			+"  and (u.name = 'PS' or u.name = ps.ownerid)";

	/**
	 * load all those CLOBed PS special columns to whome not assigned any scheduled defaults
	 * scheduled data type.
	 * 
	 * Result:
	 * 1. table obj#                     
	 * 2. column id                      
	 * 3. column name                    
	 * 4. column property                
	 * 5. column original length         
	 * 6. PS-special type#               
	 * 7. var-cast or type cast name
	 * 8. var-cast source-type identity = ATTRIBUTE.TOID.                                   
	 */
	public static final String SQL_LOAD_UNCHANGED_PS_SPECIAL_COLUMNS =
			"select"
			+" dc.obj# TABLE_ID,"
			+" c.intcol#,"
			+" c.name,"
			+" c.property,"
			+" nvl(c.spare3, 0) LENGTH,"
			+"        c.type#,"
			+"       decode(c.type#, 111, nvl2(ct.synobj#, (select o.name from obj$ o "
			+"                                              where o.obj#=ct.synobj#), ot.name), "
			+"                       121, nvl2(ct.synobj#, (select o.name from obj$ o "
			+"                                              where o.obj#=ct.synobj#), ot.name), "
			+"                        122, nvl2(ct.synobj#, (select o.name from obj$ o "
			+"                                              where o.obj#=ct.synobj#), ot.name), "
		    +"                       123, nvl2(ct.synobj#, (select o.name from obj$ o "
			+"                                               where o.obj#=ct.synobj#), ot.name),null)  typeName,"
			+"       rawtohex(ct.toid) toid "
			+"  from system.dum$columns dc, system.dum$tables dt, sys.user$ u, sys.obj$ ot, ps.psdbowner ps, "
			+"       sys.col$ c, sys.coltype$ ct where dc.obj#=c.obj# and dc.obj#=ct.obj#(+) and dc.intcol#=c.intcol# and dc.intcol#=ct.intcol#(+) "
			+"  and bitand(c.property, 8388608) = 0 "
			+"  and c.type# in(111, 121, 122, 123) "
			+"  and ct.toid = ot.oid$(+) "
			+"  and dc.obj# = dt.obj# "
			+"   and dt.owner# = u.user# "
			+"  and (u.name = 'PS' or u.name = ps.ownerid) "
			+"  and dc.scheduled_type# is null";
			
	/**
	 * Configure the simple PS special columns --- CHAR/VARCHAR2 to schedule their character
	 * length to the same as original, with the byte length limited to the maximum of the type.
	 * 
	 * Format arguments:
	 * 1. 1 when the VARCHAR2 maximum is 32767, otherwise 4000 is used
	 * 2. ratio of bytes per character
	 */
	public static final String SQL_PS_CLEANSING_FOR_ORDINARY_COLUMNS =
			" UPDATE system.dum$columns dc "
            +"   SET        scheduled_no_conversion=0,"
            +"       scheduled_byte_length=  "
			+"     (SELECT LEAST(DECODE(type#, 1,  "
            +"DECODE(%d, 1, 32767, 4000), "
			+"              96, 2000, 0), %d*spare3) "
			+"           FROM sys.col$ "
			+"          WHERE obj# =dc.obj# "
			+"            AND intcol#=dc.intcol#), "
			+"      scheduled_char_length = "
			+"        (SELECT spare3 "
			+"           FROM sys.col$ "
			+"          WHERE obj# =dc.obj# "
			+"            AND intcol#=dc.intcol#), "
			+"      scheduled_type#= "
			+"        (SELECT type# "
			+"           FROM sys.col$ "
			+"          WHERE obj# =dc.obj# "
			+"            AND intcol#=dc.intcol#), "
			+"      scheduled_property = 8388608 "
			+"WHERE (obj#, intcol#) IN "
			+"      (SELECT c.obj# , "
			+"              c.intcol# "
			+"         FROM system.dum$columns dc, "
			+"              system.dum$tables dt, "
			+"              sys.user$ u, "
			+"              ps.psdbowner ps, "
			+"              sys.col$ c "
			+"        WHERE dc.obj# = c.obj# "
			+"          AND dc.intcol# =c.intcol# "
			+"          AND bitand(c.property, 8388608) = 0 "
			+"          AND c.type# IN (1, 96) "
			+"          AND dc.obj# = dt.obj# "
			+"          AND dt.owner# = u.user# "
			+"          AND (u.name = 'PS' or u.name = ps.ownerid))";

	/**
	 * Checks if an user is a PeopleTools user
     * param:  username.
     */
	public static final String IS_PS_SCHEMA_SQL =
			"Select count(1) ID_COUNT from ps.psdbowner ps where ps.OWNERID=?";
	
	
	/**
	 * Structure query for obtaining tables and columns with state in given tables.
	 * The columns will contain the column type, the column owner type.
	 * It should be used in assemble phase for removing invalid columns.
	 * Parameter is table ids.
	*/
	public static final String TABLES_COLUMNS =
	        "select co.obj# TABLE_ID, co.intcol#, co.name, co.type#, c.scan_status, "
	                + "  decode(co.type#, 58, nvl2(ct.synobj#, (select o.name from obj$ o "
	                + "                                  where o.obj#=ct.synobj#), ot.name), "
	                + "                   111, nvl2(ct.synobj#, (select o.name from obj$ o "
	                + "                             where o.obj#=ct.synobj#), ot.name), "
	                + "                   121, nvl2(ct.synobj#, (select o.name from obj$ o "
	                + "                             where o.obj#=ct.synobj#), ot.name), "
	                + "                    122, nvl2(ct.synobj#, (select o.name from obj$ o "
	                + "                             where o.obj#=ct.synobj#), ot.name), "
	                + "                   123, nvl2(ct.synobj#, (select o.name from obj$ o "
	                + "                             where o.obj#=ct.synobj#), ot.name),null)  typeName, "
	                + "  co.property, rawtohex(ct.toid) toid, nvl(co.spare3, 0) length, co.null$, cn.type# conType, "
	                + "    decode(bitand(co.property, 1), 0, '\"'||co.name||'\"', "
	                + "       (select decode(c1.type#, 58, decode(ct1.toid, '00000000000000000000000000020100', c1.name||'.', ''), '') ||tc.name "
	                + " from sys.attrcol$ tc, sys.col$ c1, sys.coltype$ ct1"
	                + " where c1.obj# = tc.obj# and c1.intcol# = tc.intcol#"
	                + " and c1.obj#=c.obj# and c1.intcol#=c.intcol# and c1.obj#=ct1.obj#(+) and c1.intcol#=ct1.intcol#(+)))  QUALIFIED_COL_NAME , "
	                + "cm.flags FLAGS, decode((select count(*) "
	                + " from sumkey$ skey where skey.detailobj# = c.obj# "
	                + " and skey.detailcol# = c.intcol#) , 0, 0, 1) MV_DEFINED from system.dum$columns c, sys.col$ co, sys.coltype$ ct, sys.obj$ ot,"
	                + "       (select cc.obj# obj#, cc.intcol# intcol#, cc.con# con#, cd.type# type#"
	                + "           from sys.ccol$ cc, sys.cdef$ cd where cc.con#=cd.con# and cd.type# = 2 ) cn, "
	                + "     (select cp.SCHEMA_NAME, cp.TABLE_NAME, cp.COLUMN_NAME, cp.flags, u.user#, ot.obj# "
	                +"          from system.DUM$COLUMN_PROFILES cp, sys.user$ u, sys.obj$ ot "
	                + "         where cp.SCHEMA_NAME = u.NAME and cp.TABLE_NAME = ot.name and ot.TYPE# = 2 and u.user# = ot.owner#) cm"
	                + " where c.obj#=co.obj# and c.obj#=ct.obj#(+) and c.intcol#=co.intcol# and c.intcol#=ct.intcol#(+) "
	                + "    and ct.toid = ot.oid$(+) and ot.type#(+) = 13 "
	                + "    and c.obj# = cn.obj#(+) and c.intcol#=cn.intcol#(+) and c.obj# in (%s)"
	                + "    and cm.COLUMN_NAME(+) = co.name and cm.obj#(+) = co.obj# "
	                + " order by co.obj#, co.intcol# ";

	/**
	 * Binds are 1. owner name, 2. table name, 3. column name, each compared exactly as stored in
	 * the dictionary. It returns obj#, intcol# and the stored hash. No row comes back when the
	 * column has no dum$columns entry, even if the column itself exists.
	 */
	public static final String QUERY_COLUMN_EXIST_BY_COLUMN_NAME =
	    "select dc.obj#, dc.intcol#, dc.hash "
            + " from sys.user$ u, system.dum$columns dc , sys.col$ co , sys.obj$ o "
	        + "  where co.obj# = dc.obj# and dc.intcol# = co.intcol# and o.owner# = u.user# and o.obj#= dc.obj# "
            + " and u.name = ? and o.name = ? and co.name = ?";

	/**
	 * Update an already-exist column profile.
	 *
	 */
	public static final String UPDATE_COLUMN_PROFILE =
	        "update system.dum$columns "
	                + "   set dccs_id = ?, scheduled_no_conversion= ?, scheduled_lose_data = ?, "
	                + " scheduled_type#= ?, scheduled_byte_length=?, scheduled_char_length=?, "
	                + "       scheduled_property=?, CLOB_STORAGE_CLAUSE=?, scheduled_tablespace=?  where obj#=? and intcol#=?";

	/**
	 * Binds are 1. owner name, 2. table name. Only obj$ rows of type# 2 match. It reads only the
	 * dictionary, so a table with no dum$tables row still returns its obj#.
	 */
	public static final String QUERY_TABLE_EXIST_BY_TABLE_NAME =
		    "select o.obj# from sys.obj$ o, sys.user$ u "
		 	        + " where u.user# = o.owner# and o.type# = 2 and u.name = ? and o.name = ? ";
		 
    /**
	 * Update an already-exist table profile.
	 *
	 */
	public static final String UPDATE_TABLE_PROFILE =
	        "update system.dum$tables "
	                + " set required_logging = ?, user_specified_method = ?, convert_flags = ?, target_tablespace = ?, "
	                + "split_over_threshold = ? where obj# = ? ";

	/**
	 * Binds are 1. owner name, 2. type name, 3. attribute name. The hash expression must stay
	 * character-for-character the same as in SQL_GET_HASH_FROM_ATTRIBUTE. Otherwise the hash
	 * returned here never equals the one stored through SQL_INSERT_ATTRIBUTE_ITEM. For example,
	 * name A, length 10 and properties 1 hash the text 'A^10^1'. "sa.name = ?" is never true for a
	 * null name, so attributes stored with a null name are not found here;
	 * SQL_GET_HASH_FROM_ATTRIBUTE_NULL_NAME covers that case.
	 */
	public static final String QUERY_ATTRIBUTE_EXIST_BY_NAME =
		    "select sa.toid, ora_hash(sa.name||'^'||sa.length||'^'||sa.properties) hash "
	        + "  from sys.attribute$ sa, sys.user$ u, sys.obj$ o "
	        + "  where o.oid$ = sa.toid and u.user#= o.owner# "
		 	        + " and u.name = ? and o.name = ? and sa.name = ? ";

	/**
	 * Lists every dum$tables row that differs from its default settings. With bit 0x80000000 of
	 * tab$.property clear, a row is listed when required_logging is null, or when it is not 2 for
	 * dictionary = 1, or not 1 for dictionary = 0. With that bit set, a row is listed only when
	 * required_logging is not null. Any row is also listed when user_specified_method is not null
	 * or SPLIT_OVER_THRESHOLD is not 1. For example, a dictionary = 0 row with the bit clear,
	 * required_logging 1, no method and threshold 1 is left out, but the same row with
	 * required_logging 2 is listed. A null SPLIT_OVER_THRESHOLD does not match "!= 1", so on its
	 * own it does not list the row. The WHERE clause must stay identical to
	 * GET_NUM_OF_TABLE_PROFILE.
	 */
	public static final String GET_ALL_TABLE_PROFILE =
	    "select o.obj#, u.name USERNAME,o.name TABLENAME, dt.dictionary, dt.required_logging, dt.user_specified_method, "
	        + "dt.convert_flags, dt.target_tablespace, dt.SPLIT_OVER_THRESHOLD"
	        +" from system.dum$tables dt, sys.obj$ o, sys.tab$ t, sys.user$ u "
	        + "  where dt.obj# = o.obj# "
	        + " and dt.obj# = t.obj# "
	        + " and u.user# = o.owner# "
	        + " and ((bitand(t.property,to_number('80000000','xxxxxxxx')) = 0 "
	        +" and ((dt.dictionary = 1 and (dt.required_logging != 2 "
	        + "or dt.required_logging is null)) "
	        + "  or (dt.dictionary = 0 and (dt.required_logging != 1 "
	        + "or dt.required_logging is null)))) " 
	        + "  or (bitand(t.property,to_number('80000000','xxxxxxxx'))!= 0 "
	        + "and dt.required_logging is not null) "
	        + " or dt.user_specified_method is not null "
	        + " or dt.SPLIT_OVER_THRESHOLD != 1) ";
	 
    /**
     * Counts the dum$columns rows that hold at least one non-default setting: a nonzero dccs_id, a
     * nonzero no_conversion or lose_data flag, or any scheduled type, length or property that is
     * not null. A null dccs_id or flag does not match "!= 0", so it does not count.
     * CLOB_STORAGE_CLAUSE and scheduled_tablespace are not tested, so a row with only those set is
     * not counted. This filter must match GET_COLUMN_PROFILE exactly, since that statement pages
     * through the rows counted here.
     */
    public static final String GET_NUM_OF_COLUMN_PROFILE =
    	"SELECT count(*)"
            +" FROM sys.user$ u, system.dum$columns dc,sys.col$ co, sys.obj$ o, system.dum$tables dt "
            +" where co.obj# = dc.obj#"
            +" AND dc.intcol# = co.intcol#"
            +" AND o.owner# = u.user#"
            +" AND dt.obj# = o.obj#"
            +" AND dc.obj# = dt.obj# "
            +" AND(dc.dccs_id != 0 "
            +"OR dc.scheduled_no_conversion != 0 "
            +"OR dc.scheduled_lose_data != 0 "
            +"OR dc.scheduled_type# is not null "
            +"OR dc.scheduled_byte_length is not null "
            +"OR dc.scheduled_char_length is not null "
            +"OR dc.scheduled_property is not null)";

    /**
     * Counts the rows GET_ALL_TABLE_PROFILE returns. The WHERE clause must stay identical to that
     * statement's, including its null handling, or the count and the listed rows disagree.
     */
    public static final String GET_NUM_OF_TABLE_PROFILE =
    	"select count(*) "
            +" from system.dum$tables dt, sys.obj$ o, sys.tab$ t, sys.user$ u "
            + "  where dt.obj# = o.obj# "
            + " and dt.obj# = t.obj# "
            + " and u.user# = o.owner# "
            + " and ((bitand(t.property,to_number('80000000','xxxxxxxx')) = 0 "
            +" and ((dt.dictionary = 1 and (dt.required_logging != 2 "
            + "or dt.required_logging is null)) "
            + "  or (dt.dictionary = 0 and (dt.required_logging != 1 "
            + "or dt.required_logging is null)))) " 
            + "  or (bitand(t.property,to_number('80000000','xxxxxxxx'))!= 0 "
            + "and dt.required_logging is not null) "
            + " or dt.user_specified_method is not null"
            + " or dt.split_over_threshold != 1 ) ";

    /**
     * Counts every dum$attributes row, with no filter and no join.
     */
    public static final String GET_NUM_OF_ATTRBUTE_PROFILE =
        "select count(*) from system.dum$attributes ";

    /**
     * Returns one page of the rows that GET_NUM_OF_COLUMN_PROFILE counts. Bind 1 is the first row
     * number, inclusive, and bind 2 is the last, exclusive. For example, binds 1 and 51 return
     * rows 1 to 50, and binds 51 and 101 return the next 50. The rownum is assigned inside the
     * inner query and filtered outside it because a direct "rownum >= n" with n above 1 matches no
     * row. There is no ORDER BY, so the numbering follows whatever order the join produces rows
     * in. Keep the inner WHERE identical to GET_NUM_OF_COLUMN_PROFILE, or the page count computed
     * from that total will not fit these rows.
     */
    public static final String GET_COLUMN_PROFILE =
    	"Select * from ( "
            + "SELECT rownum id, u.name USERNAME, o.name TABLENAME, co.name COLUMNAME, dc.dccs_id, dc.hash, "
            + "dc.scheduled_no_conversion, dc.scheduled_lose_data, dc.scheduled_type#, dc.scheduled_byte_length , "
            +"dc.scheduled_char_length, dc.scheduled_property, dc.clob_storage_clause, dc.scheduled_tablespace"
            +" FROM sys.user$ u, system.dum$columns dc,sys.col$ co, sys.obj$ o, system.dum$tables dt "
            + " where co.obj# = dc.obj#"
            +" AND dc.intcol# = co.intcol#"
            +" AND o.owner# = u.user#"
            +" AND dt.obj# = o.obj#"
            +" AND dc.obj# = dt.obj# "
            +" AND(dc.dccs_id != 0 "
            +"OR dc.scheduled_no_conversion != 0 "
            +"OR dc.scheduled_lose_data != 0 "
            +"OR dc.scheduled_type# is not null "
            +"OR dc.scheduled_byte_length is not null "
            +"OR dc.scheduled_char_length is not null "
            +"OR dc.scheduled_property is not null)) "
            +"where id >= ? and id < ?";

    /**
     * Lists every dum$attributes row with its type's owner and name, found by matching toid to
     * obj$.oid$. A row whose toid has no obj$ entry is not returned. ATTRIBUTENAME is null for
     * rows stored with a null name, as SQL_INSERT_ATTRIBUTE_ITEM allows for anydataset attributes.
     */
    public static final String GET_ALL_ATTRIBUTE_PROFILE =
    	"select ut.name USERNAME,ot.name TYPENAME, da.name ATTRIBUTENAME,da.attribute#, da.hash,da.scheduled_type#,da.scheduled_byte_length,da.scheduled_char_length,da.scheduled_property"
            +" from system.dum$attributes da, sys.obj$ ot, sys.user$ ut"
            +" where da.toid = ot.oid$"
            +" and ut.user# = ot.owner# ";

    /**
     * Binds are 1. table obj#, 2. intcol#. Several col$ rows of one table can share a col#. This
     * returns the name of the row with type# 58 whose col# equals that of the given intcol#. No
     * row comes back when none of them has type# 58.
     */
    public static final String XMLTYPE_COLUMN_INFO =
    		"select name "
                +" from sys.col$ sc "
                +" where sc.type# = 58 and sc.obj# = ? "
                +" and sc.col# = (select sc2.col# "
            	+"                from sys.col$ sc2 "
            	+"                where sc2.intcol# = ? and sc2.obj# = sc.obj#) ";

    /**
     * Gets column data by rowid.
     */
    public static final String GET_COL_VALUE_BY_ROWID =
    	"select A.%s from %s A where rowid = ?";

    /**
     * Format arguments are 1. table name, 2. column name, the reverse of GET_COL_VALUE_BY_ROWID.
     * Binds are 1. new value, 2. rowid. The names are inserted without quotes, so they are parsed
     * as plain SQL identifiers and folded to upper case unless the caller passes them already
     * quoted.
     */
    public static final String UPDATE_COL_VALUE_BY_ROWID =
    	"update %s A set A.%s = ? where rowid = ?";
     
    /**
     * The format argument is the procedure name, inserted as given without quotes. The procedure
     * must accept exactly five parameters, all supplied as binds.
     */
    public static final String CALL_UPDATE_ANYDATASET_PROCEDURE =
               "{ call %s (?, ?, ?, ?, ?) }";
     
    /**
     * Same as GET_COL_VALUE_BY_ROWID, with the NESTED_TABLE_GET_REFS hint used by
     * SQL_SELECT_DUMP_VALUE_FROM_NESTED_TABLE for a nested table. Format arguments are 1. column
     * name, 2. table name. The bind is the rowid.
     */
    public static final String GET_VARRY_COL_VALUE_NEST_BY_ROWID =
    	"select /*+ NESTED_TABLE_GET_REFS */ A.%s from %s A where rowid = ?";

    /**
     * Same as UPDATE_COL_VALUE_BY_ROWID, with the NESTED_TABLE_GET_REFS hint that
     * SQL_SELECT_DUMP_VALUE_FROM_NESTED_TABLE uses for a nested table. Format arguments are 1.
     * table name, 2. column name. Binds are 1. new value, 2. rowid. Keep it in step with
     * GET_VARRY_COL_VALUE_NEST_BY_ROWID, which takes the column name first.
     */
    public static final String UPDATE_VARRY_COL_VALUE_NEST_BY_ROWID =
    	"update /*+ NESTED_TABLE_GET_REFS */ %s A set A.%s = ? where rowid = ?";

    /**
	* Get special PeopleTools Varchar2 1333 Column informations
	*/
	public static final String SQL_GET_VARCHAR2_1333_COLUMNS =
		        "select"
		     +" dc.obj# TABLE_ID,"
                +" c.intcol#,"
                +" c.name,"
                +" c.property,"
                +"    nvl(c.spare3, 0) LENGTH,"
                +"    c.type# TYPE#"
               +" from system.dum$columns dc, system.dum$tables dt, sys.user$ u, sys.obj$ ot, sys.col$ c "
               +" where dc.obj#=c.obj# and dc.intcol#=c.intcol# "
               +" and bitand(c.property, 8388608) = 0 and c.type# = 1 and dc.obj# = dt.obj#"
               +" and dt.obj#=ot.obj# and dt.owner# = u.user# and LENGTH > 1333"
               +" and (u.name = 'PS' or u.name in (select ps.ownerid from ps.psdbowner ps))";
}
