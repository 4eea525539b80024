/*
 * Schedules a PeopleSoft schema's columns for migration in two steps and reports progress. The
 * first step loads object-type columns of tables owned by PS or a ps.psdbowner owner into a bulk
 * cleansing model. It then writes character-length-semantics values into system.dum$columns with
 * one UPDATE, starts the model's cleansing job and polls until the model's events report
 * completion or an error. The second step schedules long type 1 columns for conversion to CLOB
 * through per-table ScheduleColumnModification objects. Interactive runs drive a ProgressMonitor
 * from both steps and from the listener callbacks, while incremental runs print messages to the
 * command line; shared flags carry outcomes from the listener and worker back to the callers.
 */
package oracle.duma.gui.cleansing.bulk;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.duma.cli.util.CmdUtil;
import oracle.duma.data.cleansing.ScheduleColumnModification;
import oracle.duma.data.recovery.ProcessingState;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.cleansing.CleansingTranslations;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.menu.ProjectAction;
import oracle.duma.gui.util.GuiUtil;
import oracle.duma.gui.util.WrapLabel;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.duma.util.ProgressEvent;
import oracle.ide.Ide;

/**
 * Listens to the bulk cleansing model it creates, so the model's events update the progress values
 * and completion flags held here.
 */
public class PeopleSoftProfile implements PropertyChangeListener {

    /**
     * Built per instance from the node's migration properties; it collects the columns to cleanse
     * and runs the cleansing job.
     */
    private BulkCleansingModel m_bulkCleansingModel;
    private ProjectNode m_pnode;
    /**
     * Set only by the interactive paths of the two step methods; the listener checks it for null
     * before use.
     */
    private ProgressMonitor m_pmonitor;
    /**
     * Counts TASK_FINISH events received by this instance and is not reset between runs.
     */
    private Integer finishNumber = 0;
    /**
     * Set by the ALL_FINISH event, or directly when there is nothing to cleanse; volatile because
     * waitUntilFinish polls it while the listener may set it from another thread.
     */
    private volatile boolean allFinish = false;
    private Timer timer = new Timer(true);
    private ArrayList<BulkCleansingUnit> m_taskList = new ArrayList<BulkCleansingUnit>();
    /**
     * Share of the progress bar, out of 95, given to the columns scheduled by the UPDATE; what
     * remains after this and the loading share is spread across cleansing tasks.
     */
    private int m_ordinary_column_percentage = 100;
    /**
     * Percent shown once the column list has loaded; it is also added as an offset to every later
     * progress value.
     */
    private final static int LOADING_COLUMNS_DONE_PERCENTAGE  = 5; 
    
    private static final ResourceBundle m_bundle = ResourceBundle.getBundle(CleansingTranslations.class.getName());
    private static final DMULogger s_logger = LogUtil.getInstance().getLogger(PeopleSoftProfile.class.getName());
    /**
     * Result of the most recent step method; both step methods overwrite it, so scheduledPSSchema
     * takes each return value right away.
     */
    private boolean m_cleanseSuccessfully = false;
    /**
     * Set when the model reports TASK_FINISH_WITH_ERROR; it ends waitUntilFinish and makes the
     * character semantics step report failure.
     */
    private volatile boolean m_isFinishWithError;

    /**
     * Selects which error message disconnectWithErrorImpl builds; NONE selects neither message.
     */
    private enum ScheduleStep{
    	NONE,
    	TOCHARACTER_LENGTH_SEMANTICS,
    	LENGTH_1333_TO_CLOB
    }

    public PeopleSoftProfile(ProjectNode pnode) {
    	m_pnode = pnode;
    	m_bulkCleansingModel = new BulkCleansingModel(pnode.getDatabaseMigrationProperties(), new Properties());
    }
    
	private Project getProject() {
		return m_pnode.getProject();
	}
	
