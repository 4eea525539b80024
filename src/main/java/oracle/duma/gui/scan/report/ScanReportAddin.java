/*
 * Editor add-in for scan reports. initialize registers it with the IDE editor manager for
 * ScanReportNode and with the event dispatcher, so handlEvent receives events from then on.
 * openReport starts loading the scan report cache, loads children and scan results under a
 * progress monitor, then opens a ScanReportEditor on the event dispatch thread. handlEvent clears
 * or rebuilds the cache on repository refresh or scan finish and flags every open scan report
 * editor to refresh; on the will-close event it closes them all. The nested editor hands its GUI
 * and editable state to its ScanReportNode and cancels cache loading when closed.
 */
package oracle.duma.gui.scan.report;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import oracle.duma.data.scan.ScanReportCache;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.gui.common.Editable;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.event.EventHandler;
import oracle.duma.gui.common.event.EventID;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.MenuSpec;

public class ScanReportAddin extends EditorAddin implements EventHandler {

	/**
	 * Logs the checked exceptions caught in openReport and handlEvent.
	 */
	private static DMULogger s_logger = 
			LogUtil.getInstance().getLogger(ScanReportAddin.class.getName());
	
    /**
     * Tells the IDE which editor class this add-in supplies.
     */
    public Class getEditorClass()
    {
        return ScanReportEditor.class;
    }

    public MenuSpec getMenuSpecification(){
        return new MenuSpec("", null);
    }
        
    /**
     * Calls the superclass first, then registers for ScanReportNode editors and for events; events
     * are not delivered to handlEvent before registerHandler.
     */
    @Override
    public void initialize() {
    	super.initialize();
    	Class<?>[] cs={ScanReportNode.class};
		//Register addin to EditManager
		EditorManager.getEditorManager().register(this,cs);
    	EventDispatcher.getInstance().registerHandler(this);
    }
    
    /**
     * Cache loading is started before the monitored task loads the report's data.
     */
    public static void openReport(
			final MigrationProperties migrationProperties) {

    	//Start to load scan report cache
		ScanReportCache.startLoadCache();

    	new ProgressMonitor(Ide.getMainWindow(),
				DialogConstants.PROGRESS_PENDING_INFO,
				ResourceBundle.getBundle(ScanTranslations.class.getName()).getString("OPEN_SCAN_REPORT")).
			invokeAndWait(new Runnable() {
	    
	        	public void run() {  
	        	
	        		try {
	        			
	        			// Children are loaded only if not yet loaded, so reopening a report does
	        			// not reload them.
	        			if(! migrationProperties.isChildrenLoaded())
	        				migrationProperties.loadChildren();
	        			
	        			migrationProperties.loadChildScanResult();	
						migrationProperties.loadScanResult();
						// For a column, the parent table's child scan results are loaded too,
						// since the table level may not be loaded yet.
						if (migrationProperties instanceof ColumnProperties)
							//Table level may not be loaded yet.
							migrationProperties.getParent().loadChildScanResult();
						
						final ScanReportNode node = new ScanReportNode(
								migrationProperties);
						Context context = Context.newIdeContext(node);
						final OpenEditorOptions options = new OpenEditorOptions(context, 
								ScanReportEditor.class);
						options.setFlags(5, true);
						options.setFlags(1, true);
						
						final EditorManager em =  EditorManager.getEditorManager();       
						// Run this part in the EDT thread              
						SwingUtilities.invokeAndWait(new Runnable(){        	
								public void run() {  
	
									em.openEditor(options);
		
			                        ScanReportPanel scanReportPanel =
												node.getScanReportPanel();			                        
									if(scanReportPanel!= null)
										scanReportPanel.resetColumnSize();
						}});
	        		} catch (SQLException e) {	        			
	        			LogUtil.logException(s_logger, e);	        			
					} catch (InterruptedException e) {
	        			LogUtil.logException(s_logger, e);	        			
					} catch (InvocationTargetException e) {
	        			LogUtil.logException(s_logger, e);	        			
					}
	                
	        	}
	        });  
	}
    
    @Override
    public Object getAttribute(Object attribute) {
    	// Reports false for this one attribute and passes every other attribute to the superclass.
    	if ("restorable-from-url".equals(attribute)) {
    		return false;
    	}
    	return super.getAttribute(attribute);
    }
    
