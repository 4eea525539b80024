/*
 * Runs user actions on a scan report table: collapse, expand, filter, find and rescan. Before any
 * action that reads project data, the code polls the connected project's properties cache every
 * 100 ms until it reports it has finished. Longer steps run as a task through
 * ProgressMonitor.invokeAndWait, and collapse, expand and rescan pass the monitor an observable
 * from the table or its model. Find moves the table's focus to the properties the finder returns.
 * Rescan refreshes the repository, collects the tree nodes of the tables the report model lists to
 * scan, and opens the scan wizard on them only if that collection completed.
 */
package oracle.duma.gui.scan.report;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

import oracle.duma.gui.common.Node;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.menu.ProjectAction;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.gui.scan.wizard.ScanWizardController;
import oracle.duma.gui.util.GuiUtil;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;

public class ScanReportAction {
	
	/**
	 * Logs exceptions swallowed inside monitored tasks, and the FINE start and elapsed-time
	 * messages of expandAll.
	 */
	private DMULogger m_logger = 
			LogUtil.getInstance().getLogger(ScanReportAction.class.getName());
	/**
	 * Supplies the titles of the progress dialogs.
	 */
	private ResourceBundle sbundle = 
			ResourceBundle.getBundle(ScanTranslations.class.getName());

	/**
	 * Does not wait for the properties cache; the monitor follows the table's collapse observable
	 * while the collapse runs.
	 */
	public void collapseAll( final ScanReportTable table) { 
		
		new ProgressMonitor(table,  DialogConstants.PROGRESS_PENDING_INFO,
				sbundle.getString("COLLAPSE_SCAN_REPORT"), 
				table.getCollapseObservable()).
			invokeAndWait(new Runnable() {	        	
	        	public void run() {  
	        		table.collapseAll();	        		        		
	        	}        		        	        	  	            
	        });  
		
	}
	
	/**
	 * Blocks the calling thread until the cache has finished loading, with no time limit, before
	 * the filter is applied.
	 */
	public void filter(ScanReportTable table, 
			ScanReportFilter.FilterType type ) { 	
		
		Project project= ProjectTree.getProjectTree().getConnectedProjectNode().getProject();

		// An InterruptedException is ignored, so the loop keeps polling until isFinished returns
		// true.
		while (!PropertiesCache.getPropertiesCache(project).isFinished()) {
			// Is there a load pending on this project ?
			
			try { 
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// Ignore
			}
			
		} // while
		
		table.setFilter(type);
		
	}
		
	/**
	 * The cache wait is done inside the monitored task, so the progress dialog shows during the
	 * wait. Any exception from the finder or the table is logged, not rethrown to the caller.
	 */
	public void find(final ScanReportFinder finder,
			final ScanReportTable table) throws SQLException {				
		
		new ProgressMonitor(table,  DialogConstants.PROGRESS_PENDING_INFO,
				sbundle.getString("FIND_SCAN_RESULTS")).
			invokeAndWait(new Runnable() {	        	
	        	public void run() {  		  
	        		try { 		        			
	         			
	         			Project project=
	        	    			ProjectTree.getProjectTree().getConnectedProjectNode().getProject();

	        			while (!PropertiesCache.getPropertiesCache(project).isFinished()) {
	        				// Is there a load pending on this project ?
	        				
	        				try { 
	        					Thread.sleep(100);
	        				} catch (InterruptedException e) {
	        					// Ignore
	        				}
	        				
	        			} // while

	        			MigrationProperties find = finder.find();
	        			// A null result means no match, and the current focus is left as it is.
	        			if( find == null)
	        				return;
	        			table.setFocus(find);
	        			
					} catch (Exception e) {					
						LogUtil.logException(m_logger, e);
					}        			
	        	}        		        	        	  	            
	        });  
		
	}
	
	/**
	 * Moves on from the finder's current position with no monitor and no cache wait; a null result
	 * leaves the focus unchanged.
	 */
	public void findNext( final ScanReportFinder finder,
			final ScanReportTable table) throws SQLException {
		
		MigrationProperties next = finder.findNext();
		if (next == null) 
			return;		
		table.setFocus(next);

		
	}
	