	/**
	 * Runs one query for columns of type 111, 121, 122 or 123 in tables owned by PS or by an owner
	 * listed in ps.psdbowner. It hands each distinct table and column pair to the model and
	 * returns how many were added.
	 */
	private int generatePeopleSoftColumnProps(boolean isIncremental) throws SQLException {
    	long start = System.currentTimeMillis();
    	
    	int countColumns = 0;
	    	    	
    	SQLUtil sqlw = SQLUtil.getInstance();
    	String query;
    	// Incremental runs skip columns that already have a scheduled type, so columns scheduled
    	// earlier are not loaded again.
    	if(isIncremental){
    		query = "select dc.obj# TABLE_ID, c.intcol#, c.name, c.property, nvl(c.spare3, 0) LENGTH,        c.type#,       decode(c.type#, 111, nvl2(ct.synobj#, (select o.name from obj$ o                                               where o.obj#=ct.synobj#), ot.name),                        121, nvl2(ct.synobj#, (select o.name from obj$ o                                               where o.obj#=ct.synobj#), ot.name),                         122, nvl2(ct.synobj#, (select o.name from obj$ o                                               where o.obj#=ct.synobj#), ot.name),                        123, nvl2(ct.synobj#, (select o.name from obj$ o                                                where o.obj#=ct.synobj#), ot.name),null)  typeName,       rawtohex(ct.toid) toid" +
    			"   from system.dum$columns dc, system.dum$tables dt, sys.user$ u, sys.obj$ ot, ps.psdbowner ps,        sys.col$ c, sys.coltype$ ct" +
    			" where dc.obj#=c.obj# and dc.obj#=ct.obj#(+) and dc.intcol#=c.intcol# and dc.intcol#=ct.intcol#(+)" +
    			"   and bitand(c.property, 8388608) = 0" +
    			"   and c.type# in(111, 121, 122, 123)" +
    			"   and ct.toid = ot.oid$(+)" +
    			"   and dc.obj# = dt.obj# " +
    			"   and dt.owner# = u.user#" +
    			"   and (u.name = 'PS' or u.name = ps.ownerid)" +
    			"   and dc.scheduled_type# is null";
    		
    	}else{
    		query = "select dc.obj# TABLE_ID, c.intcol#, c.name, c.property, nvl(c.spare3, 0) LENGTH,        c.type#,       decode(c.type#, 111, nvl2(ct.synobj#, (select o.name from obj$ o                                               where o.obj#=ct.synobj#), ot.name),                        121, nvl2(ct.synobj#, (select o.name from obj$ o                                               where o.obj#=ct.synobj#), ot.name),                         122, nvl2(ct.synobj#, (select o.name from obj$ o                                               where o.obj#=ct.synobj#), ot.name),                        123, nvl2(ct.synobj#, (select o.name from obj$ o                                                where o.obj#=ct.synobj#), ot.name),null)  typeName,       rawtohex(ct.toid) toid" +
        			"   from system.dum$columns dc, system.dum$tables dt, sys.user$ u, sys.obj$ ot, ps.psdbowner ps,        sys.col$ c, sys.coltype$ ct" +
        			" where dc.obj#=c.obj# and dc.obj#=ct.obj#(+) and dc.intcol#=c.intcol# and dc.intcol#=ct.intcol#(+)" +
        			"   and bitand(c.property, 8388608) = 0" +
        			"   and c.type# in(111, 121, 122, 123)" +
        			"   and ct.toid = ot.oid$(+)" +
        			"   and dc.obj# = dt.obj# " +
        			"   and dt.owner# = u.user#" +
        			"   and (u.name = 'PS' or u.name = ps.ownerid)";
    	}
    		
		// Each row is a map keyed by column label; the casts below require TABLE_ID and INTCOL# to
		// come back as BigDecimal.
		List rows = sqlw.executeReturnArrayList(getProject().getConnectionInfo(),query);

		s_logger.logMessage(Level.FINE, "DMU-35058",
				GuiUtil.getElapsedTimeDesc(System.currentTimeMillis() - start));
		start = System.currentTimeMillis();
		
        Map tableToColumns = new HashMap();
        // For a PS-owned table the owner test is true for every ps.psdbowner row, so the same
        // column can come back once per such row. The per-table set of intcol# values keeps only
        // the first: two psdbowner rows give two identical rows, and one is added and counted.
        for(int i = 0; i < rows.size(); i++) {
        	Map row = (Map)rows.get(i);
        	BigDecimal tableId = (BigDecimal)row.get("TABLE_ID");
        	Set columns = (Set)tableToColumns.get(tableId);
        	if(columns == null) {
        		columns = new HashSet();
        		tableToColumns.put(tableId, columns);
        	} 
          	
        	BigDecimal colId = (BigDecimal)row.get("INTCOL#");
        	if (!columns.contains(colId)) {
        		columns.add(colId);
        		countColumns ++;
        		m_bulkCleansingModel.addColumnForCleansing(ColumnProperties.constructColumnProperty(getProject(), row));
        	}
        }

        s_logger.logMessage(Level.FINE, "DMU-35059",
				GuiUtil.getElapsedTimeDesc(System.currentTimeMillis() - start));
        
        return countColumns;
	}
    