	@Override
	public int handlEvent(DUMAEvent event) {
		// The cache is cleared at once. The open editors are flagged and revalidated later on the
		// event dispatch thread.
		if(event.getEventID().equals(EventID.REPOSITORY_REFHRESHED)) {
			ScanReportCache.clearCache();
			//refresh all open scan report editor
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					// Only ScanReportEditor instances among all open editors are touched; each
					// one's node is marked for refresh and its GUI revalidated.
					for(Object o : EditorManager.getEditorManager().getAllEditors()){
						if (o instanceof ScanReportEditor){							
							ScanReportEditor editor = (ScanReportEditor)o;
							((ScanReportNode)editor.getContext().getNode()).setToRefresh(true);
							editor.getGUI().validate();
						}	
					}
				}
			});
		} else if(event.getEventID().equals(EventID.SCANNING_FINISH_ALL)) {
			// The cache and the database's scan result, which the menus read, are rebuilt for the
			// connected project before the editors are flagged. If the refresh throws, no editor
			// is flagged.
			ConnectionInfo connectionInfo = 
					ProjectTree.getProjectTree().getConnectedProjectNode().getProject().getConnectionInfo();
			try {
				// initInstance runs first so that getInstance returns a cache for this connection.
				ScanReportCache.initInstance(connectionInfo);
				ScanReportCache.getInstance(connectionInfo).refresh();
				ProjectTree.getProjectTree().getConnectedProjectNode().getDatabaseMigrationProperties().loadScanResult();
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						for(Object o : EditorManager.getEditorManager().getAllEditors()){
							if (o instanceof ScanReportEditor){
								ScanReportEditor editor = (ScanReportEditor)o;
								((ScanReportNode)editor.getContext().getNode()).setToRefresh(true);
								editor.getGUI().validate();
							}
						}
					}
				});
			} catch (SQLException e) {
				LogUtil.logException(s_logger, e);
			}
		} else if(event.getEventID().equals(EventID.SCAN_EDITOR_WILL_CLOSE)) {
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					for(Object o : EditorManager.getEditorManager().getAllEditors())
						if (o instanceof ScanReportEditor)	
							((ScanReportEditor)o).closeEditor();
				}
			});
		}
			
		// Returns 0 for every event, handled or not.
		return 0;
	}

    /**
     * IDE editor whose context node must be a ScanReportNode, since getGUI, isEditable and
     * setEditable all cast to it.
     */
    public static class ScanReportEditor extends Editor implements Editable{
    	

    	public void open()
         {
             try
             {
                 // CLOSEABLE is set only if opening the node did not throw. An IOException is
                 // swallowed and leaves the attribute unset.
                 getContext().getNode().open();
                 getContext().getNode().getAttributes().set(ElementAttributes.CLOSEABLE);
             }
             catch(IOException e)
             {
                 
             }
         }

        
		public Component getGUI() {
			return ((ScanReportNode)getContext().getNode()).getGUI();
		}

		public void update(Object observable, UpdateMessage updateMessage) {			
		}

		public boolean isEditable() {
			return ((ScanReportNode)this.getContext().getNode()).isEditable();
		}

		public void setEditable(boolean flag) {
			((ScanReportNode)this.getContext().getNode()).setEditable(flag);
		}
		
		public HelpInfo getHelpInfo()
	    {
	        return new HelpInfo("DUMAC177");
	    }
		
	    @Override
		public Object getEditorAttribute(String attrName) {
    		// The editor reports itself as not scrollable; any other attribute goes to the
    		// superclass.
    		if(attrName.equals("scrollable") ){
                return Boolean.FALSE;
            }
    		return super.getEditorAttribute(attrName);
    		
		}
	    
	    /**
	     * Closing only cancels any scan report cache load in progress.
	     */
	    @Override
	    public void close() {
	    	//When close editor, cancel to load scan report cache
	    	ScanReportCache.canceloadCache();
	    }
    	
    	/**
    	 * The editor manager closes editors from a list, so this editor is wrapped in a
    	 * one-element list.
    	 */
    	private void closeEditor() {
    			EditorManager editorManager = EditorManager.getEditorManager();
    			List<Editor> editorList = new ArrayList<Editor>(1);
    			editorList.add(this);
    			editorManager.closeEditors(editorList);
    	}
    }
}
