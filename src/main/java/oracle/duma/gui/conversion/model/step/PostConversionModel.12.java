package oracle.duma.gui.conversion.model.step;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import oracle.duma.data.util.DiagnosticTraceConfig;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.data.util.Timer;
import oracle.duma.gui.common.DUMAContext;
import oracle.duma.gui.common.status.ConversionStatus;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.SQLStatus;
import oracle.duma.gui.conversion.ActionOption;
import oracle.duma.gui.conversion.ErrorHandlingOption;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.conversion.panel.SQLDefaultCachePage;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.util.WrapLabel;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogMessageType;
import oracle.ide.Ide;

/**
 * Runs the post-conversion SQL of this step. One loader thread fills an SQLPoolQueue page by page,
 * and SQLExecutor threads, each bound to its own connection id, drain it.
 */
public class PostConversionModel extends ConvertorStepModel implements Observer
{
    private DMULogger m_logger = DMULogger.getLogger(PostConversionModel.class.getName());
    /**
     * Shared by every instance. An error code in this set makes failedWithSkippableError true for
     * that SQL.
     */
    private static Set<Integer> s_skippableErrors = new HashSet<>();
    private SQLScriptExporter m_sqlExporter;
    private boolean m_isPDB = false;

    private class PostConvService
    {
        /**
         * Shared by all executors, so updates must stay atomic. It goes up once when a SQL first
         * fails and down once when a failed SQL later succeeds or is ignored.
         */
        private AtomicInteger errorCount;

        /**
         * Runs chains of SQL of a single PostSQLType on one connection id. Session state such as
         * the _oracle_script flag is tracked per executor because it belongs to that connection.
         */
        private class SQLExecutor extends Thread
        {
            private int connId;
            private long elapsedTime = 0;
            private SQLPoolQueue sqlPoolQueue = null;
            private SQLDetailModel.PostSQLType postSQLType = null;
            private boolean isSetOracleScript = false;
            private boolean m_isConnectionAborted = false;

            public SQLExecutor(SQLPoolQueue sqlPoolQueue,
                               SQLDetailModel.PostSQLType postSQLType,
                               int connId)
            {
                this.sqlPoolQueue = sqlPoolQueue;
                this.postSQLType = postSQLType;
                this.connId = connId;
                // Zero-padded to three digits, so connId 7 gives "V007"; ids above 999 simply get
                // more digits.
                this.setName(String.format("V%03d", this.connId));
            }

            public int getConnectionId()
            {
                return this.connId;
            }

            public void logTimingInfo(String numSQL)
            {
                m_logger.logMessage(Level.FINE, "DMU-45010", this.connId, this.connId,
                        numSQL, Timer.formatTime(this.elapsedTime));
            }

            public boolean isSetOracleScript()
            {
                return this.isSetOracleScript;
            }

            public void setSetOracleScript(boolean isSetOracleScript)
            {
                this.isSetOracleScript = isSetOracleScript;
            }

            public long getElapsedTime()
            {
                return this.elapsedTime;
            }

            @Override
            public void run()
            {
                // With lazy loading on, the loop ends once loading is done. In every case it ends
                // at the break below, when this executor's type has nothing left.
                while (!this.sqlPoolQueue.isLazyLoading() || !this.sqlPoolQueue.isAllLoaded())
                {
                    SQLDetailModel tmpPostConvSQL =
                        this.sqlPoolQueue.getSQLDetailModel(this.postSQLType);
                    if (tmpPostConvSQL != null)
                    {
                        this.elapsedTime += this.call(tmpPostConvSQL);
                    }
                    else
                    {
                        // getSQLDetailModel only returns null after loading finished or when this
                        // type's list is empty. If other types still hold SQL, this executor stops
                        // and leaves them to their own executors.
                        if (this.sqlPoolQueue.isEmpty() && !this.sqlPoolQueue.isAllLoaded())
                        {
                            continue;
                        }
                        else
                        {
                            break;
                        }
                    }
                }

                try
                {
                    // Restores the session only while connected. A failure here is ignored,
                    // because the thread is ending anyway.
                    if (getProject().isConnected())
                    {
                        SQLUtil.getInstance()
                               .restoreSessionEnvironment(getProject().getConnectionInfo(),
                                                          this.connId);
                    }
                }
                catch (SQLException se) {}
            }