    /**
	 * Steps to scheduled PeopleSoft schema cleanse to CHARACTER LENGTH SEMANTICS.
	 * @param isRecover - Indicates whether it is the recover scheduled.
	 * @param isIncremental - Indicates whether it is incremental scheduled. 
	 */
    public boolean scheduledPSSchemaToCharSemantic(boolean isRecover,boolean isIncremental){
    	final String info = m_bundle.getString("PS_MIGRATION_PROGRESS_DESC");
    	final boolean isBatch = isIncremental;
    	// Incremental runs work on the calling thread without a monitor and report a SQL failure
    	// on the command line instead of disconnecting.
    	if(isIncremental){
    		try {
    			scheduledPSSchemaImpl(false,true);
    			// A SQL failure is caught below, but a failed cleansing task shows only through
    			// m_isFinishWithError, which the listener sets.
    			m_cleanseSuccessfully = !m_isFinishWithError;
    		} catch (SQLException e1) {
    			m_cleanseSuccessfully = false;
            	CmdUtil.printMsg(String.format(DialogConstants.getString("SCHEDULED_CLEANSING_PSSCHEMA_ERROR_MSG"), e1.getMessage()));
    		}
    	}else{
    		// Interactive runs show a determinate progress monitor and run the step through it; a
    		// SQL failure shows an error dialog and disconnects the project.
    		m_pmonitor = new ProgressMonitor(Ide.getMainWindow(),m_bundle.getString("PS_MIGRATION_PROGRESS_TITLE"), "", info, null);
	        m_pmonitor.setIndeterminate(false);
	        m_pmonitor.HidCancelButton();
	        
    		m_pmonitor.invokeAndWait(new Runnable(){
    			public void run() {
    				try {
    					// isBatch is false in this branch, so scheduledPSSchemaImpl reports its
    					// progress to the monitor.
    					scheduledPSSchemaImpl(isRecover,isBatch);
    					m_cleanseSuccessfully = !m_isFinishWithError;
    				} catch (SQLException e1) {
    					disconnectWithError(e1.getMessage(), ScheduleStep.TOCHARACTER_LENGTH_SEMANTICS);
    					m_cleanseSuccessfully = false;
    				}
    			}
    		});
    	}
    	return m_cleanseSuccessfully;
    }
    
