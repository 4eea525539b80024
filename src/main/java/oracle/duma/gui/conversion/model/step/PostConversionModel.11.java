package oracle.duma.gui.conversion.model.step;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.SQLStatus;
import oracle.duma.gui.conversion.ActionOption;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.conversion.panel.PageNumberWrapper;
import oracle.duma.gui.conversion.panel.SQLDefaultCachePage;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.util.WrapLabel;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogMessageType;
import oracle.duma.util.ProgressEvent;
import oracle.ide.Ide;

/**
 * The model of the post-conversion step
 */
public class PostConversionModel extends ConvertorStepModel implements Observer
{
	private PostConvService m_postConvService = null;
	private SQLPoolQueue m_sqlPoolQueue = null;
	private DMULogger m_logger = DMULogger.getLogger(PostConversionModel.class.getName());
	private boolean m_isSkipUnusableIndex = false;


	/**
	 * This method is used to notify observers about the current execution progress.
	 * 
	 * @param percentage
	 * @param message
	 */
	protected void notifyProgress(int percentage, String message)
	{
		ProgressEvent event = new ProgressEvent(this, percentage, message);
		// Observable.notifyObservers does nothing unless setChanged was called first.
		setChanged();
		notifyObservers(event);
	}

	/**
	 * Runs the post-conversion step
	 */
	@Override
	protected long run()
	{
		RunStatus status;
		setStatus(RunStatus.RUNNING);

		if (m_postConvService == null)
		{
			// The process number sets the pool size, the upper bound on worker threads per type.
			m_postConvService = new PostConvService(getProject().getConvertProcessNumber());
		}
		m_postConvService.doWork();

		// A lost connection gives ABORTED even when errors were counted.
		if (!getProject().isConnected())
		{
			status = RunStatus.ABORTED;
			setStatus(status);
		}
		else
		{
			// The error count lives in the service, which is created once and reused on every run,
			// so counts from earlier runs remain.
			int finishedCount = m_postConvService.errorCount.get();
			if (finishedCount > 0)
			{
				status = RunStatus.FINISHED_WITH_ERROR;
			}
			else
			{
				status = RunStatus.FINISHED;
			}
			setStatus(status);
		}

		return m_postConvService.getElapsedTime();
	}