            private long call(SQLDetailModel headPostConvSQL)
            {
                if (!getProject().isConnected()) // no connection restore
                {
                    return 0;
                }

                // Captured before the suspend wait, so that after a user suspend the session is
                // re-initialised before the next SQL runs on it.
                this.m_isConnectionAborted =
                        getProject().getConversionStatus() == ConversionStatus.SUSPEND_BY_USER;
                // ABORTED is waited on too, polling every 2 s until another thread changes the
                // status.
                while (getStatus() == RunStatus.SUSPEND || 
                        getStatus() == RunStatus.ABORTED)
                {
                    this.sleeping(2000);
                }

                SQLDetailModel postConvSQL = headPostConvSQL;
                while (postConvSQL != null &&
                       getProject().isConnected()) // no connection restore
                {
                    this.m_isConnectionAborted =
                            getProject().getConversionStatus() == ConversionStatus.SUSPEND_BY_USER;
                    while (getStatus() == RunStatus.SUSPEND ||
                            getStatus() == RunStatus.ABORTED)
                    {
                        this.sleeping(2000);
                    }

                    // The same index is used for status updates and for the error list, so adding
                    // and removing error entries must agree on it.
                    int sqlStepIndex = getStepValue() + postConvSQL.getPostSQLTyp().getValue();
                    SQLStatus sqlStatus = postConvSQL.getStatus();
                    ErrorHandlingOption errorHandlingOption =
                        postConvSQL.getErrorHandlingOption();
                    ActionOption actionOption = postConvSQL.getActionOption();

                    // If the conversion was suspended by the user, reinit this session.
                    if (this.m_isConnectionAborted)
                    {
                        try
                        {
                            reInitSessionInfo(this.connId);
                            this.m_isConnectionAborted = false;
                        }
                        catch (SQLException e)
                        {
                            m_logger.logMessage(Level.FINEST, "DMU-45041");
                        }
                    }
                    if (sqlStatus == SQLStatus.FINISHED)
                    {
                        postConvSQL = postConvSQL.getNext();
                        continue;
                    }
                    else if (sqlStatus == SQLStatus.FINISHED_WITH_ERROR &&
                             (ActionOption.SKIP.equals(actionOption) ||
                              ActionOption.EXPORT_AND_SKIP.equals(actionOption)))
                    {
                        updateConversionSQLStatement(postConvSQL, this.connId,
                                                     sqlStepIndex, true, false);

                        if (ErrorHandlingOption.EXPORT_AND_CONTINUE.equals(errorHandlingOption) ||
                            ActionOption.EXPORT_AND_SKIP.equals(actionOption))
                        {
                            // If the export fails, the SQL is not advanced. After the suspend
                            // ends, the same SQL comes back to this branch and the export is tried
                            // again.
                            try
                            {
                                m_sqlExporter.appendSQLScriptToFile(postConvSQL);
                                postConvSQL = postConvSQL.getNext();
                            }
                            catch (IOException e)
                            {
                                showErrorMessage(s_bundle.getString("FAILED_EXPORT_SQL") + e.getMessage());
                                suspendWithError();
                            }
                        }
                        else
                        {
                            postConvSQL = postConvSQL.getNext();
                        }
                        continue;
                    }
                    else
                    {
                        boolean sqlFailed = true;
                        int retry = 0;
                        // sqlFailed stays true only for a retry after ORA-04020. Every other
                        // outcome leaves this loop after one pass.
                        while (sqlFailed &&
                               getProject().isConnected()) // no connection restore
                        {
                            try
                            {
                                if (sqlStatus != SQLStatus.FINISHED)
                                {
                                    postConvSQL.start();

                                    // FINISHED_WITHOUT_INFO entries are not executed; only their
                                    // statement status is updated.
                                    if (sqlStatus != SQLStatus.FINISHED_WITHOUT_INFO)
                                    {
                                        // check whether the SQL is oracle supplied
                                        if (m_isPDB)
                                        {
                                            if (postConvSQL.isOracleSupplied() && !isSetOracleScript())
                                            {
                                                SQLUtil.getInstance()
                                                       .execute(getProject().getConnectionInfo(),
                                                                this.connId, "alter session set \"_oracle_script\"=TRUE");
                                                setSetOracleScript(true);
                                            }
                                            if (!postConvSQL.isOracleSupplied() && isSetOracleScript())
                                            {
                                                SQLUtil.getInstance()
                                                       .execute(getProject().getConnectionInfo(),
                                                                this.connId, "alter session set \"_oracle_script\"=FALSE");
                                                setSetOracleScript(false);
                                            }
                                        }

                                        getDBConversion()
                                           .executeConversionSQL(postConvSQL, this.connId,
                                                                 (int)this.getId(), sqlStepIndex);
                                    }
                                    else
                                    {
                                        updateConversionSQLStatement(postConvSQL, this.connId,
                                                                     sqlStepIndex, true, true);
                                    }
                                    postConvSQL.finish();
                                }
                                // A previously failed SQL has now succeeded, so it leaves the
                                // error count and the error index.
                                if (sqlStatus == SQLStatus.FINISHED_WITH_ERROR)
                                {
                                    errorCount.decrementAndGet();
                                    getDBConvertModel().removeErrorSQLIndex(sqlStepIndex, postConvSQL.getSqlIndex());
                                }
                                postConvSQL = postConvSQL.getNext();
                                sqlFailed = false;
                            }
                            catch (SQLException e)
                            {
                                sqlFailed = false;

                                // execution issue caused by dead lock
                                if (failedWithDeadLock(e))
                                {
                                    // The retry counter is per SQL: up to 60 retries, 60 s apart,
                                    // so one SQL can wait about an hour.
                                    retry++;
                                    sqlFailed = (retry <= 60);
                                    if (sqlFailed)
                                    {
                                        m_logger.logMessage(Level.FINE, "DMU-45008");
                                        this.sleeping(60 * 1000);
                                    }
                                }

                                if (failedWithSkippableError(e))
                                {
                                    // The skippable error is ignored only when the constraint or
                                    // index it targets is already valid. The continue re-checks
                                    // the retry loop with sqlFailed false, so control returns to
                                    // the outer loop with the next SQL.
                                    if (isConstraintValid(postConvSQL, connId) ||
                                        isIndexValid(postConvSQL, connId))
                                    {
                                        m_logger.logMessage(Level.INFO, "DMU-09999", "Silently ignoring ORA-00955");
                                        postConvSQL.finish();
                                        updateConversionFinishedInfo(postConvSQL, sqlStepIndex, connId);
                                        if (sqlStatus == SQLStatus.FINISHED_WITH_ERROR)
                                        {
                                            errorCount.decrementAndGet();
                                        }
                                        postConvSQL = postConvSQL.getNext();
                                        continue;
                                    }
                                    else
                                    {
                                        // The error is set here for skippable errors, and the
                                        // check below keeps it from being set a second time.
                                        postConvSQL.setError(e.getErrorCode(),
                                                             e.getMessage());
                                    }
                                }
                                // Reached for every failure except one that is going to be
                                // retried.
                                if (!sqlFailed)
                                {
                                    // not retriable issue.
                                    postConvSQL.setStatus(SQLStatus.FINISHED_WITH_ERROR);
                                    if (!failedWithSkippableError(e))
                                    {
                                        postConvSQL.setError(e.getErrorCode(),
                                                             e.getMessage());
                                    }
                                    getDBConvertModel().addErrorSQLModel(sqlStepIndex, postConvSQL);

                                    // Without the main connection, the whole step is aborted
                                    // instead of suspended.
                                    if (DUMAContext.getContext().isMainConnectionAvailable())
                                    {
                                        updateConversionSQLStatement(postConvSQL, this.connId,
                                                                     sqlStepIndex, false, false);

                                        // Without stop-at-exception, the run goes on with the next
                                        // SQL. A crashed connection ends this chain instead, since
                                        // nothing more can run on it.
                                        if (!isStopAtException(postConvSQL))
                                        {
                                            if (ErrorHandlingOption.EXPORT_AND_CONTINUE.equals(errorHandlingOption) ||
                                                ActionOption.EXPORT_AND_SKIP.equals(actionOption))
                                            {
                                                try
                                                {
                                                    m_sqlExporter.appendSQLScriptToFile(postConvSQL);
                                                    postConvSQL = postConvSQL.getNext();
                                                    continue;
                                                }
                                                catch (IOException e2)
                                                {
                                                    // The dialog is shown, and the code then falls
                                                    // through to the suspend below.
                                                    JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                                                                  new WrapLabel(s_bundle.getString("FAILED_EXPORT_SQL") + e2.getMessage()),
                                                                                  DialogConstants.getString("LABEL_ERROR"),
                                                                                  JOptionPane.ERROR_MESSAGE);
                                                }
                                            }
                                            else
                                            {
                                                if (SQLUtil.getInstance().isConnectionCrashed(e))
                                                {
                                                    postConvSQL = null;
                                                    continue;
                                                }

                                                postConvSQL = postConvSQL.getNext();
                                                continue;
                                            }
                                        }
                                        // After the suspend, postConvSQL is not advanced. The
                                        // outer loop picks up the same SQL again, now
                                        // FINISHED_WITH_ERROR, and then skips, exports or re-runs
                                        // it according to its options.
                                        if (!DUMAContext.getContext().isMainConnectionAvailable() ||
                                             getStatus() == RunStatus.ABORTED)
                                        {
                                            postConvSQL = null;
                                            continue;
                                        }
                                        setStatus(RunStatus.SUSPEND_WITH_ERROR);
                                        // In test mode there is no wait for the user; the status
                                        // is simply left as SUSPEND_WITH_ERROR.
                                        if (!DiagnosticTraceConfig.isTest())
                                        {
                                            m_isConnectionAborted =
                                                    getProject().getConversionStatus() == ConversionStatus.SUSPEND_BY_USER;
                                            suspendWithError();
                                        }
                                        if (!DUMAContext.getContext().isMainConnectionAvailable() ||
                                             getStatus() == RunStatus.ABORTED)
                                        {
                                            postConvSQL = null;
                                            continue;
                                        }
                                    }
                                    else
                                    {
                                        m_logger.logMessage(Level.INFO, "DMU-40020",
                                                            LogMessageType.START, new Object[] {getStepName()});
                                        setStatus(RunStatus.ABORTED);
                                        m_logger.logMessage(Level.FINE, "DMU-45009", LogMessageType.ABORT);
                                        postConvSQL = null;
                                    }

                                    // A SQL that was already counted as an error is not counted
                                    // again. This keeps errorCount equal to the number of SQL
                                    // currently in error.
                                    if (sqlStatus != SQLStatus.FINISHED_WITH_ERROR)
                                    {
                                        errorCount.incrementAndGet();
                                    }
                                }
                            }
                        }
                    }
                }
                // Sums the time of the whole chain, including entries that were already finished
                // before this call.
                return this.calculateElapsedTime(headPostConvSQL);
            }