	/**
	 * Same as findNext, but backwards.
	 */
	public void findPrevious( final ScanReportFinder finder,
			final ScanReportTable table) { 	
		
		MigrationProperties previous = finder.findPrevious();
		if (previous == null) 
			return;		
		table.setFocus(previous);
		
	}
	
	public void expandAll( final ScanReportTable table) { 
		
		// The start time is taken before the monitor runs, so the elapsed time logged after
		// invokeAndWait covers both the cache wait and the expansion.
		Date start = new Date();		
		m_logger.logMessage(Level.FINE, "DMU-25001");
		
		new ProgressMonitor(table,  DialogConstants.PROGRESS_PENDING_INFO,
				sbundle.getString("EXPANP_SCAN_REPORT"), 
				table.getExpandObservable()).
			invokeAndWait(new Runnable() {	        	
	        	public void run() {  	
	        		
	        		try { 
	        			
	        			Project project=
	        	    			ProjectTree.getProjectTree().getConnectedProjectNode().getProject();
	        			
	        			// Wait for the project being fully loaded
	        			while (!PropertiesCache.getPropertiesCache(project).isFinished()) {	        				
	        				try { 	        					
	        					Thread.sleep(100);	        					
	        				} catch (InterruptedException e) {
	        					// Ignore
	        				}	        				
	        			} // while
	        			table.expandAll();
					} catch (Exception e) {						
						LogUtil.logException(m_logger, e);
					}	        		

	        	}        		        	        	  	            
	        });  
		
		m_logger.logMessage(Level.FINE, "DMU-25002", 
				GuiUtil.getElapsedTime(start, new Date()));
		
	}	
	
	/**
	 * The wizard opens only after the monitored task has set completed[0]. completed[0] is a
	 * one-element array so that the anonymous Runnable can write a result that this method reads
	 * afterwards.
	 */
	public void rescan(final ScanReportTable table) { 
		
		ProjectAction action = new ProjectAction();		
		final List<Node> selectedNodes = new ArrayList<Node>();
		final boolean[] completed = new boolean[1];
		final ProjectTree ptree = ProjectTree.getProjectTree();		
		
		// The repository is refreshed for the current project node before the table list is read.
		action.refreshRepository(
				ptree.getCurrentProjectNode().getDatabaseMigrationProperties(), false);
		
		new ProgressMonitor(table,  DialogConstants.PROGRESS_PENDING_INFO,
				sbundle.getString("RESCAN_TABLES_WITH_FILTER"),                       
				table.getReportModel().getRescanObserver()).invokeAndWait(new Runnable() {	        	
	        	public void run() {  
	        		
	        		try { 	        			 
	        			
	        			Project project=
	        	    			ProjectTree.getProjectTree().getConnectedProjectNode().getProject();
	        			
	        			// Wait for the project being fully loaded
	        			while (!PropertiesCache.getPropertiesCache(project).isFinished()) {	        				
	        				try { 	        					
	        					Thread.sleep(100);	        					
	        				} catch (InterruptedException e) {
	        					// Ignore
	        				}	        				
	        			} // while
	        				        			        			
	        			// Each table the model lists is mapped to its node in the project tree,
	        			// keeping the list's order.
	        			List<MigrationProperties> list = table.getReportModel().getTablesToScan();
	        		    for(int i=0; i<list.size(); i++ ){	        		    	
	        		    	MigrationProperties prop = list.get(i);
	        		    	Node node = ptree.findNode(prop);
	        		    	selectedNodes.add(node);        		    	
	        		    } // for
	        		    // Reached only if no exception was thrown, so a failure during the wait or
	        		    // the lookup leaves this false.
	        		    completed[0] = true;
	        		   	      							
					} catch (Exception e) {						
						LogUtil.logException(m_logger, e);
					}
	        		
	        	}	        		        	        		        		        	        	  	            
	        });  
		// If the task failed, the wizard is not run.
		if (!completed[0])
			return;
		ScanWizardController.runScanWizard(selectedNodes,
				Boolean.valueOf(true));
	}


}