    /**
	 * Steps to scheduled PeopleSoft schema cleanse with more than 1333 byte to CLOB.
	 * @param isIncremental - Indicates whether it is incremental scheduled. 
	 */
    public boolean scheduledPSColumnsToCLOB(boolean isIncremental){
    	final String info = m_bundle.getString("PS_CLOB_PROGRESS_DESC");
    	final boolean isBatch = isIncremental;
    	// Success here depends only on the absence of a SQL exception, since this step starts no
    	// cleansing tasks that could report errors.
    	if(isIncremental){
    		try {
    			scheduledPSSchemaImplToCLOB(true);
    			m_cleanseSuccessfully = true;
    		} catch (SQLException e1) {
    			m_cleanseSuccessfully = false;
            	CmdUtil.printMsg(String.format(DialogConstants.getString("SCHEDULED_CLEANSING_1333_PSSCHEMA_ERROR_MSG"), e1.getMessage()));
    		}
    	}else{
    		m_pmonitor = new ProgressMonitor(Ide.getMainWindow(),m_bundle.getString("PS_MIGRATION_PROGRESS_TITLE"), "", info, null);
	        m_pmonitor.setIndeterminate(false);
	        m_pmonitor.HidCancelButton();
    		m_pmonitor.invokeAndWait(new Runnable(){
    			public void run() {
    				try {
    					scheduledPSSchemaImplToCLOB(isBatch);
    					m_cleanseSuccessfully = true;
    				} catch (SQLException e1) {
    					disconnectWithError(e1.getMessage(), ScheduleStep.LENGTH_1333_TO_CLOB);
    					m_cleanseSuccessfully = false;
    				}
    			}
    		});
    	}
    	return m_cleanseSuccessfully;
    }