	/**
	 * Shows an error message
	 * 
	 * @param text The message body text used by the error message dialog
	 */
	private void showErrorMessage(String text)
	{
		JOptionPane.showMessageDialog(Ide.getMainWindow(), new WrapLabel(text), DialogConstants.getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
		// The dialog is modal, so the status changes only after the user closes it.
		setStatus(RunStatus.SUSPEND_WITH_ERROR);
	}

	/**
	 * Stops the execution of this model
	 * 
	 * @param fromErrorMessage Indicate whether this aborted operation being called from User Dialog
	 */
	@Override
	public void abort(boolean fromErrorMessage)
	{
		m_logger.logMessage(Level.INFO, "DMU-40028", LogMessageType.START, new Object[] { getStepName() }); //$NON-NLS-1$
		suspend();
	}

	@Override
	public void suspend()
	{
		setStatus(RunStatus.SUSPEND);
	}

	/**
	 * @param connectionId
	 * @throws SQLException
	 */
	private void initSessionInfo(int connectionId) throws SQLException
	{
		ConnectionInfo info = getProject().getConnectionInfo();
		try
		{
			// Disable warning error ORA-14533.
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT LEVEL 1, FOREVER'");
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET EVENTS '14535 TRACE NAME CONTEXT LEVEL 1, FOREVER'");
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET EVENTS '10851 TRACE NAME CONTEXT LEVEL 1, FOREVER'");
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET EVENTS '22838 TRACE NAME CONTEXT LEVEL 1, FOREVER'");
		}
		catch (SQLException e)
		{
			throw e;
		}

		// SKIP_UNUSABLE_INDEXES is set only while m_isSkipUnusableIndex is false.
		if (!m_isSkipUnusableIndex)
		{
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION SET SKIP_UNUSABLE_INDEXES=TRUE"); //$NON-NLS-1$
		}

		// enable parallel dml
		if (DiagnosticTraceConfig.getInstance().isConversionParallelDMLEnabled())
		{
			SQLUtil.getInstance().execute(info, connectionId, "ALTER SESSION ENABLE PARALLEL DML");
		}

		// The module name carries the connection id, so each worker session can be told apart in
		// the database session views.
		String moduleName = "Converting Thread " + connectionId;
		String actionName = "Converting";
		ArrayList<String> params = new ArrayList<String>(2);
		params.add(moduleName);
		params.add(actionName);
		SQLUtil.getInstance().execute(info, connectionId, "{ call DBMS_APPLICATION_INFO.SET_MODULE(module_name => ?, action_name => ?) }", params);
		// This commits on the session so the settings above leave no open transaction behind.
		SQLUtil.getInstance().commit(info, connectionId);
	}

	/**
	 * @param connectionId
	 * @throws SQLException
	 */
	private void reInitSessionInfo(int connectionId) throws SQLException
	{
		// Nothing is set up when the project is disconnected.
		if (!this.getProject().isConnected())
		{
			return;
		}

		boolean connectionLost = false;

		try
		{
			initSessionInfo(connectionId);
		}
		catch (SQLException e)
		{
			// Only a crashed connection gets one more attempt. A second failure, or any other
			// error, goes to the caller.
			if (SQLUtil.getInstance().isConnectionCrashed(e))
			{
				connectionLost = true;
			}
			else
			{
				throw e;
			}
		}

		if (connectionLost)
		{
			initSessionInfo(connectionId);
			m_logger.logMessage(Level.FINEST, "DMU-45040"); //$NON-NLS-1$
		}

	}

	/**
	 * @param connectionId
	 * @param startRowNumber
	 * @param connectionTotalNumber
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	@Override
	public SQLDefaultCachePage LoadSQLFromDatabase(int connectionId, int startRowNumber, int connectionTotalNumber) throws SQLException, IOException
	{
		// Return the cached page if this page was loaded before
		SQLDefaultCachePage page = getDBConvertModel().getCachedSQLPage(getStepValue(), startRowNumber);
		if (page != null)
		{
			return page;
		}

		// Load SQL from Database
		Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlMap = LoadSQLFromDBImpl(connectionId, startRowNumber, connectionTotalNumber);
		List<SQLDetailModel> allSQLs = new ArrayList<SQLDetailModel>();
		// Iterating the enum values groups the page's SQL by type in declaration order.
		for (SQLDetailModel.PostSQLType typ : SQLDetailModel.PostSQLType.values())
		{
			List<SQLDetailModel> sqls = sqlMap.get(typ);
			if (sqls != null)
			{
				allSQLs.addAll(sqls);
			}
		}

		// For example, a start of 101 with 50 SQLs gives an end of 150. With no SQLs the end is
		// start - 1.
		int endRowNumber = startRowNumber + countSQLNumber(sqlMap) - 1;

		// Create and initialize a default cache page
		page = new SQLDefaultCachePage(getStepValue());
		page.setStartRowNumber(startRowNumber);
		page.setEndRowNumber(endRowNumber);
		page.setSQLDetailModelList(allSQLs);

		sqlMap.clear();

		return page;
	}

	/**
	 * Load sql from database, if next table object has different table name compared to the sql of
	 * current table object, then stop load sql. 
	 * @param connectionId
	 * @param startRowNumber
	 * @param connectionTotalNumber
	 * @return the sql list of a table object
	 * @throws SQLException
	 * @throws IOException
	 */
	private Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> LoadSQLFromDBImpl(int connectionId, int startRowNumber, int connectionTotalNumber)
			throws SQLException, IOException
	{
		int sumRowNum = 0;

		String SQL = "SELECT step#, obj#, order#, sqltext, sqlcode, action_on_error, \n       sqlmessage, time_start, time_end, action_type, action_obj#, \n       action_subobj#, action_length, action_schema, action_name, \n       action_subname, objflag, env_current_schema, env_edition, \n       env_nls_length_semantics, env_plscope_settings, \n       env_plsql_ccflags, env_plsql_code_type, env_plsql_debug, \n       env_plsql_optimize_level, env_plsql_warnings \n  FROM system.dum$sqltext \n WHERE step# >= 500 \n ORDER BY step#, obj#, order# ";
		BigDecimal objId = null;
		SQLDetailModel sqlDetail = null;

		// key is postSQLType, value is list of SQLDetailModel
		Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlMap = new TreeMap<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>>();
		// startRowNumber is 1-based, and the call receives it less one.
		List list = SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(), connectionId, SQL, new ArrayList(0), startRowNumber - 1, connectionTotalNumber);
		for (Object obj : list)
		{
			final Map map = (Map) obj;
			final BigDecimal nextObjId = (BigDecimal) map.get("OBJ#");

			// A page is cut only at an object boundary. Rows past SQL_PAGE_NUMBER are still taken
			// while obj# equals the previous row's, so all SQL of one object lands on one page.
			// With a limit of 3 and obj# 7,7,8,8,9, the page takes 7,7,8,8 and stops at 9.
			if (sumRowNum < SQL_PAGE_NUMBER || (objId != null && objId.equals(nextObjId)))
			{
				sqlDetail = SQLDetailModel.createInstance(map);
				sqlDetail.setSqlType(SQLDetailModel.SQLType.POST_SQL);
				// The index is the absolute row number, not the position within the page.
				sqlDetail.setSqlIndex(startRowNumber + sumRowNum);
				LinkedList<SQLDetailModel> sqlList = sqlMap.get(sqlDetail.getPostSQLTyp());
				// if map doesn't contain sqlDetail,then create the new one
				if (sqlList == null)
				{
					sqlList = new LinkedList<SQLDetailModel>();
					sqlMap.put(sqlDetail.getPostSQLTyp(), sqlList);
				}
				sumRowNum++;
				// objId stays null until the first non-null obj# is seen. After that it follows
				// every row, including a null obj#, which then ends the page once it is full.
				if (objId == null)
				{
					if (nextObjId != null)
					{
						objId = nextObjId;
					}
					// add new sql into list
					sqlList.add(sqlDetail);
				}
				else
				{
					objId = nextObjId;
					sqlList.add(sqlDetail);
				}
			}
			else
			{
				break;
			}

			map.clear();
		}

		list.clear();

		return sqlMap;
	}

