/*
 * Generates, for each table conversion plan, the ordered SQL that converts a table's character
 * data. There are two ways to do it: an in-place UPDATE built from SYS_OP_CSCONV calls, or a
 * converted copy of the table made with CREATE TABLE AS SELECT into a DUM$ temporary table,
 * followed by dropping the original and renaming the copy. initConversionSQL loads the plans for a
 * worker and starts a pool of SQLGeneratorWorker threads. Each thread pulls plans from a shared
 * synchronized cursor and sends each plan chain to the validation-mode, update or copy builder;
 * resetConversionSQL rebuilds a single plan on demand. Column facts come from queries on the sys
 * dictionary and the system.dum$ scan tables, and each statement is appended to the plan as a
 * SQLDetailModel in the order it is built. initConversionPara has to run first, because every
 * expression builder reads the target, database and assumed character sets that it stores in
 * fields.
 */
package oracle.duma.data.conversion;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.duma.data.cleansing.ScheduledCleanseDescriptor;
import oracle.duma.data.common.Column;
import oracle.duma.data.common.Database;
import oracle.duma.data.common.Table;
import oracle.duma.data.common.User;
import oracle.duma.data.util.CallOutParameter;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.CleanseAction;
import oracle.duma.gui.common.properties.ConversionMethod;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.common.properties.XMLTypeInfo;
import oracle.duma.gui.conversion.ConversionTranslations;
import oracle.duma.gui.conversion.plan.TableConversionPlan;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.util.DMULogger;
import oracle.duma.util.StringUtil;
import oracle.i18n.text.OraBoot;
import oracle.sql.ARRAY;
import oracle.sql.RAW;

/**
 * One instance serves one DBConversion and its connection info, and its worker threads share its
 * fields. The plan cursor, the error slot and the object-table cache are reached through
 * synchronized methods. The charset and parallel settings are written by initConversionPara before
 * workers start.
 */
public class ConversionSQLGenerator {
	
	private DBConversion m_conversion;
	
	/**
	 * Degree written into PARALLEL hints. Values below 9997 are written as the number itself, 9997
	 * as DEFAULT, 9998 as MANUAL and any higher value as AUTO.
	 */
	private int m_pDMLNumber;
	
	/**
	 * Set by a worker whose plan failed while the stop-at-error trace option is on. It is volatile
	 * so that the other workers see it at their next check and leave their loops.
	 */
	private volatile boolean m_stopSQLGenerThread = false;
	
	/**
	 * The failure that set the stop flag. It is written and read through the synchronized
	 * notify/get pair, and initConversionSQL rethrows it once every worker has joined.
	 */
	private Exception m_SQLGeneratingException;
	
	/**
	 * Appended after every SET item and select item; each builder strips the last one by deleting
	 * this many characters (two) from the end.
	 */
	private static String s_colSeperator =", ";
	
	/**
	 * Numeric id of the project's assumed character set, or null. Null and zero both mean unset.
	 * When set, it is the source charset for columns whose scan recorded no charset id.
	 */
	private BigDecimal m_assumedDbCharSet;
	
	public int getPDMLNumber() 
    {
    	return m_pDMLNumber;
    }
    public void setPDMLNumber(int dmlNumber) 
    {
    	m_pDMLNumber = dmlNumber;
    }
    
    public void setAssumedDbCharSet(BigDecimal assumedDbCharSet) {
 	   m_assumedDbCharSet = assumedDbCharSet;
    }
	
	/**
	 * Worker thread named G001, G002 and so on after its 1-based id. The same id selects its
	 * connection slot in SQLUtil, and that connection is closed when the thread ends.
	 */
	class SQLGeneratorWorker extends Thread {
		private int m_threadId;
		SQLGeneratorWorker(int threadId) {
			m_threadId = threadId;
			setName(String.format("G%03d", threadId));
		}
		
		/**
		 * Drains the shared plan list, handling each plan together with every plan chained after
		 * it through getNextPlan. A failure is logged and the chain continues, unless
		 * stop-at-error is on. In that case the flag and exception are recorded and this chain is
		 * abandoned, and the flag check in the outer loop makes this worker and the others stop
		 * after their next pick.
		 */
		public void run()
		{
			try {
				TableConversionPlan plan = getNextConversionPlan();
				while (plan != null) {
					if (m_stopSQLGenerThread) {
						break;
					}
					
					// generate the sql for all the tables in the plan chain
					TableConversionPlan nextPlan = plan;
					while (nextPlan != null) {
						try {
							// Validation mode updates in place and resets the assumed character sets.
							// Table-error methods always use the UPDATE path, even when the plan
							// is a copy plan.
							if (nextPlan.getTable().getProject().isValidationMode()) {
								updateConversionInVMode(nextPlan, m_threadId);
							} else if (isUseUpdateConvMethod(nextPlan) || nextPlan.getConversionMethod().isTableErrorMethod()) {
								generateUpdateConversionSQL(nextPlan, m_threadId);
							} else if (nextPlan.isCopyMethod()) {
								generateCTASConversionSQL(nextPlan, m_threadId, false);
							}
						} catch (Exception e) {
							m_logger.logException(Level.SEVERE, e);
							if (isStopAtSQLGenerError()) {
								m_stopSQLGenerThread = true;
								notifySQLGeneratingError(e);
								break;
							}
						}
						nextPlan = nextPlan.getNextPlan();
					}

					plan = getNextConversionPlan();
				}
			} finally {
				// Runs in finally so the per-thread connection is released whether the loop ends
				// normally, by the stop flag or by an unchecked exception; a failure to close is
				// ignored.
				try {
					SQLUtil.getInstance().closeConnection(m_connectionInfo, m_threadId);
				} catch (SQLException e) {
				}
			}
		}
	}
	
	private ConnectionInfo m_connectionInfo;
	private List<TableConversionPlan> m_conversionPlanList;
	private DMULogger m_logger = DMULogger.getLogger(ConversionSQLGenerator.class.getName());
	
	/**
	 * Buffer size passed to CONVERT_LONG when the caller gives none, written out as 1024000.
	 */
	private static BigDecimal DEFAULT_BUFFER_SIZE = new BigDecimal(1024000);
	
	/**
	 * Cursor into m_conversionPlanList shared by all workers. It is read and advanced inside the
	 * synchronized getNextConversionPlan, and initConversionSQL resets it to 0 before any worker
	 * starts.
	 */
	private int m_planIndex = 0;
	/** The set for object type tables: tab$.property - bit 0 is set */
	private Set<BigDecimal> m_objectTypeTableSet = null;
	
	/**
	 * Target charset written into every conversion call except CLOB targets, which use AL16UTF16.
	 * It also decides whether getCastLength expands lengths by 4 or by 3.
	 */
	private String m_migrationCharset;
	/**
	 * Database character set name, written as the explicit source charset when neither the
	 * column's scan row nor the assumed charset supplies one.
	 */
	private String m_databaseCharset;
	/**
	 * Column name used on the copy path for a LONG or LONG RAW column that keeps its type while
	 * positions are not preserved. The same name is set unused on the converted table after the
	 * rename.
	 */
	private static String colName4LongCTAS = "DUMA_ROWID_MAP$";
    
    /**
     * Upper version bound for processFBA: up to this version, the flashback archive clause is
     * moved out of the CREATE TABLE into its own ALTER TABLE.
     */
    private final static String DB_LIMITED_VERSION = "11.2.0.1.0"; 
    private final static int DB_MAJOR_VERSION = 11;
    
    /**
     * Longest prefix of the table name kept in the temporary table name built by getTempTableName.
     */
    private final static int DMU_NAME_LENGTH_LIMIT = 15;
	
	/**
	 * Takes the conversion's connection info once; every dictionary query and the per-worker
	 * connection cleanup use it.
	 */
	public ConversionSQLGenerator(DBConversion conversion) {
		super();
		m_conversion = conversion;
		m_connectionInfo = m_conversion.getConnectionInfo();
	}
	
	/**
	 * Regenerates on worker slot 0.
	 */
	public void resetConversionSQL(Project project, TableConversionPlan plan, boolean isDefaultCharset) throws SQLException {
		resetConversionSQL(project, plan, isDefaultCharset, 0);
	}
	
	/**
	 * Regenerates one plan outside the worker pool. Only entries typed CONVERSION_SQL are removed,
	 * through the iterator so the list can be changed while walking it; other SQL detail entries
	 * stay. A nested table on the update path with isDefaultCharset gets only the char-semantics
	 * update, other update-path tables get the full update, and copy plans get the CTAS
	 * statements. Validation mode and table-error methods are not checked here.
	 */
	public void resetConversionSQL(Project project, TableConversionPlan plan, boolean isDefaultCharset, int worker_id) throws SQLException {
		initConversionPara(project);
		
		// remove the existing conversion sql
		Iterator<?> iter = plan.getSQLDetailList().iterator();
		while (iter.hasNext()) {
			if (((SQLDetailModel) iter.next()).getSqlType() == SQLDetailModel.SQLType.CONVERSION_SQL) {
				iter.remove();
			}
		}
		if (isUseUpdateConvMethod(plan) && plan.getTable().isNestedTable() && isDefaultCharset) {
			getUpdateNestCharSemanticConversionSQL(plan, worker_id);
		}
		else if (isUseUpdateConvMethod(plan)) {
			generateUpdateConversionSQL(plan, worker_id, isDefaultCharset);
		} else if (plan.isCopyMethod()) {
			generateCTASConversionSQL(plan, worker_id, isDefaultCharset);
		}
	}
	
    /**
     * Loads the settings the builders read from fields: the migration and database charset names,
     * the parallel degree, and the assumed charset. The assumed charset name is turned into a
     * numeric id through OraBoot, and a null or empty id leaves it unset. Clearing
     * m_objectTypeTableSet makes isObjectTypeTable reload the object-table ids on its next call.
     */
    private void initConversionPara(Project project) throws SQLException {
		m_migrationCharset = project.getMigrationCharsetName();
		m_databaseCharset = project.getDatabase().getDBCharacterSet();
    	setPDMLNumber(project.getPDMLNumber());
     	BigDecimal assumedDbCharSet = null;
    	if (project.getAssumedCharset() != null) {
    	   String tmp = OraBoot.getInstance().getCharSetId(project.getAssumedCharset());
    	   if (tmp != null && tmp.length() > 0) {
    		   assumedDbCharSet = new BigDecimal(tmp);
    	   }
    	}
		setAssumedDbCharSet(assumedDbCharSet);
		
		if (m_objectTypeTableSet != null) {
			//isObjectTypeTable() to start a new check
			m_objectTypeTableSet = null; 
		}
    }
	
	/**
	 * Bulk generation entry point. It resets the cursor and stop flag, loads the settings and the
	 * plans for worker_id, then starts min(convert process number, plan count) workers; for
	 * example, 4 processes and 2 plans give 2 workers, and no plans give none. It blocks until all
	 * workers have joined, only logging an interrupted join. If a worker stopped the run, the
	 * recorded exception is thrown after the joins, so no worker is still adding to plans.
	 */
	public void initConversionSQL(Project project, int worker_id) throws Exception {
		m_planIndex = 0;
		m_stopSQLGenerThread = false;
		
		initConversionPara(project);
		
		m_conversionPlanList = m_conversion.getTableConversionPlan(worker_id);
		int convert_thread = Math.min(project.getConvertProcessNumber(), m_conversionPlanList.size());
		List<SQLGeneratorWorker> workers = new ArrayList<SQLGeneratorWorker>();
		for (int i = 0; i < convert_thread; i++) {
			SQLGeneratorWorker worker = new SQLGeneratorWorker(i + 1);
			workers.add(worker);
			worker.start();
		}
		
		for (int i = 0; i < workers.size(); i++) {
			try {
				workers.get(i).join();
			} catch (InterruptedException e) {
				m_logger.logException(Level.SEVERE, e);
			}
		}
		if (m_stopSQLGenerThread) {
			throw getSQLGeneratingException();
		}
	}
	
	/**
	 * Update conversion method is used for the update method, 
	 * queue tables and tables whose attributes have different encodings
	 * @param plan TableConversionPlan object
	 * @return true if update method is used
	 */
	private boolean isUseUpdateConvMethod(TableConversionPlan plan) {
		// Any of the three conditions sends the table down the UPDATE path, even when the plan's
		// own method is a copy method.
		Table table = plan.getTable();
		return plan.isUpdateMethod() 
			|| table.isQueueTable() 
			|| table.hasDiffAttriEncodings();
	}
	
	private boolean isStopAtSQLGenerError() {
		DiagnosticTraceConfig traceConfig = DiagnosticTraceConfig.getInstance();
		return traceConfig.isStopAtSQLGenerError();
	}
	
	private synchronized void notifySQLGeneratingError(Exception e) {
		m_SQLGeneratingException = e;
	}
	
	private synchronized Exception getSQLGeneratingException() {
		return m_SQLGeneratingException;
	}
		
	/**
	 * The synchronized read-and-increment gives each index to exactly one worker; a null return
	 * tells the worker that the list is used up.
	 */
	private synchronized TableConversionPlan getNextConversionPlan() {
		if (m_planIndex >= m_conversionPlanList.size()) {
			return null;
		}
		return m_conversionPlanList.get(m_planIndex++);
	}
	
	/**
	 * Get order of columns in ctas statement
	 * 
	 * @param createSQL
	 * @return the column names in the order of the create statement
	 */
	private List<String> getColumnsOrder(String createSQL) {
		List<String> colsOrder = new ArrayList<String>();
		
		// CREATE TABLE "USER"."TABLE" ( first column definition, ... )
		Matcher matcher = Pattern.compile("CREATE TABLE \"[^\"]+\"\\.\"[^\"]+\"\\s+\\(", Pattern.CASE_INSENSITIVE).matcher(createSQL);
		if (!matcher.find()) {
			return colsOrder;
		}
		CharSequence cs = createSQL.substring(matcher.group().length());
		matcher = Pattern.compile("\\s*\"([^\"]+)\"\\s*[^,)]*,?").matcher(cs);
		
		do {
			if (!matcher.find()) {
				break;
			}
			colsOrder.add(matcher.group(1));
			if (!matcher.group().endsWith(",")) {
				break;
			}
		} while (true);
			
		return colsOrder;
	}
	