            private long calculateElapsedTime(SQLDetailModel headPostConvSQL)
            {
                long elapsedTime = 0;
                SQLDetailModel postConvSQL = headPostConvSQL;
                while (postConvSQL != null)
                {
                    elapsedTime += postConvSQL.getElapsedTime();
                    postConvSQL = postConvSQL.getNext();
                }
                return elapsedTime;
            }

            private void suspendWithError()
            {
                // Polls every 2 s and returns once the status changes or the main connection is
                // lost.
                while (getStatus() == RunStatus.SUSPEND_WITH_ERROR)
                {
                    if (!DUMAContext.getContext().isMainConnectionAvailable())
                    {
                        break;
                    }
                    sleeping(2000);
                }
            }

            /**
             * An interrupt ends the sleep early and is swallowed. The thread's interrupt flag
             * stays cleared, so callers just keep polling.
             */
            private void sleeping(long ms)
            {
                try
                {
                    sleep(ms);
                }
                catch (InterruptedException e)
                {
                }
            }

            private boolean failedWithSkippableError(SQLException se)
            {
                // Matches ORA-00955 in the message regardless of case, besides the error codes in
                // s_skippableErrors.
                return s_skippableErrors.contains(se.getErrorCode()) ||
                    ((se.getMessage() != null) && (se.getMessage().toUpperCase().indexOf("ORA-00955") >= 0));
            }

