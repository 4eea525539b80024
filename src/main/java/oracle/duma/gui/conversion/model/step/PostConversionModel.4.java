package oracle.duma.gui.conversion.model.step;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.cleansing.DataUtil;
import oracle.duma.gui.common.properties.ConversionMethod;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.conversion.plan.TableConversionPlan;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.panel.SQLDetailModel.ActionType;
import oracle.duma.gui.panel.SQLDetailModel.PostSQLType;

/**
 * Collects the SQL that runs after conversion, such as character-semantics rebuilds, comment and
 * grant recreation, and byte-to-char column changes. Each statement is filed through
 * addSQLModel2Table under a PostSQLType.
 */
public class PostConversionModel extends ConvertorStepModel implements Observer {

	/**
	 * The index contain map is for recording which indexes need be
	 * restored with logging after import.
	 */
	private Map<BigDecimal, String> indexMap = null; 
	
	
	/**
	 * Generate char semantic conversion for ADT before create table as select.
	 * Note: Record ADT char semantic conversion SQL
	 */
	private void convertADTCharacterSemanticsCTAS() throws SQLException {
		final String strQuery =  
			"select distinct c.obj#, c2.used_size, c2.convert_method, c2.target_tablespace "
			+ "  from sys.col$ c, "
			+ "       (select dc.obj#, c.col#, dt.used_size, dt.convert_method, dt.TARGET_TABLESPACE "
			+ "          from system.dum$tables dt, system.dum$columns dc, sys.col$ c "
			+ "         where dt.obj# = dc.obj# "
			+ "           and dc.obj# = c.obj# "
			+ "           and dc.intcol# = c.intcol# "
			+ "           and bitand(c.property, 8388608) > 0 "
			+ "           and dt.dictionary = 0 "
			+ "           and dt.convert_method = 3) c2 "
			+ " where c.type# = 121 and c.intcol# = c2.col# and c.obj# = c2.obj#";
		
		ResultSet rsADT = null;
        
    	rsADT = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, strQuery);
        while (rsADT.next()) {
            BigDecimal tableId = rsADT.getBigDecimal("OBJ#");
            // A new plan is built for each returned table from the cached table properties, with
            // the method and tablespace taken from the row.
            TableConversionPlan tableConvertPlan = new TableConversionPlan(PropertiesCache.getPropertiesCache(getProject()).getTableProperties(tableId));
            tableConvertPlan.setConversionMethod(ConversionMethod.getInstance(rsADT.getBigDecimal("CONVERT_METHOD")));
            tableConvertPlan.setTargetTablespaceName(rsADT.getString("TARGET_TABLESPACE"));
            // regenerate the conversion SQL of this table
            this.getDBConversion().resetConversionSQL(getProject(), tableConvertPlan,
					true, 1);
            
    		// Every statement regenerated for the table is filed under CONVERT_ADT_CHARSEMANTICS.
    		for (SQLDetailModel sqlModel : tableConvertPlan.getSQLDetailList()) {
    			this.addSQLModel2Table(sqlModel, PostSQLType.CONVERT_ADT_CHARSEMANTICS);
    		}
    		
    		// The statements have already been copied into the post-conversion list, so the plan's
    		// cache is no longer needed.
    		tableConvertPlan.clearSQLCache();
        }
        