	/**
	 * Swing dialogs must be shown on the event dispatch thread, so calls from a worker or from
	 * model events are queued with invokeLater and return before the dialog appears. On that
	 * thread the dialog is shown at once.
	 */
	private void disconnectWithError(final String errMsg, final ScheduleStep step) {
		if(SwingUtilities.isEventDispatchThread()){
			disconnectWithErrorImpl(errMsg,step);
		}else{
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					disconnectWithErrorImpl(errMsg,step);
					
				}
			});
		}
	}

	/**
	 * Shows a modal error dialog with the step's message, then disconnects the project node; the
	 * disconnect happens only after the user closes the dialog.
	 */
	private void disconnectWithErrorImpl(final String errMsg, ScheduleStep step) {
		WrapLabel msg = null;
		switch (step) {
		case TOCHARACTER_LENGTH_SEMANTICS:
			msg = new WrapLabel(String.format(DialogConstants.getString("SCHEDULED_CLEANSING_PSSCHEMA_ERROR_MSG"),errMsg),50);
			break;
		case LENGTH_1333_TO_CLOB:
			msg = new WrapLabel(String.format(DialogConstants.getString("SCHEDULED_CLEANSING_1333_PSSCHEMA_ERROR_MSG"), errMsg),50);
			break;
		default:
			break;
		}
		JOptionPane.showMessageDialog(Ide.getMainWindow(), msg,DialogConstants.getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
		new ProjectAction().disconnect(m_pnode);
	}


	/**
     * Cleansing PeopleSoft schema implemention for migrating to character length semantics.
     * For all PeopleSoft schema columns with type #1 or #96, schedule character length
     * semantics with a byte length of n times the maximum character width of the migration
     * character set (n is the column's character length), capped at 32767 or 4000 for
     * type #1 (depending on extended data type support) and 2000 for type #96.
     */
    public void scheduledPSSchemaImpl(boolean isRecover,boolean isIncremental) throws SQLException {
    	// Registering before the job starts lets the model's TASK_FINISH, TASK_FINISH_WITH_ERROR
    	// and ALL_FINISH events reach propertyChange.
    	m_bulkCleansingModel.addPropertyChangeListener(this);
    	m_bulkCleansingModel.setImmediateCleansing(false);
    	// The action trace records that PeopleSoft cleansing is under way; it is set back to idle
    	// at the end only when allFinish is true.
    	updateCleansingStatus(ProcessingState.STATE_PS_CLEANSING);
    	
    	if(!isIncremental){
    		 // Progress starts at 1 while the column query runs.
    		 m_pmonitor.propertyChange(new ProgressEvent(this, 1, m_bundle.getString("PS_MIGRATION_LOADING_COLUMNS")));
    	}
    	// Step 1: load the PeopleSoft object type columns for cleansing
    	long countPSColumns = generatePeopleSoftColumnProps(isIncremental);
    	
    	if(isIncremental){
    		CmdUtil.printMsg(m_bundle.getString("PS_SCHEDULED_CLEANSING_COLUMNS"));
    	}else{
    		m_pmonitor.propertyChange(new ProgressEvent(this, LOADING_COLUMNS_DONE_PERCENTAGE, m_bundle.getString("PS_SCHEDULED_CLEANSING_COLUMNS")));
    	}
    	
    	// Step 2: Cleansing Schema for PeopleSoft
    	long start = System.currentTimeMillis();
    	
    	// For type 1 and 96 columns without the 8388608 property bit, in tables owned by PS or a
    	// psdbowner owner, the update schedules no conversion, the character length from
    	// col$.spare3, the unchanged type and property 8388608. Byte length is the smaller of the
    	// cap and spare3 times bytes per character: at 3 bytes, a 100-character type 1 column gets
    	// 300, a 2000-character one gets 6000 with the 32767 cap or 4000 without it, and a
    	// 1000-character type 96 column gets 2000.
    	String sql = " UPDATE system.dum$columns dc" + 
    				 "    SET" + 
    				 "        scheduled_no_conversion=0," + 
    				 "       scheduled_byte_length=" +  
    				 "       (SELECT LEAST(DECODE(type#, 1,  DECODE(%d, 1, 32767, 4000)," + 
    				 "               96, 2000, 0), %d*spare3)" + 
    				 "            FROM sys.col$" + 
    				 "           WHERE obj# =dc.obj#" + 
    				 "             AND intcol#=dc.intcol#)," + 
    				 "       scheduled_char_length =" +
    				 "         (SELECT spare3" + 
    				 "            FROM sys.col$" + 
    				 "           WHERE obj# =dc.obj#" + 
    				 "             AND intcol#=dc.intcol#)," + 
    				 "       scheduled_type#=" + 
    				 "         (SELECT type#" + 
    				 "            FROM sys.col$" + 
    				 "           WHERE obj# =dc.obj#" + 
    				 "             AND intcol#=dc.intcol#)," + 
    				 "       scheduled_property = 8388608" + 
    				 " WHERE (obj#, intcol#) IN" + 
    				 "       (SELECT c.obj# ," + 
    				 "               c.intcol#" + 
    				 "          FROM system.dum$columns dc," + 
    				 "               system.dum$tables dt," + 
    				 "               sys.user$ u," + 
    				 "               ps.psdbowner ps," + 
    				 "               sys.col$ c" + 
    				 "         WHERE dc.obj# = c.obj#" + 
    				 "           AND dc.intcol# =c.intcol#" + 
    				 "           AND bitand(c.property, 8388608) = 0" + 
    				 "           AND c.type# IN (1, 96)" + 
    				 "           AND dc.obj# = dt.obj#" + 
    				 "           AND dt.owner# = u.user#" + 
    				 "           AND (u.name = 'PS' or u.name = ps.ownerid))";
		
    	// first argument selects the 32767 byte cap, second is the bytes per character
    	long rowsCount = SQLUtil.getInstance().executeUpdate(getProject().getConnectionInfo(),String.format(sql,  
    			getProject().getDatabase().isSupportLongVarchar2() ? 1 : 0,
    					getProject().getDatabase().getCharLengtheOfMigrationCharset()));
    	// Commits on the project connection so the scheduled values are stored before the
    	// cleansing job runs.
    	SQLUtil.getInstance().commit(getProject().getConnectionInfo());
    	s_logger.logMessage(Level.FINE, "DMU-35057", rowsCount,
    			GuiUtil.getElapsedTimeDesc(System.currentTimeMillis() - start));
    	
    	// The UPDATE's share of the bar is proportional to its rows among all columns handled. For
    	// example, 300 updated rows and 100 loaded columns give 300 / 400 * 95 = 71.25, cast to
    	// 71. If both counts are 0, the float division gives NaN, which the cast turns into 0.
    	m_ordinary_column_percentage = (int) ((float) rowsCount / (countPSColumns + rowsCount) * 95);
    	
    	// With the figures above, the bar is set to 71 and then to 76, the loading share added.
    	if(!isIncremental){
    		// invoke this method once to update the started-point percentage
    		m_pmonitor.propertyChange(new ProgressEvent(this, m_ordinary_column_percentage, null));
    		// give a start point to the progress bar
    		m_pmonitor.propertyChange(new ProgressEvent(this, m_ordinary_column_percentage+LOADING_COLUMNS_DONE_PERCENTAGE, null));
    	}
    	
    	// m_taskList is replaced with the model's current list. The percentage in propertyChange
    	// divides by its size. With no tasks, the bar goes straight to 100. allFinish is set so
    	// the status returns to idle below.
    	refreshTaskList();
    	if (m_taskList.size() <= 0) {
    		allFinish = true;
    		if(!isIncremental){
    			m_pmonitor.propertyChange(new ProgressEvent(this, 100, null));
    		}
    	} else {
    		long startTime = System.currentTimeMillis();  
    		
            // Starts the model's cleansing job over the columns loaded in step 1; completion is
            // learned only through events to propertyChange.
            m_bulkCleansingModel.doCleansingJob(true);
            
            // Blocks this worker until ALL_FINISH or TASK_FINISH_WITH_ERROR has been received.
            waitUntilFinish();
            s_logger.logMessage(Level.FINE, "DMU-35056", 
            		countPSColumns,
            		GuiUtil.getElapsedTimeDesc(System.currentTimeMillis()-startTime));
        }  
        
        // When waiting ended on an error before ALL_FINISH arrived, allFinish is false and the
        // trace stays in the cleansing state.
        if(allFinish) {
        	updateCleansingStatus(ProcessingState.STATE_IDLE);
        }
    }
    
    /**
     * Cleansing PeopleSoft schema implemention for migrating to CLOB.
     * For PeopleSoft schema columns of type #1 with length > 1333,
     * schedules the migration from varchar2(n) to clob datatype.
     */
    public void scheduledPSSchemaImplToCLOB(boolean isIncremental) throws SQLException {
    	
    	// Passed unchanged as the property argument of every migrate call.
    	BigDecimal property=null;
    	
    	Map	tableToColumns = new HashMap();
    	
    	// One ScheduleColumnModification per table, created when that table's first row appears
    	// and reused for its later columns.
    	Map<BigDecimal, ScheduleColumnModification> tableIdToScheduleColumModifications = new HashMap<BigDecimal, ScheduleColumnModification>();
     	ScheduleColumnModification scm ;
    	int countPSColumns =0 ;
    	
    	m_bulkCleansingModel.addPropertyChangeListener(this);
    	m_bulkCleansingModel.setImmediateCleansing(false);
    	updateCleansingStatus(ProcessingState.STATE_PS_CLEANSING);
    	
    	if(!isIncremental){
   		 m_pmonitor.propertyChange(new ProgressEvent(this, 1, m_bundle.getString("PS_MIGRATION_LOADING_COLUMNS")));
   	    }

    	
    	long start = System.currentTimeMillis();
    	SQLUtil sqlw = SQLUtil.getInstance();
    	
		// Selects type 1 columns longer than 1333 in tables owned by PS or a psdbowner owner; the
		// owner test is a subquery, so a column is not repeated per psdbowner row.
		List rows = sqlw.executeReturnArrayList(getProject().getConnectionInfo(),
				"select dc.obj# TABLE_ID, c.intcol#, c.name, c.property," +
				"    nvl(c.spare3, 0) LENGTH," +
				"    c.type# TYPE#" +
				" from system.dum$columns dc, system.dum$tables dt, sys.user$ u, sys.obj$ ot, sys.col$ c " +
				" where dc.obj#=c.obj# and dc.intcol#=c.intcol# " +
				" and bitand(c.property, 8388608) = 0 and c.type# = 1" +
				" and dc.obj# = dt.obj# and dt.obj#=ot.obj# and dt.owner# = u.user# and LENGTH > 1333" +
				" and (u.name = 'PS' or u.name in (select ps.ownerid from ps.psdbowner ps))");

		s_logger.logMessage(Level.FINE, "DMU-35058",
				GuiUtil.getElapsedTimeDesc(System.currentTimeMillis() - start));
		
		start = System.currentTimeMillis();

        // The per-table set drops any repeated intcol#, so each column is scheduled at most once.
        for(int i = 0; i < rows.size(); i++) {
        	Map row = (Map)rows.get(i);
        	
        	BigDecimal tableId = (BigDecimal)row.get("TABLE_ID");
        	Set columns = (Set)tableToColumns.get(tableId);
        	if(columns == null) {
        		columns = new HashSet();
        		tableToColumns.put(tableId, columns);
        	    scm = new ScheduleColumnModification(getProject().getConnectionInfo(), tableId);
        	    tableIdToScheduleColumModifications.put(tableId, scm); 
        	}
          	
        	BigDecimal colId = (BigDecimal)row.get("INTCOL#");
        	if (!columns.contains(colId)) {
        		columns.add(colId);
        		BigDecimal typeBD = (BigDecimal) row.get("TYPE#");
        		// The column's current type is passed as the source type of the migration, with -1
        		// for the two numeric arguments that follow the target type.
        		int type = typeBD.intValue();
        		scm = tableIdToScheduleColumModifications.get(tableId);
        		// 112 is the CLOB type#
        		scm.migrate(colId, type, 112, -1,-1, property, false);
        		countPSColumns++;
        	}
        }
        s_logger.logMessage(Level.FINE, "DMU-35059",
				GuiUtil.getElapsedTimeDesc(System.currentTimeMillis() - start));
        
        if(isIncremental){
    		CmdUtil.printMsg(m_bundle.getString("PS_SCHEDULED_CLEANSING_VARCHAR2_CLOB"));
    	}else{
    		m_pmonitor.propertyChange(new ProgressEvent(this, LOADING_COLUMNS_DONE_PERCENTAGE, m_bundle.getString("PS_SCHEDULED_CLEANSING_VARCHAR2_CLOB")));
    	}
       
    	// No bulk cleansing job runs in this step, so completion is marked here directly.
    	allFinish = true;
    	
    	if(!isIncremental){
    		m_pmonitor.propertyChange(new ProgressEvent(this, 100, null));
    	}
        s_logger.logMessage(Level.FINE, "DMU-35060", countPSColumns,
				GuiUtil.getElapsedTimeDesc(System.currentTimeMillis() - start));
            
        if(allFinish) {
        	updateCleansingStatus(ProcessingState.STATE_IDLE);
        }
    }

	/**
	 * Polls once a second on the calling thread, and an interrupt does not end the loop. If
	 * neither flag is ever set, the call does not return.
	 */
	private void waitUntilFinish() {
		while (!allFinish && !m_isFinishWithError) {
	        try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
        }
    }

    /**
     * A failure to record the state is logged at SEVERE and not rethrown, so the step continues.
     */
    private void updateCleansingStatus(ProcessingState status) {
        try {
            m_pnode.getProject().getDatabase().getDBRecovery().updateActionTrace(status);
        } catch (SQLException e) {
            s_logger.logMessage(Level.SEVERE, "DMU-30003", e.getMessage() + "\n");
        }
    }
    
    /**
     * Replaces the cached task list with the model's current one; getTaskUnitList must return an
     * ArrayList, or the cast throws ClassCastException.
     */
    public void refreshTaskList() {
        m_taskList = (ArrayList<BulkCleansingUnit>) m_bulkCleansingModel.getTaskUnitList();
    }

    /**
     * Handles the model's events, which may arrive off the event dispatch thread. After the job is
     * canceled, only the error event is still processed.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        if(m_bulkCleansingModel.isCleansingJobCanceled() && !"TASK_FINISH_WITH_ERROR".equals(propertyName)) {
        	return;
        }
        
        if("TASK_FINISH_WITH_ERROR".equals(propertyName)) {
        	m_isFinishWithError = true;
        	// The monitor, which incremental runs have not, is aborted before the error dialog is
        	// queued. The dialog then disconnects the project.
        	if (m_pmonitor != null) {
        		m_pmonitor.abort();
        	}
        	// The old value carries the exception, if any, and its message is appended after an
        	// HTML line break.
        	Object o = event.getOldValue();
        	String exceptionStr = "";
        	if(o != null && o instanceof Exception) {
        		exceptionStr = "<br>" + ((Exception)o).getMessage();
        	}
            // Bulk cleansing tasks run only in the character semantics step.
            disconnectWithError(exceptionStr, ScheduleStep.TOCHARACTER_LENGTH_SEMANTICS);
        } else if ("TASK_FINISH".equals(propertyName)) {
        	synchronized(finishNumber) {
                finishNumber ++;
            }
        	
        	Object newObj = event.getNewValue();
        	// Only the monitor shows task progress; incremental runs have none.
        	if(newObj instanceof BulkCleansingUnit && m_pmonitor != null) {
        		BulkCleansingUnit u = (BulkCleansingUnit) newObj;
        		
        		ColumnProperties cp = u.getColumnProperties();
                // Spreads the tasks over what remains after the loading and UPDATE shares. With
                // the share at 71 and 4 tasks, the second finish gives 5 + 71 + 2 / 4 * 24 = 88,
                // and the fourth gives 100.
                int percent = (int) (LOADING_COLUMNS_DONE_PERCENTAGE+ m_ordinary_column_percentage + finishNumber / (float)m_taskList.size() * (100 - m_ordinary_column_percentage-LOADING_COLUMNS_DONE_PERCENTAGE));
                // The message names the column by the table's full name, a dot and the column
                // name.
                String name = cp.getDBObject().getTable().getFullName() + "." + cp.getName();
                String format = m_bundle.getString("PS_MIGRATION_PROGRESS_MESG");
                String text = String.format(format, name);
                m_pmonitor.propertyChange(new ProgressEvent(this, percent, text));
        	}
        } else if ("ALL_FINISH".equals(propertyName)) {
        	// A repeated ALL_FINISH, or one arriving after the flag was already set, returns at
        	// once.
        	if(allFinish) {
        		return;
        	}
        	allFinish = true;
        	timer.cancel();
        	// Once the job is done, the IDE status bar text is cleared.
        	GuiUtil.setStatusBarText("");
        }
    }
    
    /**
     * Steps to cleanse PeopleSoft schema.
     * Two steps are including. 
     * Step 1: Migrating to character length semantics.
     * Step 2: Migrating the long VARCHAR2 columns to CLOB.
     * @param isRecover : Indicates whether it is the recover scheduled.
     * @param isIncremental : Indicates whether it is incremental scheduled.
     */
    public boolean scheduledPSSchema(boolean isRecover,boolean isIncremental){
    	// The CLOB step runs even when the first step failed; the two results are combined only at
    	// the end.
    	boolean successToCharSemanticsMigration =  scheduledPSSchemaToCharSemantic(isRecover, isIncremental);
    	boolean successToClobMigration = scheduledPSColumnsToCLOB(isIncremental);
    	if(!isIncremental){
    		if(successToCharSemanticsMigration && successToClobMigration){
    			// The success message is queued on the event dispatch thread, and only in
    			// interactive runs where both steps succeeded.
    			SwingUtilities.invokeLater(new Runnable() {
    			    public void run() {
    			    	JOptionPane.showMessageDialog(Ide.getMainWindow(), m_bundle.getString("PS_SCHEDULED_CLEANSE_FINISHED"));
    			    }
    			});
    		}
    	}
    	return successToCharSemanticsMigration && successToClobMigration;
    }
}