            private boolean failedWithDeadLock(SQLException se)
            {
                // Unlike the check above, this match is case-sensitive.
                return (se.getMessage() != null) && (se.getMessage().indexOf("ORA-04020") >= 0);
            }
        }

        /**
         * Producer thread. It puts one page at a time into the queue, and each put blocks until
         * the workers have drained the previous page.
         */
        private class LoadSQLTask extends Thread
        {
            private boolean isFinished = false;
            private SQLPoolQueue sqlPoolQueue = null;

            public LoadSQLTask(SQLPoolQueue sqlPoolQueue)
            {
                this.sqlPoolQueue = sqlPoolQueue;
            }

            public void run()
            {
                Thread.currentThread().setName("PLOAD");
                while (true)
                {
                    Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> typeSQLMap = null;
                    try
                    {
                        // On failure typeSQLMap stays null. The put below then clears the queue
                        // and loading ends, leaving the step in SUSPEND_WITH_ERROR.
                        typeSQLMap = this.LoadSQLFromDBTask(m_sqlStartIndex);
                    }
                    catch (Exception e)
                    {
                        m_logger.logException(Level.SEVERE, e);
                        m_logger.logMessage(Level.SEVERE, "DMU-40039", LogMessageType.ABORT,
                                            new Object[] {e.getMessage()});
                        setStatus(RunStatus.SUSPEND_WITH_ERROR);
                        JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                                      String.format(s_bundle.getString("LOADING_SQL_FAILED"),
                                                                    getStepName()),
                                                      DialogConstants.getString("LABEL_ERROR"),
                                                      JOptionPane.ERROR_MESSAGE);
                    }

                    this.sqlPoolQueue.putSQLDetailModel(typeSQLMap);
                    // A null or empty map is the end signal; setAllLoaded wakes any executors
                    // blocked in getMissions.
                    if (typeSQLMap == null || typeSQLMap.size() <= 0)
                    {
                        this.isFinished = true;
                        this.sqlPoolQueue.setAllLoaded(true);
                        return;
                    }
                    else
                    {
                        // Fired once per loaded page.
                        PostConversionModel.this.firePropertyChanged(new PropertyChangeEvent(PostConversionModel.this,
                                                                                             "SQLStatus",
                                                                                             null, Boolean.TRUE));
                    }
                }
            }