        // clean up
        SQLUtil.getInstance().close(rsADT);
	}
	
	/**
	 * Generate char semantic conversion for typed tables.
	 * Note: Record ADT char semantic conversion SQL
	 */
	private void convertTypedCharSemantics() throws SQLException {
		// The tab$ property test keeps only tables whose masked property equals exactly 1. The
		// statements go to the same CONVERT_ADT_CHARSEMANTICS list as the ADT and nested-table
		// cases.
		final String strQuery =  
			"select distinct dt.obj#, dt.used_size, dt.convert_method, dt.TARGET_TABLESPACE "
			+ "  from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t "
			+ " where dt.obj# = dc.obj# "
			+ "   and dc.obj# = c.obj# "
			+ "   and dc.intcol# = c.intcol# "
			+ "   and dt.obj# = t.obj# "
			+ "   and bitand(c.property, 8388608) > 0 "
			+ "   and bitand(t.property, to_number('00002001', '0XXXXXXX')) = 1 "
			+ "   and dt.dictionary = 0 ";
		
		ResultSet rsADT = null;
        
    	rsADT = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, strQuery);
        while (rsADT.next()) {
            BigDecimal tableId = rsADT.getBigDecimal("OBJ#");
            TableConversionPlan tableConvertPlan = new TableConversionPlan(PropertiesCache.getPropertiesCache(getProject()).getTableProperties(tableId));
            tableConvertPlan.setConversionMethod(ConversionMethod.getInstance(rsADT.getBigDecimal("CONVERT_METHOD")));
            tableConvertPlan.setTargetTablespaceName(rsADT.getString("TARGET_TABLESPACE"));
            // regenerate the conversion SQL of this table
            this.getDBConversion().resetConversionSQL(getProject(), tableConvertPlan,
					true, 1);
            
    		for (SQLDetailModel sqlModel : tableConvertPlan.getSQLDetailList()) {
    			this.addSQLModel2Table(sqlModel, PostSQLType.CONVERT_ADT_CHARSEMANTICS);
    		}
    		
    		tableConvertPlan.clearSQLCache();
        }
        
        // clean up
        SQLUtil.getInstance().close(rsADT);
	}
	
	/**
	 * Generate char semantic conversion for NEST TABLE before create table as select. 
	 * Note: Record ADT char semantic conversion SQL
	 */
	private void convertNESTCharacterSemanticsCTAS() throws SQLException {
		// The first union branch maps the qualifying nested-table ids through sys.ntab$ to
		// nt.obj#. The second branch returns those qualifying tables themselves, and unlike the
		// first it does not require convert_method 3. UNION drops rows that both branches return.
		final String strQuery =  
			"select distinct o.obj# ,dt.used_size,dt.convert_method, dt.TARGET_TABLESPACE from sys.ntab$ nt ,sys.obj$ o, " 
			+ "system.dum$tables dt where nt.obj# = o.obj# and dt.obj#= nt.obj# " 
			+ "  and dt.convert_method = 3 "
			+ "  and nt.ntab# in " 
			+ "     (select c.obj# " 
			+ "       from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t " 
			+ "          where dt.obj#=dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol# and t.obj#= c.obj# " 
			+ "             and dt.dictionary = 0 " 
			+ "            and bitand(c.property,8388608)>0 " 
			+ "            and bitand(t.property, to_number('00002000', '0XXXXXXX')) != 0 " 
			+ "            and dt.convert_method = 3) " 
			+ "union " 
			+ "select distinct dc.obj#,dt.used_size,dt.convert_method, dt.TARGET_TABLESPACE from system.dum$tables dt, system.dum$columns dc, sys.col$ c, sys.tab$ t " 
			+ " where dt.obj#=dc.obj# and dc.obj#= c.obj# and dc.intcol# = c.intcol# and t.obj#= c.obj# " 
			+ "    and dt.dictionary = 0" 
			+ "    and bitand(c.property,8388608)>0" 
			+ "    and bitand(t.property, to_number('00002000', '0XXXXXXX')) != 0";
		
		ResultSet rsNest = null;
        
    	rsNest = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, strQuery);
        while (rsNest.next()) {
            BigDecimal tableId = rsNest.getBigDecimal("OBJ#");
            TableConversionPlan tableConvertPlan = new TableConversionPlan(PropertiesCache.getPropertiesCache(getProject()).getTableProperties(tableId));
            tableConvertPlan.setConversionMethod(ConversionMethod.getInstance(rsNest.getBigDecimal("CONVERT_METHOD")));
            tableConvertPlan.setTargetTablespaceName(rsNest.getString("TARGET_TABLESPACE"));
            // regenerate the conversion SQL of this table
            this.getDBConversion().resetConversionSQL(getProject(), tableConvertPlan,
					true, 1);
            
    		for (SQLDetailModel sqlModel : tableConvertPlan.getSQLDetailList()) {
    			this.addSQLModel2Table(sqlModel, PostSQLType.CONVERT_ADT_CHARSEMANTICS);
    		}
    		
    		tableConvertPlan.clearSQLCache();
        }
        
        // clean up
        SQLUtil.getInstance().close(rsNest);
	}
	
	
	
	/**
	 * Generate the command of modification the column type from char(on byte) to
	 * char (on char) or from varchar2(on byte)  to varchar2( on char).
	 * @return false if the operation was aborted
	 * @throws SQLException
	 */
	protected boolean genRevertByteToChar() throws SQLException {
		boolean isSuccess = true;
    	// This maps a table obj# to the set of its intcol# values that were scheduled to lose data
    	// and whose declared charset differs from the database charset.
    	Map<BigDecimal, Set<BigDecimal>> tableAndColMap = new HashMap<BigDecimal, Set<BigDecimal>>();
    	ArrayList<Map<String, Object>> arrSql = null;
		// Lossy columns are collected only for a multibyte database. Otherwise the map stays
		// empty, and only encrypted columns get the event wrapping.
		if (getProject().getDatabase().isMultiByteDatabase()) {  
			// fetch table and column pair from scheduled_lose_data
        	arrSql = SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(),
        		"select dc.obj#, dc.intcol# "
				+ "  from system.dum$columns dc,sys.col$ co, system.dum$database dd"
				+ " where dc.obj# = co.obj# and dc.intcol# = co.intcol# "
				+ "   and dc.scheduled_lose_data=1 "
				+ "   and bitand( co.property, to_number('00800000','0XXXXXXX')) != 0 "
				+ "   and dc.dccs_id !=0 "
				+ "   and dc.dccs_id != (select nls_charset_id(value) from sys.nls_database_parameters where parameter='NLS_CHARACTERSET')");
			for (Map<String,Object> row: arrSql){
				BigDecimal tableId = (BigDecimal)row.get("OBJ#");
				Set<BigDecimal> columns = tableAndColMap.get(tableId);
				if (columns == null){
					columns = new HashSet<BigDecimal>();
					tableAndColMap.put(tableId, columns);
				} 
				columns.add((BigDecimal)row.get("INTCOL#"));
			}
        }
		// generate ALTER TABLE ... MODIFY 
		ResultSet rsTable = null;		
		
		// column of new type to change to = column to change (revert change)
    	rsTable = SQLUtil.getInstance().getResultSet(getConnectionInfo(),1,
    		"select * from ( "
			+ "select o.obj# TABLEID, c.intcol#, c.type#, u.name U_NAME, o.name T_NAME, c.name C_NAME, c.spare3 length, o.flags OBJFLAG, "
			+ "       CASE WHEN (bitand(c.property,TO_NUMBER('04000000','XXXXXXXX')) != 0) THEN 'TRUE' ELSE 'FALSE' END AS is_encrypted, "
			+ "       'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" '||decode(c.type#,1,'VARCHAR2','CHAR')||'('||c.spare3||' CHAR))' SQL_TXT "
			+ "  from sys.obj$ o, sys.col$ c, sys.user$ u, sys.tab$ t,"
			+ "system.dum$columns dc, system.dum$tables dt "
			+ "where dc.obj# = o.obj# "
			+ "  and o.owner# = u.user# "
			+ "  and o.obj# = c.obj# "
			+ "  and dc.intcol# = c.intcol# "
			+ "  and (    c.type# = 1 "
			+ "       or (c.type# = 96  AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ) "
			+ "       or (c.type# = 96 and dt.convert_method = 3) "
			+ "  \t\t) "
			+ "  and bitand(c.property,8388608)!=0 "
			+ "  and dc.scheduled_type# is null "
			+ "   and dt.obj#=dc.obj# "
			+ "  and dt.dictionary=0 "
			+ "  and t.obj#=o.obj# "
			+ "  and bitand(t.property, to_number('01', '0x')) = 0 "
			+ "  and u.name not in (select SCHEMA_NAME from system.dum$schema_profiles) "			
		
			+ "union "
			
			+ "select o.obj# TABLEID, c.intcol#, dc.scheduled_type# TYPE#, u.name U_NAME, o.name T_NAME, c.name C_NAME, "
			+ "dc.scheduled_char_length length, o.flags OBJFLAG, "
			+ "        CASE WHEN (bitand(c.property,TO_NUMBER('04000000','XXXXXXXX')) != 0) THEN 'TRUE' ELSE 'FALSE' END AS is_encrypted, "
			+ "        'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" '||decode(dc.scheduled_type#,1,'VARCHAR2','CHAR')||'('||dc.scheduled_char_length||' CHAR))' SQL_TXT "
			+ "  from sys.obj$ o, sys.col$ c, sys.user$ u,sys.tab$ t, system.dum$columns dc, system.dum$tables dt "
			+ "where dc.obj# = o.obj# "
			+ "  and o.owner# = u.user# "
			+ "  and o.obj# = c.obj# "
			+ "  and dc.intcol# = c.intcol# "
			+ "  and dc.scheduled_type# in (1,96) "
			+ "  and bitand(dc.scheduled_property,8388608)!=0 "
			+ "  and dt.obj#=dc.obj# "
			+ "  and dt.dictionary=0 "
			+ "  and t.obj#=o.obj# "
			+ "  and bitand(t.property, to_number('01', '0x')) = 0 "
			+ "  and u.name not in (select SCHEMA_NAME from system.dum$schema_profiles) "
			
			+ ")"
			+ " order by TABLEID, intcol#");	        
        
        // The query is ordered by TABLEID and intcol#, so a table's MODIFY statements are queued
        // together in column order. On abort, the rows already processed stay queued and the
        // method returns false.
        while (rsTable.next()){
        	if (checkAborted()) {
		        isSuccess = false;
		        break;
        	}
        	BigDecimal tableId = rsTable.getBigDecimal("TABLEID");
        	BigDecimal colId = rsTable.getBigDecimal("INTCOL#");
        	Set<BigDecimal> cols = tableAndColMap.get(tableId);
        	// event 14533 is switched off around the modification of lossy or encrypted columns
        	if (cols != null  && cols.contains(colId) || "TRUE".equals(rsTable.getString("IS_ENCRYPTED"))) {
	        	addSQLModel2Table(new SQLDetailModel(tableId,
						"ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT OFF'"),
						PostSQLType.OTHERS_REBUILD);
        	}
        	SQLDetailModel sqlModel = new SQLDetailModel(tableId,
					rsTable.getString("SQL_TXT"));
        	// In the second union branch, TYPE# is the scheduled type. Type 1 is reported as
        	// VARCHAR2 and any other type as CHAR, the same as the decode that builds SQL_TXT.
        	if (rsTable.getInt("TYPE#") == 1){
        		sqlModel.setActionType(ActionType.ACTION_ALTER_NEW_VARCHAR2);
        	}else{
        		sqlModel.setActionType(ActionType.ACTION_ALTER_NEW_CHAR);
        	}
        	sqlModel.setActionObj(tableId);
        	sqlModel.setActionSubobj(colId);
        	sqlModel.setActionSchema(rsTable.getString("U_NAME"));
        	sqlModel.setActionName(rsTable.getString("T_NAME"));
        	sqlModel.setActionSubname(rsTable.getString("C_NAME"));
        	// The length is stored negated, for example a length of 20 is stored as -20.
        	sqlModel.setActionLength(rsTable.getInt("LENGTH")*(-1));
        	sqlModel.setObjFlag(rsTable.getBigDecimal("OBJFLAG"));
        	addSQLModel2Table(sqlModel, PostSQLType.OTHERS_REBUILD);
        	
        	// This must test the same condition as the OFF step above. Otherwise the session is
        	// left with the event switched off, or switched on without a prior OFF.
        	if (cols != null && cols.contains(colId) || "TRUE".equals(rsTable.getString("IS_ENCRYPTED"))) {
        		addSQLModel2Table(new SQLDetailModel(tableId,
						"ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT LEVEL 1, FOREVER'"),
						PostSQLType.OTHERS_REBUILD);        		
        	}
        }
        
        // clean up
        SQLUtil.getInstance().close(rsTable);
        return isSuccess;
	}

	/**
	 * Generate the command of comment recreation for common table.
	 * @throws SQLException
	 */
	private void genCommentsForCTAS() throws SQLException {
		ResultSet rsTable = null;		
    	
    	//Generate create comment SQL
    	String charset = getProject().getAssumedCharset();
    	// treat empty the same as null
    	charset = charset == null || charset.isEmpty() ? null : charset;
	    List<Object> bindParameters = new ArrayList<Object>(1);
	    // The bind value decides which attribute of each returned struct is read below. With null,
	    // the CLOB at attribute 1 is read. With "B", the BLOB at attribute 2 is read and decoded
	    // with the assumed charset.
	    bindParameters.add(charset == null ? SQLUtil.NULL_VARCHAR : "B");
    	rsTable = SQLUtil.getInstance().getResultSet(getConnectionInfo(),1,
    		"select dt.obj#, o.flags objflag, \n"
    		+"       sys.dbms_duma_sys.fetch_ddl_statements(?, 'COMMENT', u.name, o.name, null) sql_txt\n"
    		+"  FROM sys.obj$ o, sys.user$ u, system.dum$tables dt \n"
    		+" WHERE o.type# = 2 AND u.user# = o.owner# \n"
    		+"   AND o.obj# = dt.obj# AND dt.convert_method = 3\n"
    		+"   AND dt.obj# IN (SELECT DISTINCT t.obj# FROM sys.com$ c, system.dum$tables t WHERE t.obj# = c.obj#)", bindParameters);
    	while (rsTable.next()){
    		// SQL_TXT is an array of structs, one per statement, and each element becomes its own
    		// SQLDetailModel under the table's obj#.
    		Object[] array = (Object[]) rsTable.getArray("SQL_TXT")
			.getArray();
    		for (Object objQuery : array) {
    			Object[] oQuery = (Object[]) ((Struct) objQuery)
    				.getAttributes();
    			Clob clob = null;
    			Blob blob = null;
    			String query = null;
    			if (charset == null) {
    				clob = (Clob) oQuery[1];
    				query = clob
    				.getSubString(1, (int) clob.length());
    			} else {
    				blob = (Blob) oQuery[2];
    				query = DataUtil.decode(blob
    					.getBytes(1, (int) blob
    						.length()), charset);
    			}
				SQLDetailModel sqlModel = new SQLDetailModel(rsTable.getBigDecimal("OBJ#"), query);
	        	sqlModel.setObjFlag(rsTable.getBigDecimal("OBJFLAG"));
				this.addSQLModel2Table(sqlModel, PostSQLType.OTHERS_REBUILD);
			}
        }
        
        // clean up
	    SQLUtil.getInstance().close(rsTable);    	
	}

	/**
	 * Generate the command of privilege grant for common table.
	 * @throws SQLException
	 */
	private void genGrantPrivilegeForCTAS() throws SQLException {
    	ResultSet rsTable;		
    	//Generate Grant privilege SQL
		String charset = getProject().getAssumedCharset();
    	// treat empty the same as null
    	charset = charset == null || charset.isEmpty() ? null : charset;
	    List<Object> bindParameters = new ArrayList<Object>(1);
	    // This follows the same rule as in genCommentsForCTAS: with null the CLOB attribute is
	    // read, and with "B" the BLOB attribute is read.
	    bindParameters.add(charset == null ? SQLUtil.NULL_VARCHAR : "B");
    	// The inner DISTINCT collapses the many sys.objauth$ rows of one table, so
    	// fetch_ddl_statements runs once per table and its grants are not queued twice.
    	rsTable = SQLUtil.getInstance().getResultSet(getConnectionInfo(),1,
    			"SELECT ot.obj#, ot.flags objflag, \n"
	    		   + "sys.dbms_duma_sys.fetch_ddl_statements(?, 'OBJECT_GRANT', ot.u_name, ot.o_name, null) sql_txt \n"
	    		   + "  FROM ( \n"
	    		   + "    SELECT DISTINCT dt.obj#, o.flags, o.name o_name, u.name u_name \n"
	    		   + "      FROM system.dum$tables dt, sys.tab$ t, sys.objauth$ oa, sys.obj$ o, sys.user$ u \n"
	    		   + "     WHERE u.user# = o.owner# AND oa.obj# = o.obj# AND o.obj# = t.obj# \n"
	    		   + "       AND o.obj# = dt.obj# AND dt.convert_method=3 \n"
	    		   + "       AND BITAND(t.property,8192) = 0 \n"
	    		   + "  ) ot ", bindParameters
				);

    	while (rsTable.next()){
    		Object[] array = (Object[]) rsTable.getArray("SQL_TXT")
			.getArray();
    		for (Object objQuery : array) {
    			Object[] oQuery = (Object[]) ((Struct) objQuery)
    				.getAttributes();
    			Clob clob = null;
    			Blob blob = null;
    			String query = null;
    			if (charset == null) {
    				clob = (Clob) oQuery[1];
    				query = clob
    				.getSubString(1, (int) clob.length());
    			} else {
    				blob = (Blob) oQuery[2];
    				query = DataUtil.decode(blob
    					.getBytes(1, (int) blob
    						.length()), charset);
    			}
				SQLDetailModel sqlModel = new SQLDetailModel(rsTable.getBigDecimal("OBJ#"), query);
	        	sqlModel.setObjFlag(rsTable.getBigDecimal("OBJFLAG"));
				this.addSQLModel2Table(sqlModel, PostSQLType.OTHERS_REBUILD);
			}
        }
        
        // clean up
	    SQLUtil.getInstance().close(rsTable);    	
	}
	
	/**
	 * Generate the command that changes index from logging to nologging.
	 * @param objectId	the primary model's object id. (for a table or index object)
	 * @param postSQLModel	the SQL left to append
	 * @param tableId	for index, it indicates the table which the index belongs; for table, it is just the objectId. 
	 * @throws SQLException
	 */
	private void makeSQLModelWithNOLOGGING(BigDecimal objectId, 
			SQLDetailModel postSQLModel, BigDecimal tableId) throws SQLException {
		// By default NOLOGGING is appended to the statement itself, and everything goes to the
		// OTHERS_REBUILD list.
		this.makeSQLModelWithNOLOGGING(objectId, postSQLModel, tableId, true, false);
	}
	
	/**
	 * Just similar as the above one.
	 * @param objectId
	 * @param postSQLModel
	 * @param tableId
	 * @param appendModel if not append the SQL to the primary SQL, then generate a new record for enable NOLOGGING.
	 * @param joinIndex whether the SQL goes to the join index rebuild list
	 * @throws SQLException
	 */
	private void makeSQLModelWithNOLOGGING(BigDecimal objectId, 
			SQLDetailModel postSQLModel, BigDecimal tableId,
			boolean appendModel, boolean joinIndex) throws SQLException {
		String linesql = postSQLModel.getSql();
		// Only one of the two flags can be true. A match on " LOGGING " needs a space right before
		// the L, so " NOLOGGING " never counts as LOGGING. A statement that already says NOLOGGING
		// is queued unchanged, with no LOGGING restore after it.
		boolean hasNologging = linesql.indexOf(" NOLOGGING ") >= 0;
		boolean hasLogging = false;
		if (!hasNologging)
			hasLogging = linesql.indexOf(" LOGGING ") > 0;
		if (hasLogging) {
			linesql = linesql.replace(" LOGGING ", " NOLOGGING ");
			postSQLModel.setSql(linesql);
		} else if (!hasNologging && isLoggingIndex(objectId)) {
			
			// When appending, NOLOGGING becomes part of the primary statement. Otherwise a
			// separate ALTER INDEX ... NOLOGGING is queued before the primary statement, so the
			// order of the addSQLModel2Table calls is the execution order.
			if (appendModel) {
				linesql = linesql + " NOLOGGING ";
				postSQLModel.setSql(linesql);
			} else {	// separated
				String indexName = getIndexName(objectId);
				if (indexName == null) {
					return;
				}
				String sql = String.format(
						"ALTER INDEX %s NOLOGGING", indexName);
				SQLDetailModel restoreModel = new SQLDetailModel(tableId, sql);
				restoreModel.setActionType(ActionType.ACTION_ENABLE_INDEX);
				this.addSQLModel2Table(restoreModel, joinIndex ? PostSQLType.JOIN_INDEX_REBUILD : PostSQLType.OTHERS_REBUILD);
			}
		}
		
		this.addSQLModel2Table(postSQLModel, joinIndex ? PostSQLType.JOIN_INDEX_REBUILD : PostSQLType.OTHERS_REBUILD);

		// This repeats the branch test from above, so the LOGGING restore is queued exactly when
		// the statement was switched to NOLOGGING. It always goes after the primary statement,
		// which means the index runs NOLOGGING only for that statement.
		if (hasLogging || (!hasNologging && isLoggingIndex(objectId))) {
			String indexName = getIndexName(objectId);
			if (indexName == null) {
				return;
			}
			
			String sql = String.format(
					"ALTER INDEX %s LOGGING", indexName);
			SQLDetailModel restoreModel = new SQLDetailModel(tableId, sql);
			restoreModel.setActionType(ActionType.ACTION_ENABLE_INDEX);
			this.addSQLModel2Table(restoreModel, joinIndex ? PostSQLType.JOIN_INDEX_REBUILD : PostSQLType.OTHERS_REBUILD);
		}

	}
	
	/**
	 * Judge if the index is LOGGING for specific table.
	 * @param objectId
	 * @return true if the index is a logging index
	 * @throws SQLException
	 */
	private boolean isLoggingIndex(BigDecimal objectId) throws SQLException {
		// The map is built on first use and kept for the life of this model. Its keys are the
		// indexes counted as logging, and its values are the quoted "owner"."index" names used in
		// ALTER INDEX.
		if (indexMap == null) {
			indexMap = new HashMap<BigDecimal, String>();
			
			for (Map<String, Object> row : this.getDBConversion().
					generateConversionSQL(
						"select i.obj#, '\"'|| u.name ||'\".\"'||o.name ||'\"' IDXNAME"
						+"   from sys.ind$ i, sys.obj$ o, sys.user$ u, system.dum$tables dt "
						+" where u.user#=o.owner# and o.obj#=i.obj# "
						+"   and bitand(i.flags, to_number('04', 'xx'))<=0 "
						+"   and i.bo#=dt.obj#")) {
				BigDecimal key = (BigDecimal) row.get("OBJ#");
				String value = (String) row.get("IDXNAME");
				indexMap.put(key, value);
			}
		}
		
		// Only the key matters here. The name is looked up later through getIndexName.
		return indexMap.keySet().contains(objectId);
	}
	
	/**
	 * Get the index name, as the quoted owner and index name.
	 * 
	 * @param objectId
	 * @return the quoted index name, or null if it is not a logging index
	 * @throws SQLException
	 */
	private String getIndexName(BigDecimal objectId) throws SQLException {
		// This call only fills the map. Its boolean result is not needed, and ids that are not
		// logging indexes return null.
		if (indexMap == null) {
			this.isLoggingIndex(objectId);
		}
		
		return indexMap.get(objectId);
	}
	
}