	/**
	 * Splits the SQL of this step into pages and records the indexes of failed SQLs
	 */
	private void initSQLPageNumber(int connectionId) throws SQLException
	{
		int sqlRowCount = 0;
		ResultSet rs = null;
		BigDecimal tmpActionObjId = null;
		int pageSize = 0;
		int startRowNumber = 1;

		// No pages are made when the step has no SQL.
		if (this.getTotalSQLCount() == 0)
		{
			return;
		}
		// set Pagination at very beginning if sql table has been fetched
		if (isAllLoaded())
		{
			// When all SQL is already loaded, one page covers every row.
			PageNumberWrapper pg = new PageNumberWrapper(getStepValue(), startRowNumber, getTotalSQLCount());
			getDBConvertModel().addPageNumber(getStepValue(), pg);
			// Record the indexes of the failed SQLs
			for (SQLDetailModel sql : getAllSQLs())
			{
				if (SQLStatus.FINISHED_WITH_ERROR == sql.getStatus())
				{
					getDBConvertModel().addErrorSQLIndex(getStepValue(), sql.getSqlIndex());
				}
			}
		}
		else
		{
			// This query and its ORDER BY must stay identical to the one in LoadSQLFromDBImpl,
			// because the error indexes and page ranges counted here are row positions in that
			// order.
			rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), connectionId, "SELECT step#, obj#, order#, sqltext, sqlcode, action_on_error, \n       sqlmessage, time_start, time_end, action_type, action_obj#, \n       action_subobj#, action_length, action_schema, action_name, \n       action_subname, objflag, env_current_schema, env_edition, \n       env_nls_length_semantics, env_plscope_settings, \n       env_plsql_ccflags, env_plsql_code_type, env_plsql_debug, \n       env_plsql_optimize_level, env_plsql_warnings \n  FROM system.dum$sqltext \n WHERE step# >= 500 \n ORDER BY step#, obj#, order# ");