            private Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> LoadSQLFromDBTask(int sqlStartIndex) throws SQLException, IOException
            {
                Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> typeSQLMap = null;
                // A null result means every SQL of the step has been read.
                if (sqlStartIndex >= getTotalSQLCount())
                {
                    return typeSQLMap;
                }

                SQLDefaultCachePage cachePage = null;
                // Cache pages use 1-based row numbers, while sqlStartIndex counts rows already
                // read. For example, 200 rows read asks for row 201; if that page ends at row 400,
                // readNum is 400 - 200 = 200.
                cachePage = getDBConvertModel().getCachedSQLPage(PostConversionModel.this.getStepValue(),
                                                                 sqlStartIndex + 1);
                if (cachePage == null)
                {
                    List<SQLDetailModel> sqlList = null;
                    sqlList = new ArrayList<SQLDetailModel>();
                    int readNum =
                        getDBConvertModel().getPageNumber(PostConversionModel.this.getStepValue(),
                                                          sqlStartIndex + 1).getEndRowNumber() - sqlStartIndex;
                    typeSQLMap = LoadSQLFromDBImpl(0, sqlStartIndex + 1, readNum);
                    // Flattens the map in PostSQLType declaration order, so the cache page lists
                    // SQL by type.
                    for (SQLDetailModel.PostSQLType type : SQLDetailModel.PostSQLType.values())
                    {
                        List<SQLDetailModel> tmpSQLList = typeSQLMap.get(type);
                        if (tmpSQLList != null)
                        {
                            sqlList.addAll(tmpSQLList);
                        }
                    }
                    typeSQLMap.clear();
                    typeSQLMap = null;

                    cachePage = new SQLDefaultCachePage(getStepValue());
                    cachePage.setStartRowNumber(sqlStartIndex + 1);
                    // The end row is inclusive: starting at 201 with 200 SQL gives an end row of
                    // 400.
                    cachePage.setEndRowNumber(sqlStartIndex + sqlList.size());
                    cachePage.setSQLDetailModelList(sqlList);
                    setRunningCachePage(cachePage);

                    cachePage.addSQLDetailModelListener(getSQLDetailModelListener());

                    if (isSelected())
                    {
                        stepForward(cachePage);
                    }
                }

                updateSQLErrorHandling(cachePage.getSQLDetailModelList());

                // The map is rebuilt from the cache page whether the page was cached or just
                // loaded.
                typeSQLMap = createSQLMap(cachePage);

                int readSQLNum = countSQLNumber(typeSQLMap);

                // Advances past the rows just read, so the next loop iteration requests the next
                // page.
                m_sqlStartIndex += readSQLNum;

                m_logger.logMessage(Level.FINER, "DMU-45037", LogMessageType.END,
                                    new Object[] {readSQLNum, getStepValue()});
                return typeSQLMap;
            }

