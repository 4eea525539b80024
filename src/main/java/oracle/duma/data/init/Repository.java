/*
 * Manages a SYSTEM-schema repository in an Oracle database over JDBC: install, upgrade, uninstall,
 * archive, export, refresh of the tables it tracks, and checks of its version and completeness.
 * Install, upgrade and uninstall build lists of Task steps that run in order and check the shared
 * cancel flag before each step; an install cancelled between steps uninstalls what it made and
 * rolls back. Table sizes are computed on a separate thread that holds the static m_lock and flips
 * the static m_isDone flag. Version checks store the repository version and an upgrade flag in
 * fields that upgradeRepository reads later, so checkRepository or getRepositoryStatus must run on
 * the same instance before an upgrade. Most SQL goes through the SQLUtil singleton keyed by
 * m_connectionInfo, sometimes with an explicit session id.
 */
package oracle.duma.data.init;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.duma.data.common.Database;
import oracle.duma.data.recovery.ProcessingState;
import oracle.duma.data.util.CallOutParameter;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.data.util.Timer;
import oracle.duma.gui.common.properties.SchemaProperties;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.common.status.RepositoryStatus;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.util.GuiUtil;
import oracle.duma.util.DMULogger;
import oracle.duma.util.DUMAClientConstant;
import oracle.duma.util.LogUtil;
import oracle.jdbc.OracleStatement;
import oracle.sql.BFILE;

/**
 * Executes all necessary tasks on migration repository, including install, uninstall, refresh, etc..
 */
public class Repository {

	public static final int CHARSET_AL32UTF8 = 873;
	public static final int CHARSET_UTF8 = 871;

	/**
	 * Operation mode codes: installRepositoryTables writes the chosen one to
	 * dum$database.operation, installRepository maps 1 and 6 to the migration usage code and any
	 * other value to validation, and checkModeConsistency treats 1, 4 and 6 as migration and 2 and
	 * 5 as validation.
	 */
	public static final int MODE_CODE_MIGRATION = 1;
	public static final int MODE_CODE_VALIDATION = 2;
	public static final int UNINSTALL_REPOSITORY = 3;
	public static final int UPGRADE_REPOSITORY_MIGRATION = 4;
	public static final int UPGRADE_REPOSITORY_VALIDATION = 5;
	public static final int MODE_CODE_MIGRATION_PROFILE = 6;

	/**
	 * Connection information is used for repository
	 */
	private ConnectionInfo m_connectionInfo;

	/**
	 * Supplies the connection info, the recovery trace, session killing, the table-existence check
	 * and the character set lookups used in this class.
	 */
	private Database m_database;

	/**
	 * The listeners who listen property change event triggered in this instance
	 */
	private List<PropertyChangeListener> m_listeners;

	/** indicate whether error encountered during installation process */
	private boolean m_isError = false;
	
	/**
	 * Static, so it covers size calculations started from any Repository instance;
	 * calculateTableSizeImpl sets it false on entry and back to true in its finally block, even
	 * after a failure.
	 */
	private static boolean m_isDone = true;
	
	/** Lock held while the table sizes are being calculated */
	public static Object m_lock = new Object();
	
	/**
	 * Cached result of getRepositoryStatus; null means the next call reruns checkRepository, and
	 * setRepositoryStatus(null) forces that.
	 */
	private RepositoryStatus m_repositoryStatus = null;
	/**
	 * Raw stored version, possibly offset by 1000, set by checkVersionCompatibility;
	 * upgradeRepositoryTables uses it to pick the upgrade script, so it stays 0 until a check has
	 * run.
	 */
	private double m_versionInDB = 0;
	/**
	 * Set to true by every call of checkRepositoryReadyForUpgrade whatever that call returns;
	 * upgradeRepositoryTables does nothing while it is false.
	 */
	private boolean m_isRepositoryChanged = false;

	// SQL script file names used by repository
	private static final String CREATE_REPOSITORY_SCRIPT_NAME = "create_repository.sql";
	/**
	 * Used by uninstallRepository when no archive is being kept.
	 */
	private static final String DROP_REPOSITORY_SCRIPT_NAME = "drop_repository.sql";
	/**
	 * Used by uninstallRepository(true), which keeps the archived tables.
	 */
	private static final String DROP_REPOSITORY_WITHOUT_ARCHIVED_SCRIPT = "drop_repository_without_archived_tables.sql";
	private static final String ARCHIVE_REPOSITORY_SCRIPT_NAME = "archive_repository.sql";
	private static final String DROP_ARCHIVED_REPOSITORY_SCRIPT_NAME = "drop_archived_repository.sql";
	private static final String DUMASYS_SCRIPT_NAME = "dumasys.plb";
	/**
	 * Prefix only; the version name and ".sql" are appended in checkRepositoryReadyForUpgrade and
	 * upgradeRepositoryTables.
	 */
	private static final String UPGRADE_REPOSITORY_SCRIPT_NAME = "upgrade_repository_from_";

	/** The logger */
	private static DMULogger m_logger = LogUtil.getInstance().getLogger(
			Repository.class.getName());
	
	/**
	 * Last statement obtained by execute or executeSilently; every such call overwrites it,
	 * including calls made from the table-size thread, and getStatement returns it.
	 */
	private OracleStatement statement = null;

	/** the cancel flag of the installation */
	boolean cancel = false;

	/**
	 * The constructor of Repository
	 * 
	 * @param database
	 */
	public Repository(Database database) {
		// Connection info is read once here and then used for every SQLUtil call this instance
		// makes.
		this.m_connectionInfo = database.getConnectionInfo();
		this.m_database = database;
		this.m_listeners = new ArrayList<PropertyChangeListener>(1);
	}

	/**
	 * Installs the migration repository in this database
	 * 
	 * @param tableSpace
	 *            The Tablespace which the repository objects will be created in.
	 * @param migrationCharsetID
	 *            The character used by database for migration
	 * @param operationMode
	 *            The operate mode of this session
	 * @throws SQLException
	 * @throws IOException
	 */
	public void installRepository(final String tableSpace,
			final int migrationCharsetID, final int operationMode) throws SQLException,
			IOException,CancelException {

		m_logger.logMessage(Level.FINER, "DMU-15000");
		
		// Reset so that updateActionTrace in a size thread started by this install sees only this
		// run's errors.
		m_isError = false;
		
		Date startTime = new Date();
			
		// Used to roll back on cancel and to commit or roll back the whole install; the steps
		// themselves call SQLUtil with m_connectionInfo.
		Connection instanll_conn = SQLUtil.getInstance().getConnection(m_connectionInfo);

		try {

			// Cleared before the steps are built, so a cancel requested before this call does not
			// abort the new install.
			cancel = false;
			ArrayList<Task> tasks = new ArrayList<Task>();

			// Steps run in list order: repository tables and views, the package, the usage record,
			// enumeration of tables, the background size calculation, statistics, and a final
			// empty step.
			tasks.add(new Task() {
				public void doWorkImp() throws SQLException, IOException { installRepositoryTables(tableSpace,
							migrationCharsetID, operationMode); }});

			tasks.add(new Task() {
				public void doWorkImp() throws SQLException, IOException {installRefreshPackage();}});

			tasks.add(new Task() {
				public void doWorkImp() throws SQLException, IOException {
					// Modes 1 and 6 record the migration usage code; every other mode records
					// validation.
					Database.getInstance(m_connectionInfo).recordUsage(
							(operationMode == MODE_CODE_MIGRATION
									|| operationMode == MODE_CODE_MIGRATION_PROFILE) ? 
									Database.DBMS_DUMA_USAGE_CODE.USAGE_MIGRATION : 
									Database.DBMS_DUMA_USAGE_CODE.USAGE_VALIDATION); }});
			
			// Enumeration calls dbms_duma_sys.refresh_repository, so this step must stay after
			// installRefreshPackage.
			tasks.add(new Task() {
				public void doWorkImp() throws SQLException, IOException {enumarationRepository();}});

			// Only starts the size thread and returns; the install goes on without waiting for the
			// sizes.
			tasks.add(new Task() {
				public void doWorkImp() throws SQLException, IOException {installScanPackage();}});
			
			// Runs while the size thread may still be working, since nothing here waits on m_lock.
			tasks.add(new Task() {
				public void doWorkImp() throws SQLException, IOException {refreshStatistics();}});
			
			// Empty step that gives one more cancel check after statistics, so a cancel requested
			// during the last real step still leads to uninstall and rollback.
			tasks.add(new Task() {
				public void doWorkImp() throws SQLException, IOException {}});
			
			// Each doWork checks cancel before its step; on cancel it has already uninstalled and
			// rolled back, so only the exception is left to throw. A step failure leaves the loop
			// and reaches the catch blocks below.
			for (Task t : tasks) {
				if (t.doWork(instanll_conn)) {
					throw new CancelException();
				}				
			}
			
			// Sets PROCESSING_STATE to 0 on the current session's row, leaving a row whose state
			// is 10 untouched.
			m_database.getDBRecovery().updateActionTrace("UPDATE system.dum$sessions SET PROCESSING_STATE=0" +
					" WHERE sid= ? AND serial#=? AND PROCESSING_STATE<>10");

			instanll_conn.commit();
			
		} catch (SQLException e) {
			// Marks the failure so a running size thread skips writing its state, then rolls back
			// and rethrows; CancelException passes both catch blocks without another rollback.
			m_isError = true;
			m_logger.logMessage(Level.SEVERE, "DMU-10042", e.getMessage());
			instanll_conn.rollback();
			throw e;
		} catch (IOException e) {
			m_isError = true;
			m_logger.logMessage(Level.SEVERE, "DMU-10042", e.getMessage());
			instanll_conn.rollback();
			throw e;
		} 
		
		Date endTime = new Date();
		// Elapsed time is logged only when the install succeeds.
		m_logger.logMessage(Level.INFO, "DMU-10015", GuiUtil.getElapsedTimeDesc(startTime, endTime));
	}

	/**
	 * Installs dumasys package
	 * 
	 * @throws SQLException
	 * @throws IOException
	 */
	private void installRefreshPackage() throws SQLException, IOException {
		SQLScriptExecutor scriptExecutor = new SQLScriptExecutor();
		scriptExecutor.installDumsSys(m_connectionInfo, DUMASYS_SCRIPT_NAME);
	}
	
	/**
	 * Refresh the table statistics data for system.dum$table, system.dum$columns
	 * @throws SQLException
	 */
	private void refreshStatistics() throws SQLException {
		// Gathers optimizer statistics on DUM$TABLES and DUM$COLUMNS after enumeration has filled
		// them; force=>true gathers even when their statistics are locked, and
		// no_invalidate=>false invalidates dependent cursors at once.
		String sql = "{call dbms_stats.gather_table_stats('SYSTEM','DUM$TABLES', " +
				"no_invalidate=>false, force=>true)}";
		SQLUtil.getInstance().execute(m_connectionInfo, sql);
		
		sql = "{call dbms_stats.gather_table_stats('SYSTEM','DUM$COLUMNS', " +
				"no_invalidate=>false, force=>true)}";
		SQLUtil.getInstance().execute(m_connectionInfo, sql);
	}