	/**
	 * Builds the copy-method statements for one table. The CREATE part comes from
	 * dbms_duma_sys.create_ctas, and the select list is built column by column from sys.col$ and
	 * the scan rows. The statements are then added in this order: CTAS, flashback archive, LONG
	 * handling, hidden CLOB updates, dictionary remap with drop and rename, SET UNUSED and NOT
	 * NULL fixes, nested-table renames and CLOB updates, ADT CLOB updates, MAXEXTENTS, and LOB
	 * moves.
	 */
	public void generateCTASConversionSQL(TableConversionPlan plan, Integer worker_id, boolean isDefaultCharset) throws SQLException {
		Table table = plan.getTable();
		// A nested table returns at once; its renames and CLOB updates are built while the parent
		// table's CTAS is generated.
		if (table.isNestedTable()) {
			return;
		}
		
		BigDecimal tableId = table.getObjID();
		String tableName = table.getName();
		String userName = table.getUser().getName();
		String tableQualifiedName = table.getQuotedFullName();
		
		Map<String, BigDecimal> adtColumns = new HashMap<String, BigDecimal>();
		List<SQLDetailModel> ntconv = new ArrayList<SQLDetailModel>();
		List<SQLDetailModel> nt_clobconv = new ArrayList<SQLDetailModel>();
		// Columns with a scan row that needs conversion, keyed by the name used in the select
		// list. createTablePartOfCTAS adds convertible nested-table columns of this table to the
		// same map.
		Map<String, Map<String, Object>> convertibleCols = normalConvertibleCols(worker_id, plan);
		List<String> extentStorages = new ArrayList<String>(1);
		StringBuilder fbaSQL = new StringBuilder();
		Map<String, String> collationTab = new HashMap<String, String>();
		String createSQL = createTablePartOfCTAS(worker_id, plan, convertibleCols, ntconv, nt_clobconv, extentStorages, collationTab);
		// On older databases the flashback archive clause is cut out here and returned in fbaSQL,
		// which is added right after the CTAS statement.
		createSQL = processFBA(table, createSQL, fbaSQL);
		StringBuilder ctasSQL = new StringBuilder(createSQL);
		List<SQLDetailModel> adtSQLs = processADTColumns(plan, worker_id, adtColumns);
		// Column order of the generated CREATE. When it is non-empty, the row loop walks it so
		// that select items line up with the new table's column positions.
		List<String> colsOrder =  getColumnsOrder(createSQL); 
		
		Map<String, Map<String, Object>> colInfoMap = new HashMap<String, Map<String, Object>>();
        boolean isHasTempLongOld = false;
		// get columns including LONG/RAW LONG
		String sql = "select c.name, c.type#, c.SPARE3 length, c.property, c.null$, c.CHARSETFORM, op.flags "
			+ "  from sys.col$ c, sys.opqtype$ op "
			+ " where op.obj#(+)=c.obj#"
            + " and op.intcol#(+)=c.intcol#"
            + "    and bitand(c.property,256) = 0"
            + "    and bitand(c.property,514) = 0"
            + "    and bitand(c.property,1025) = 0"
            + "    and bitand(c.property,32768)= 0"
			+ "    and c.obj# = ? ";
		
		List<BigDecimal> params = new ArrayList<BigDecimal>();
    	params.add(tableId);
    	
    	List<Map<String, Object>> result = SQLUtil.getInstance().executeReturnArrayList(this.m_connectionInfo, worker_id, sql, params);

    	// column name => columnInfo
    	int size = result.size();
    	// Keys colInfoMap by column name. The exception is a LONG (8) or LONG RAW (24) column that
    	// keeps its type while no LONG is scheduled to another type and positions are not
    	// preserved. That one is stored under colName4LongCTAS, so a lookup by that name from the
    	// create statement's column order finds this row, and isHasTempLongOld records that it
    	// happened.
    	for (int i = 0; i < size; i++) {
    	    boolean isTempCol = false;
    		Map<String, Object> colInfo = result.get(i);
    		String colName = (String)colInfo.get("NAME");
    		BigDecimal colType = (BigDecimal)colInfo.get("TYPE#");
    		if (colType.intValue() == 8) {
    			// long to others
    			// long to long
    		} else if (colType.intValue() == 24) {
    			// raw_long to others
    			// raw_long to raw_long
    		} else {
    			isTempCol = true;
    		}

    		if (isTempCol) {
    		    colInfoMap.put(colName, colInfo);
    		} else if (isLongScheduledToOtherType(table) || isPreserveLongPosition(plan)) {
    			isTempCol = true;
    			colInfoMap.put(colName, colInfo);
    		} else {
    		    isHasTempLongOld = true;
    		    // use a temp name to avoid duplicate name
    		    // won't test if there is duplicate temp name
    		    colName = colName4LongCTAS;
    		    colInfoMap.put(colName, colInfo);
    		}
    	}
    	
		StringBuilder columnSQL = new StringBuilder();
		
		boolean hasLong = false;
		SQLDetailModel longNotNullModel = null;
		List<SQLDetailModel> longSQLs = new ArrayList<SQLDetailModel>();
		List<SQLDetailModel> notNulls = new ArrayList<SQLDetailModel>();
		List<SQLDetailModel> hiddenClob = new ArrayList<SQLDetailModel>();
    	int resultLength = result.size();
		// One select item per row. When colsOrder is non-empty, the name is taken from it by
		// position. colInfo still holds the dictionary name, which replaces the lookup key; this
		// is what turns colName4LongCTAS back into the real LONG column name.
		for (int iRow = 0; iRow < resultLength; iRow++) {
		    String colName;
		    if (colsOrder.size() == 0) {
		    	colName = (String)result.get(iRow).get("NAME");
		    } else {
		    	colName = colsOrder.get(iRow);
		    }
		    
		    // skip the long column
		    if (colName4LongCTAS.equals(colName) && !isHasTempLongOld) {
		        continue;
		    }
			Map<String, Object> colInfo = colInfoMap.get(colName);
			colName = (String)colInfo.get("NAME");
			BigDecimal colType = (BigDecimal)colInfo.get("TYPE#");
			BigDecimal length = (BigDecimal)colInfo.get("LENGTH");
			BigDecimal property = (BigDecimal)colInfo.get("PROPERTY");
			BigDecimal nullFlag = (BigDecimal)colInfo.get("NULL$");
			BigDecimal csForm = (BigDecimal)colInfo.get("CHARSETFORM");
			int type = colType.intValue();
			// A mandatory LONG or LONG RAW (NULL$ > 0) gets an ALTER ... NOT NULL statement, added
			// after the column has been recreated. The re-added or placeholder column carries no
			// NOT NULL of its own.
			if (type == 8 || type == 24) {
				hasLong = true;
				if (nullFlag != null && nullFlag.intValue() >0) {
					StringBuilder sb = new StringBuilder("ALTER TABLE ")
					                        .append(tableQualifiedName)
					                        .append(" MODIFY(\"")
					                        .append(colName)
					                        .append("\" NOT NULL)");
					longNotNullModel = new SQLDetailModel(tableId, sb.toString(), SQLDetailModel.SQLType.CONVERSION_SQL);
					longNotNullModel.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_ADD_NOTNULL);
					longNotNullModel.setActionObj(tableId);
					longNotNullModel.setActionSchema(userName);
					longNotNullModel.setActionName(tableName);
					longNotNullModel.setActionSubname(colName);
				}
				
			} else if (type == 58 && nullFlag!= null && nullFlag.intValue() > 0) {
				StringBuilder sb = new StringBuilder("ALTER TABLE ")
										.append(tableQualifiedName)
										.append(" MODIFY(\"")
										.append(colName)
										.append("\" NOT NULL)");
				SQLDetailModel model = new SQLDetailModel(tableId, sb.toString(), SQLDetailModel.SQLType.CONVERSION_SQL);
				model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_ADD_NOTNULL);
				model.setActionObj(tableId);
				model.setActionSchema(userName);
				model.setActionName(tableName);
				model.setActionSubname(colName);
				notNulls.add(model);
			}
			
			// Collation returned by create_ctas for this column, or null when none was reported.
			String collation = collationTab.containsKey(colName) ? collationTab.get(colName) : null;
			