			// set Pagination
			while (rs.next())
			{
				sqlRowCount++;

				if (SQLStatus.FINISHED_WITH_ERROR == SQLStatus.parseSQLCode(rs.getBigDecimal("SQLCODE")))
				{
					// The error index is the 1-based position of the row in the query order, the
					// same number LoadSQLFromDBImpl gives through setSqlIndex.
					getDBConvertModel().addErrorSQLIndex(getStepValue(), sqlRowCount);
				}

				BigDecimal objId = rs.getBigDecimal("OBJ#");

				// This must split rows exactly as LoadSQLFromDBImpl does, or page ranges and the
				// rows loaded for them will not line up. A new page starts only when the page is
				// full and obj# has changed.
				if (pageSize >= SQL_PAGE_NUMBER && (tmpActionObjId == null || !tmpActionObjId.equals(objId)))
				{
					// With startRowNumber 1 and pageSize 120, this page covers rows 1 to 120 and
					// the next page starts at 121.
					PageNumberWrapper pg = new PageNumberWrapper(getStepValue(), startRowNumber, startRowNumber + pageSize - 1);
					getDBConvertModel().addPageNumber(getStepValue(), pg);
					startRowNumber += pageSize;
					pageSize = 0; // reset pageSize of a table source
				}

				pageSize++;

				if (tmpActionObjId == null)
				{
					if (objId != null)
					{
						tmpActionObjId = objId;
					}
				}
				else
				{
					tmpActionObjId = objId;
				}
			}

			// set the last page if rows remain
			if (pageSize > 0)
			{
				PageNumberWrapper pg = new PageNumberWrapper(getStepValue(), startRowNumber, startRowNumber + pageSize - 1);
				getDBConvertModel().addPageNumber(getStepValue(), pg);
			}