	/**
	 * 
	 * Adds listener
	 * 
	 * @param listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Duplicates are kept, so a listener added twice is notified twice until it is removed
		// twice.
		m_listeners.add(listener);
	}

	/**
	 * 
	 * notifies all listeners of the event
	 * 
	 * @param evt
	 */
	protected void firePropertyChange(PropertyChangeEvent evt) {
		// Notifies in registration order on the caller's thread; a listener must not add or remove
		// listeners inside propertyChange, because the ArrayList is iterated directly.
		for (PropertyChangeListener pcl : m_listeners) {
			pcl.propertyChange(evt);
		}
	}

	/**
	 * 
	 * removes listener
	 * 
	 * @param listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_listeners.remove(listener);
	}
	
	/**
	 * create the temporary table - dum$segs and its index, or clean them if the table
	 * already exists. This is the sub-function of calculateTableSizeImpl.
	 */
	private void createTempTable4CalculateProc(int sessionID) {
		boolean isExists = false;
		
		try{
			// A failed lookup leaves isExists false, so creation is tried and an existing table is
			// then handled by the ORA-00955 branch.
			isExists = m_database.isTableExist("SYSTEM", "DUM$SEGS");
		}catch(SQLException e){
			//when can not get table name, assume it does not exist.
		}
		
		if(isExists){
			cleanTempTable(sessionID);
		}else{
			try {
				// The index is created unusable so the bulk inserts in the size block skip it
				// while skip_unusable_indexes is TRUE; the block rebuilds it only before the final
				// update.
				SQLUtil.getInstance().execute(m_connectionInfo, sessionID,
						"create table system.dum$segs(obj# number,used_size number)");
				SQLUtil.getInstance().execute(m_connectionInfo, sessionID,
						"create index system.dum_seg$objindex on system.dum$segs(obj#) unusable");
			} catch (SQLException e) {
				// ORA-00955: name is already used by an existing object
				if(e.getErrorCode() == 955){
					// Creation errors other than ORA-00955 are dropped here with nothing cleaned.
					cleanTempTable(sessionID);
				}
			}
		}
	}
	
	/**
	 * Clean the temp table - dum$segs without dropping the table and then mark the index unusable.
	 */
	private void cleanTempTable(int sessionID) {
		// Truncate keeps the table but removes rows from an earlier run, which the final update
		// would otherwise add into used_size again.
		executeSilently("truncate table system.dum$segs", sessionID);
		try {
			// Marks the index unusable again after the truncate so the coming inserts skip it.
			SQLUtil.getInstance().execute(m_connectionInfo, sessionID,
					"alter index system.dum_seg$objindex unusable");
		} catch (SQLException e) {
			if(e.getErrorCode() == 1418){
				//The index does not exist, so create it.
				executeSilently("create index system.dum_seg$objindex on system.dum$segs(obj#) unusable", 
						sessionID);
			}
		}
	}

	/**
	 * Starts the asynchronous calculation of all tables' size.
	 * @throws SQLException 
	 */
	private void installScanPackage() throws SQLException {
		// Starts the background size calculation over every table (isRefresh false) and returns
		// without waiting.
		calculateTableSize(false);
	}

	/**
	 * Updates processing action trace table with latest processing state.
	 * Only the state STATE_REP_FINISHED_WITHOUT_SIZE is written, and only when no
	 * error was encountered during installation.
	 * @param state The state to be updated.
	 * @param sessionID The session id of the duma currently running.
	 */
	private void updateActionTrace(ProcessingState state,int sessionID) {
		// Writes only when the size step stopped before reaching STATE_IDLE and the install had no
		// error, so STATE_IDLE itself is never written from here. Errors from the recovery call
		// are dropped.
		if(state == ProcessingState.STATE_REP_FINISHED_WITHOUT_SIZE &&!m_isError){
			try {
				m_database.getDBRecovery().updateActionTrace(state,sessionID);
			} catch (SQLException e) {}
		}
	}
	
	/**
	 * Calculates table/segment sizes for repository in a background thread.
	 * @param isRefresh If true, only the tables whose size is not known yet are calculated;
	 * otherwise the size of all repository tables is calculated.
	 */
	public void calculateTableSize(final boolean isRefresh){
		// The thread holds m_lock for the whole calculation, so calculations from any instance run
		// one at a time; notifyAll in finally wakes threads waiting on m_lock even when the
		// calculation fails.
		Thread calculateTabSzieThread = new Thread() {
			@Override
			public void run() {
				synchronized (m_lock) {
					try {
						calculateTableSizeImpl(isRefresh);
					} finally {
						m_lock.notifyAll();
					}
				}
			}
		};
		// Thread name shown in thread dumps.
		calculateTabSzieThread.setName("TABS");
		calculateTabSzieThread.start();	
	}
	
	
	/**
	 * Calculates the segment sizes of the repository tables with a PL/SQL block,
	 * using the temp table dum$segs while skip_unusable_indexes is enabled.
	 */
	