            public boolean isFinished()
            {
                return this.isFinished;
            }
        }
    }

    /**
     * A single-slot buffer holding one page of SQL grouped by type. All waits and wake-ups use
     * this object's monitor.
     */
    private class SQLPoolQueue
    {
        // true: block put calling thread when the missions queue is not empty.
        private boolean await = false;
        private boolean isLazyLoading = true;
        private boolean isAllLoaded = false;
        private Map<SQLDetailModel.PostSQLType,
                    LinkedList<SQLDetailModel>> typeSQLMap =
            null;

        public SQLPoolQueue(Map<SQLDetailModel.PostSQLType,
                                LinkedList<SQLDetailModel>> typeSQLMap)
        {
            this.typeSQLMap = typeSQLMap;
        }

        /**
         * Blocks until there is SQL or loading has finished. It returns the queue's own map, which
         * callers change only while holding this lock.
         */
        public synchronized Map<SQLDetailModel.PostSQLType,
                                LinkedList<SQLDetailModel>> getMissions()
        {
            while (this.isEmpty() && !this.isAllLoaded())
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    m_logger.logException(Level.SEVERE, e);
                }
            }
            notifyAll();
            return this.typeSQLMap;
        }

        public synchronized SQLDetailModel getSQLDetailModel(SQLDetailModel.PostSQLType postSQLType)
        {
            // The lock is re-entrant, so calling getMissions here is safe. poll removes the head,
            // and null means this type has nothing left.
            LinkedList<SQLDetailModel> sqlList = this.getMissions().get(postSQLType);
            if (sqlList == null)
            {
                return null;
            }
            
            SQLDetailModel sqlModel = sqlList.poll();
            notifyAll();
            return sqlModel;
        }

        public void setAwait(boolean await)
        {
            this.await = await;
        }

        /**
         * Blocks until every list is drained. Setting await keeps the loader from refilling the
         * queue in the meantime.
         */
        public synchronized void awaitTermination()
        {
            while (!this.isEmpty())
            {
                this.await = true;
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    m_logger.logException(Level.SEVERE, e);
                }
            }
            this.await = false;
            notifyAll();
        }

        public void setLazyLoading(boolean isLazyLoading)
        {
            this.isLazyLoading = isLazyLoading;
        }

        public boolean isLazyLoading()
        {
            return this.isLazyLoading;
        }

        /**
         * Not synchronized. It is called both under the lock and from SQLExecutor.run without it.
         */
        public boolean isEmpty()
        {
            if ((this.typeSQLMap == null) || (this.typeSQLMap.size() == 0))
            {
                return true;
            }

            boolean isEmpty = true;
            Set<SQLDetailModel.PostSQLType> keys = this.typeSQLMap.keySet();
            for (SQLDetailModel.PostSQLType key : keys)
            {
                LinkedList<SQLDetailModel> sqlList = this.typeSQLMap.get(key);
                if (sqlList != null && sqlList.size() > 0)
                {
                    return false;
                }
            }
            return isEmpty;
        }

        public synchronized void putSQLDetailModel(Map<SQLDetailModel.PostSQLType,
                                                       LinkedList<SQLDetailModel>> tmpTypeSQLMap)
        {
            // Waits until the previous page is fully consumed and no awaitTermination is in
            // progress.
            while (!this.isEmpty() || this.await)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    m_logger.logException(Level.SEVERE, e);
                }
            }
            // The constructor's map must be non-null and mutable. The lists passed in are stored
            // as they are, so the executors poll those same lists.
            this.typeSQLMap.clear();

            if (tmpTypeSQLMap != null && tmpTypeSQLMap.size() > 0)
            {
                this.typeSQLMap.putAll(tmpTypeSQLMap);
            }
            notifyAll();
        }

        /**
         * notifyAll lets executors blocked in getMissions return and see that loading has
         * finished.
         */
        public synchronized void setAllLoaded(boolean allLoaded)
        {
            this.isAllLoaded = allLoaded;
            notifyAll();
        }

        public boolean isAllLoaded()
        {
            return this.isAllLoaded;
        }
    }
}