			// Columns with no convertible scan row are handled by kind. An ADT parent with
			// convertible attributes is converted whole by constructADTColumn. A LONG or LONG RAW
			// is refilled after the copy. A national charset column (CHARSETFORM 2) and any other
			// type are copied as they are. CHAR (96) and VARCHAR2 (1) are cast to a byte length
			// that getCastLength widens for char-semantics columns.
			if (!convertibleCols.keySet().contains(colName)) {
				if (adtColumns.keySet().contains(colName)) {
					columnSQL.append(this.constructADTColumn(adtColumns.get(colName), colName, isDefaultCharset));
				} else if (colType.intValue() == 8) {
					SQLDetailModel model;
					// Without position preservation, the LONG is left out of the select list,
					// ADDed to the temporary table afterwards and filled by CONVERT_LONG. With
					// preservation, a CAST(NULL ...) placeholder keeps its position and is later
					// MODIFYed to LONG. LONG RAW below follows the same pattern with a RAW(1)
					// placeholder.
					if (!isPreserveLongPosition(plan)) {
						model = modifyOrAddLongCol(plan, colName, true, true, collation);
						longSQLs.add(model);
						model = convertLongColumn(plan, colName, null, null, null, true);
						longSQLs.add(model);
						// the added column is not part of the select list
						continue;
					} else {
						columnSQL.append("CAST(NULL as CHAR(1 BYTE))");
						if (null != collation) {
						    columnSQL.append(" COLLATE ").append("\"").append(collation).append("\"");
						}
						model = modifyOrAddLongCol(plan, colName, false, true, collation);
						longSQLs.add(model);
						model = convertLongColumn(plan, colName, null, null, null, true);
						longSQLs.add(model);
					}
				} else if (colType.intValue() == 24) {
					SQLDetailModel model;
					if (!isPreserveLongPosition(plan)) {
						model = modifyOrAddLongCol(plan, colName, true, false, null);
						longSQLs.add(model);
						model = convertLongColumn(plan, colName, null, null, null, true);
						longSQLs.add(model);
						// the added column is not part of the select list
						continue;
					} else {
						columnSQL.append("CAST(NULL as RAW(1))");
						model = modifyOrAddLongCol(plan, colName, false, false, null);
						longSQLs.add(model);
						model = convertLongColumn(plan, colName, null, null, null, true);
						longSQLs.add(model);
					}
				} else if (0x02 == csForm.intValue()) {//NCHAR/NVARCHAR column type
					columnSQL.append("A.").append(getQuotedName(colName));
				} else if (96 == colType.intValue()) {
					columnSQL.append(getCharExpression(colName, property, length, table.isSupportLongVarchar2()));
					if (null != collation) {
					    columnSQL.append(" COLLATE ").append("\"").append(collation).append("\"");
					}
				} else if (1 == colType.intValue()) {
					columnSQL.append(getVarcharExpression(colName, property, length, table.isSupportLongVarchar2()));
					if (null != collation) {
					    columnSQL.append(" COLLATE ").append("\"").append(collation).append("\"");
					}
				} else {
					columnSQL.append("A.").append(getQuotedName(colName));
				}
			} else {
				//Column is convertible
				Map<String, Object> m = convertibleCols.get(colName);
				if (58 == colType.intValue()) {
					BigDecimal flags = (BigDecimal)colInfo.get("FLAGS");
					if (flags != null && (flags.intValue() & 4) > 0) {
					    hiddenClob.add(generateUpdateHiddenClobColumnSQL(plan, colName));
					}
					m.put("TYPE#", colType);
					m.put("FLAGS", flags);
				}
				String tmpColumnSQL = getColumnValueExpr(colName, m, plan, longSQLs, isDefaultCharset, collation);
				// A null or empty expression means the column is not selected (a LONG re-added
				// after the copy), so no separator is written for it.
				if (tmpColumnSQL == null || tmpColumnSQL.length() == 0) {
					continue;
				}
				
				columnSQL.append(tmpColumnSQL);
			}
			columnSQL.append(s_colSeperator);
		}
		
		// Keeps the source ROWID as the last select item when a LONG stays a LONG. CONVERT_LONG
		// receives both the new and the original table ids, and the colName4LongCTAS column is set
		// unused afterwards.
		if (hasLong) {
			// keep the rowid 
			if (!isLongScheduledToOtherType(table)) {
				columnSQL.append("A.ROWID").append(s_colSeperator);
			}
		}
		
		// Hint text holds only options that apply: PRESERVE_OID for object tables,
		// XMLTSET_DML_ENABLE for XML token tables, and PARALLEL unless the table is clustered.
		// Each later option opens the comment if nothing has yet, and the closing marker is
		// written only when something was added.
		StringBuilder hint = new StringBuilder();
		if (isObjectTypeTable(worker_id, table.getObjID())) {
			hint.append("/*+ PRESERVE_OID");
		}
		
		if (table.isXMLTokenTable()) {
			if (hint.length() == 0) hint.append("/*+");
			hint.append(" XMLTSET_DML_ENABLE");
		}
		
		if (plan.isUseParallelHint() && !table.isClusterTable()) {
			if (hint.length() == 0) hint.append("/*+");
			// Example: m_pDMLNumber 8 gives PARALLEL(8), 9997 gives PARALLEL(DEFAULT), 9998 gives
			// PARALLEL(MANUAL), and 9999 or more gives PARALLEL(AUTO).
			hint.append(" PARALLEL(").append(this.m_pDMLNumber < 9997 ? Integer.toString(m_pDMLNumber) 
					: this.m_pDMLNumber == 9997 ? "DEFAULT"  
							: (this.m_pDMLNumber == 9998 ? "MANUAL" : "AUTO")).append(")");
		}
		
		if (hint.length() > 0) {
			hint.append("*/ ");
		}
		
		// Drops the separator written after the last select item.
		columnSQL.delete(columnSQL.length() - s_colSeperator.length(), columnSQL.length());
		ctasSQL.append(" as select ").append(hint).append(columnSQL);
		// The source table is aliased A, which every column expression above refers to.
		ctasSQL.append(" from ").append(tableQualifiedName).append(" A ");
		SQLDetailModel model = new SQLDetailModel(tableId, ctasSQL.toString(), SQLDetailModel.SQLType.CONVERSION_SQL);
		model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_CREATE);
		model.setActionObj(tableId);
		model.setActionSchema(userName);
		// The action name is the temporary table's name, since the CREATE text was rewritten to
		// target it.
		model.setActionName(getTempTableName(table));
		plan.addSQLDetailModel(model);
		
		// Added after the CTAS so that the table exists before its flashback archive is set.
		if (fbaSQL.length() > 0) {
			plan.addSQL(fbaSQL.toString(),SQLDetailModel.SQLType.CONVERSION_SQL);
		}
		
		// The LONG add/modify and CONVERT_LONG statements come before the drop and rename, because
		// CONVERT_LONG is given the original table's id.
		if (hasLong && longSQLs.size() > 0) {
			plan.addSQLDetailModelList(longSQLs);
		}
		
		plan.addSQLDetailModelList(hiddenClob);
		
		// Remaps the scan dictionary to the new table, drops the original, renames the copy to the
		// original name, then adds the RAW, logging and OID statements. Every statement added
		// after this point names the table by its original qualified name, so it acts on the
		// converted copy.
		this.dropRenameUpdateTabOID(plan, worker_id);
		
		if (hasLong) {
			if (!isLongScheduledToOtherType(table)) {
				// The original qualified name now resolves to the renamed copy, so the temporary
				// LONG column is set unused there.
				StringBuilder sb = new StringBuilder("ALTER TABLE ")
				                                  .append(tableQualifiedName.toString())
				                                  .append(" SET UNUSED COLUMN ");
				sb.append(colName4LongCTAS);                                  
				model = new SQLDetailModel(tableId, sb.toString(), SQLDetailModel.SQLType.CONVERSION_SQL);
				model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_DROP);
				model.setActionObj(tableId);
				plan.addSQLDetailModel(model);
			}

			if (longNotNullModel != null) {
				plan.addSQLDetailModel(longNotNullModel);
			}
		}
			
		if (notNulls != null) {
			plan.addSQLDetailModelList(notNulls);
		}

		if (ntconv != null) {
			plan.addSQLDetailModelList(ntconv);
		}
		
		if (nt_clobconv != null) {
			plan.addSQLDetailModelList(nt_clobconv);
		}
		plan.addSQLDetailModelList(adtSQLs);
		
		// MAXEXTENTS from create_ctas is applied only when the tablespace pair allows it.
		// createTablePartOfCTAS adds at most one such statement, so index 0 is the only one.
		if (extentStorages.size() > 0) {
			TableProperties tp = plan.getTableProperty();
			if (isAlterExtentAllowed(tp,worker_id)) {
				plan.addSQL(extentStorages.get(0), SQLDetailModel.SQLType.CONVERSION_SQL);
			}
		}
		
		// get clob column that need to move lob
		// for char columns converted to CLOB in CTAS method
		sql = "select o.obj# TABLEID, c.intcol#, c.name,'ALTER TABLE \"'||u.name||'\".\"'||o.name||'\" MOVE LOB ('||c.name||') '||NVL(dc.CLOB_STORAGE_CLAUSE, '') SQLTEXT1"
				+ "  from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc, system.dum$tables dt"
				+ " where dc.obj# = o.obj# "
				+ "  and o.owner# = u.user#"
				+ "   and o.obj# = c.obj#"
				+ "   and dc.intcol# = c.intcol#"
				+ "   and c.type# in (1,96)"
				+ "   and dc.CLOB_STORAGE_CLAUSE is not null"
				+ "   and dc.scheduled_type# = 112"
				+ "   and dc.obj# = dt.obj#"
				+ "   and dt.convert_method = 3"
				+ "   and dt.obj# = ?";
		List<Map<String, Object>> lobs = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, worker_id, sql, params);
		List<SQLDetailModel> lobModels = new ArrayList<SQLDetailModel>();
		for (Map<String, Object> lob : lobs) {
			BigDecimal objId = (BigDecimal)lob.get("TABLEID");
			String lobSQL = (String)lob.get("SQLTEXT1");
			model = new SQLDetailModel(objId, lobSQL);
			model.setActionType(SQLDetailModel.ActionType.ACTION_CHAR_TO_CLOB_ADD);
			model.setActionObj(objId);
			lobModels.add(model);
		}
		plan.addSQLDetailModelList(lobModels);
	}
	
	/**
	 * Columns of type 1 or 96 scheduled to RAW (23) are copied unchanged by the CTAS, because
	 * getColumnValueExpr returns them bare. Here each one gets an ALTER TABLE ... MODIFY RAW(n)
	 * statement built by the query, with n the scheduled byte length. The model carries the
	 * column's intcol#, that byte length and the object flags. It is called after the rename, so
	 * the statement names the converted table.
	 */
	private void migrateCharOrVarcharToRaw(TableConversionPlan plan, Integer worker_id) throws SQLException {
		BigDecimal tableId = plan.getTable().getObjID();
		String sql = null;
		SQLDetailModel model = null;
		List<BigDecimal> params = new ArrayList<BigDecimal>(1);
    	params.add(tableId);
		sql = "select o.obj# TABLEID, c.intcol#, dc.scheduled_byte_length length, o.flags OBJFLAG,"
				+ "'ALTER TABLE \"'||u.name||'\".\"'||o.name|| "
				+ "  '\" MODIFY(\"'||c.name||'\" RAW('||dc.scheduled_byte_length||'))'"
				+ " SQL from sys.obj$ o, sys.col$ c, sys.user$ u, system.dum$columns dc"
				+ " where dc.obj# = ? "
				+ "  and dc.obj# = o.obj#"
				+ "   and o.owner# = u.user#"
				+ "   and o.obj# = c.obj#"
				+ "   and dc.intcol# = c.intcol#"
				+ "   and c.type# in (1,96)"
				+ "   and dc.scheduled_no_conversion=0"
				+ "   and dc.scheduled_type# = 23";
		List<Map<String, Object>> result = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, worker_id, sql, params);
		List<SQLDetailModel> models = new ArrayList<SQLDetailModel>();
		for(Map<String, Object> m : result) {
			String sqlText = (String)m.get("SQL");
			BigDecimal objFlag = (BigDecimal)m.get("OBJFLAG");
			int byteLength = ((BigDecimal)m.get("LENGTH")).intValue();
			model = new SQLDetailModel(tableId, sqlText);
			model.setActionType(SQLDetailModel.ActionType.ACTION_CHAR_TO_RAW);
			model.setActionObj(tableId);
			model.setActionSubobj((BigDecimal)m.get("INTCOL#"));
			model.setActionLength(byteLength);
			model.setObjFlag(objFlag);
			models.add(model);
		}
		plan.addSQLDetailModelList(models);
	}

	/**
	 * Compares the extent management type of the target tablespace, looked up by name through the
	 * project's database, with that of the table's current tablespace. Only the pair target 1,
	 * source 0 blocks the MAXEXTENTS statement.
	 */
	private boolean isAlterExtentAllowed(TableProperties tp, Integer worker_id) throws SQLException {
		// extent storage not allowed from local tbs to dict
		if(tp.getProject().getDatabase().getTableSpace(tp.getTargetTablespace(), worker_id).getExtentMngType()==1
				&& tp.getTable().getTableSpace().getExtentMngType()==0){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Builds a PL/SQL block for a type 58 column with opaque flag bit 4. The block finds the CLOB
	 * (type 112) column in the temporary table that shares the column's col# under another
	 * intcol#, then converts it to AL16UTF16 with a dynamic UPDATE. The hidden name is known only
	 * at run time, which is why EXECUTE IMMEDIATE is used. Names are quote-escaped because they
	 * sit inside SQL literals, and the AL16UTF16 literal is doubled again because it is inside the
	 * dynamic statement.
	 */
	private SQLDetailModel generateUpdateHiddenClobColumnSQL(
			TableConversionPlan plan, String colName) {
		BigDecimal objID = plan.getTable().getObjID();
		StringBuilder hiddenSQL = new StringBuilder();
		hiddenSQL.append("DECLARE \n")
		         .append("  v_hidden_name varchar2(100); \n")
		         .append("BEGIN \n");
		String owner = plan.getTable().getUser().getName();
		String tempname = getTempTableName(plan.getTable());
		hiddenSQL.append("  SELECT c2.name INTO v_hidden_name")
				 .append(" FROM sys.col$ c1, sys.col$ c2, sys.obj$ o, sys.user$ u ")
				 .append("WHERE c2.obj# = c1.obj# AND c2.col# = c1.col# AND c2.intcol# != c1.intcol#")
				 .append("  AND c2.type# = 112")
				 .append(" AND c1.").append("name = ").append("'").append(StringUtil.EscapeSingleQuotation(colName)).append("'")
				 .append("  AND c1.obj#= o.obj# AND o.name = ").append("'").append(StringUtil.EscapeSingleQuotation(tempname)).append("'")
				 .append("  AND u.user# = o.owner# AND u.name = ").append("'").append(StringUtil.EscapeSingleQuotation(owner)).append("';")
				 .append(" \n");
		hiddenSQL.append("  execute immediate 'UPDATE ").append(StringUtil.EscapeSingleQuotation(getQuotedName(owner))).append(".")
		         .append(StringUtil.EscapeSingleQuotation(getQuotedName(tempname)))
		         .append(" SET \"'||v_hidden_name||'\" = SYS_OP_CSCONV(\"'||v_hidden_name||'\", ''AL16UTF16'')';")
		         .append(" \n");
		hiddenSQL.append("END;");
		SQLDetailModel model = new SQLDetailModel(objID, hiddenSQL.toString(), SQLDetailModel.SQLType.CONVERSION_SQL);
		model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_UPDATE_CLOBS);
		model.setActionObj(objID);
		return model;
	}

	/**
	 * get update sql statement converting the char semantics columns of a nested table
	 * @param plan
	 * @param worker_id
	 * @throws SQLException
	 */
	public void getUpdateNestCharSemanticConversionSQL(TableConversionPlan plan, Integer worker_id) throws SQLException {
		Table table = plan.getTable();

		String tableQualifiedName = table.getQuotedFullName();
		
		String sql = null;
		SQLDetailModel model = null;

		// get all columns
		StringBuilder updateSQL = new StringBuilder("update ");
		StringBuilder hint = new StringBuilder();
		// The hint always opens with NESTED_TABLE_GET_REFS, so PARALLEL is appended inside the
		// same comment.
		hint.append(String.format(" /*+ %s ", "NESTED_TABLE_GET_REFS"));
		if (plan.isUseParallelHint()) {
			if (hint.length() == 0) hint.append(" /*+ ");
			hint.append(" PARALLEL(").append(this.m_pDMLNumber < 9997 ? Integer.toString(m_pDMLNumber) 
					: this.m_pDMLNumber == 9997 ? "DEFAULT"  
							: (this.m_pDMLNumber == 9998 ? "MANUAL" : "AUTO")).append(")");
		}
		if (hint.length() > 0) {
			hint.append("*/ ");
			updateSQL.append(hint);
		}
		updateSQL.append(tableQualifiedName).append(" A ");
		updateSQL.append(" set ");
		
		int cntUpdate = 0;

			// Forced conversion takes any column with a nonzero count for its current state, or
			// for its scheduled state when a type is scheduled, even one marked no-conversion.
			// Otherwise it takes only columns flagged convertible or losing data that are not
			// marked no-conversion.
			if (DiagnosticTraceConfig.getInstance().isForceConversion()) {
				sql = "select dc.obj#, dc.intcol#, sl.name, decode(bitand(sl.property, 1), 0, sl.name,"
					+ "        (select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)) QUALIFIED_COL_NAME,"
					+ "        sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property"
					+ "        , decode(bitand(sl.property, 8388608), 0, 'N', 'Y') is_char_semantics"
					+ "   from system.dum$columns dc , sys.col$ sl"
					+ " where dc.obj# = sl.obj#"
					+ " and dc.intcol# = sl.intcol#"
					+ "    AND DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), (dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0"
					+ "    AND dc.obj# = ?";
			} else {
				sql = "select dc.obj#, dc.intcol#, sl.name, decode(bitand(sl.property, 1), 0, sl.name,"
					+ "        (select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)) QUALIFIED_COL_NAME,"
					+ "        sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property"
					+ "        , decode(bitand(sl.property, 8388608), 0, 'N', 'Y') is_char_semantics"
					+ "   from system.dum$columns dc , sys.col$ sl"
					+ " where dc.obj# = sl.obj#"
					+ " and dc.intcol# = sl.intcol#"
					+ "    and (dc.convertible > 0 or dc.scheduled_convertible > 0 or dc.scheduled_lose_data = 1)"
					+ "    and (dc.scheduled_no_conversion = 0 or dc.scheduled_no_conversion is null)"
					+ "    and dc.obj# = ?";
			}
			
			StringBuilder whereClause = new StringBuilder(" WHERE ");

			List<BigDecimal> params = new ArrayList<BigDecimal>(1);
			params.add(table.getObjID());

			List<Map<String, Object>> result = SQLUtil.getInstance()
					.executeReturnArrayList(m_connectionInfo, worker_id, sql, params);
			for (int iRow = 0; iRow < result.size(); iRow++) {
				Map<String, Object> m = result.get(iRow);
				BigDecimal type = (BigDecimal) m.get("TYPE#");
				BigDecimal schType = (BigDecimal) m.get("SCHEDULED_TYPE#");
				BigDecimal property = (BigDecimal)m.get("PROPERTY");
				BigDecimal dccsId = (BigDecimal) m.get("DCCS_ID");
				
				String colName = (String) m.get("NAME");
				
			    if(!isCharSemantics(property)) {//For byte semantic type column do nothing
			        continue;
			    }
				
				if (!isExcludeFromUpate(type, schType, property)) {
					cntUpdate++;
					String tmpColName = "A." + "\"" + colName + "\"";
					updateSQL.append(tmpColName).append(" = ");
					
					String colDbCharset = getColCharSet(dccsId);
					// Trailing blanks of CHAR columns are trimmed before conversion when the source
					// charset is known and the database is multi-byte.
					if (type.intValue() == 96 && colDbCharset != null && isMultiByteDBCharSet()) {
					    tmpColName = "RTRIM(A." + "\"" + colName + "\"" + ")";
					}
					updateSQL.append("SYS_OP_CSCONV(")
							.append(tmpColName);
					String targCharset = getTargetCharSet(type, schType);

					updateSQL.append(", '").append(targCharset).append("'");
					
					if (colDbCharset != null) {
						updateSQL.append(", '").append(colDbCharset)
								.append("'");
					} else if (m_assumedDbCharSet != null && m_assumedDbCharSet.intValue() != 0){
						colDbCharset = OraBoot.getInstance().getCharSetName(m_assumedDbCharSet.toPlainString());
						updateSQL.append(", '").append(colDbCharset).append("'");				
					} else {//The column really uses the database character set
					    colDbCharset = m_databaseCharset;
					    updateSQL.append(", '").append(colDbCharset).append("'");
					}
					updateSQL.append(")").append(s_colSeperator);
					
					// With SCAN_AND_UPDATE_ONLY_CONVERTIBLE, each converted column adds an OR
					// SYS_OP_CSCONVTEST(...) != 0 term, so a row is updated when any of its
					// columns would change. The leading OR is cut off below.
					if (plan.getConversionMethod() == ConversionMethod.SCAN_AND_UPDATE_ONLY_CONVERTIBLE) {
						whereClause.append(" OR SYS_OP_CSCONVTEST(").append(tmpColName)
							.append(", '").append(targCharset).append("'");
						if (colDbCharset != null) {
							whereClause.append(", '").append(colDbCharset).append("'");
						}
						
						whereClause.append(")!=0 ");						
					}
				}
			} // for iRow

	
		ConversionMethod method = plan.getConversionMethod();
		
		if (cntUpdate > 0) {
			updateSQL.delete(updateSQL.length() - s_colSeperator.length(), updateSQL.length());
			// UPDATE_ONLY_CONVERTIBLE limits the update to the rows listed for this table in
			// SYSTEM.DUM$EXCEPTIONS.
			if (method == ConversionMethod.UPDATE_ONLY_CONVERTIBLE) {
				updateSQL.append(" WHERE A.ROWID IN ");
				updateSQL.append("(SELECT ROW_ID FROM SYSTEM.DUM$EXCEPTIONS WHERE OBJ# = ").append(table.getObjID()).append(")");
			} else if (method == ConversionMethod.SCAN_AND_UPDATE_ONLY_CONVERTIBLE) {
				// " WHERE " is 7 characters and the first term starts with " OR ", so delete(7,
				// 10) removes " OR". This leaves " WHERE  SYS_OP_CSCONVTEST(...)!=0  OR ...".
				whereClause = whereClause.delete(7, 10);
				updateSQL.append(whereClause);
			}
			
			model = new SQLDetailModel(table.getObjID(), updateSQL.toString(),
					SQLDetailModel.SQLType.CONVERSION_SQL);
			model.setActionType(SQLDetailModel.ActionType.ACTION_UPDATE);
			model.setActionObj(table.getObjID());
			plan.addSQLDetailModel(model);
		}
}
	
	/**
	 * Update without the default-charset variant.
	 */
	public void generateUpdateConversionSQL(TableConversionPlan plan, Integer worker_id) throws SQLException {
		generateUpdateConversionSQL(plan, worker_id, false);
	}
	
	/**
	 * get sql statement for update conversion
	 * @param plan
	 * @param worker_id
	 * @throws SQLException
	 */
	public void generateUpdateConversionSQL(TableConversionPlan plan, Integer worker_id, boolean isDefaultCharset) throws SQLException {
		Table table = plan.getTable();

		String tableQualifiedName = table.getQuotedFullName();
		
		String sql = null;
		SQLDetailModel model = null;

		// set rowmovent for partition table
		boolean originRowMovent = table.isRowMovementEnable();
		// Row movement is turned on only for a partitioned table when the project asks for it and
		// it is currently off. The same test at the end adds the matching DISABLE, so a table that
		// already had it enabled is left as it was.
		if (table.isPartitionedTable() 
				&& table.getProject().isRMEnable4PartitionTable() && !originRowMovent) {
			model = new SQLDetailModel(table.getObjID(), String.format("ALTER TABLE %s ENABLE ROW MOVEMENT", tableQualifiedName),
					SQLDetailModel.SQLType.CONVERSION_SQL);
			model.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_ROW_MOVEMENT);
			model.setActionObj(table.getObjID());
			plan.addSQLDetailModel(model);
		}
		

		// get all columns
		StringBuilder updateSQL = new StringBuilder("update ");
		StringBuilder hint = new StringBuilder();
		if(table.isNestedTable()){
			hint.append(String.format("/*+ %s", "NESTED_TABLE_GET_REFS"));
		}
		if (table.isXMLTokenTable()) {
			if (hint.length() == 0) hint.append("/*+");
			hint.append(" XMLTSET_DML_ENABLE");
		}
		if (plan.isUseParallelHint()) {
			if (hint.length() == 0) hint.append("/*+");
			hint.append(" PARALLEL(").append(this.m_pDMLNumber < 9997 ? Integer.toString(m_pDMLNumber) 
							: this.m_pDMLNumber == 9997 ? "DEFAULT"  
							: (this.m_pDMLNumber == 9998 ? "MANUAL" : "AUTO")).append(")");
		}
		if (hint.length() > 0) {
			hint.append("*/ ");
			updateSQL.append(hint);
		}
		updateSQL.append(tableQualifiedName).append(" A ");
		updateSQL.append(" set ");
		
		int cntUpdate = 0;
		boolean hasLong = false;
		BigDecimal lengthDccsId =null;
        boolean isUpdateClobSQL = false;
		String longName = null;

			if (DiagnosticTraceConfig.getInstance().isForceConversion()) {
				sql = "select dc.obj#, dc.intcol#, sl.name, decode(bitand(sl.property, 1), 0, sl.name,"
					+ "        (select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)) QUALIFIED_COL_NAME,"
					+ "        sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property"
					+ "        , decode(bitand(sl.property, 8388608), 0, 'N', 'Y') is_char_semantics"
					+ "   from system.dum$columns dc , sys.col$ sl"
					+ " where dc.obj# = sl.obj#"
					+ " and dc.intcol# = sl.intcol#"
					+ "    AND DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), (dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0"
					+ "    AND dc.obj# = ?";
			} else {
				sql = "select dc.obj#, dc.intcol#, sl.name, decode(bitand(sl.property, 1), 0, sl.name,"
					+ "        (select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)) QUALIFIED_COL_NAME,"
					+ "        sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property"
					+ "        , decode(bitand(sl.property, 8388608), 0, 'N', 'Y') is_char_semantics"
					+ "   from system.dum$columns dc , sys.col$ sl"
					+ " where dc.obj# = sl.obj#"
					+ " and dc.intcol# = sl.intcol#"
					+ "    and (dc.convertible > 0 or dc.scheduled_convertible > 0 or dc.scheduled_lose_data = 1)"
					+ "    and (dc.scheduled_no_conversion = 0 or dc.scheduled_no_conversion is null)"
					+ "    and dc.obj# = ?";
			}
			StringBuilder whereClause = new StringBuilder(" WHERE ");
			
			List<BigDecimal> params = new ArrayList<BigDecimal>(1);
			params.add(table.getObjID());

			XMLTypeInfo xmlInfo = XMLTypeInfo.getInstance(this.m_connectionInfo);
			
			List<Map<String, Object>> result = SQLUtil.getInstance()
					.executeReturnArrayList(m_connectionInfo, worker_id, sql, params);
			for (int iRow = 0; iRow < result.size(); iRow++) {
				Map<String, Object> m = result.get(iRow);
				BigDecimal type = (BigDecimal) m.get("TYPE#");
				BigDecimal schType = (BigDecimal) m.get("SCHEDULED_TYPE#");
				BigDecimal property = (BigDecimal)m.get("PROPERTY");
				BigDecimal dccsId = (BigDecimal) m.get("DCCS_ID");
				
				String colName = (String) m.get("NAME");
				// IS_CHAR_SEMANTICS comes back from the query as Y or N.
				boolean isCharSemantics = ((String)m.get("IS_CHAR_SEMANTICS")).equals("Y")?true:false;

				// Example: a typed table with isDefaultCharset true skips a byte-semantics column
				// and keeps a char-semantics one; with false the choice is reversed.
				if (table.isTypedTable() && (isDefaultCharset && !isCharSemantics || !isDefaultCharset && isCharSemantics))
					continue;
				
				if (table.isNestedTable() && isCharSemantics(property))
				continue;//char semantics columns of nested tables are converted by getUpdateNestCharSemanticConversionSQL
			
				
				// An unscheduled LONG is recorded for the CONVERT_LONG call, and if there are
				// several, the last row read wins. isExcludeFromUpate then normally keeps it out
				// of the UPDATE itself.
				if (8 == type.intValue() && (schType == null || schType.intValue() == 0) ) {
					hasLong = true;
					lengthDccsId = dccsId;
					longName = colName;
				}
				
				if (isExcludeFromUpate(type, schType, property)) {
					continue;
				}

				
				// The SET target depends on storage. A CLOB (112) keeps its name but triggers the
				// PCTVERSION statements. In an XMLType table the column is addressed as XMLDATA. A
				// type 58 column, or one with property bit 0x20, is replaced by its XML reference
				// column's name when XMLTypeInfo knows one.
				if (112 == type.intValue()) {
				    isUpdateClobSQL = true;
				} else if (xmlInfo.isXMLTypeTable(table.getObjID())) {
					// for xml type change column to LOB storage column
					// LOB name as user see
					colName = "XMLDATA";
				} else {
					// for xdb$ column change column to LOB storage column
					if (type.intValue() == 58 || ((property !=null) &&((property.intValue() & 0x20) > 0))) {
						BigDecimal colId = (BigDecimal)m.get("INTCOL#");
			          	BigDecimal cid = xmlInfo.getXMLRefColumn(table.getObjID(), colId);
			          	if (cid !=null) {
			          		colName = xmlInfo.getXMLRefName(table.getObjID(), cid);
			          	}
					}
				}
				
				cntUpdate++;
				String tmpColName = "A." + "\"" + colName + "\"";
				updateSQL.append(tmpColName).append(" = ");
				
				String colDbCharset = getColCharSet(dccsId);
				// CHAR values are right-trimmed before conversion only for char-semantics columns
				// with a known source charset in a multibyte database. The trimmed expression is
				// also what the scan test below checks.
				if (type.intValue() == 96 && isCharSemantics(property) && colDbCharset != null && isMultiByteDBCharSet()) {
				    tmpColName = "RTRIM(A." + "\"" + colName + "\"" + ")";
				}
				updateSQL.append("SYS_OP_CSCONV(")
						.append(tmpColName);
				String targCharset = getTargetCharSet(type, schType);

				updateSQL.append(", '").append(targCharset).append("'");
				
				// The source is the column's scan id or the assumed id. For a typed table under
				// isDefaultCharset, the assumed or database charset is written explicitly.
				// Otherwise the call names only a target, for example SYS_OP_CSCONV(A."C",
				// 'AL32UTF8').
				if (colDbCharset != null) {
					updateSQL.append(", '").append(colDbCharset)
							.append("'");
				} else if (isDefaultCharset && table.isTypedTable()) {					
						if (m_assumedDbCharSet != null && m_assumedDbCharSet.intValue() != 0){
							colDbCharset = OraBoot.getInstance().getCharSetName(m_assumedDbCharSet.toPlainString());
						}else {
							colDbCharset = m_databaseCharset;
						}
					
					updateSQL.append(", '").append(colDbCharset).append("'");

				}
				updateSQL.append(")").append(s_colSeperator);
				
				if (plan.getConversionMethod() == ConversionMethod.SCAN_AND_UPDATE_ONLY_CONVERTIBLE) {
					whereClause.append(" OR SYS_OP_CSCONVTEST(").append(tmpColName)
						.append(", '").append(targCharset).append("'");
					if (colDbCharset != null) {
						whereClause.append(", '").append(colDbCharset).append("'");
					}
						
					whereClause.append(")!=0 ");						
				}
				
				// Table-error methods also set A.TEXTLENGTH to the byte length of the converted
				// A.TEXT after each converted column, and limit the update to rows in
				// SYSTEM.DUM$EXCEPTIONS.
				if (plan.getConversionMethod().isTableErrorMethod()) {
					updateSQL.append("A.TEXTLENGTH = ").append("LENGTHB(SYS_OP_CSCONV(A.TEXT, '")
					.append(targCharset);
					if (colDbCharset != null) {
						updateSQL.append("', '").append(colDbCharset);
					}
					
					updateSQL.append("'))").append(s_colSeperator);
				}
			}

		
		ConversionMethod method = plan.getConversionMethod();
		
		if (cntUpdate > 0) {
			updateSQL.delete(updateSQL.length() - s_colSeperator.length(), updateSQL.length());
			// The exception-list limit covers UPDATE_ONLY_CONVERTIBLE and the table-error methods.
			// The scan method gets the CSCONVTEST filter, cut the same way as in the nested-table
			// builder.
			if (method == ConversionMethod.UPDATE_ONLY_CONVERTIBLE || method.isTableErrorMethod()) {
				updateSQL.append(" WHERE A.ROWID IN ");
				updateSQL.append("(SELECT ROW_ID FROM SYSTEM.DUM$EXCEPTIONS WHERE OBJ# = ").append(table.getObjID()).append(")");
			} else if (method == ConversionMethod.SCAN_AND_UPDATE_ONLY_CONVERTIBLE) {
				whereClause = whereClause.delete(7, 10);
				updateSQL.append(whereClause);
			}
			
			model = new SQLDetailModel(table.getObjID(), updateSQL.toString(),
					SQLDetailModel.SQLType.CONVERSION_SQL);
			model.setActionType(SQLDetailModel.ActionType.ACTION_UPDATE);
			model.setActionObj(table.getObjID());
			plan.addSQLDetailModel(model);
		}
		
		// The LONG is converted after the UPDATE with the escape-call form of CONVERT_LONG
		// (isRegular false) on this table's id, with mode V for UPDATE_ONLY_CONVERTIBLE and U
		// otherwise.
		if (hasLong) {
			model = convertLongColumn(plan, longName, null, lengthDccsId,
				method == ConversionMethod.UPDATE_ONLY_CONVERTIBLE ? "V" : "U",
				false);
			plan.addSQLDetailModel(model);
		}

		// restore rowmovent for partition table
		if (table.isPartitionedTable() 
				&& table.getProject().isRMEnable4PartitionTable() && !originRowMovent) {
			model = new SQLDetailModel(table.getObjID(), String.format("ALTER TABLE %s DISABLE ROW MOVEMENT", tableQualifiedName),
					SQLDetailModel.SQLType.CONVERSION_SQL);
			model.setActionType(SQLDetailModel.ActionType.ACTION_DISABLE_ROW_MOVEMENT);
			model.setActionObj(table.getObjID());
			plan.addSQLDetailModel(model);
		}

		if (isUpdateClobSQL) {
		    // raise pctversion of lobs below 70 during the update and restore it afterwards
		    sql = "select l.obj#, l.intcol#, o.flags OBJFLAG,"
		            + "        'ALTER TABLE \"'||u.name||'\".\"'||o.name " 
		            + "||'\" MODIFY LOB(\"'||c.name||'\") (PCTVERSION 99)' SQL0,"
		            + "        'ALTER TABLE \"'||u.name||'\".\"'||o.name "
		            + "||'\" MODIFY LOB(\"'||c.name||'\") (PCTVERSION '||l.pctversion$||')' SQL1"
		        + "  from sys.lob$ l, sys.ts$ ts, sys.user$ u, sys.obj$ o, sys.col$ c "
		        + " where l.obj# = ?"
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
		    
		    // params still holds only the table id. Each raising statement is placed with addSQLAt
		    // at index i, so the raising statements come first in query order. Each restoring
		    // statement is appended at the end.
		    List<Map<String, Object>> lobs = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, worker_id, sql, params);
		    for (int i = 0; i < lobs.size(); i++) {
		        Map<String, Object> aLob = lobs.get(i);
		        
		        plan.addSQLAt((String)aLob.get("SQL0"), SQLDetailModel.SQLType.CONVERSION_SQL, i);
		        plan.addSQL((String)aLob.get("SQL1"), SQLDetailModel.SQLType.CONVERSION_SQL);
		    }
		}

	}
	
	/**
	 * get sql statement for update conversion in v mode, includes enable/disable rowmovement
	 * @param plan
	 * @param worker_id
	 * @throws SQLException
	 */
	public void updateConversionInVMode(TableConversionPlan plan, Integer worker_id) throws SQLException {
		Table table = plan.getTable();

		String tableQualifiedName = table.getQuotedFullName();
		Project p = table.getProject();
		String sql = null;
		SQLDetailModel model = null;
		
		// set rowmovent for partition table
		boolean originRowMovent = table.isRowMovementEnable();
		if (table.isPartitionedTable() 
				&& p.isRMEnable4PartitionTable() && !originRowMovent) {
			model = new SQLDetailModel(table.getObjID(), String.format("ALTER TABLE %s ENABLE ROW MOVEMENT", tableQualifiedName),
					SQLDetailModel.SQLType.CONVERSION_SQL);
			model.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_ROW_MOVEMENT);
			model.setActionObj(table.getObjID());
			plan.addSQLDetailModel(model);
		}
		

		// get all columns
		List<BigDecimal> params = new ArrayList<BigDecimal>();
    	params.add(table.getObjID());
    	
		sql = "select dc.obj#, dc.intcol#, sl.name, sl.type#, sl.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property, "
			+ "      decode(bitand(sl.property, 1), 0, sl.name, (select tc.name from sys.attrcol$ tc where sl.obj# = tc.obj# and sl.intcol# = tc.intcol#)) QUALIFIED_COL_NAME "
			+ "  from system.dum$columns dc , sys.col$ sl, system.dum$database d"
			+ " where dc.obj# = sl.obj#"
			+ " and dc.intcol# = sl.intcol#"
			+ "    and dc.dccs_id<>d.udbcs_id and dc.dccs_id > 0"
			+ "    and dc.scheduled_no_conversion = 0 and dc.obj# = ?";
    	
    	List<Map<String, Object>> result = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, worker_id, sql, params);

		// get all columns
		StringBuilder updateSQL = new StringBuilder("update ");
		StringBuilder hint = new StringBuilder();
		if(table.isNestedTable()){
			hint.append(String.format("/*+ %s", "NESTED_TABLE_GET_REFS"));
		}
		if (table.isXMLTokenTable()) {
			if (hint.length() == 0) hint.append("/*+");
			hint.append(" XMLTSET_DML_ENABLE");
		}
		if (plan.isUseParallelHint()) {
			if (hint.length() == 0) hint.append("/*+");
			hint.append(" PARALLEL(").append(this.m_pDMLNumber < 9997 ? Integer.toString(m_pDMLNumber) 
							: this.m_pDMLNumber == 9997 ? "DEFAULT"  
							: (this.m_pDMLNumber == 9998 ? "MANUAL" : "AUTO")).append(")");
		}
		if (hint.length() > 0) {
			hint.append("*/ ");
			updateSQL.append(hint);
		}
		updateSQL.append(tableQualifiedName).append(" A ");
		updateSQL.append(" set ");
		
		boolean hasUpdate = false;
		boolean hasLong = false;
		BigDecimal lengthDccsId =null;
		// Fills the migration charset from the database when initConversionPara has not set it.
		if(m_migrationCharset ==null){
			m_migrationCharset = p.getDatabase().getMigrationCharset();
		}
		String longName = null;
		for (int iRow = 0; iRow < result.size(); iRow++) {
			Map<String, Object> m = result.get(iRow);
			BigDecimal type = (BigDecimal) m.get("TYPE#");
			BigDecimal schType = (BigDecimal) m.get("SCHEDULED_TYPE#");
			BigDecimal property = (BigDecimal)m.get("PROPERTY");
			BigDecimal dccsId = (BigDecimal) m.get("DCCS_ID");
			
			String colName = (String) m.get("NAME");
			
			if (8 == type.intValue() && (schType == null || schType.intValue() == 0) ) {
				hasLong = true;
				lengthDccsId = dccsId;
				longName = colName;
			}

			if (isExcludeFromUpate(type, schType, property)) {
				continue;
			}

			hasUpdate = true;
			String tmpColName = "A." + "\"" + colName + "\"";
			updateSQL.append(tmpColName).append(" = ");
			
			String colCharSet = getColCharSet(dccsId);
			if (type.intValue() == 96 && isCharSemantics(property) && colCharSet != null && isMultiByteDBCharSet()) {
			    tmpColName = "RTRIM(A." + "\"" + colName + "\"" + ")";
			}
			updateSQL.append("SYS_OP_CSCONV(")
					.append(tmpColName);
			String targCharSet = getTargetCharSet(type, schType);

			updateSQL.append(", '").append(targCharSet).append("'");
			
			if (colCharSet != null) {
				updateSQL.append(", '").append(colCharSet)
						.append("'");				
			}
			updateSQL.append(")").append(s_colSeperator);
		}

		ConversionMethod method = plan.getConversionMethod();
		
		if (hasUpdate) {
			updateSQL.delete(updateSQL.length() - s_colSeperator.length(), updateSQL.length());
			if (method == ConversionMethod.UPDATE_ONLY_CONVERTIBLE) {
				updateSQL.append(" where A.ROWID IN ");
				updateSQL.append("(SELECT ROW_ID FROM SYSTEM.DUM$EXCEPTIONS ")
					.append(" WHERE OBJ# = " + table.getObjID() + ")");
			}
			// Added as plain SQL, without the action metadata that the other update builders
			// attach.
			plan.addSQL(updateSQL.toString(), SQLDetailModel.SQLType.CONVERSION_SQL);
		}

		// restore rowmovent for partition table
		if (table.isPartitionedTable() 
				&& p.isRMEnable4PartitionTable() && !originRowMovent) {
			model = new SQLDetailModel(table.getObjID(), String.format("ALTER TABLE %s DISABLE ROW MOVEMENT", tableQualifiedName),
					SQLDetailModel.SQLType.CONVERSION_SQL);
			model.setActionType(SQLDetailModel.ActionType.ACTION_DISABLE_ROW_MOVEMENT);
			model.setActionObj(table.getObjID());
			plan.addSQLDetailModel(model);		
		}
		
		if (hasLong) {
			model = convertLongColumn(plan, longName, null, lengthDccsId,
				method == ConversionMethod.UPDATE_ONLY_CONVERTIBLE ? "V" : "U",
				false);
			plan.addSQLDetailModel(model);
		}
		sql = String.format("UPDATE SYSTEM.DUM$COLUMNS DC SET DC.DCCS_ID = 0, DC.SCHEDULED_LOSE_DATA = 0 "
					+ "WHERE DC.DCCS_ID > 0 AND DC.OBJ# = %s",
					table.getObjID().toPlainString());
		plan.addSQL(sql, SQLDetailModel.SQLType.CONVERSION_SQL);			
	}
	
	/**
	 * Generate sql statements to move the dum$ dictionary entries to the new table,
	 * drop the original table and rename the temporary table to the original name.
	 * For object tables the original OID is restored.
	 * @param plan
	 * @throws SQLException 
	 */
	private void dropRenameUpdateTabOID(TableConversionPlan plan, Integer worker_id) throws SQLException {
		String oldTableName = plan.getTable().getName();
		BigDecimal objID = plan.getTable().getObjID();
		String userName = plan.getTable().getUser().getName();
		String tempTableName = getTempTableName(plan.getTable());
		StringBuilder sb = new StringBuilder("DECLARE \n");
		sb.append("BEGIN  \n");
		sb.append(String.format("  UPDATE system.dum$tables dt SET dt.old_obj# =dt.obj#, dt."
				+ "obj# = (SELECT o_new.obj# FROM sys.obj$ o_old, sys.obj$ o_new "
				+ "WHERE o_old.obj# = dt.obj# AND o_new.name ='%s' AND o_old.owner# = o_new.owner# AND o_old.type# = o_new.type#) WHERE dt.obj# = %s;",
				StringUtil.EscapeSingleQuotation(tempTableName), objID.toPlainString())).append(" \n");
        sb.append(String.format("  UPDATE system.dum$columns dc SET dc.old_intcol# = dc.intcol#, dc.intcol# = (SELECT c_new.intcol# "
        		+ "FROM sys.col$ c_old, sys.col$ c_new WHERE c_old.intcol# = dc.intcol# AND c_old.name = c_new.name AND c_old.obj# = dc.obj# "
        		+ "AND c_new.obj# = (SELECT dt.obj# FROM system.dum$tables dt WHERE dt.old_obj# = c_old.obj#)), dc.obj#=(SELECT dt.obj# FROM system.dum$tables dt WHERE dt.old_obj# = dc.obj#)"
        		+ "WHERE dc.obj# = %s;",
        		objID.toPlainString())).append(" \n");
        sb.append("END;");
        plan.addSQL(sb.toString(), SQLDetailModel.SQLType.CONVERSION_SQL);
		
		String dropTableSQL = "DROP TABLE "+ plan.getTable().getQuotedFullName() + " PURGE";
		SQLDetailModel model = new SQLDetailModel(objID, dropTableSQL,
				SQLDetailModel.SQLType.CONVERSION_SQL);
		model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_DROP);
		model.setActionObj(objID);
		plan.addSQLDetailModel(model);
		// The temporary name is quoted here because getTempTableName returns it bare.
		String full_name = "\"" + userName + "\"" + "." + "\"" + tempTableName + "\"";
		String renameSQL = String.format("ALTER TABLE %s RENAME TO %s", full_name,
				getQuotedName(oldTableName));
		model = new SQLDetailModel(objID, renameSQL,
				SQLDetailModel.SQLType.CONVERSION_SQL);
		model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_RENAME);
		model.setActionObj(objID);
		model.setActionSchema(userName);
		model.setActionName(tempTableName);
		plan.addSQLDetailModel(model);
		
		// The RAW and logging statements come after the rename, so they address the converted
		// table by its original name.
		migrateCharOrVarcharToRaw(plan, worker_id);
		
		this.restoreLoggingProperty(plan, worker_id);
		
		// For object tables, the original OID is read now, while the original object still exists,
		// and embedded as a literal. The block runs after the rename: it finds the new table by
		// its original name and owner and writes that OID into sys.obj$ and sys.oid$, matching the
		// PRESERVE_OID hint used in the copy.
		if (isObjectTypeTable(worker_id, objID)) {
			List<BigDecimal> params = new ArrayList<BigDecimal>(1);
			params.add(objID);
			RAW oid = (RAW)SQLUtil.getInstance().executeReturnOneValue(this.m_connectionInfo, worker_id, "select OID$ from sys.obj$ where obj# = ? ", params, Types.BINARY);
	    	
	    	StringBuilder oidSB = new StringBuilder("DECLARE \n");
			oidSB.append("  objId number; \n");
			oidSB.append("BEGIN  \n");
			oidSB.append("  SELECT O.OBJ# into objId FROM SYS.OBJ$ O, SYS.USER$ U ");
			oidSB.append("WHERE O.TYPE# = 2 AND O.OWNER# = U.USER# ")
			    .append(" AND O.NAME = '").append(StringUtil.EscapeSingleQuotation(oldTableName)).append("'")
			    .append(" AND U.NAME = '").append(StringUtil.EscapeSingleQuotation(userName)).append("'; \n");
			    
	        oidSB.append("  UPDATE SYS.OBJ$ SET OID$ = '").append(oid.stringValue()).append("' WHERE OBJ# = objId; \n");
	        oidSB.append("  UPDATE SYS.OID$ SET OID$ = '").append(oid.stringValue()).append("' WHERE OBJ# = objId; \n");
	        oidSB.append("END;");
	        
	        model = new SQLDetailModel(objID, oidSB.toString(),
					SQLDetailModel.SQLType.CONVERSION_SQL);
	        model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_UPDATE_OID);
	        model.setActionObj(objID);
			plan.addSQLDetailModel(model);
		}
	}
	
	/**
	 * Builds the CONVERT_LONG call in one of two forms. The regular (CTAS) form is a PL/SQL block
	 * that first looks up the temporary table's obj# by owner id and name, then calls
	 * CONVERT_LONG(newTabObj, originalId, ...). The other form is a JDBC escape call taking the
	 * table id and null. Example: isRegular false, id 500, no charset, mode U gives { call
	 * DBMS_DUMA_INTERNAL.CONVERT_LONG(500, null, 1024000, null , null, null, null, 'U')}.
	 */
	private SQLDetailModel convertLongColumn(TableConversionPlan plan, String colName, BigDecimal bufferSize, BigDecimal longColDccsId, String mode, boolean isRegular) {
		Table table = plan.getTable();
		User u = table.getUser();
		String objIdStr = table.getObjID().toPlainString();
		String tmpTabName = this.getTempTableName(table);
		StringBuilder sb = new StringBuilder();
		if (isRegular) {
			sb.append("DECLARE \n")
			  .append("  newTabObj number; \n")
			  .append("BEGIN \n");
			sb.append("  select obj# into newTabObj from sys.obj$ where type# = 2 ")
			  .append(" and owner# = ").append(u.getObjID().toPlainString())
			  .append(" and name = '").append(StringUtil.EscapeSingleQuotation(tmpTabName)).append("'; \n");
			sb.append("  DBMS_DUMA_INTERNAL.CONVERT_LONG(");
		}
		
		if (isRegular) {
			sb.append("newTabObj").append(", ").append(objIdStr);
		} else {
			sb.append("{ call DBMS_DUMA_INTERNAL.CONVERT_LONG(");
			sb.append(objIdStr).append(", null");
		}
		
		if (bufferSize != null) {
			sb.append(", ").append(bufferSize.toPlainString());
		} else {
			sb.append(", ").append(DEFAULT_BUFFER_SIZE.toPlainString());
		}
		
		// Charset id from the LONG's scan row, or the assumed id, written as a quoted number; null
		// when neither exists.
		BigDecimal charSetId = getColCharSetID(longColDccsId);
		if (charSetId != null) {
			sb.append(", '").append(charSetId).append("'");
		} else {
			sb.append(", null ");
		}
		
		//Dummy parameters of convert_long()
		sb.append(", null, null, null");

		if (mode != null) {
			sb.append(", '").append(mode).append("'");
		}
		sb.append(")");
		
		if (isRegular) {
			sb.append(";  \n")
			.append(" END;");
		} else {
			sb.append("}");
		}
		
		SQLDetailModel model = new SQLDetailModel(table.getObjID(), sb.toString(),
				SQLDetailModel.SQLType.CONVERSION_SQL);
		model.setActionType(SQLDetailModel.ActionType.ACTION_CONVERT_LONG);
		model.setActionObj(table.getObjID());
		model.setActionSchema(u.getName());
		model.setActionName(tmpTabName);
		model.setActionSubname(colName);
		
		return model;
	}
	
	/**
	 * Whether the table is an object type table, the set of object type tables is loaded once
	 * @param worker_id
	 * @param objId table id
	 * @return true for an object type table
	 * @throws SQLException
	 */
	private synchronized boolean isObjectTypeTable(Integer worker_id, BigDecimal objId) throws SQLException {
		if (m_objectTypeTableSet == null) {
			m_objectTypeTableSet = new HashSet<BigDecimal>();
			List<Map<String, Object>> result = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, worker_id,
					"select obj# from sys.tab$ where bitand(property, 1) = 1");
			int size = result.size();
			for (int i = 0; i < size; i++) {
				m_objectTypeTableSet.add((BigDecimal)result.get(i).get("OBJ#"));
			}
		}
		return m_objectTypeTableSet.contains(objId);
	}
	
	/**
	 * table property LOGGING bit '0020'
	 * LOB property LOGGING bit '0200'
	 */
	//Ensure that logging property of LOB columns is preserved, 
	//under the assumption that this is not attempted for a LONG column
	//also ensure that logging property for the table is preserved.
	private void restoreLoggingProperty(TableConversionPlan plan, Integer worker_id) {
		Table table = plan.getTable();
		if (table.isClusterTable()) {
			return;
		}

		String tabQualifiedName = table.getQuotedFullName();
				
		String sql = null;
		List<BigDecimal> tableParams = new ArrayList<BigDecimal>(1);
		tableParams.add(table.getObjID());
		
		try {

			
			sql = "select t.obj# from sys.tab$ t, system.dum$tables dt "
				+ " where bitand(t.flags, to_number('0020', 'xxxx'))<=0 "
				+ "  and t.obj#=dt.obj#"
				+ "   and dt.convert_method=3"
				+ "   and dt.obj# = ?";
			
			Map<?, ?> row = SQLUtil.getInstance().executeReturnHashMap(m_connectionInfo, worker_id, sql, tableParams);
			if (row != null && row.size() > 0) {
				plan.addSQL(String.format("ALTER TABLE %s LOGGING", tabQualifiedName), SQLDetailModel.SQLType.CONVERSION_SQL);
			}
			
			row.clear();
			
			List<Map<String, Object>> result = SQLUtil.getInstance().executeReturnArrayList(m_connectionInfo, worker_id, "SELECT DT.OBJ#, c.name, l.flags from sys.lob$ l, system.dum$tables dt, sys.col$ c "
				+ " where c.intcol#=l.intcol# and c.obj#=l.obj#"
				+ "   and bitand(c.property, to_number('8000', 'xxxx')) = 0"
				+ "   and bitand(l.flags, to_number('0209', 'xxxx'))>0"
				+ "   and l.obj#=dt.obj#"
				+ "   and dt.convert_method=3"
				+ "   and dt.obj#=?", tableParams);
			for (Map<String, Object> m : result) {
				String colName =(String)m.get("NAME");
				BigDecimal lobflag = (BigDecimal)m.get("FLAGS");
				
				// LOB attributes come from flag bits in priority order: bit 1 gives NOCACHE
				// LOGGING, else bit 8 gives CACHE READS LOGGING, else 0x200 gives CACHE LOGGING.
				// For example, flags 0x208 give CACHE READS LOGGING because bit 8 is tested before
				// 0x200.
				String lobDesc = "NOCACHE LOGGING";
                if ((lobflag.longValue() & 1L) == 1L)
                    lobDesc = "NOCACHE LOGGING";
                else if ((lobflag.longValue() & 8L) == 8L)
                    lobDesc = "CACHE READS LOGGING";
                else if ((lobflag.longValue() & 0x200L) == 0x200L)
                    lobDesc = "CACHE LOGGING";				
				
				plan.addSQL(String.format("ALTER TABLE %s MODIFY LOB(\"%s\") (%s)", tabQualifiedName, colName, lobDesc), 
						SQLDetailModel.SQLType.CONVERSION_SQL);
			}
			result.clear();
			result = null;
		} catch (SQLException e) {
			// continue
		}
		
	}
	
	/**
	 * Get the select expression of a convertible column in the CTAS statement
	 * 
	 * @param colName	column name
	 * @param m	column information from system.dum$columns
	 * @param plan	table conversion plan in question
	 * @param longSQLs	collects the sql statements for LONG columns
	 * @param isDefaultCharset	use the default character set as source if the column has none
	 * @param collation	column collation
	 * @return the expression, null if the column is not part of the select list
	 * @throws SQLException
	 */
	private String getColumnValueExpr(String colName, Map<String, Object> m, TableConversionPlan plan, List<SQLDetailModel> longSQLs, boolean isDefaultCharset, String collation
			)
		throws SQLException {
		String tmpColName = "A." + "\"" + colName + "\"";
		BigDecimal type = (BigDecimal) m.get("TYPE#");
		BigDecimal schType = (BigDecimal) m.get("SCHEDULED_TYPE#");
		BigDecimal property = (BigDecimal) m.get("PROPERTY");
		BigDecimal length = (BigDecimal)m.get("LENGTH");
		BigDecimal sched_byte_length = (BigDecimal)m.get("SCHEDULED_BYTE_LENGTH");
		BigDecimal dccsId = (BigDecimal) m.get("DCCS_ID");
		
		// -1 marks a column with no scheduled type.
		int convertColumnType = schType != null ? schType.intValue(): -1;
		
		// A column scheduled to RAW is copied unchanged; migrateCharOrVarcharToRaw later alters
		// its type after the rename.
		if (23 == convertColumnType) {
			//RAW columns need not change the data.
			return tmpColName;
		}
		
		StringBuilder res = new StringBuilder();
		// Every path that does not return early wraps the value as sys_op_csconv(value, target[,
		// source]).
		res.append(" sys_op_csconv(");
		// Scheduled CHAR is cast to the scheduled byte length: as VARCHAR2 when the scheduled
		// property has bit 0x800000, otherwise as CHAR. For example, scheduled length 30 without
		// that bit gives CAST(A."C" as CHAR(30 BYTE)).
		if (96 == convertColumnType) {
			res.append("CAST(").append(tmpColName);
			BigDecimal newProperty = (BigDecimal)m.get("SCHEDULED_PROPERTY");
			if (newProperty != null && (newProperty.longValue() & 0x800000L) > 0) {
				res.append(" as VARCHAR2(");
			} else {
				res.append(" as CHAR(");
			}
			res.append(sched_byte_length.longValue()).append(" BYTE))");
		} else if (1 == convertColumnType) {
			res.append("CAST(").append(tmpColName).append(" as VARCHAR2(");
			res.append(sched_byte_length.longValue()).append(" BYTE))");
		} else if (112 == convertColumnType 
				&& (type.intValue() == 96 || type.intValue() == 1)) {
			//char -> clob
			if (isMultiByteDBCharSet()) {
				return "TO_CLOB(" + tmpColName + ")";
			}
			res.append("TO_CLOB(").append(tmpColName).append(")");
		} else if (8 == type.intValue()) {
			SQLDetailModel model = null;
			String longExpr = null;
			if (24 == convertColumnType) {
				// long to long raw
				if (isPreserveLongPosition(plan)) {
					model = modifyOrAddLongCol(plan, colName, false, false, collation);
					longExpr = "CAST(NULL as RAW(1))";
				} else {
					model = modifyOrAddLongCol(plan, colName, true, false, collation);
				}
				longSQLs.add(model);
				model = convertLongColumn(plan, colName, null, dccsId, null, true);
				longSQLs.add(model);
				return longExpr;
			}
			if (112 != convertColumnType) {
				// long stays long
				if (isPreserveLongPosition(plan)) {
					model = modifyOrAddLongCol(plan, colName, false, true, collation);
					longExpr = "CAST(NULL as CHAR(1 BYTE))";
					if (null != collation) {
					    longExpr += (" COLLATE " + "\"" + collation + "\"");
					}
				} else {
					model = modifyOrAddLongCol(plan, colName, true, true, collation);
				}
				longSQLs.add(model);
				model = convertLongColumn(plan, colName, null, dccsId, null, true);
				longSQLs.add(model);
				return longExpr;
			}
			// long to clob
			if (isMultiByteDBCharSet()) {
				return tmpColName;
			}
			res.append(tmpColName);
		} else if (type.intValue() != 112 && type.intValue() != 122) {
			if (type.intValue() == 123) {
				if (property != null && (property.intValue() & 0x80) > 0) {
					res.append(tmpColName);
				} else {
					res.append(tmpColName);
				}
			} else if (type.intValue() == 58) {
			    BigDecimal flags = (BigDecimal)m.get("FLAGS");
				if (flags != null && (flags.intValue() & 4) > 0) {
				    return tmpColName;
				}
				res.append(tmpColName);
			} else if (type.intValue() == 96) {
				res.append(getCharExpression(colName, property, length, dccsId, plan.getTable().isSupportLongVarchar2()));
			} else {
				if (type.intValue() != 1) {
					throw new RuntimeException(ResourceBundle.getBundle(ConversionTranslations.class.getName()).getString("CONSTRUCT_EXPRESSION_WRONG"));
				}
				res.append(getVarcharExpression(colName, property, length, plan.getTable().isSupportLongVarchar2()));
			}
		} else {
			res.append(tmpColName);
		}
		
		// The target is AL16UTF16 for CLOB sources or targets, else the migration charset.
		// Example: VARCHAR2 "NAME", byte semantics, length 20, no schedule, no ids, migration
		// charset AL32UTF8, isDefaultCharset false gives " sys_op_csconv(CAST(A."NAME" as
		// VARCHAR2(20 BYTE)), 'AL32UTF8')".
		String tgtCharset = getTargetCharSet(type, schType);
		res.append(", '").append(tgtCharset).append("'");
		String colCharSet = getColCharSet(dccsId);
		if (colCharSet != null) {
			res.append(", '").append(colCharSet).append("'");
		} else if (isDefaultCharset) {			
				String defaultCharSet;
				if (m_assumedDbCharSet != null && m_assumedDbCharSet.intValue() != 0){
					defaultCharSet = OraBoot.getInstance().getCharSetName(m_assumedDbCharSet.toPlainString());
				}else {
					defaultCharSet = m_databaseCharset;
				}
			
			res.append(", '").append(defaultCharSet).append("'");
		}
		
		res.append(")");	
		
		// Collation is kept only when the column keeps its type or becomes VARCHAR2; casts to CHAR
		// or CLOB get none.
		if ((convertColumnType == -1|| convertColumnType == 1) && null != collation) {
		    res.append(" COLLATE ").append("\"").append(collation).append("\"");
		}
		return res.toString(); 
	}
	
	/**
	 * Get the create table part of the CTAS statement for the temporary table
	 * 
	 * @param connId
	 * @param plan
	 * @param convertibleCols	collects the convertible nested table columns
	 * @param ntconv	collects the rename statements of the nested tables
	 * @param nt_clobconv	collects the update statements of the nested table CLOBs
	 * @param extentStorages	collects the storage statement
	 * @param collationTab	collects the column collations
	 * @return the create table statement
	 * @throws SQLException
	 */
	private String createTablePartOfCTAS(Integer connId, TableConversionPlan plan, Map<String, Map<String, Object>> convertibleCols, List<SQLDetailModel> ntconv, List<SQLDetailModel> nt_clobconv, List<String> extentStorages, Map<String, String> collationTab) throws SQLException {
		Table table = plan.getTable();
		User user = table.getUser();
		String tableName = table.getName();
		
		String createSQL = "";
		String sql = null;
		ArrayList<Object> params = new ArrayList<Object>();
		
		// Parameter order must match the create_ctas call. Index 0 receives the CREATE text as a
		// CLOB. Then come owner, table name, object id, a table kind (1 for IOT or typed, 2 for
		// XMLType, otherwise 0), current and target tablespace (typed NULL when absent), and the
		// LONG mode. After those come out arrays of nested-table ids, parent ids and names
		// (indexes 8 to 10, read back by position), an out extent number and an out collation
		// table.
		params.add(new CallOutParameter(Types.CLOB));
		params.add(user.getName());
		params.add(tableName);
		params.add(table.getObjID());
		BigDecimal type = BigDecimal.ZERO;
		if (table.isIOT() || table.isTypedTable()) {
			type = BigDecimal.ONE;
		} else if (table.isXMLTypeTable()) {
			type = new BigDecimal(2);
		}
		params.add(type);

		String tabSpace = table.getTableSpace().getName();
		params.add(tabSpace == null? SQLUtil.NULL_VARCHAR : tabSpace);
		if (plan.getTargetTablespaceName() != null) {
			params.add(plan.getTargetTablespaceName());
		} else {
			params.add(SQLUtil.NULL_VARCHAR);
		}
		
		// LONG mode: 2 when a LONG is scheduled to another type, 1 when LONG positions are
		// preserved, otherwise 0.
		if (isLongScheduledToOtherType(table)) {
			params.add(new BigDecimal(2));
		} else if (isPreserveLongPosition(plan)) {
			params.add(BigDecimal.ONE);
		} else {
			params.add(BigDecimal.ZERO);
		}
		
		params.add(new CallOutParameter(Types.ARRAY, "SYSTEM.DUM$TABLE_ID_ARRAY"));
		params.add(new CallOutParameter(Types.ARRAY, "SYSTEM.DUM$TABLE_ID_ARRAY"));
		params.add(new CallOutParameter(Types.ARRAY, "SYSTEM.DUM$TABLE_NAME_ARRAY"));
		
		CallOutParameter cop0 = new CallOutParameter(Types.NUMERIC);
		params.add(cop0);

		CallOutParameter cop1 = new CallOutParameter(Types.ARRAY, "SYSTEM.DUM$COL_COLLATION_TABLE");
		params.add(cop1);
		//need to get back the nt refs map, so that update their corresponding data.
		SQLUtil.getInstance().executeCallWithMultiOutput(this.m_connectionInfo, connId, "{ ? = call dbms_duma_sys.create_ctas(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}", params);
			
		CallOutParameter stringBuf = (CallOutParameter)params.get(0);
		Clob result = (Clob)stringBuf.getValue();
		createSQL = result.getSubString(1, (int)result.length());
		createSQL = createSQL.trim();
		
		String tempTabName = this.getQuotedName(this.getTempTableName(table));
		
		// Retargets the CREATE to the temporary table by replacing the quoted name that follows
		// the owner; for example, "S"."EMP" becomes "S"."DUM$EMP$100" for object id 100.
		createSQL = createSQL.replace(".\"" + tableName + "\"", "." + tempTabName);
		// Every " LOGGING" becomes " NOLOGGING" for the copy; restoreLoggingProperty adds the
		// statements that switch logging back after the rename.
		createSQL = createSQL.replace(" LOGGING", " NOLOGGING");
		
		// A returned extent number becomes a MAXEXTENTS statement on the original name, which the
		// caller adds after the rename; cluster tables get none.
		BigDecimal extentSize = (BigDecimal)cop0.getValue();
		if (extentSize != null && !table.isClusterTable()) {
			//set extents with maxexting#
			String extentSQL  = String.format("ALTER TABLE %s STORAGE(MAXEXTENTS %d)",
					table.getQuotedFullName(), extentSize.longValue());
			extentStorages.add(extentSQL);
		}
			
		// Each struct in the returned collation table holds a column name and its collation,
		// stored for the select-list builder.
		Object value = cop1.getValue();
		if (value != null) {
			ARRAY pairArray = (ARRAY)value;

			Object[] array = (Object[]) pairArray.getArray();
			
			for (int i = 0; i < array.length; i++) {
				Struct nvStruct = (Struct)array[i];
				Object[] nv= nvStruct.getAttributes();
				collationTab.put((String)nv[0], (String)nv[1]);
			}
		}
		
		BigDecimal tmpIds[] = (BigDecimal[])((ARRAY)((CallOutParameter)params.get(8)).getValue()).getArray();
		//look up convertibility of tables..; let convertible to true imply tabs contain the data to convert
		if(tmpIds!=null && tmpIds.length!=0){
			BigDecimal tmpParentIds[] = (BigDecimal[])((ARRAY)((CallOutParameter)params.get(9)).getValue()).getArray();
			String tmpRes[] = (String[])((ARRAY)((CallOutParameter)params.get(10)).getValue()).getArray();
			// Indexes nested tables by parent id, then collects all descendants of each direct
			// child of this table. Example: ids [N1, N2, N3] with parents [T, T, N1] give T→{N1,
			// N2} and N1→{N3}, so N1 maps to {N3} and N2 maps to an empty set.
			Map<BigDecimal, Set<BigDecimal>> parenteIndexedTableIds = new HashMap<BigDecimal, Set<BigDecimal>>();
			for (int i = 0; i < tmpParentIds.length; i++) {
				Set<BigDecimal> ptids = parenteIndexedTableIds.get(tmpParentIds[i]);
				if (ptids == null) {
					ptids = new HashSet<BigDecimal>();
					parenteIndexedTableIds.put(tmpParentIds[i], ptids);
				}
				ptids.add(tmpIds[i]);
			}
			Map<BigDecimal, Set<BigDecimal>> childrenIds = new HashMap<BigDecimal, Set<BigDecimal>>();
			for (BigDecimal ptid : parenteIndexedTableIds.get(table.getObjID())) {
				Set<BigDecimal> subNt = this.getAllSubNTs(ptid, parenteIndexedTableIds);
				childrenIds.put(ptid, subNt);
			}
			//children NT will be collected; some of them may contain data to convert...
			for (BigDecimal ptid : childrenIds.keySet()) {
				// The summed scan counts over one child and its descendants decide whether the
				// parent's nested-table column counts as convertible. If so, the column row from
				// sys.ntab$ for that child under this table is added to convertibleCols by name.
				List<Object> contentOccurrence = new ArrayList<Object>();
				StringBuilder placeholders = new StringBuilder("?");
				contentOccurrence.add(ptid);
				for (BigDecimal item : childrenIds.get(ptid)) {
					placeholders.append(",?");
					contentOccurrence.add(item);
				}
				sql = String.format("select sum(NVL(convertible,0)+NVL(invalid,0)+NVL(too_large,0)+NVL(over_limit,0)) from system.dum$columns where obj# in (%s)", placeholders.toString());
				BigDecimal convertible = (BigDecimal)SQLUtil.getInstance().executeReturnOneValue(this.m_connectionInfo, connId, sql, contentOccurrence, Types.DECIMAL);
				if (convertible != null && convertible.longValue() > 0) {
					List<BigDecimal> params2 = new ArrayList<BigDecimal>();
					
					params2.add(ptid);
					params2.add(table.getObjID());
					sql = "select c.name, c.type#, c.length"
							+ "   from sys.ntab$ nt, sys.col$ c"
							+ "  where c.col#=nt.col# and c.intcol# = nt.intcol#"
							+ "   and c.obj# = nt.obj# and nt.ntab# = ? and nt.obj# = ? ";

					List<Map<String, Object>> ntCols = SQLUtil.getInstance().executeReturnArrayList(this.m_connectionInfo, connId, sql, params2);
					
					Map<String, Object> m = ntCols.get(0);
					convertibleCols.put((String)m.get("NAME"), m);
				}
			}
			// tmpRes holds pairs: original name, then current name. Each pair adds a rename of the
			// current table back to the original name. The loop stops before the last index, so
			// with an odd length the final name is ignored; a length of 5 gives two pairs.
			if (tmpRes != null) {
				List<String> ntNames = new ArrayList<String>();
				SQLDetailModel model = null;
				String userName = "";
				int i = 0;
				int end = tmpRes.length - 1;
				while (i < end) {
					String ntName = tmpRes[i++];
					String currentNtName = tmpRes[i++];
					userName = user.getName();
					String full_name = this.getQuotedName(userName) + "." + this.getQuotedName(currentNtName);
					String renameSQL = String.format("ALTER TABLE %s RENAME TO %s", full_name,
							getQuotedName(ntName));
					ntNames.add(ntName);
					model = new SQLDetailModel(table.getObjID(), renameSQL,
							SQLDetailModel.SQLType.CONVERSION_SQL);
					model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_RENAME);
					model.setActionObj(table.getObjID());
					model.setActionSchema(userName);
					model.setActionName(currentNtName);
					ntconv.add(model);
				}
				// The original names are also used to look up convertible CLOBs in those nested
				// tables.
				nt_clobconv.addAll(setNTCvtibleClobs(table, ntNames,connId));
			}
			return createSQL;
		}
		
		return createSQL;
	}

	/**
	 * Acts only on create text containing FLASHBACK ARCHIVE, and the version defaults to
	 * 11.2.0.1.0 when it cannot be read. The clause is split off for a major version below 11, or
	 * for 11 when the version string sorts at or below 11.2.0.1.0. Examples: 10.2.0.5.0 splits;
	 * 11.2.0.1.0 splits; 11.2.0.4.0 does not, since "11.2.0.1.0" sorts before it; 12.1.0.2.0 does
	 * not. When it splits, everything from the clause to the end moves into fbaSQL as an ALTER
	 * TABLE on the temporary table.
	 */
	private String processFBA(Table table, String createSQL, StringBuilder fbaSQL) {
		if (!createSQL.contains("FLASHBACK ARCHIVE")) {
			return createSQL;
		}

		String versionSQL = "11.2.0.1.0";
		try {
			versionSQL = table.getProject().getDatabase().getDBVersion();
		} catch (SQLException e) {
		}
		// The major version is the first token when the string is split on dots or double quotes.
		final String majorVersion = new StringTokenizer(versionSQL, "\".").nextToken();
		if (Integer.parseInt(majorVersion) <= DB_MAJOR_VERSION
				&& (Integer.parseInt(majorVersion) < DB_MAJOR_VERSION || DB_LIMITED_VERSION.compareTo(versionSQL) >= 0)) {
			// move the flashback archive clause into a separate statement
			int start = createSQL.indexOf("FLASHBACK ARCHIVE");
			String full_name = "\"" + table.getUser().getName() + "\"" + "." + this.getQuotedName(this.getTempTableName(table));
			fbaSQL.append(String.format("ALTER TABLE %s %s", full_name, createSQL.substring(start)));

			createSQL = createSQL.substring(0, start);
		}

		return createSQL;
	}
	
	/**
	 * Retrieve all the children NTs for given parent ntId
	 * @param ptId
	 * @param parenteIndexedTableIds 
	 * @return
	 */
	private Set<BigDecimal> getAllSubNTs(BigDecimal ptId,
			Map<BigDecimal, Set<BigDecimal>> parenteIndexedTableIds) {
		Set<BigDecimal> set = new HashSet<BigDecimal>();
		
		Set<BigDecimal> ntIds = parenteIndexedTableIds.get(ptId);
		
		if (ntIds == null) return set;
		
		for (BigDecimal id : ntIds) {
			Set<BigDecimal> ptIds = this.getAllSubNTs(id, parenteIndexedTableIds);
			set.addAll(ptIds);
			set.add(id);
		}
		
		return set;
	}

	/**
	 * Returns the scan rows for columns needing conversion, keyed by the name used in the select
	 * list; types 121 and 122 are excluded. In an XMLType table every row is keyed
	 * SYS_NC_ROWINFO$, so when there are several rows the last one read wins. Elsewhere, a column
	 * with an XML reference column is keyed by that column's name. The normal query also takes any
	 * column with a scheduled type, but drops those marked no-conversion.
	 */
	private Map<String, Map<String, Object>> normalConvertibleCols(
			Integer connId, TableConversionPlan plan) throws SQLException {
		
		Map<String, Map<String, Object>> groupMap = new HashMap<String, Map<String, Object>>();
		List<BigDecimal> params = new ArrayList<BigDecimal>(2);
		BigDecimal tableId = plan.getTable().getObjID();
		params.add(tableId);
		String sql = null;
		if (DiagnosticTraceConfig.getInstance().isForceConversion()) {
			sql = "select c.name, dc.obj#, dc.intcol#, c.type#, c.SPARE3 length, c.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property"
				+ ", dc.scheduled_no_conversion,  dc.changeless, dc.convertible, dc.too_large, dc.over_limit "
				+ "  from system.dum$columns dc, sys.col$ c "
				+ " where dc.obj#=c.obj# and dc.intcol#=c.intcol#"
				+ " and c.type# not in (121, 122) "
				+ "   AND DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), (dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0"
				+ "    AND dc.obj# = ? ";
		} else {
			sql = "select c.name, dc.obj#, dc.intcol#, c.type#, c.SPARE3 length, c.property, dc.DCCS_ID, dc.scheduled_type#, dc.scheduled_byte_length, dc.scheduled_property"
				+ ", dc.scheduled_no_conversion,  dc.changeless, dc.convertible, dc.too_large, dc.over_limit "
				+ "  from system.dum$columns dc, sys.col$ c "
				+ " where dc.obj#=c.obj# and dc.intcol#=c.intcol#"
				+ " and c.type# not in (121, 122) "
				+ "   AND dc.obj# = ? "
				+ "   and ((NVL(dc.convertible,0)+NVL(dc.too_large,0)+NVL(dc.over_limit,0)+NVL(dc.invalid,0)) > 0 "
				+ "       or (NVL(dc.scheduled_convertible,0)+NVL(dc.scheduled_too_large,0)+NVL(dc.scheduled_over_limit,0)+NVL(dc.scheduled_invalid,0)) >0 "
				+ "       or dc.scheduled_type# is not null)"
				+ "    and (dc.scheduled_no_conversion is null or dc.scheduled_no_conversion = 0)"
				;
		}

		XMLTypeInfo xmlInfo = XMLTypeInfo.getInstance(this.m_connectionInfo);
		
		List<Map<String, Object>> result = SQLUtil.getInstance().executeReturnArrayList(this.m_connectionInfo, connId, sql, params);
		
		for (Map<String, Object> m : result) {
			String name = (String)m.get("NAME");
			// for xml type change column to LOB StorageColumn
          	if (xmlInfo.isXMLTypeTable(tableId)) {
          		name = "SYS_NC_ROWINFO$";
          	} else {          		
          		BigDecimal cid = xmlInfo.getXMLRefColumn(tableId, (BigDecimal) m.get("INTCOL#"));
	          	if (cid !=null) {
	          		name = xmlInfo.getXMLRefName(tableId, cid);
	            }
	        }
			
			groupMap.put(name, m);
		}
		
		return groupMap;
	}
	
	/**
	 * Get the update sql statements for the convertible CLOB columns of the nested tables
	 * @param table
	 * @param tmpColNames nested table names
	 * @param connId 
	 * @return
	 * @throws SQLException
	 */
	private List<SQLDetailModel> setNTCvtibleClobs(Table table, List<String> tmpColNames, Integer connId) throws SQLException {
		List<SQLDetailModel> res = new ArrayList<SQLDetailModel>();
		ArrayList<Object> contentOccurrence = new ArrayList<Object>();
		contentOccurrence.add(table.getUser().getName());
		StringBuilder sb = new StringBuilder();
		int size = tmpColNames.size();
		for (int i = 0; i < size; i++) {
			sb.append("?,");
			contentOccurrence.add(tmpColNames.get(i));
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		String sql = String.format("select 'UPDATE /*+NESTED_TABLE_GET_REFS*/ \"'||u.name||'\".\"'||o.name||'\" A SET "
		+ "       A.'|| decode(bitand(c.property, 1), 0, '\"' || c.name || '\"', (select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#)) "
		+ "      ||'=SYS_OP_CSCONV("
		+ "       A.'|| decode(bitand(c.property, 1), 0, '\"' || c.name || '\"', (select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#)) "
		+ "      ||',''AL16UTF16'''"
		+ "       ||decode(dc.dccs_id,0,decode(dd.ddbcs_id,0,'',','''||NLS_CHARSET_NAME(dd.ddbcs_id)||''''),','''||NLS_CHARSET_NAME(dc.dccs_id)||'''')||')' updatesql "
		+ " from sys.col$ c, sys.obj$ o, sys.user$ u, system.dum$columns dc, system.dum$database dd where o.owner# = u.user#"
		+ "   and c.obj# = o.obj#"
		+ "   and c.type# = 112"
		+ "   and c.charsetform = 1"
		+ "   and dc.obj# = c.obj#"
		+ "   and dc.intcol# = c.intcol#"
		+ "   and o.type# = 2"
		+ "   and dc.convertible > 0"
		+ "   and u.name = ?"
		+ "   and o.name in (%s)", sb);
		List<Map<String, Object>> result = SQLUtil.getInstance().executeReturnArrayList(this.m_connectionInfo, connId, sql, contentOccurrence);

		SQLDetailModel model = null;
		for (int i = 0, j = result.size(); i < j; i++) {
			sql = result.get(i).get("UPDATESQL").toString();
			model = new SQLDetailModel(table.getObjID(), sql,
					SQLDetailModel.SQLType.CONVERSION_SQL);
			model.setActionType(SQLDetailModel.ActionType.ACTION_UPDATE);
			model.setActionObj(table.getObjID());
			res.add(model);
		}
		
		return res;
	}
	
	/**
	 * Long scheduled to other type 
	 * @param table
	 * @return
	 * @throws SQLException 
	 */
	private boolean isLongScheduledToOtherType(Table table) throws SQLException {
		if (!table.hasLongColumn()) {
			return false;
		}
		List<Column> columns = null;
		columns = java.util.Arrays.asList(table.getColumns());
		for (Column col : columns) {
		    if (col.getPrimitiveType() == 8) {
		        ScheduledCleanseDescriptor desc = col.getScheduleCleanseDesc();
                CleanseAction action = CleanseAction.getScheduledCleansingAction(desc);
                if (CleanseAction.Change_Data_Type.equals(action) && desc.getScheduledType().intValue() != 24) {
                    return true;
                }
		    }
		}
		
		return false;
	}
	
	/**
	 * If preserve long position
	 * @param plan
	 * @return
	 */
	private boolean isPreserveLongPosition(TableConversionPlan plan) {
		return plan.getKeepLongPosition() == ExtBoolean.Yes ? true : false;
	}
	
	/**
	 * Column don't require conversion using update operation
	 * @param type
	 * @param schType
	 * @param property
	 * @return
	 * @throws SQLException
	 */
	private boolean isExcludeFromUpate(BigDecimal type, BigDecimal schType, BigDecimal property) throws SQLException {
		int t = schType == null ? 0 : schType.intValue();
		return (type.intValue() == 121
		|| (type.intValue() == 8 && (t != 112 || isMultiByteDBCharSet())) //except long to clob in single byte database
		|| t == 23
		|| (type.intValue() == 123 && (property.intValue()& 4) == 4)
		|| type.intValue() == 122);
	}
	
	/**
	 * Get the target character set of convertible column
	 * @param type
	 * @param schType
	 * @return
	 */
	private String getTargetCharSet(BigDecimal type, BigDecimal schType) {
		String tgtCharset = m_migrationCharset;
		if (type.intValue() == 112 || (schType != null && schType.intValue() == 112)) {
			tgtCharset = "AL16UTF16";
		}
		
		return tgtCharset;
	}

	/**
	 * Get the character set of dccs_id
	 * @param dccs_id
	 * @return
	 */
	private String getColCharSet(BigDecimal dccs_id) {
		BigDecimal dccs_char_id = getColCharSetID(dccs_id);
		if (dccs_char_id == null) {
			return null;
		}
		return OraBoot.getInstance().getCharSetName(dccs_char_id.toPlainString());
	}
	
	/**
	 * Example: dccs 42 gives 42. A dccs of 0 or null with an assumed id set gives the assumed id.
	 * With neither, the result is null, which callers treat as no explicit source.
	 */
	private BigDecimal getColCharSetID(BigDecimal dccs_id) {
		BigDecimal dccs_char_id = null;
		if (dccs_id != null && dccs_id.intValue() != 0) {
			dccs_char_id = dccs_id;
		} else {
			if (m_assumedDbCharSet != null && m_assumedDbCharSet.intValue() != 0) {
				dccs_char_id = m_assumedDbCharSet;
			}
		}
		return dccs_char_id;
	}
	
	/**
	 * Byte-length casts used for CHAR/VARCHAR2 columns in the select list; getCastLength widens
	 * char-semantics lengths.
	 */
	private String getVarcharExpression(String col,BigDecimal property,
			BigDecimal length, boolean isSupportLongVarchar2) {
		long castLength = getCastLength(property, length, true, isSupportLongVarchar2);
		return "CAST(A." + getQuotedName(col) + " as VARCHAR2(" + castLength + " BYTE))";
	}
	
	private String getCharExpression(String col,BigDecimal property,
			BigDecimal length, boolean isSupportLongVarchar2) {
		long castLength = getCastLength(property, length, false, isSupportLongVarchar2);
		return "CAST(A." + getQuotedName(col) + " as CHAR(" + castLength + " BYTE))";
	}
	
	/**
	 * get the sql expression if the table is MultiByte database and it uses character length semantics
	 * @param col
	 * @param property
	 * @param length
	 * @param dccs_id
	 * @param isSupportLongVarchar2 
	 * @return
	 * @throws SQLException
	 */
    private String getCharExpression(String col, BigDecimal property, BigDecimal length, BigDecimal dccs_id, boolean isSupportLongVarchar2) throws SQLException {
        long castLength = getCastLength(property, length, false, isSupportLongVarchar2);
        if (isMultiByteDBCharSet() && isCharSemantics(property) && getColCharSet(dccs_id) != null) {
            return "CAST(RTRIM(A." + getQuotedName(col) + ")" + " as CHAR(" + castLength + " BYTE))";
        }
        return "CAST(A." + getQuotedName(col) + " as CHAR(" + castLength + " BYTE))";
    }
	
	private boolean isCharSemantics(BigDecimal property) {
        return (property != null && (property.intValue() & 0x800000) > 0) ? true : false;
    }
     
    /**
     * Byte semantics keep the stored length. Char semantics multiply by 4 for AL32UTF8 and by 3
     * for any other migration charset, capped at 2000 for CHAR, and at 4000 or 32767 for VARCHAR2
     * depending on long VARCHAR2 support. Examples: VARCHAR2 of 100 characters to AL32UTF8 gives
     * 400; 2000 characters gives min(4000, 8000) = 4000; CHAR of 1000 characters to another
     * charset gives min(2000, 3000) = 2000.
     */
    private long getCastLength(BigDecimal property, BigDecimal length, boolean isVarchar, boolean isSupportLongVarchar2) {
        long castLength = length.intValue();
        if (isCharSemantics(property)) {
            int maxChar;
            if (isVarchar) {
                maxChar = isSupportLongVarchar2 ? 32767 : 4000;
            } else {
                maxChar = 2000;
            }
            castLength = Math.min(maxChar, castLength * (("AL32UTF8".equalsIgnoreCase(m_migrationCharset))?4:3));
        }
        return castLength;
    }
	
	/**
	 * Collect the convertible adt type columns and the update sql of their CLOB attributes
	 * @param plan
	 * @param connId
	 * @param adtColumns column name => dccs id map
	 * @return the update sql statements for the CLOB attributes
	 * @throws SQLException
	 */
	private List<SQLDetailModel> processADTColumns(TableConversionPlan plan, Integer connId,
			Map<String, BigDecimal> adtColumns) throws SQLException {
		//select parent column name and dccs id
		Table tbl = plan.getTable();
		List<BigDecimal> params = new ArrayList<BigDecimal>(1);
		params.add(tbl.getObjID());
		String sql = null;
		
		if (DiagnosticTraceConfig.getInstance().isForceConversion()) {
			sql = "select c1.name, a.dccs_id "
		  + "   from (select distinct dc.obj#, c.col#, dc.DCCS_ID from system.dum$columns dc, sys.col$ c "
		  + "         where dc.obj# = c.obj# and dc.intcol# = c.intcol# and bitand(c.property, 1) = 1 "
		  + "           and DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), (dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 "
		  + "           and dc.obj# = ? " 
		  + "        ) a, sys.col$ c1 "
		  + "  where a.obj# = c1.obj# and a.col# = c1.intcol# "
		  + "    and c1.type# = 121 ";
		} else {			
		  sql = "select c1.name, a.dccs_id "
			  + "   from (select distinct dc.obj#, c.col#, dc.DCCS_ID from system.dum$columns dc, sys.col$ c "
			  + "         where dc.obj# = c.obj# and dc.intcol# = c.intcol# and bitand(c.property, 1) = 1 "
			  + "           and ((NVL(dc.convertible,0)+NVL(dc.too_large,0)+NVL(dc.over_limit,0)+NVL(dc.invalid,0)) > 0 "
			  + "               or (NVL(dc.scheduled_convertible,0)+NVL(dc.scheduled_too_large,0)+NVL(dc.scheduled_over_limit,0)+NVL(dc.scheduled_invalid,0)) >0 "
			  + "               or dc.scheduled_type# is not null)"
			  + "           and dc.obj# = ? " 
			  + "        ) a, sys.col$ c1 "
			  + "  where a.obj# = c1.obj# and a.col# = c1.intcol# "
			  + "    and c1.type# = 121 ";
	    
		}
		List<Map<String, Object>> result = SQLUtil.getInstance().executeReturnArrayList(this.m_connectionInfo, connId, sql, params);
		for (Iterator<Map<String, Object>> iter = result.iterator(); iter.hasNext();) {
			Map<String, Object> m = iter.next();
			adtColumns.put((String)m.get("NAME"), (BigDecimal)m.get("DCCS_ID"));
		}

		String tmpTabName = tbl.getName();
		String userName = tbl.getUser().getName();
		
		List<SQLDetailModel> results = new ArrayList<SQLDetailModel>();
		if (DiagnosticTraceConfig.getInstance().isForceConversion()) {
			sql = "select dc.DCCS_ID, decode( bitand(c.property, 1), 0, c.name,"
			+ "        (select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#)) QUALIFIED_COL_NAME"
			+ "  from system.dum$columns dc, sys.col$ c"
			+ "  where dc.obj#=c.obj# and dc.intcol#=c.intcol#"
			+ " and dc.obj#= ? and c.type#=112 and bitand(c.property,1) = 1"
			+ "    and DECODE(dc.SCHEDULED_TYPE#, NULL,(dc.convertible+dc.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), (dc.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0";			
		} else {			
		  sql = "select dc.DCCS_ID, decode( bitand(c.property, 1), 0, c.name,"
			  + "        (select tc.name from sys.attrcol$ tc where c.obj# = tc.obj# and c.intcol# = tc.intcol#)) QUALIFIED_COL_NAME"
			  + "  from system.dum$columns dc, sys.col$ c"
			  + "  where dc.obj#=c.obj# and dc.intcol#=c.intcol#"
			  + " and dc.obj#= ? and c.type#=112 and bitand(c.property,1) = 1"
			  + "    and (dc.convertible > 0 or dc.SCHEDULED_CONVERTIBLE >0 or dc.scheduled_type# is not null)";		
    
		}
		result = SQLUtil.getInstance().executeReturnArrayList(this.m_connectionInfo, connId, sql, params);
		SQLDetailModel model = null;
		for (Iterator<Map<String, Object>> iter = result.iterator(); iter.hasNext();) {
			Map<String, Object> m = iter.next();
			String colName = (String)m.get("QUALIFIED_COL_NAME");

			StringBuilder updateSQL = new StringBuilder();
			String colCharSet = getColCharSet((BigDecimal)m.get("DCCS_ID"));
			// With no source the call keeps a space before its closing parenthesis, for example
			// SYS_OP_CSCONV(A.X, 'AL16UTF16' ).
			String charName = colCharSet == null? "" : (", '" + colCharSet + "'");
			updateSQL.append(String.format("update \"%s\".\"%s\" A set A.%s = SYS_OP_CSCONV(A.%s, 'AL16UTF16' %s)", userName, tmpTabName, 
					colName, colName, charName));
			model = new SQLDetailModel(tbl.getObjID(), updateSQL.toString(), SQLDetailModel.SQLType.CONVERSION_SQL);
			model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_UPDATE_CLOBS);
			model.setActionObj(tbl.getObjID());
			results.add(model);
		}
		
		return results;
	}
	
	/**
	 * add long columns
	 * @param plan
	 * @param colName
	 * @param isAdd Add the column to the temporary table or modify the existing column
	 * @param isLong Add LONG or LONG RAW
	 * @param collation collation
	 * @return
	 */
	private SQLDetailModel modifyOrAddLongCol(TableConversionPlan plan, String colName, boolean isAdd, boolean isLong, String collation) {
		Table table = plan.getTable();
		String tmpTabName = getTempTableName(table);
		String userName = table.getUser().getName();

		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ").append("\"").append(userName).append("\".\"").append(tmpTabName).append("\" ");
		if (isAdd) {
			sb.append("ADD");
		} else {
			sb.append("MODIFY");
		}
		
		sb.append("(").append(getQuotedName(colName));
		
		if (isLong) {
			sb.append(" LONG");
			if (isAdd && null != collation) {
			    sb.append(" COLLATE ").append("\"").append(collation).append("\"");
			}
		} else {
			sb.append(" LONG RAW");
		}
		
		sb.append(")");
		
		SQLDetailModel model = new SQLDetailModel(table.getObjID(), sb.toString(), SQLDetailModel.SQLType.CONVERSION_SQL);
		if (isLong) {
			model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_ADD_LONG);
		} else {
			model.setActionType(SQLDetailModel.ActionType.ACTION_CTAS_ADD_LONG_RAW);
		}
		
		model.setActionObj(table.getObjID());
		model.setActionSchema(userName);
		model.setActionName(tmpTabName);
		model.setActionSubname(colName);
		
		return model;
	}
	
	/**
	 * Wraps a name in double quotes so that it is matched exactly, case included, in the generated
	 * SQL.
	 */
	private String getQuotedName(String origName) {
		return "\"" + origName + "\"";
	}
	
	/**
	 * Get the conversion expression of an adt type column
	 * 
	 * @param dccsId
	 * @param colName
	 * @param isDefaultCharset
	 * @return
	 */
	private String constructADTColumn(BigDecimal dccsId, String colName, boolean isDefaultCharset) {
		String expr = "SYS_OP_CSCONV(A.\"" + colName + "\",'AL32UTF8'";
		String colCharSet = getColCharSet(dccsId);
		if (colCharSet != null) {
			expr += ",'" + colCharSet + "'";
		} else if (isDefaultCharset) {			
				String charSetName;
				if (m_assumedDbCharSet != null && m_assumedDbCharSet.intValue() != 0){
					charSetName = OraBoot.getInstance().getCharSetName(m_assumedDbCharSet.toPlainString());
				}else {
					charSetName = m_databaseCharset;
				}
			
			expr += ",'" + charSetName + "'";
		}
		expr += ")";
		
		return expr;
	}
	
	/**
	 * Asks Database.getInstance for this connection info on every call.
	 */
	private boolean isMultiByteDBCharSet() throws SQLException {
		Database db = Database.getInstance(this.m_connectionInfo);
		
		return db.isMultiByteDatabase();
	}
	
	/**
	 * Builds DUM$ + the first 15 characters of the name + $ + the object id. Example:
	 * CUSTOMER_ORDERS_HISTORY with id 12345 gives DUM$CUSTOMER_ORDERS$12345, and the id keeps
	 * apart tables that share a prefix.
	 */
	private String getTempTableName(Table table) {
		String tmpName = table.getName();
		StringBuffer tmpTabName = new StringBuffer("DUM$");
		tmpTabName.append(tmpName.length() > DMU_NAME_LENGTH_LIMIT ? tmpName.substring(0, DMU_NAME_LENGTH_LIMIT) : tmpName);
		tmpTabName.append("$").append(table.getObjID().toPlainString());
		return tmpTabName.toString();
	}

}