	public void calculateTableSizeImpl(boolean isRefresh) {
		// Fixed session id passed to every SQLUtil call below, so all steps share one session,
		// which the finally block closes.
		Integer sessionID = 9999;		
		long startTime = System.currentTimeMillis();
		// Starts true so that, if the check never ran, the finally block leaves the system
		// parameter alone.
		boolean skipIndexFlag = true;
		// Stays the no-size state unless the PL/SQL block and the total query both succeed.
		ProcessingState state = ProcessingState.STATE_REP_FINISHED_WITHOUT_SIZE;
		try {
			m_isDone = false;
			//Get the value of ' skip_unusable_indexes '. If it is FALSE, then it's true in this function.
			//After calculated the table's size was done and then change it back.
			skipIndexFlag = checkSkipUnusableIndex(sessionID);
			//create or clean the temp table and index.
			createTempTable4CalculateProc(sessionID);
			String sql = null;
			// note: the utility does not look for nested table in the cursors,
			// assuming that
			//	     they are not important since broken nested tables will be
			// inspected anyway
			if (isRefresh) {
				  // Refresh variant: matches the full block below, but each cursor branch adds
				  // dt.used_size is null, so only tables without a size are measured, and the
				  // closing update touches only tables that got at least one segment row. Each
				  // segment is sized by DBMS_SPACE.UNUSED_SPACE as total minus unused bytes, e.g.
				  // 1048576 total and 65536 unused give 983040; a segment whose lookup raises is
				  // skipped by the inner WHEN others handler. LOBSEGMENT, LOBINDEX and NESTED
				  // TABLE are renamed LOB, INDEX and TABLE before the call.
				  sql = "DECLARE"
					+ " cursor cur_seg is" 
					// tables with partitions or non - partitioned, except iot, lob, partition, subpartition, lobindex
					+ "   select dt.obj#, s.owner, s.segment_name, s.segment_type, s.partition_name"
					+ "   from system.dum$tables dt, sys.tab$ t, sys_dba_segs s "
					+ "  where s.header_block = t.block#"
					+ "    and s.relative_fno = t.file#"
					+ "    and s.tablespace_id = t.ts#"
					+ "    and bitand(t.property,to_number('000003E0','XXXXXXXX'))=0"
					+ "    and t.obj# = dt.obj#"
					+ "    and dt.used_size is null "
					//iot tables
					+ " union all"
					+ "/* iot */ select dt.obj#, NVL(u.name, 'SYS') owner, o.name segment_name, 'INDEX' segment_type, o.subname partition_name"
					+ "   from system.dum$tables dt, sys.tab$ t, sys.ind$ i, sys.obj$ o, sys.user$ u "
					+ "  where o.owner#=u.user#(+)"
					+ " and o.obj# = i.obj#"
					+ "    and i.bo# = dt.obj#"
					+ "    and dt.used_size is null "
					+ "    and dt.obj# = t.obj#"
					+ "    and bitand(t.property,to_number('000003C0','XXXXXXXX'))!=0"
					//lob tables
					+ " union all"
					+ "/* lob */ select dt.obj#, NVL(u.name, 'SYS') owner, o.name segment_name, 'LOB' segment_type, o.subname PARTITION_NAME"
					+ "   from system.dum$tables dt, sys.tab$ t, sys.lob$ l, sys.obj$ o, sys.user$ u "
					+ "  where o.owner#=u.user#(+)"
					+ " and o.obj# =l.lobj#"
					+ "    and l.obj# = dt.obj#"
					+ "    and dt.used_size is null "
					+ "    and dt.obj# = t.obj#"
					+ "    and bitand(t.property,to_number('00000020','XXXXXXXX'))= 0"
					//partitioned tables
					+ " union all"
					+ "/* partition */ select dt.obj#, NVL(u.name, 'SYS') owner, o.name SEGMENT_NAME, 'TABLE PARTITION' segment_type, o.subname PARTITION_NAME"
					+ "   from system.dum$tables dt, sys.tab$ t, sys.tabpart$ p, sys.obj$ o, sys.user$ u "
					+ "  where o.owner#=u.user#(+)"
					+ " and o.obj# = p.obj#"
					+ " and p.bo#=dt.obj#"
					+ "    and dt.used_size is null "
					+ "    and dt.obj# = t.obj#"
					+ "    and bitand(t.property,to_number('00000020','XXXXXXXX'))!=0"
					//compartitioned tables
					+ " union all"
					+ "/* subpartition */ select dt.obj#, NVL(u.name, 'SYS') owner, o.name SEGMENT_NAME, 'TABLE SUBPARTITION' SEGMENT_TYPE, o.subname PARTITION_NAME "
					+ "   from system.dum$tables dt, sys.tab$ t," 
					+ "sys.obj$ o, sys.user$ u, sys.tabcompart$ c, sys.tabsubpart$ p "
					+ "  where o.owner#=u.user#(+)"
					+ " and o.obj#=p.obj#"
					+ " and p.pobj#=c.obj#"
					+ " and c.bo#=dt.obj#"
					+ "    and dt.used_size is null "
					+ "    and dt.obj#=t.obj#"
					+ " and bitand(t.property,to_number('00000020','XXXXXXXX'))!=0"
					+ "; " // end of cursor
					+ " v_obj# number;"
					+ " v_used_size number;"
					+ " v_ts# number;"
					+ " v_file# number;"
					+ " v_block# number;"
					+ " v_segment_owner varchar2(30);"
					+ " v_segment_name varchar2(81);"
					+ " v_segment_type varchar2(18);"
					+ " v_partition_name varchar2(30);"
					+ " v_total_blocks number;"
					+ " v_total_bytes number;"
					+ " v_unused_blocks number;"
					+ " v_unused_bytes number;"
					+ " v_last_used_extent_file_id number;"
					+ " v_last_used_extent_block_id number;"
					+ " v_last_used_block number;"
					+ " begin"
					+ " open cur_seg;"
					+ " loop"
					+ " BEGIN "
					+ " fetch cur_seg into v_obj#, v_segment_owner, v_segment_name, v_segment_type, v_partition_name;"
					+ " exit when cur_seg%notfound;"
					+ " if v_segment_type = 'LOBSEGMENT' then v_segment_type := 'LOB'; " 
					+ " elsif v_segment_type = 'LOBINDEX' then v_segment_type := 'INDEX';"
					+ " elsif v_segment_type = 'NESTED TABLE' then v_segment_type := 'TABLE';"
					+ " end if;"
					+ " DBMS_SPACE.UNUSED_SPACE("
					+ " v_segment_owner, v_segment_name, v_segment_type,"
					+ " v_total_blocks, v_total_bytes, v_unused_blocks,"
					+ " v_unused_bytes, v_last_used_extent_file_id, v_last_used_extent_block_id,"
					+ " v_last_used_block, v_partition_name);"
					+ " v_used_size := v_total_bytes - v_unused_bytes;"
					+ " INSERT INTO system.dum$segs "
					+ " VALUES(v_obj#, v_used_size);"
					+ " EXCEPTION " 
					+ " WHEN others THEN "
					+ "   null; "
					+ " END;"
					+ "end loop; "
					+ " close cur_seg;"
					+ " commit;"
					+ " execute immediate 'alter index system.dum_seg$objindex rebuild';"
					
					//only update the tables' size which have been added 
					//or modified in this time
					+ " update system.dum$tables a set a.used_size = "
					+ " (select sum(b.used_size) from system.dum$segs b "
					+ " where b.obj# = a.obj#) "
					+ " WHERE a.obj# in (select obj# from system.dum$segs);"
					
					+ " commit;"
					+ " END; ";
			} else {
				 // Full variant: measures every table in dum$tables and sets used_size on all rows
				 // to the sum of that table's segment rows, e.g. two partitions of 8 MB and 2 MB
				 // give 10 MB. A table with no row in dum$segs gets NULL, since SUM over no rows
				 // is NULL. The index is rebuilt after the inserts are committed so the correlated
				 // update by obj# can use it.
				 sql = "DECLARE"
					+ " cursor cur_seg is" 
					// tables with partitions or non - partitioned, except iot, lob, partition, subpartition, lobindex
					+ "   select dt.obj#, s.owner, s.segment_name, s.segment_type, s.partition_name"
					+ "   from system.dum$tables dt, sys.tab$ t, sys_dba_segs s "
					+ "  where s.header_block = t.block#"
					+ "    and s.relative_fno = t.file#"
					+ "    and s.tablespace_id = t.ts#"
					+ "    and bitand(t.property,to_number('000003E0','XXXXXXXX'))=0"
					+ "    and t.obj# = dt.obj#"
					//iot tables
					+ " union all"
					+ "/* iot */ select dt.obj#, NVL(u.name, 'SYS') owner, o.name segment_name, 'INDEX' segment_type, o.subname partition_name"
					+ "   from system.dum$tables dt, sys.tab$ t, sys.ind$ i, sys.obj$ o, sys.user$ u "
					+ "  where o.owner#=u.user#(+)"
					+ " and o.obj# = i.obj#"
					+ "    and i.bo# = dt.obj#"
					+ "    and dt.obj# = t.obj#"
					+ "    and bitand(t.property,to_number('000003C0','XXXXXXXX'))!=0"
					//lob tables
					+ " union all"
					+ "/* lob */ select dt.obj#, NVL(u.name, 'SYS') owner, o.name segment_name, 'LOB' segment_type, o.subname PARTITION_NAME"
					+ "   from system.dum$tables dt, sys.tab$ t, sys.lob$ l, sys.obj$ o, sys.user$ u "
					+ "  where o.owner#=u.user#(+)"
					+ " and o.obj# =l.lobj#"
					+ "    and l.obj# = dt.obj#"
					+ "    and dt.obj# = t.obj#"
					+ "    and bitand(t.property,to_number('00000020','XXXXXXXX'))= 0"
					//partitioned tables
					+ " union all"
					+ "/* partition */ select dt.obj#, NVL(u.name, 'SYS') owner, o.name SEGMENT_NAME, 'TABLE PARTITION' segment_type, o.subname PARTITION_NAME"
					+ "   from system.dum$tables dt, sys.tab$ t, sys.tabpart$ p, sys.obj$ o, sys.user$ u "
					+ "  where o.owner#=u.user#(+)"
					+ " and o.obj# = p.obj#"
					+ " and p.bo#=dt.obj#"
					+ "    and dt.obj# = t.obj#"
					+ "    and bitand(t.property,to_number('00000020','XXXXXXXX'))!=0"
					//compartitioned tables
					+ " union all"
					+ "/* subpartition */ select dt.obj#, NVL(u.name, 'SYS') owner, o.name SEGMENT_NAME, 'TABLE SUBPARTITION' SEGMENT_TYPE, o.subname PARTITION_NAME "
					+ "   from system.dum$tables dt, sys.tab$ t," 
					+ "sys.obj$ o, sys.user$ u, sys.tabcompart$ c, sys.tabsubpart$ p "
					+ "  where o.owner#=u.user#(+)"
					+ " and o.obj#=p.obj#"
					+ " and p.pobj#=c.obj#"
					+ " and c.bo#=dt.obj#"
					+ "    and dt.obj#=t.obj#"
					+ " and bitand(t.property,to_number('00000020','XXXXXXXX'))!=0"
					+ "; " // end of cursor
					+ " v_obj# number;"
					+ " v_used_size number;"
					+ " v_ts# number;"
					+ " v_file# number;"
					+ " v_block# number;"
					+ " v_segment_owner varchar2(30);"
					+ " v_segment_name varchar2(81);"
					+ " v_segment_type varchar2(18);"
					+ " v_partition_name varchar2(30);"
					+ " v_total_blocks number;"
					+ " v_total_bytes number;"
					+ " v_unused_blocks number;"
					+ " v_unused_bytes number;"
					+ " v_last_used_extent_file_id number;"
					+ " v_last_used_extent_block_id number;"
					+ " v_last_used_block number;"
					+ " begin"
					+ " open cur_seg;"
					+ " loop"
					+ " BEGIN "
					+ " fetch cur_seg into v_obj#, v_segment_owner, v_segment_name, v_segment_type, v_partition_name;"
					+ " exit when cur_seg%notfound;"
					+ " if v_segment_type = 'LOBSEGMENT' then v_segment_type := 'LOB'; " 
					+ " elsif v_segment_type = 'LOBINDEX' then v_segment_type := 'INDEX';"
					+ " elsif v_segment_type = 'NESTED TABLE' then v_segment_type := 'TABLE';"
					+ " end if;"
					+ " DBMS_SPACE.UNUSED_SPACE("
					+ " v_segment_owner, v_segment_name, v_segment_type,"
					+ " v_total_blocks, v_total_bytes, v_unused_blocks,"
					+ " v_unused_bytes, v_last_used_extent_file_id, v_last_used_extent_block_id,"
					+ " v_last_used_block, v_partition_name);"
					+ " v_used_size := v_total_bytes - v_unused_bytes;"
					+ " INSERT INTO system.dum$segs "
					+ " VALUES(v_obj#, v_used_size);"
					+ " EXCEPTION " 
					+ " WHEN others THEN "
					+ "   null; "
					+ " END;"
					+ "end loop; "
					+ " close cur_seg;"
					+ " commit;"
					+ " execute immediate 'alter index system.dum_seg$objindex rebuild';"
					
					//update the tables' size
					+ " update system.dum$tables a set a.used_size = "
					+ " (select sum(b.used_size) from system.dum$segs b "
					+ " where b.obj# = a.obj#); "
					
					+ " commit;"
					+ " END; ";
			}

			// Runs the whole block on the shared session; the block commits itself after the
			// inserts and again after the update.
			SQLUtil.getInstance().executeCall(m_connectionInfo,
					sessionID.intValue(), sql);
			
			long duration_time = System.currentTimeMillis() - startTime;

			// The total comes from getTotalTableSize, which counts NULL sizes as 0; if that query
			// throws, state keeps the no-size value.
			m_logger.logMessage(Level.FINE, "DMU-15002", getTotalTableSize(sessionID), Timer.formatTime(duration_time));
			
			// Reached only after both the block and the total query succeeded.
			state = ProcessingState.STATE_IDLE;
			
			// The temp index and table are dropped only on success; after a failure they remain,
			// and the next run empties them through createTempTable4CalculateProc.
			executeSilently("drop index system.dum_seg$objindex", sessionID);
			executeSilently("drop table system.dum$segs purge", sessionID);

			
		} catch (SQLException e) {
			// Returning from the catch still runs the finally block below.
			m_logger.logMessage(Level.SEVERE, "DMU-10084", e.getMessage());		
			return;
		} finally {
			// Restores FALSE only when checkSkipUnusableIndex found the parameter not TRUE and
			// switched it on.
			if(!skipIndexFlag){
				 executeSilently("ALTER SYSTEM SET SKIP_UNUSABLE_INDEXES=FALSE", sessionID);
			}
			
			// Writes the no-size state only when the calculation failed; see updateActionTrace.
			updateActionTrace(state,sessionID);

			try {
				// Closes the session used by all the steps above.
				SQLUtil.getInstance().closeConnection(m_connectionInfo, sessionID);
			} catch (SQLException e) {
				m_logger.logMessage(Level.SEVERE, "DMU-10084", e.getMessage());	
			}		
			
			m_isDone = true;
		}
	}


	/**
	 * returns the used size of the repository tables
	 * @return size of all repository tables in bytes
	 */
	public long calculateRepositorySize() {
		String sql = null;
		long totalSize = 0;

		long start_time = System.currentTimeMillis();
		
		try {
			// Sums the used bytes (total minus unused) of fourteen fixed SYSTEM tables, each
			// measured as a TABLE segment; a table whose lookup raises contributes nothing. The
			// single ? is the output bind that receives the total.
			sql = "declare"
				+ " v_segment_name varchar2(30);"
				+ " TYPE table_name_list IS TABLE OF VARCHAR2(30);"
				+ " v_table_names table_name_list"
				+ " := table_name_list('DUM$DATABASE', 'DUM$SESSIONS',"
				+ "    'DUM$SCHEMA_PROFILES', 'DUM$TABLE_PROFILES', 'DUM$COLUMN_PROFILES',"
				+ "    'DUM$TABLES', 'DUM$TABLE_CHUNKS', 'DUM$COLUMNS', 'DUM$ATTRIBUTES',"
				+ "    'DUM$EXCEPTIONS', 'DUM$SQLTEXT', 'DUM$INDEXES', 'DUM$SEGMENTS',"
				+ "    'DUM$TABLESPACES' "
				+ " );"
				+ " v_used_size number;"
				+ " v_segment_owner varchar2(30) := 'SYSTEM';"
				+ " v_segment_type varchar2(18) := 'TABLE';"
				+ " v_total_blocks number;"
				+ " v_total_bytes number;"	
				+ " v_unused_blocks number;"
				+ " v_unused_bytes number;"
				+ " v_last_used_extent_file_id number;"
				+ " v_last_used_extent_block_id number;"
				+ " v_last_used_block number;"
				+ " v_total_size number := 0;"
				+ " begin"
				+ "   for i in 1..v_table_names.count loop"
				+ "     begin" 
				+ "       v_segment_name := v_table_names(i);"
				+ "       DBMS_SPACE.UNUSED_SPACE("
				+ "         v_segment_owner, v_segment_name, v_segment_type, "
				+ "         v_total_blocks, v_total_bytes, v_unused_blocks,"
				+ "         v_unused_bytes, v_last_used_extent_file_id, v_last_used_extent_block_id,"
				+ "         v_last_used_block);"
				+ "       v_used_size := v_total_bytes - v_unused_bytes;"
				+ "       v_total_size := v_total_size + v_used_size; "
				+ "     EXCEPTION " 
				+ "     WHEN others THEN "
				+ "       null;"
				+ "     END;"
				+ "   end loop; "
				+ "   ? := v_total_size; "
				+ " end; ";

			// One DECIMAL out parameter, read back as the first output value.
			List<CallOutParameter> params = new ArrayList<CallOutParameter>(1);
			params.add(new CallOutParameter(Types.DECIMAL));
			BigDecimal bResult = (BigDecimal) SQLUtil.getInstance()
					.executeCallReturnOneValue(m_connectionInfo, sql, params,
							Types.DECIMAL, 1);		
			// Size in bytes; on SQLException the catch below leaves totalSize at 0.
			totalSize = bResult.longValue();
			
			long duration_time = System.currentTimeMillis() - start_time;
			
			m_logger.logMessage(Level.FINE, "DMU-15005", totalSize, Timer.formatTime(duration_time));
			
		} catch (SQLException e) {
			m_logger.logMessage(Level.SEVERE, "DMU-10044", e.getMessage());
		}

		return totalSize;
	}