			SQLUtil.getInstance().close(rs);
		}
	}

	/**
	 * Segment the synchronization work into separate section of SQL
	 * and handle the SQL in parallel with SQLExecutor threads
	 */
	private class PostConvService
	{
		private static final int SLEEP_TIME = 60000;

		private static final int RETRY_COUNT = 60;

		private int poolSize;
		private int threadCount;
		private AtomicInteger errorCount;

		/* Define local variables for marking the status */
		private SQLDetailModel.PostSQLType m_lastRun = null;
		private LoadSQLTask m_sqlLoadTask = null;
		List<SQLExecutor> threadList = null;
		private long m_totalTime = 0;

		/**
		 * Marks the given SQL as finished in system.dum$sqltext
		 */
		private void updateConversionFinishedInfo(SQLDetailModel sqlDetail, int stepNo, int uniId)
		{
			List<Object> params;
			
			params = new ArrayList<Object>(4);
			params.add(Integer.valueOf(stepNo));
			BigDecimal objId = sqlDetail.getObjectId();
			// A null object id is matched as obj# 0.
			params.add(objId == null ? new BigDecimal(0) : objId);
			params.add(sqlDetail.getSqlOrder());
			ConnectionInfo connInfo = getProject().getConnectionInfo();
			try
			{
				// sqlcode 0 marks the SQL as succeeded. A failure is rolled back and otherwise
				// ignored, so the row keeps its earlier state.
				SQLUtil.getInstance().execute(connInfo, uniId, "UPDATE system.dum$sqltext " + "SET time_end=SYS_EXTRACT_UTC(systimestamp), " + "sqlcode=0 "
						+ "WHERE step# = ? AND obj#= ? AND order# = ?", params);
				SQLUtil.getInstance().commit(connInfo, uniId);
			}
			catch (SQLException e)
			{
				try
				{
					SQLUtil.getInstance().rollback(connInfo, uniId);
				}
				catch (SQLException e1)
				{
				}
			}
		}


		/**
		 * @param sqlDetail
		 * @param uniId
		 * @return
		 */
		private boolean isIndexValid(SQLDetailModel sqlDetail, int uniId)
		{
			if (sqlDetail.getActionType() != SQLDetailModel.ActionType.ACTION_CREATE_INDEX && sqlDetail.getActionType() != SQLDetailModel.ActionType.ACTION_CREATE_DOMAIN_INDEX)
			{
				return false;
			}

			boolean isExisted = false;
			List<String> params = new ArrayList<String>(2);
			params.add(sqlDetail.getActionSubname());
			params.add(sqlDetail.getActionSchema());
			try
			{
				Map result = SQLUtil.getInstance().executeReturnHashMap(getProject().getConnectionInfo(), uniId,
						"select i.flags, i.type# from sys.ind$ i, sys.obj$ o, sys.user$ u where i.obj#=o.obj# and o.name=? and o.owner#=u.user# and u.name=?",
						params);
				// Any row found for this index name and schema counts as valid. Non-index actions
				// always give false.
				if (result != null && result.size() > 0)
				{
					isExisted = true;
				}
			}
			catch (SQLException e)
			{
				m_logger.logException(Level.SEVERE, e);
			}
			return isExisted;
		}

		/**
		 * @param sqlDetail
		 * @param uniId
		 * @return
		 */
		private boolean isConstraintValid(SQLDetailModel sqlDetail, int uniId)
		{
			if (sqlDetail.getActionType() != SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT)
			{
				return false;
			}

			boolean isExisted = false;
			List<String> params = new ArrayList<String>(2);
			params.add(sqlDetail.getActionSubname());
			params.add(sqlDetail.getActionSchema());
			try
			{
				String status = (String) SQLUtil.getInstance().executeReturnOneValue(
						getProject().getConnectionInfo(),
						uniId,
						"select decode(cd.enabled,null,'DISABLED','ENABLED') status from sys.con$ c, sys.cdef$ cd, sys.user$ u where cd.con#=c.con# and c.name=? and c.owner#=u.user# and u.name=?",
						params, Types.VARCHAR);
				// With no enabled flag on the SQL, the constraint is expected to be ENABLED.
				String targetStatus = ("ENABLED");
				if (sqlDetail.isEnabled() != null)
				{
					targetStatus = (sqlDetail.isEnabled() == true ? "ENABLED" : "DISABLED");
				}

				// The constraint counts as valid only when its current state matches the target. A
				// query failure is logged and gives false.
				if (targetStatus.equals(status))
				{
					isExisted = true;
				}
			}
			catch (SQLException e)
			{
				m_logger.logException(Level.SEVERE, e);
			}
			return isExisted;
		}


		/**
		 * Default constructor
		 * @param poolSize needed for splitting the tasks into separate portion
		 */
		public PostConvService(int poolSize)
		{
			this.poolSize = poolSize;
			this.errorCount = new AtomicInteger(0);
		}

		/**
		 * Simple method to answer whether the project is still connected
		 */
		private boolean isAlive()
		{
			return getProject().isConnected() ? true : false;
		}

		/**
		 * @param page
		 */
		private void stepForward(SQLDefaultCachePage page)
		{
			// Convert overall progress is shown when current step not selected.
			if (!isSelected())
			{
				return;
			}

			// Move current page backward(down) when necessary.
			SQLDefaultCachePage curPage = getDBConvertModel().getCurrentPage(getStepValue());
			if (curPage == null)
			{
				curPage = getDefaultCachePage();
			}

			// For example, with the current page at rows 1..100, a page starting at 101 becomes
			// current and the next page is cleared.
			if ((curPage.getEndRowNumber() + 1) == page.getStartRowNumber())
			{
				getDBConvertModel().setPreviousPage(curPage);
				getDBConvertModel().setCurrentPage(page);
				getDBConvertModel().setNextPage(null);
			}
			else
			// Move current page forward(up) when necessary.
			if ((curPage.getStartRowNumber() - 1) == page.getEndRowNumber())
			{
				getDBConvertModel().setPreviousPage(page);
			}
		}

		/**
		 * Answer whether the loading process is finished or not
		 */
		private boolean isFinished()
		{
			return (m_sqlLoadTask == null || m_sqlLoadTask.isFinished());
		}

		/**
		 * Method that does all the conversion work in parallel
		 */
		public synchronized void doWork()
		{
			if (!isAllLoaded())
			{
				m_sqlLoadTask = new LoadSQLTask(m_sqlPoolQueue);
				m_sqlLoadTask.start();
			}

			int size = 0;

			// Begin to use all the SQL execution thread to hande all the SQL inside the map and launch worker threads 
			do
			{
				size = 0;
				final Map map = m_sqlPoolQueue.getMissions();
				final Set<SQLDetailModel.PostSQLType> keys = map.keySet();
				for (SQLDetailModel.PostSQLType type : keys)
				{
					size++;
					if (!isAlive())
					{
						break;
					}

					// The queue is told to await only once the last type key has been reached,
					// just before awaitTermination below.
					if (size == keys.size())
					{
						m_sqlPoolQueue.setAwait(true);
					}

					// get a list of sql which will be executed in worker threads.
					List<SQLDetailModel> listToExecute = (List<SQLDetailModel>) map.get(type);
					if (listToExecute == null || listToExecute.size() == 0)
					{
						continue;
					}

					int listCount = listToExecute.size();

					// decide the how many worker threads to run the parallelable operations.
					threadCount = Math.min(poolSize, listCount);
					// decide which operations should not be parallelable
					if (SQLDetailModel.PostSQLType.POST_CONVERSION == type || SQLDetailModel.PostSQLType.LENGTHEN_ATTRIBUTE == type || SQLDetailModel.PostSQLType.RESTORE_SYSTEM == type)
					{
						threadCount = 1;
					}

					// Types run one after another. The previous type's threads are joined and
					// their connections closed before sessions for the new type are set up.
					if (!type.equals(m_lastRun))
					{ // first time for operations to run
						m_totalTime += releasePool(m_lastRun);
						// Fewer threads than requested are started when a session fails to
						// initialise, because initializePool stops at the first failure.
						threadCount = initializePool(type, threadCount);
						m_lastRun = type;
						threadList = new ArrayList<SQLExecutor>(threadCount);
						for (int i = 0; i < threadCount; i++)
						{
							SQLExecutor thread = new SQLExecutor(m_sqlPoolQueue, type, i + 1);
							threadList.add(thread);
							thread.start();
						}
					}
					else if (threadCount > threadList.size())
					{
						for (int i = Math.max(0, threadList.size() - 1); i < threadCount; i++)
						{
							SQLExecutor thread = new SQLExecutor(m_sqlPoolQueue, type, i + 1);
							threadList.add(thread);
							thread.start();
						}
					}
				}

				m_sqlPoolQueue.awaitTermination();

			}
			while (!isFinished() && !isAllLoaded());

			m_totalTime += releasePool(m_lastRun);
		}

		/**
		 * @param type
		 * @param connectionSize
		 */
		private int initializePool(SQLDetailModel.PostSQLType type, int connectionSize)
		{
			int sqlExecutedCount = 0;

			// Connection ids are 1..n in order, so the returned count also equals the highest id
			// that was set up.
			while (sqlExecutedCount < connectionSize)
			{
				try
				{
					int uniId = sqlExecutedCount + 1;
					initSessionInfo(uniId);
					sqlExecutedCount++;
				}
				catch (SQLException e)
				{
					break;
				}
			}

			m_logger.logMessage(Level.CONFIG, type.getLogDesc(), Integer.valueOf(sqlExecutedCount));

			return sqlExecutedCount;
		}

		/**
		 * @param sqlDetail
		 */
		private boolean isStopAtException(SQLDetailModel sqlDetail)
		{
			SQLDetailModel preSql;
			SQLDetailModel curSql;
			curSql = preSql = sqlDetail;

			// Find the first SQL that is neither finished nor skipped, or the last one
			while (curSql != null)
			{
				preSql = curSql;
				if ((curSql.getStatus() != SQLStatus.FINISHED) && (curSql.getActionOption() != ActionOption.SKIP) && (curSql.getActionOption() != ActionOption.EXPORT_AND_SKIP))
				{
					break;
				}
				curSql = curSql.getNext();
			}

			// Execution stops only when the first pending SQL failed, is set to RETRY, and
			// stop-at-exception is enabled in the diagnostic config.
			return ((preSql.getStatus() == SQLStatus.FINISHED_WITH_ERROR) && (preSql.getActionOption() == ActionOption.RETRY) && DiagnosticTraceConfig.getInstance().isStopAtException());
		}
		
		/* Helper method to provide details on the timing information inside the post conversion step */
		public long getElapsedTime()    { return this.m_totalTime; }
		
		// Helper method to summarize the work of the currently collected worker threads
		private long releasePool(SQLDetailModel.PostSQLType type)
		{
			long totalTime = 0;
			// Before any type has run there are no threads, so this returns 0.
			if (threadList == null)
			{
				return totalTime;
			}

			ConnectionInfo info = getProject().getConnectionInfo();
			for (SQLExecutor model : threadList)
			{
				try
				{
					model.join();

					model.logTimingInfo(type == null ? "" : type.toString());
				}
				catch (InterruptedException e)
				{
					m_logger.logException(Level.SEVERE, e);
				}
				try
				{
					SQLUtil.getInstance().closeConnection(info, model.getConnectionId());
				}
				catch (SQLException e)
				{
				}
				// Threads of one type run in parallel, so the type's time is the longest thread,
				// e.g. threads of 3s and 5s give 5s. m_totalTime adds these per type because types
				// run in sequence.
				totalTime = Math.max(totalTime, model.getElapsedTime());
			}

			return totalTime;
		}
	}
}