	/**
	 * Calculates the total size of all tables
	 * 
	 * @return the total size
	 * @throws SQLException
	 */
	private String getTotalTableSize(int sessionID) throws SQLException {
		long totalBytes = 0;
		
		// NVL makes tables without a size count as 0 bytes in the sum.
		BigDecimal bytesBD = (BigDecimal) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, 
				sessionID, "select sum(nvl(used_size, 0)) from system.dum$tables",  Types.DECIMAL);
		totalBytes = bytesBD.longValue();
		// Returns a formatted size string used only in the log message.
		return GuiUtil.getFormatSize(totalBytes);
	}
	
	
	/**
	 * Reads skip_unusable_indexes from v$parameter and returns whether it was already TRUE; if
	 * not, switches it on system-wide so the inserts into dum$segs can skip the unusable index. A
	 * failed read leaves value as "FALSE", so the parameter is set to TRUE and the caller later
	 * sets it back to FALSE.
	 */
	private boolean checkSkipUnusableIndex(int sessionID){
		String sql = null;
		String value = "FALSE";
	
		try {
			sql = "select value from v$parameter where name = 'skip_unusable_indexes'";
			value = 
				(String) SQLUtil.getInstance().executeReturnOneValue(m_connectionInfo, 
						sessionID, sql,  Types.VARCHAR);
		} catch (SQLException e1) {}
		
		// Case-insensitive, so "true" counts too; a null value from the query counts as not set.
		boolean skipUnusableIndex = "TRUE".equalsIgnoreCase(value);
		
		if(!skipUnusableIndex){
			// ALTER SYSTEM changes the instance-wide parameter, not just this session; a failure
			// is ignored.
			executeSilently("ALTER SYSTEM SET SKIP_UNUSABLE_INDEXES=TRUE", sessionID);
		}
		
		return skipUnusableIndex;
	}
	
	/**
	 * Reports whether no size calculation is running; it reads the static flag, so it covers
	 * threads started by any instance.
	 */
	public static boolean isDone(){
		return m_isDone;
	}

	
	/**
	 * 
	 * uninstall Migration Repository
	 * 
	 * @throws SQLException
	 *             if failed to uninstall
	 */
	public void uninstallRepository() throws SQLException, IOException,CancelException {
		// Delegates with false, which also marks the recovery trace as dropping.
		this.uninstallRepository(false);
	}

	/**
	 * 
	 * uninstall Migration Repository
	 * 
	 * @param repositoryWasArchived
	 * @throws SQLException
	 *             if failed to uninstall
	 */
	public void uninstallRepository(final boolean repositoryWasArchived)
			throws SQLException, IOException,CancelException {
		m_logger.logMessage(Level.FINER, "DMU-15003");

		// Reset so that an uninstall started by a cancelled install runs its own steps instead of
		// stopping at once.
		cancel = false;
		
		// Kills sessions through the Database object before anything is dropped.
		m_database.killSessions(6);

		// The trace is written only when the repository is not being kept as an archive; a failure
		// to write it is ignored.
		if(!repositoryWasArchived){
			try {
				m_database.getDBRecovery().updateActionTrace(ProcessingState.STATE_REP_DROPPING);
			} catch (SQLException e) {
			}		
		}
		
		ArrayList<Task> tasks = new ArrayList<Task>();
		
		// Cleansing objects go first; their errors are swallowed inside that method.
		tasks.add(new Task() {
			public void doWorkImp() throws SQLException, IOException {uninstallCleansingPackage();}});
		
		tasks.add(new Task() {
			public void doWorkImp() throws SQLException, IOException {
				// Placeholder that gathers failures through setNextException, so every drop below
				// is tried even after an earlier one fails.
				SQLException exception = new SQLException();
				
				try {
					// execute ignores ORA-00942 and ORA-04043, so an already missing package is
					// not counted as a failure.
					execute("drop package sys.dbms_duma_sys");
				} catch (SQLException e1u) {
					m_logger.logMessage(Level.SEVERE, "DMU-10037");
					exception.setNextException(e1u);
				}			

				SQLScriptExecutor scriptExecutor = new SQLScriptExecutor();

				// Archived mode runs the drop script that keeps the archived tables.
				if (repositoryWasArchived) {
					m_logger.logMessage(Level.FINE, "DMU-15006");
					try {
						scriptExecutor.dropRepository(m_connectionInfo,
								DROP_REPOSITORY_WITHOUT_ARCHIVED_SCRIPT);
					} catch (SQLException e2u) {
						m_logger.logMessage(Level.SEVERE, "DMU-10036");
						exception.setNextException(e2u);
					}
					m_logger.logMessage(Level.FINE, "DMU-15008");
				} else {
					try {
						scriptExecutor.dropRepository(m_connectionInfo,
								DROP_REPOSITORY_SCRIPT_NAME);
					} catch (SQLException e3u) {
						m_logger.logMessage(Level.SEVERE, "DMU-10036");
						exception.setNextException(e3u);
					}
				}

				try {
					// These views are created by installRepositoryTables and
					// upgradeRepositoryTables; missing ones are ignored by execute.
					execute("drop view SYSTEM.DUMV$COLUMNS_STATISTICS");
				} catch (SQLException eu) {
					exception.setNextException(eu);
				}

				try {
					execute("drop view SYSTEM.DUMV$COLUMN_SCANREPORT");
				} catch (SQLException eu) {
					exception.setNextException(eu);
				}
				
				// setNextException appends to the end of the chain, so the exception thrown is the
				// first failure and later ones hang off it.
				if (exception.getNextException() != null) {
					throw exception.getNextException();
				}
			}});

		// These steps use the connection-less doWork, so a cancel here only stops the remaining
		// steps without rolling back or uninstalling again.
		for (Task t : tasks) {
			if (t.doWork()) {
				throw new CancelException();
			}				
		}

		m_logger.logMessage(Level.INFO, "DMU-10016");
	}

	/**
	 * uninstall Cleansing Package first.
	 * @throws SQLException
	 */
	private void uninstallCleansingPackage() throws SQLException{
		// uninstall cleansing packages
		String sql = " declare" 
			+ "    cursor updateobj is select name from obj$ where name like 'DUM$CLS$%UPD' and type# = 7;"  
			+ "    cursor queryobj is select name from obj$ where name like 'DUM$CLS$%QUE' and type# = 8;"
			+ "    cursor arrayobj is select name from obj$ where name like 'DUM$CLS$%ARR' and type# = 13;"
			+ "    "
			+ "    objname varchar2(40);"
			+ "  begin" 
			+ "    open updateobj;"
			+ "    loop"
			+ "      fetch updateobj into objname;"
			+ "      exit when updateobj%NOTFOUND;"
			+ "      dbms_output.put_line('drop procedure ' || objname);"
			+ "      execute immediate 'drop procedure ' || objname;"
			+ "    "
			+ "    end loop;"
			+ "    " 
			+ "    close updateobj;"
			+ "       " 
			+ "    open queryobj;"
			+ "    loop"
			+ "      fetch queryobj into objname;"
			+ "      exit when queryobj%NOTFOUND;"
			+ "      dbms_output.put_line('drop function ' || objname);"
			+ "      execute immediate 'drop function ' || objname;"
			+ "    " 
			+ "    end loop;"
			+ "    close queryobj;"
			+ "    " 
			+ "    open arrayobj;"
			+ "    loop"
			+ "      fetch arrayobj into objname;"
			+ "      exit when arrayobj%NOTFOUND;"
			+ "      dbms_output.put_line('drop type ' || objname);" 
			+ "      "
			+ "      execute immediate 'drop type ' || objname;"
			+ "      "
			+ "    end loop;"
			+ "    close arrayobj;"
			+ "  end; ";
		// Runs the block with errors ignored; its three loops drop procedures whose names end in
		// UPD, functions ending in QUE and types ending in ARR, all starting DUM$CLS$. The block
		// has no handler, so the first failing drop ends the remaining drops.
		executeSilently(sql);
	}
	

	/**
	 * Executes a SQL statement
	 * 
	 * @param sql
	 *            the SQL
	 * @throws SQLException
	 *             when cannot successfully execute sql
	 */
	private void execute(String sql) throws SQLException {
		// Session 0 is used for calls without an explicit session.
		execute(sql, 0);
	}

	/**
	 * Gets a statement for the session and runs sql on it, rethrowing any error except the
	 * missing-object codes; if SQLUtil returns no statement, nothing runs and no error is raised.
	 */
	private void execute(String sql, int sessionID) throws SQLException {
		try {
			statement = SQLUtil.getInstance().getStatement(m_connectionInfo, sessionID);
			if(statement != null){
				SQLUtil.getInstance().execute(m_connectionInfo, sessionID, statement, sql);				
			}
		} catch (SQLException e) {
			
			//ignore errors for objects that do not exist (ORA-00942, ORA-04043)
			if(e.getErrorCode() != 942 && e.getErrorCode() != 4043){  
				 m_logger.logMessage(Level.SEVERE, "DMU-10043", sql,
						 e.getMessage());
				throw e;
			}
		}

	}

	/**
	 * Executes SQL script
	 * 
	 * @param sql
	 *            SQL statement
	 */
	private void executeSilently(String sql) throws SQLException {
		// Declares SQLException, but the delegate swallows every exception, so nothing reaches the
		// caller.
		executeSilently(sql, 0);
	}

	/**
	 * Returns the statement from the latest execute or executeSilently call made on this instance
	 * by any thread, or null before the first call.
	 */
	public OracleStatement getStatement(){
		return this.statement;
	}
	
	/**
	 * Same as execute, but every exception, runtime ones included, is swallowed, so callers learn
	 * nothing of failures.
	 */
	private void executeSilently(String sql, int sessionID) {
		try {
			statement = SQLUtil.getInstance().getStatement(m_connectionInfo, sessionID); 
			if(statement != null){
				SQLUtil.getInstance().execute(m_connectionInfo, sessionID, statement, sql);				
			}
		} catch (Exception e) { // NOPMD: catch Exception
			// ignore
		}
	}

	/**
	 * installs repository objects
	 * 
	 * @param tableSpace
	 * @param migrationCharsetID
	 * @param operationMode
	 * @throws SQLException
	 * @throws IOException
	 */
	private void installRepositoryTables(String tableSpace,
			int migrationCharsetID, int operationMode) throws SQLException,
			IOException {
		
		SQLUtil sqlUtil = SQLUtil.getInstance();
		SQLScriptExecutor scriptExecutor = new SQLScriptExecutor();
		// The create script runs first, because the views and the insert below read or write
		// tables it creates.
		scriptExecutor.installRepository(m_connectionInfo,
				CREATE_REPOSITORY_SCRIPT_NAME, tableSpace);
		
		// Records the installing state; installRepository sets PROCESSING_STATE to 0 once every
		// step has run.
		m_database.getDBRecovery().storeActionTrace(ProcessingState.STATE_REP_INSTALLING);
		
		// Picks counters per row: rows with scan_status 3 and no scheduled no-conversion or data
		// loss get NULL counters; rows flagged no-conversion or lose-data get scheduled changeless
		// and convertible with zero problem counts; otherwise it shows the scheduled_* counters
		// when SCHEDULED_TYPE# is set and the plain counters when it is null. The same text is
		// repeated in upgradeRepositoryTables, so both copies must change together.
		sqlUtil.execute(m_connectionInfo, "create or replace view " + 
"system.dumv$columns_statistics as" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, " + 
"SCHEDULED_LOSE_DATA, SCHEDULED_TYPE#, scan_status,scan_start, scan_end, " + 
"changeless, convertible, too_large, over_limit, invalid" + 
" from system.dum$columns" + 
" where  scan_status<>3 and SCHEDULED_NO_CONVERSION=0 and SCHEDULED_LOSE_DATA=0" + 
" and SCHEDULED_TYPE# is null" + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, " + 
"SCHEDULED_LOSE_DATA, SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_changeless changeless, scheduled_convertible convertible, " + 
"scheduled_too_large too_large, scheduled_over_limit over_limit," + 
" scheduled_invalid invalid" + 
" from system.dum$columns" + 
" where scan_status<>3" + 
" and SCHEDULED_NO_CONVERSION=0 and SCHEDULED_LOSE_DATA=0" + 
" and SCHEDULED_TYPE# is not null" + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, SCHEDULED_LOSE_DATA, " + 
"SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_changeless changeless, scheduled_convertible convertible," + 
" 0 too_large, 0 over_limit, 0 invalid" + 
" from system.dum$columns" + 
" where SCHEDULED_NO_CONVERSION<>0 or SCHEDULED_LOSE_DATA<>0" + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, " + 
"SCHEDULED_LOSE_DATA, SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" null changeless, null convertible, null too_large, null over_limit, null invalid" + 
" from system.dum$columns" + 
" where scan_status=3 and SCHEDULED_NO_CONVERSION=0 and SCHEDULED_LOSE_DATA=0");
		// Also returns scheduled property and lengths and both counter sets; when SCHEDULED_TYPE#
		// is null the plain counters are copied into the scheduled_* columns, and rows with
		// scan_status 3 get NULL for all of them. Repeated word for word in
		// upgradeRepositoryTables.
		sqlUtil.execute(m_connectionInfo, "  create or replace view system.dumv$column_scanreport as " + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, scheduled_lose_data," + 
" SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_property, scheduled_char_length, scheduled_byte_length," + 
" changeless, convertible, too_large, over_limit, invalid" + 
" ,changeless scheduled_changeless,convertible scheduled_convertible,too_large scheduled_too_large,over_limit scheduled_over_limit, invalid scheduled_invalid" + 
" from system.dum$columns" + 
" where scan_status<>3" + 
" and SCHEDULED_TYPE# is null" + 
" " + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, scheduled_lose_data," + 
" SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_property, scheduled_char_length, scheduled_byte_length," + 
" " + 
" changeless, " + 
" convertible, " + 
" too_large, " + 
" over_limit, " + 
" invalid" + 
" " + 
" ,scheduled_changeless, scheduled_convertible, scheduled_too_large, scheduled_over_limit, scheduled_invalid" + 
" from system.dum$columns" + 
" where scan_status<>3" + 
" and SCHEDULED_TYPE# is not null" + 
" " + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, scheduled_lose_data," + 
" SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_property, scheduled_char_length, scheduled_byte_length," + 
" null changeless, null convertible, null too_large, null over_limit, null invalid" + 
" " + 
" ,null scheduled_changeless, null scheduled_convertible, null scheduled_too_large, null scheduled_over_limit, null scheduled_invalid" + 
" from system.dum$columns" + 
" where scan_status=3 ");

		// Version written for a fresh install; it matches the 8.0 that checkRepository and
		// checkVersionCompatibility compare against.
		String versionConf = "8.0";
		// The ints are turned into strings before MessageFormat fills {1} and {2}, so no locale
		// number grouping is applied; a number of 1000 or more would otherwise appear as 1,000 and
		// break the SQL. ddbcs_id is inserted as 0 and dbid is taken from v$database.
		String paramSQL = MessageFormat
				.format(
						"insert into system.dum$database(version, dbid, ddbcs_id, operation, udbcs_id) values({0}, "
								+ "(select dbid from v$database), 0, {1}, {2})",
						versionConf, operationMode + "", migrationCharsetID + "");

		try {
			// Committed here; on failure it is rolled back and rethrown to the catch blocks of
			// installRepository.
			sqlUtil.execute(m_connectionInfo, paramSQL);
			sqlUtil.commit(m_connectionInfo);
		} catch (SQLException sqle) {
			sqlUtil.rollback(m_connectionInfo);
			throw sqle;
		}
	}

	/**
	 * 
	 * archives the repository
	 * 
	 * @throws Exception
	 */
	public void archiveExistingRepository() throws Exception {
		m_logger.logMessage(Level.FINE, "DMU-15009");

		/* delete old archive */
		if (archivedRepExists()) {
			// Only one archive is kept: an existing one is dropped before the current repository
			// is archived.
			deleteArchivedRepository();
		}

		try {
			m_logger.logMessage(Level.FINER, "DMU-15010");
			// Stamps the archive time in UTC; a failure is rolled back and logged, and archiving
			// still goes ahead.
			SQLUtil.getInstance().execute(
					m_connectionInfo,
					"update system.dum$database set archived = SYS_EXTRACT_UTC(systimestamp)");
			SQLUtil.getInstance().commit(m_connectionInfo);
			m_logger.logMessage(Level.FINE, "DMU-15011");
		} catch (SQLException e) {
			SQLUtil.getInstance().rollback(m_connectionInfo);
			m_logger.logMessage(Level.SEVERE, "DMU-10038");
		}

		Date startTime = new Date();
		// archive the repository
		SQLScriptExecutor scriptExecutor = new SQLScriptExecutor();
		try {
			// A script failure is logged and rethrown, and the elapsed time is then not logged.
			scriptExecutor.archiveRepository(m_connectionInfo,
					ARCHIVE_REPOSITORY_SCRIPT_NAME);
		} catch (Exception e) {
			m_logger.logMessage(Level.SEVERE, "DMU-10039", e.getMessage());
			
			throw e;
		}

		Date endTime = new Date();
		m_logger.logMessage(Level.INFO, "DMU-10017", GuiUtil.getElapsedTimeDesc(startTime, endTime));
	}

	/**
	 * Runs the drop script for the archived tables; a failure is logged and rethrown.
	 */
	public void deleteArchivedRepository() throws Exception {
		m_logger.logMessage(Level.FINER, "DMU-15013");

		SQLScriptExecutor scriptExecutor = new SQLScriptExecutor();
		try {
			scriptExecutor.dropRepository(m_connectionInfo,
					DROP_ARCHIVED_REPOSITORY_SCRIPT_NAME);
		} catch (Exception e) {
			m_logger.logMessage(Level.SEVERE, "DMU-10040", e.getMessage());
			
			throw e;
		}

		m_logger.logMessage(Level.FINE, "DMU-15014");
	}

	/**
	 * Removes the dump and log files named like the ones exportRepositoryTables writes, e.g. base
	 * "dmu" gives dmu.dmp and dmu.log in the named database directory. Missing files are skipped;
	 * if the existence check itself fails, removal is still tried, and a failing fremove throws
	 * and leaves the remaining file.
	 */
	public void deleteCreatedDiagnosticFiles(String diagnosticDir,
			String baseFileName) throws SQLException {
		String dmpFileName = baseFileName + ".dmp";
		String logFileName = baseFileName + ".log";

		List<String> list = new ArrayList<String>();
		list.add(dmpFileName);
		list.add(logFileName);

		for (int i = 0; i < list.size(); i++) {
			List<Object> params = new ArrayList<Object>(2);
			params.add(diagnosticDir);
			params.add(list.get(i));

			try {
				// bfilename builds a file locator from the directory name and file name, bound in
				// that order.
				BFILE lobFile = (BFILE) SQLUtil.getInstance()
						.executeReturnOneValue(m_connectionInfo,
								"select bfilename(?, ?) from dual", params,
								-13);

				if (lobFile == null || !lobFile.fileExists()) {
					continue;
				}
			} catch (SQLException cause) {
				// the existence check failed; try to remove the file anyway
			}

			// delete the file
			List<Object> params2 = new ArrayList<Object>(2);
			params2.add(diagnosticDir);
			params2.add(list.get(i));

			// utl_file.fremove deletes the file in the database directory; errors propagate to the
			// caller.
			SQLUtil.getInstance().executeCall(m_connectionInfo,
					"{call utl_file.fremove(?, ?)}", params2);

			m_logger.logMessage(Level.FINE, "DMU-15015",
							diagnosticDir, list.get(i));
		}
	}

	/**
	 * 
	 * populates the repository with schema and table info
	 * 
	 * @throws SQLException
	 */
	private void enumarationRepository() throws SQLException {

		// Clears tables, columns and exceptions before a full refresh so no rows from an earlier
		// run remain.
		SQLUtil.getInstance().execute(m_connectionInfo,
				"truncate table system.dum$tables");
		SQLUtil.getInstance().execute(m_connectionInfo,
				"truncate table system.dum$columns");
		SQLUtil.getInstance().execute(m_connectionInfo,
				"truncate table system.dum$exceptions");

		refreshRepository();
	}

	/**
	 * Refreshes the whole repository through dbms_duma_sys.refresh_repository with a NULL object
	 * id and returns its integer out value. The third argument is FALSE on a multibyte database
	 * and TRUE otherwise.
	 */
	public int refreshRepository() throws SQLException {
		
		m_logger.logMessage(Level.FINER, "DMU-15016");
		
		long startTime = System.currentTimeMillis();
		m_database.clearMVSet();

		String sql = null;
		List<CallOutParameter> out = new ArrayList<CallOutParameter>(1);
		CallOutParameter param = new CallOutParameter();
		param.setType(Types.INTEGER);
		out.add(param);

		if (m_database.isMultiByteDatabase()){
			sql = "{call dbms_duma_sys.refresh_repository(?, null, FALSE)}";
		}else{
			sql = "{call dbms_duma_sys.refresh_repository(?, null, TRUE)}";
		}

		// The out parameter binds to the first ? and is read after the call.
		SQLUtil.getInstance().executeCallWithMultiOutput(m_connectionInfo,
				sql, out);
		
		m_logger.logMessage(Level.FINE, "DMU-15017", Timer.formatTime(System.currentTimeMillis() - startTime));
		
		return (Integer) (param.getValue());
	}

	/**
	 * Same procedure as refreshRepository, limited to one schema: the list binds the out parameter
	 * to the first ? and the schema's object id to the second, in that order. When the returned
	 * value is 1 the schema's children are reloaded.
	 */
	public int refreshUser(SchemaProperties ur) throws SQLException {
		String sql = null;
		String userName = ur.getName();
		
		m_logger.logMessage(Level.FINER, "DMU-15018", userName);
		
		long startTime = System.currentTimeMillis();
		m_database.clearMVSet();

		List<Object> out = new ArrayList<Object>(2);

		CallOutParameter param = new CallOutParameter();
		param.setType(Types.INTEGER);
		out.add(param);
		out.add(ur.getDBObject().getObjID());
		
		if (m_database.isMultiByteDatabase()){
			sql = "{call dbms_duma_sys.refresh_repository(?, ?, FALSE)}";
		}else{
			sql = "{call dbms_duma_sys.refresh_repository(?, ?, TRUE)}";
		}

		SQLUtil.getInstance().executeCallWithMultiOutput(m_connectionInfo,
				sql, out);
		
		int partitionCount = ((Integer) param.getValue()).intValue();
		
		if(partitionCount == 1){
			ur.reloadChildren();
		}
		
		m_logger.logMessage(Level.FINE, "DMU-15019", userName, 
				Timer.formatTime(System.currentTimeMillis() - startTime));
		
		return partitionCount;
	}

	/**
	 * Refreshes one table through refresh_table and returns its NUMERIC out value as a BigDecimal.
	 */
	public BigDecimal refreshTable(TableProperties tableProperties)
			throws SQLException {
		String sql = null;
		String tableName = tableProperties.getName();
		
		m_logger.logMessage(Level.FINER, "DMU-15092", tableName);
		long startTime = System.currentTimeMillis();
		m_database.clearMVSet();
		
		List<Object> out = new ArrayList<Object>(
				2);

		CallOutParameter param = new CallOutParameter(Types.NUMERIC);

		if (m_database.isMultiByteDatabase()){
			sql = "{call dbms_duma_sys.refresh_table(?, ?, FALSE)}";
		}else{
			sql = "{call dbms_duma_sys.refresh_table(?, ?, TRUE)}";
		}
		
		// The order of adds fixes the binding: out parameter first, table object id second.
		out.add(param);
		out.add(tableProperties.getDBObject().getObjID());

		SQLUtil.getInstance().executeCallWithMultiOutput(m_connectionInfo,
				sql, out);
		
		m_logger.logMessage(Level.FINE, "DMU-15093", tableName, 
				Timer.formatTime(System.currentTimeMillis() - startTime));
		
		// out.get(0) is the same object as param.
		return (BigDecimal) (((CallOutParameter) out.get(0)).getValue());
	}
	
	
	/**
	 * 
	 * check repository to be installed
	 * 
	 * @throws NotInstalledException
	 * @throws SQLException
	 * @throws InvalidRepositoryException
	 */
	public Date checkRepository() throws NotInstalledException,
			InvalidRepositoryException, SQLException {
		// Checks run in this order and the first failure throws: tables exist, the version is
		// compatible, columns and package are complete for 8.0. The returned date is only the time
		// the checks passed.
		checkReposiTableExistence();
		checkVersionCompatibility();
		checkReposiCompleteness(8.0);
		return new Date();
	}

	/**
	 * 
	 * Checks if there are any missing columns in the repository tables
	 * 
	 * @throws SQLException
	 * @throws InvalidRepositoryException
	 */
	public void checkReposiCompleteness(double currDMUVersion)
			throws SQLException, InvalidRepositoryException {
		
		// Counts the columns of sixteen named SYSTEM tables; the total must equal the expected
		// count for currDMUVersion, so currDMUVersion must be a key of ALL_COLUMNS_COUNT. A
		// missing or extra column in any of these tables changes the count and marks the
		// repository corrupted.
		Integer count = (Integer) SQLUtil.getInstance().executeReturnOneValue(
				m_connectionInfo,
				"SELECT COUNT(*) FROM all_tab_columns  WHERE owner='"
						+ "SYSTEM"
						+ "'    AND table_name IN ('DUM$DATABASE', "
						+ "'DUM$SESSIONS', 'DUM$SCHEMA_PROFILES', 'DUM$TABLES', "
						+ "'DUM$TABLE_PROFILES', 'DUM$COLUMN_PROFILES', 'DUM$TABLE_CHUNKS', "
						+ "'DUM$COLUMNS', 'DUM$ATTRIBUTES', 'DUM$EXCEPTIONS', "
						+ "'DUM$SQLTEXT','DUM$TYPES', 'DUM$INDEXES', 'DUM$SEGMENTS', "
						+ "'DUM$TABLESPACES', 'DUM$SESSION_HISTORY')",
				Types.INTEGER);
		
		Integer allColumnsCount = DUMAClientConstant.ALL_COLUMNS_COUNT.get(currDMUVersion);
		
		if (count.intValue() != allColumnsCount.intValue()) {
			throw new InvalidRepositoryException(
					DialogConstants.getString("MIGRATION_REPOSITORY_CORRUPTED"),
					RepositoryStatus.ERROR);
		}
		
		List<Object> params = new ArrayList<Object>();
		// Package errors are looked up under the connecting user's name.
		params.add(m_connectionInfo.getUser());
		
		// check compilation errors of the DBMS_DUMA_SYS package
		List lst_err = SQLUtil.getInstance()
				.executeReturnArrayList(m_connectionInfo,
						"select owner, type, text, attribute from sys.dba_errors " +
						"where owner = ? " + 
						"and name = 'DBMS_DUMA_SYS' " +
						"and attribute = 'ERROR'", params);

		// Each error text is logged before the single exception is thrown, so the log lists all of
		// them.
		for (int index = 0; index < lst_err.size(); index++) {
			Map map_object = (Map) lst_err.get(index);
			String str_text = (String) map_object.get("TEXT");
			m_logger.logMessage(Level.SEVERE, "DMU-10042", str_text);
		}

		if (lst_err.size() > 0) {
			throw new InvalidRepositoryException(
					DialogConstants.DBMS_DMUA_SYS_INSTALLED_ERROR);
		}
	}
	
	
	/**
	 * 
	 * Checks if repository exist
	 * 
	 * @throws SQLException
	 * @throws NotInstalledException
	 */
	private void checkReposiTableExistence() throws SQLException,
	NotInstalledException {
		// In LIKE, $ is literal, so DUM$% matches repository tables and the second test removes
		// archive tables starting DUM$$; e.g. DUM$TABLES counts and DUM$$TABLES does not. Any
		// query failure is reported as not installed.
		try {
			Integer count = (Integer) SQLUtil.getInstance()
					.executeReturnOneValue(m_connectionInfo,
							"select count(*) from dba_tables where owner='SYSTEM' " +
							"AND table_name like 'DUM$%' and table_name not like 'DUM$$%'", 
							Types.INTEGER);
			
			if (count != null && count.intValue() > 0) {
				// do nothing here
			} else {
				throw new NotInstalledException(
						DialogConstants.REPOSITORY_NOT_INSTALLED);
		}
	} catch (SQLException e) {
		throw new NotInstalledException(
				DialogConstants.REPOSITORY_NOT_INSTALLED);

	}
}

	/**
	 * 
	 * Checks if an archive of a repository exists
	 * 
	 */
	public boolean archivedRepExists() {
		// Archive tables are SYSTEM tables starting with DUM$$; a query failure returns false.
		boolean exist = false;

		try {
			Integer count = (Integer) SQLUtil.getInstance()
					.executeReturnOneValue(m_connectionInfo,
							"select count(*) from dba_tables where owner='SYSTEM' "
			                + "AND table_name like 'DUM$$%'", Types.INTEGER);

			if (count != null && count.intValue() > 0) {
				exist = true;
			}
		} catch (SQLException e) {
			// When fail to execute script, return false
		}

		return exist;
	}

	/**
	 * Reads the stored version into m_versionInDB and throws for anything but exactly 8.0. Values
	 * above 1000 are taken as version plus 1000: 1009 exceeds 1008 and is too new, while 1007 is
	 * checked as 7.0 and is too old if an upgrade script exists, else an error. Plain values above
	 * 8.0 are too new; below 8.0, versions from 6.0 with an upgrade script are checked for
	 * completeness against their own column count and called too old, and the rest are too old
	 * without upgrade.
	 */
	private void checkVersionCompatibility() throws InvalidRepositoryException {
		try {
			m_versionInDB = getRepositoryVersionFromDB();
			
			if (m_versionInDB > (1000 + 8.0)) {
				throw new InvalidRepositoryException(
						DialogConstants.REPOSITORY_HAS_HIGHER_VERSION,
						RepositoryStatus.VERSION_TOO_NEW);
			} else if (m_versionInDB > 1000) {
				// Called on every path above 1000, which also sets m_isRepositoryChanged for a
				// later upgrade.
				if (checkRepositoryReadyForUpgrade(m_versionInDB - 1000)) {					
					throw new InvalidRepositoryException(
							DialogConstants.REPOSITORY_HAS_LOWER_VERSION,
							RepositoryStatus.VERSION_TOO_OLD);
				} else {
					throw new InvalidRepositoryException(
						DialogConstants.REPOSITORY_HAS_LOWER_VERSION,
						RepositoryStatus.ERROR);
					}
			} else if (m_versionInDB > 8.0) {
				throw new InvalidRepositoryException(
						DialogConstants.REPOSITORY_HAS_HIGHER_VERSION,
						RepositoryStatus.VERSION_TOO_NEW);
			} else if (m_versionInDB < 8.0) {
				if (m_versionInDB >= 6.0
						&& checkRepositoryReadyForUpgrade(m_versionInDB)) {
					try {
						// Checked against the old version's column count, since the tables still
						// have the old layout.
						checkReposiCompleteness(m_versionInDB);
					} catch (InvalidRepositoryException e) {
						throw new InvalidRepositoryException(
								DialogConstants.getString("MIGRATION_REPOSITORY_CORRUPTED"),
								RepositoryStatus.ERROR);
					}

					throw new InvalidRepositoryException(
							DialogConstants.REPOSITORY_HAS_LOWER_VERSION,
							RepositoryStatus.VERSION_TOO_OLD);
				} else {
					throw new InvalidRepositoryException(
							DialogConstants.REPOSITORY_HAS_LOWER_VERSION,
							RepositoryStatus.VERSION_TOO_OLD_NOT_UPGRADE);
				}
				
			}
		} catch (SQLException sqle) {
			// SQLExceptions here can only come from checkReposiCompleteness; ORA-06550 together
			// with PLS-00201 maps to the package-not-installed message, anything else to
			// corrupted.
			String str = sqle.getMessage();
			
			if (str.indexOf("ORA-06550") >= 0 && str
					.indexOf("PLS-00201") >= 0) {
				throw new InvalidRepositoryException(
						DialogConstants.DBMS_DMUA_SYS_NOTINSTALLED);
			} else {
				throw new InvalidRepositoryException(
						DialogConstants.getString("MIGRATION_REPOSITORY_CORRUPTED"),
						RepositoryStatus.ERROR);
			}
		}
	}

	public Date getRefreshedTime() throws SQLException {
		return (Date) SQLUtil.getInstance().executeReturnOneValue(
				m_connectionInfo,
				"select refreshed from system.dum$database", Types.DATE);
	}

	/**
	 * Computed lazily: the first call runs checkRepository and maps its outcome, and later calls
	 * return the cached value until setRepositoryStatus changes it. An SQLException counts as not
	 * installed, and any other invalid status as ERROR.
	 */
	public RepositoryStatus getRepositoryStatus() {
		if (m_repositoryStatus == null) {
			try {
				checkRepository();
				m_repositoryStatus = RepositoryStatus.INSTALLED;
			} catch (NotInstalledException nie) {
				m_repositoryStatus = RepositoryStatus.NOT_INSTALLED;
			} catch (InvalidRepositoryException ire) {
				if (ire.getRepositoryStatus() == RepositoryStatus.VERSION_TOO_OLD) {
					m_repositoryStatus = RepositoryStatus.VERSION_TOO_OLD;
				} else if (ire.getRepositoryStatus() == RepositoryStatus.VERSION_TOO_OLD_NOT_UPGRADE) {
					m_repositoryStatus = RepositoryStatus.VERSION_TOO_OLD_NOT_UPGRADE;
				} else if (ire.getRepositoryStatus() == RepositoryStatus.VERSION_TOO_NEW) {
					m_repositoryStatus = RepositoryStatus.VERSION_TOO_NEW;
				} else {
					m_repositoryStatus = RepositoryStatus.ERROR;
				}
			} catch (SQLException e) {
				m_repositoryStatus = RepositoryStatus.NOT_INSTALLED;
			}
		}
		
		return m_repositoryStatus;
	}

	public void setRepositoryStatus(RepositoryStatus repStatus) {
		this.m_repositoryStatus = repStatus;
	}

	
	/**
	 * Thrown by install, uninstall and upgrade when the cancel flag is seen between steps.
	 */
	public static class CancelException extends Exception {
		public CancelException() {
		}
		
		public CancelException(String msg, Throwable cause){
			super(msg, cause);
		}

		public CancelException(String msg) {
			super(msg);
		}

		public CancelException(Throwable cause) {
			super(cause);
		}
	}
	
	/**
	 * One step of a task list; subclasses override doWorkImp. As an inner class it reads the
	 * enclosing instance's cancel flag.
	 */
	private class Task {
		public void doWorkImp() throws SQLException, IOException {}
		
		/**
		 * Install variant: on cancel it uninstalls the repository, rolls back the given connection
		 * and returns true without running the step.
		 */
		public boolean doWork(Connection connection) throws SQLException, IOException, CancelException {			
			if (cancel) {
				// uninstallRepository resets cancel to false and runs its own steps.
				uninstallRepository();
				connection.rollback();				
				return true;
			} else {
				doWorkImp();
				return false;
			}
		}
		
		/**
		 * Variant without rollback: on cancel it only returns true.
		 */
		public boolean doWork() throws SQLException, IOException, CancelException {
			if (cancel) {
				return true;
			} else {
				doWorkImp();
				return false;
			}
		}
	}

	/**
	 * Groups tables whose convert_status is 3 by owner id, then by object id; e.g. rows (owner 50,
	 * obj 100) and (50, 101) give {50={100=3, 101=3}}. No matching rows give an empty map.
	 */
	public HashMap<BigDecimal, HashMap<BigDecimal, BigDecimal>> fetchTableConversionStatus() throws SQLException {
		List lst_objects = null;

		String strSQL = 
			"select "
			+ " t.owner#, "
			+ " t.obj#, "
			+ " t.convert_status "
			+ "from system.dum$tables t "
			+ "where t.convert_status = 3";

		lst_objects = SQLUtil.getInstance().executeReturnArrayList(
				m_connectionInfo, strSQL);
		
		HashMap<BigDecimal, HashMap<BigDecimal, BigDecimal>> tableConversionStatus = new HashMap<BigDecimal, HashMap<BigDecimal, BigDecimal>>();
		
		for (final Object item : lst_objects) {
			Map row = (Map) item;
			BigDecimal objOwnerID = (BigDecimal) row.get("OWNER#");
			BigDecimal objID = (BigDecimal) row.get("OBJ#");
			BigDecimal convertStatus = (BigDecimal) row.get("CONVERT_STATUS");
			
			if (convertStatus != null) { 
				HashMap<BigDecimal, BigDecimal> conversionStatus = tableConversionStatus.get(objOwnerID);
				if (conversionStatus == null) {
					conversionStatus = new HashMap<BigDecimal, BigDecimal>();
					tableConversionStatus.put(objOwnerID, conversionStatus);
				}
				
				conversionStatus.put(objID, convertStatus);
			}
				
		}
		
		return tableConversionStatus;
	}
	
	/**
	 * Technically, there may be repository objects in different tablespaces in exotic
	 * configurations. But we only return the first one.
	 * @return Name of the tablespace that the repository exists, or null if it doesn't.
	 */
	public String getTableSpaceOfRepository() {
		String tableSpaceName = null;
		// Reads the tablespace of DUM$DATABASE; any error returns null.
		String sqlText =
			"select tablespace_name from dba_tables where table_name = 'DUM$DATABASE'";

		try {
			tableSpaceName = (String) SQLUtil.getInstance().executeReturnOneValue(
				m_connectionInfo, sqlText,  Types.VARCHAR);
		} catch (SQLException e) {}
		
		return tableSpaceName;
	}

	/**
	 * Method exportRepositoryTables
	 * @param jobName
	 * @param directoryName
	 * @param localFileName
	 * @param mode
	 * @throws SQLException
	 */
	public void exportRepositoryTables(String jobName, String directoryName, 
			String localFileName, int mode) throws SQLException {
		
		// Bind order must match the four ? in the block: job name, file base name, directory,
		// mode.
		List<Object> params = new ArrayList<Object>(4);
		params.add(jobName);
		params.add(localFileName); 
		params.add(directoryName); 
		params.add(mode);
		
		// Starts a Data Pump table export of SYSTEM tables: mode 1 exports DUM$ tables except
		// DUM$$ ones, mode 2 only DUM$$ tables, mode 3 all DUM$ tables, always without index and
		// table statistics. The job is started and detached, so the call returns without waiting
		// for the export to finish. Any other mode raises -20098, and other failures raise -20097
		// with SQLERRM.
		String sql = 
			"declare " +
			"  handle number; " +
			"  job_name varchar2(100) := ?; " +
			"  file_name varchar2(100) := ?; " +
			"  directory varchar2(100) := ?; " +
			"  export_mode number := ?; " +
			"  invalid_para exception; " +		
			"begin " +
			"  handle := -1; " +
			"  if export_mode not in (1, 2, 3) " +
			"  then " +
			"    raise invalid_para; " +
			"  end if; " +
			"  handle:=dbms_datapump.open('EXPORT', 'TABLE', null, job_name, 'COMPATIBLE'); " +
			"  dbms_datapump.add_file(handle, file_name||'.dmp', directory, " +
			"    null, DBMS_DATAPUMP.KU$_FILE_TYPE_DUMP_FILE); " +
			"  dbms_datapump.add_file(handle, file_name||'.log', directory, " +
			"    null, DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE); " +
			"  dbms_datapump.metadata_filter (handle, 'SCHEMA_EXPR', " +
			" 'IN(''SYSTEM'')'); " +
			"  if export_mode = 1 then " +
			"    dbms_datapump.metadata_filter (handle, 'NAME_EXPR', 'LIKE ''DUM$%'''); " +
			"    dbms_datapump.metadata_filter (handle, 'NAME_EXPR', 'NOT LIKE ''DUM$$%'''); " +
			"  elsif export_mode = 2 then " +
			"    dbms_datapump.metadata_filter (handle, 'NAME_EXPR', 'LIKE ''DUM$$%'''); " +
			"  elsif export_mode = 3 then " +
			"    dbms_datapump.metadata_filter (handle, 'NAME_EXPR', 'LIKE ''DUM$%'''); " +
			"  end if; " +
			"  dbms_datapump.metadata_filter (handle, 'EXCLUDE_PATH_EXPR', " +
			"      'like''%/INDEX/STATISTICS/INDEX_STATISTICS'''); " +
			"  dbms_datapump.metadata_filter (handle, 'EXCLUDE_PATH_EXPR', " + 
			"      'like''%/TABLE/STATISTICS/TABLE_STATISTICS'''); " +
			"  dbms_datapump.start_job(handle); " +
			"  dbms_datapump.detach(handle); " +
			"  exception " +
			"    when invalid_para then " +
			"      raise_application_error(-20098, 'Invalid parameter export_mode'); " +
			"    when OTHERS then " +
			"      dbms_datapump.detach(handle); " +
			"      raise_application_error(-20097, 'An error was encountered'||CHR(10)||SQLERRM); " +
			"  end;";

		try {
			SQLUtil.getInstance().execute(m_connectionInfo, sql, params);
		} catch (SQLException e) {
			m_logger.logMessage(Level.SEVERE, "DMU-10041", mode, e.getMessage());
			
			throw e;
		}
	}
	
	/**
	 * Only sets the flag; the step running now completes, and the cancel takes effect at the next
	 * Task check.
	 */
	public void cancelInstallation() {
		cancel = true;
	}
	
	public boolean isInstallationCancelled() {
		return cancel;
	}

	/**
	 * Runs the upgrade script and reinstalls the package as two cancellable steps; a cancel here
	 * stops without uninstalling. Only SQLException is logged and rolled back; IOException passes
	 * through untouched.
	 */
	public void upgradeRepository() throws SQLException, IOException, CancelException{
		m_logger.logMessage(Level.FINER, "DMU-15095");
		
		m_isError = false;
		Date startTime = new Date();
		
		try {

			cancel = false;
			ArrayList<Task> tasks = new ArrayList<Task>();

			tasks.add(new Task() {
				public void doWorkImp() throws SQLException, IOException {
					upgradeRepositoryTables();}});

			tasks.add(new Task() {
				public void doWorkImp() throws SQLException, IOException {installRefreshPackage();}});

			
			for (Task t : tasks) {
				if (t.doWork()) {
					throw new CancelException();
				}				
			}
						
			SQLUtil.getInstance().commit(m_connectionInfo);
		} catch (SQLException e) {
			m_isError = true;
			m_logger.logMessage(Level.SEVERE, "DMU-10081", e.getMessage());
			SQLUtil.getInstance().rollback(m_connectionInfo);
			throw e;
		}
		
		Date endTime = new Date();
		m_logger.logMessage(Level.INFO, "DMU-10082", GuiUtil.getElapsedTimeDesc(startTime, endTime));		
	}
			
	/**
	 * Runs the upgrade script for the repository version in the database and
	 * recreates the repository views
	 * 
	 * @throws SQLException
	 */
	private void upgradeRepositoryTables() throws SQLException, IOException {
		SQLUtil sqlUtil = SQLUtil.getInstance();
		SQLScriptExecutor scriptExecutor = new SQLScriptExecutor();
		
		// Returns at once unless checkRepositoryReadyForUpgrade has run on this instance.
		if (!m_isRepositoryChanged) {
			return;
		}
		
		String fileName = null;
		
		// A stored version above 1000 is reduced by 1000 first, so 1007 and 7.0 pick the same
		// script name.
		if (m_versionInDB > 1000) {
			fileName = UPGRADE_REPOSITORY_SCRIPT_NAME + DUMAClientConstant.getDMUVersionName(m_versionInDB - 1000) + ".sql";	
		} else {
			fileName = UPGRADE_REPOSITORY_SCRIPT_NAME + DUMAClientConstant.getDMUVersionName(m_versionInDB) + ".sql";
		}
		
		// Upgraded objects go in the tablespace of the existing DUM$DATABASE.
		String tableSpaceName = getTableSpaceOfRepository();
		
		try {
			scriptExecutor.upgradeRepository(m_connectionInfo, fileName, tableSpaceName);
			
			// Same view text as in installRepositoryTables.
			sqlUtil.execute(m_connectionInfo, "create or replace view " + 
"system.dumv$columns_statistics as" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, " + 
"SCHEDULED_LOSE_DATA, SCHEDULED_TYPE#, scan_status,scan_start, scan_end, " + 
"changeless, convertible, too_large, over_limit, invalid" + 
" from system.dum$columns" + 
" where  scan_status<>3 and SCHEDULED_NO_CONVERSION=0 and SCHEDULED_LOSE_DATA=0" + 
" and SCHEDULED_TYPE# is null" + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, " + 
"SCHEDULED_LOSE_DATA, SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_changeless changeless, scheduled_convertible convertible, " + 
"scheduled_too_large too_large, scheduled_over_limit over_limit," + 
" scheduled_invalid invalid" + 
" from system.dum$columns" + 
" where scan_status<>3" + 
" and SCHEDULED_NO_CONVERSION=0 and SCHEDULED_LOSE_DATA=0" + 
" and SCHEDULED_TYPE# is not null" + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, SCHEDULED_LOSE_DATA, " + 
"SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_changeless changeless, scheduled_convertible convertible," + 
" 0 too_large, 0 over_limit, 0 invalid" + 
" from system.dum$columns" + 
" where SCHEDULED_NO_CONVERSION<>0 or SCHEDULED_LOSE_DATA<>0" + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, " + 
"SCHEDULED_LOSE_DATA, SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" null changeless, null convertible, null too_large, null over_limit, null invalid" + 
" from system.dum$columns" + 
" where scan_status=3 and SCHEDULED_NO_CONVERSION=0 and SCHEDULED_LOSE_DATA=0");
			sqlUtil.execute(m_connectionInfo, "  create or replace view system.dumv$column_scanreport as " + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, scheduled_lose_data," + 
" SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_property, scheduled_char_length, scheduled_byte_length," + 
" changeless, convertible, too_large, over_limit, invalid" + 
" ,changeless scheduled_changeless,convertible scheduled_convertible,too_large scheduled_too_large,over_limit scheduled_over_limit, invalid scheduled_invalid" + 
" from system.dum$columns" + 
" where scan_status<>3" + 
" and SCHEDULED_TYPE# is null" + 
" " + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, scheduled_lose_data," + 
" SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_property, scheduled_char_length, scheduled_byte_length," + 
" " + 
" changeless, " + 
" convertible, " + 
" too_large, " + 
" over_limit, " + 
" invalid" + 
" " + 
" ,scheduled_changeless, scheduled_convertible, scheduled_too_large, scheduled_over_limit, scheduled_invalid" + 
" from system.dum$columns" + 
" where scan_status<>3" + 
" and SCHEDULED_TYPE# is not null" + 
" " + 
" union all" + 
" select obj#, intcol#, dccs_id, scheduled_no_conversion, scheduled_lose_data," + 
" SCHEDULED_TYPE#, scan_status,scan_start, scan_end," + 
" scheduled_property, scheduled_char_length, scheduled_byte_length," + 
" null changeless, null convertible, null too_large, null over_limit, null invalid" + 
" " + 
" ,null scheduled_changeless, null scheduled_convertible, null scheduled_too_large, null scheduled_over_limit, null scheduled_invalid" + 
" from system.dum$columns" + 
" where scan_status=3 ");
			sqlUtil.commit(m_connectionInfo);
		} catch (SQLException sqle) {
			sqlUtil.rollback(m_connectionInfo);
			throw sqle;
		}		
	}
	
	/**
	 * 
	 * Updates the repository version
	 * 
	 * @throws SQLException
	 */
	public void updateVersion(double version) throws SQLException {
		SQLUtil sqlUtil = SQLUtil.getInstance();
		
		List<Object> params = new ArrayList<Object>(1);
		// Bound as an int, so any fraction is dropped: 8.0 writes 8, and 8.5 would also write 8.
		params.add((int)version);
		
		try {
			sqlUtil.execute(m_connectionInfo, "update system.dum$database set version= ?", 
					params);
			sqlUtil.commit(m_connectionInfo);
		} catch (SQLException e) {
			sqlUtil.rollback(m_connectionInfo);
			
			throw e;
		}
	}

	/**
	 * Migration modes 1, 4 and 6 fail only on an AL32UTF8 database where the step checked by
	 * isADCSBegin has not started; validation modes 2 and 5 need AL32UTF8 or UTF8; any other mode
	 * passes. A failed character set lookup counts as inconsistent.
	 */
	public void checkModeConsistency(int operationMode) throws InvalidRepositoryException {
		boolean isModeConsistent = true;

		try{
			String dbCharacterSet = m_database.getDBCharacterSet();
			
			if(operationMode == Repository.MODE_CODE_MIGRATION 
					|| operationMode == Repository.MODE_CODE_MIGRATION_PROFILE 
					|| operationMode == Repository.UPGRADE_REPOSITORY_MIGRATION) {
				if(!isADCSBegin()){
					if ("AL32UTF8".equalsIgnoreCase(dbCharacterSet)) {
						isModeConsistent = false;
					}						
				} else {
					isModeConsistent = true;
				}
			} else if(operationMode == Repository.MODE_CODE_VALIDATION 
					|| operationMode == Repository.UPGRADE_REPOSITORY_VALIDATION){
				if ("AL32UTF8".equalsIgnoreCase(dbCharacterSet) 
						|| "UTF8".equalsIgnoreCase(dbCharacterSet)) {
					isModeConsistent = true ;
				} else {
					isModeConsistent = false;
				}
			}
		}catch(SQLException e){
			isModeConsistent = false;
		}
		
		if (!isModeConsistent) {
			throw new InvalidRepositoryException(DialogConstants.getString("MODE_INCONSISTENT_FOR_DB"), 
					RepositoryStatus.ERROR);
		}
	}

	/**
	 * True when dum$sqltext has a row for step 400 with TIME_START set; query errors return false.
	 */
	public boolean isADCSBegin(){
		boolean isADCSBegin = false;
		
		List<Object> params = new ArrayList<Object>(1);
		int step = 400; //ADCS_BEGIN
		params.add(step);
		try {
			Integer result = (Integer) SQLUtil.getInstance().executeReturnOneValue(
					m_connectionInfo,
					"select count(*) from system.dum$sqltext where TIME_START is not null and step# = ?", 
					params, Types.INTEGER);
			if (result.intValue() > 0) {
				isADCSBegin = true;
			}
		} catch (SQLException e) {
			isADCSBegin = false;
		}
		
		return isADCSBegin;
	}
	/**
	 * Sets m_isRepositoryChanged whatever the result, strips the 1000 offset, and reports whether
	 * the upgrade script for that version exists in the local script directory; e.g. 1006 becomes
	 * 6.0.
	 */
	public boolean checkRepositoryReadyForUpgrade(double versionInDB) {
		boolean ret = false;
		m_isRepositoryChanged = true;
		
		if (versionInDB > 1000) {
			versionInDB -= 1000;
		}
		String fileName = UPGRADE_REPOSITORY_SCRIPT_NAME + DUMAClientConstant.getDMUVersionName(versionInDB) + ".sql";
		SQLScriptExecutor scriptExecutor = new SQLScriptExecutor();
		String tmpPath = scriptExecutor.getSQLScriptDir() + fileName;
		File file = new File(tmpPath);
		if(file.exists()){
			ret = true;
		}
		return ret;
	}

	/**
	 * Reads version from dum$database: no row or a NULL version means corrupted, more than one row
	 * means inconsistent, otherwise the value is returned as a double.
	 */
	public double getRepositoryVersionFromDB() throws InvalidRepositoryException {
		double versionFromDB = 0.0;
		
		try {
			List lst_DMUObject = SQLUtil.getInstance()
					.executeReturnArrayList(m_connectionInfo,
							"select " + "version " + "from system.dum$database");
			
			if (lst_DMUObject.size() == 0) {
				throw new InvalidRepositoryException(
						DialogConstants.getString("MIGRATION_REPOSITORY_CORRUPTED"),
						RepositoryStatus.ERROR);
			} else if (lst_DMUObject.size() > 1) {
				throw new InvalidRepositoryException(
						DialogConstants.REPOSITORY_INCONSISTENT + "\n"
								+ DialogConstants.REPOSITORY_REINSTALL_NOTE);
			}

			Map objProperties = (Map) lst_DMUObject
					.get(0);
			BigDecimal version = (BigDecimal) objProperties.get("VERSION");

			if (version == null) {
				throw new InvalidRepositoryException(
						DialogConstants.getString("MIGRATION_REPOSITORY_CORRUPTED"),
						RepositoryStatus.ERROR);
			} else {
				versionFromDB = version.doubleValue();
			}

		} catch (SQLException sqle) {
			// ORA-06550 together with PLS-00201 maps to the package-not-installed message; any
			// other SQL failure maps to corrupted.
			String str = sqle.getMessage();

			if (str.indexOf("ORA-06550") >= 0 && str
					.indexOf("PLS-00201") >= 0) {
				throw new InvalidRepositoryException(
						DialogConstants.DBMS_DMUA_SYS_NOTINSTALLED);
			} else {
				throw new InvalidRepositoryException(
						DialogConstants.getString("MIGRATION_REPOSITORY_CORRUPTED"),
						RepositoryStatus.ERROR);
			}
		}
		
		return versionFromDB;
	}
}
