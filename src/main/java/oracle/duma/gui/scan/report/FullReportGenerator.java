/*
 * Writes an HTML scan report for the connected project to a file. exportImp checks the export
 * directory and loads the scan report cache if needed. It then writes the header and database
 * summary through ReportHTMLGenerator and walks the project tree depth-first from currentNode,
 * writing one table row per accepted node. It finishes with the footer and the icon images. All
 * output collects in one shared StringBuffer that write() passes to the BufferedWriter when forced
 * or once it nears flushSize. export runs the job under a ProgressMonitor and shows failures in
 * dialogs, while exportSilently returns an error message instead.
 */
package oracle.duma.gui.scan.report;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import oracle.duma.cli.scan.ScannerWorker;
import oracle.duma.cli.util.CmdUtil;
import oracle.duma.data.scan.ScanReportCache;
import oracle.duma.gui.common.AggregateMVNode;
import oracle.duma.gui.common.AggregateTableNode;
import oracle.duma.gui.common.ColumnNode;
import oracle.duma.gui.common.FolderNode;
import oracle.duma.gui.common.Node;
import oracle.duma.gui.common.ProjectNode;
import oracle.duma.gui.common.ProjectTree;
import oracle.duma.gui.common.TableNode;
import oracle.duma.gui.common.Translations;
import oracle.duma.gui.common.UserNode;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.util.DMULogger;
import oracle.ide.Ide;
import oracle.ide.webbrowser.BrowserRunner;

public class FullReportGenerator extends Observable 
{
  /**
   * Copied from ReportHTMLGenerator when the class loads; used as the image path prefix and as the
   * CSS class names of header and data rows.
   */
  protected static String imgDir = ReportHTMLGenerator.imgDir;
  protected static String OraHeader = ReportHTMLGenerator.OraHeader;
  protected static String OraHeaderSub = ReportHTMLGenerator.OraHeaderSub;
  protected static String OraTableColumnHeader =
                                    ReportHTMLGenerator.OraTableColumnHeader;
  protected static String OraTableCellText = ReportHTMLGenerator.OraTableCellText;
  private DatabaseProperties dbPro;
  private String exportDir;
  private String exportFile;
  private String projectName;
  private ProjectNode projectNode;
  private FolderNode currentNode;
  private ScanReportCache cache;
  /**
   * Description of each icon drawn in a row; after the HTML file is closed, exportImp passes the
   * set to ReportHTMLGenerator.writeIcons with exportDir.
   */
  private HashSet<String> iconSet = new HashSet();
  /**
   * 1 MiB flush threshold; the buffer is created with this capacity, and write() empties it once
   * it reaches flushSize - 10 characters.
   */
  private int flushSize = 1024 * 1024;
  /**
   * Shared by every generate method; exportImp sets it to null after a successful run.
   */
  private StringBuffer buffer = new StringBuffer(flushSize);
  private ScanReportTable reportTable;
  private ScanReportTableModel reportTableModel;
  private ScanReportColumn[] columns;
  private ProgressMonitor monitor;
  private BufferedWriter writer;
  private ResourceBundle bundle =
                          ResourceBundle.getBundle(Translations.class.getName());
  private ResourceBundle sbundle =
                          ResourceBundle.getBundle(ScanTranslations.class.getName());
  
  /**
   * When true, nodes with no non-zero value in the four filter columns get no row, and TableNodes
   * load their children through the same filters.
   */
  private boolean exceptChangeLess = true;
    
  /**
   * Counts rows written for ColumnProperties; logged on OutOfMemoryError to show how many column
   * rows were produced.
   */
  private int m_columnPropertiesCount;
  private DMULogger m_logger = 
                        DMULogger.getLogger(
                            "oracle.duma.gui.scan.report.FullReportGenerator");
  /**
   * Filter columns for acceptNode: a node is kept if any of these has a non-null value that is not
   * a BigDecimal equal to ZERO.
   */
  private final ScanReportColumn[] s_scanReportColumnfilters =
    { ScanReportColumn.RequireConversion, ScanReportColumn.InvalidBinary,
      ScanReportColumn.ExceedColumnLimit, ScanReportColumn.ExceedTypeLimit };
	
  /**
   * Takes the connected project node as the default root, with its database properties, its
   * project name and the report table's model columns; a connected project node is required.
   */
  public FullReportGenerator(ScanReportTable reportTable,boolean exceptChangeLess) {
    this.projectNode = ProjectTree.getProjectTree().getConnectedProjectNode();
    this.currentNode = this.projectNode;
    this.dbPro = this.projectNode.getDatabaseMigrationProperties();
    this.projectName = this.dbPro.getProject().getProjectName();
    this.reportTable = reportTable;
    this.reportTableModel = this.reportTable.getReportModel();
    this.columns = this.reportTableModel.getColumns();
    this.exceptChangeLess=exceptChangeLess;
  }
	
  public void setExportDir(String exportDir)
  {
    this.exportDir = exportDir;
  }

  public void setExportFile(String exportFile)
  {
    this.exportFile = exportFile;
  }
	
  /**
   * Runs exportImp through monitor.invokeAndWait. OutOfMemoryError is handled on its own path,
   * logging the column row count and showing a dedicated message; any other exception shows
   * EXPORT_FAILED followed by its message.
   */
  public void export(final boolean withNotification)
  {
    ProgressMonitor monitor =
        new ProgressMonitor(Ide.getMainWindow(), sbundle.getString(
          "EXPORTING_LABEL"));
        
    // Kept in the field so exportImp, generateRow and updateInfo can report progress and check for
    // an abort.
    this.monitor = monitor;
    monitor.invokeAndWait(new Runnable() {
        public void run() {
            
            try {
              m_logger.logMessage(Level.FINE, "DMU-20034", Runtime.getRuntime().maxMemory());
               
              exportImp(withNotification);

            } catch (OutOfMemoryError e) {
              m_logger.logError(Level.SEVERE, e);
              m_logger.logMessage(Level.SEVERE, "DMU-20030");
              m_logger.logMessage(Level.SEVERE, "DMU-20036", Integer.valueOf(m_columnPropertiesCount));
              
              JOptionPane.showMessageDialog(Ide.getMainWindow(), 
                                            sbundle.getString("OUTOF_MEMORY_EXPORT_SCAN_REPORT"),
                  bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);

            } catch (Exception e) {
              m_logger.logException(Level.SEVERE, e);
                        JOptionPane.showMessageDialog(Ide.getMainWindow(),
                    sbundle.getString("EXPORT_FAILED") + e.getMessage(),
                    bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
            }
        }
    });
    
              
  }
    
    
  /**
   * Same work as export, but this method creates no monitor and shows no dialogs. It returns null
   * on success, the localized out-of-memory text on OutOfMemoryError, or else the exception's own
   * message, which may itself be null.
   */
  public String exportSilently() 
  {        
      try {
          m_logger.logMessage(Level.FINE, "DMU-20034", Runtime.getRuntime().maxMemory());
         
          exportImp(false);
      } catch (OutOfMemoryError e) {
              m_logger.logError(Level.SEVERE, e);
              m_logger.logMessage(Level.SEVERE, "DMU-20030");
              m_logger.logMessage(Level.SEVERE, "DMU-20036", Integer.valueOf(m_columnPropertiesCount));              
              return sbundle.getString("OUTOF_MEMORY_EXPORT_SCAN_REPORT");
            
      } catch (Exception e) {
              m_logger.logException(Level.SEVERE, e);
              return e.getMessage();                        
      }    
      return null;    
  }
    
    

    
    
  /**
   * setExportDir must have been called first, and setExportFile should be called too. On abort or
   * failure the partial file is deleted, and no icons or notification follow.
   */
  @SuppressWarnings("deprecation")
  public void exportImp(boolean withNotification)    
  throws Exception
  {
    if (this.exportDir == null) {
      throw new IllegalStateException(this.sbundle.getString("EXPORT_DIR_NOT_EXIST"));
    }
        
    this.cache = ScanReportCache.getInstance(this.dbPro.getConnectionInfo());
        
    // The cache is loaded on first use; if loading fails, the error is logged and thrown, and no
    // file is created.
    if (this.cache == null) {
      try {
        updateInfo(this.sbundle.getString("LOADING_RESULTS"));
        ScanReportCache.initInstance(this.dbPro.getConnectionInfo());
        this.cache = ScanReportCache.getInstance(this.dbPro.getConnectionInfo());            
      } catch (SQLException e) {
        m_logger.logException(Level.SEVERE, e);
        throw e;
      }          
    }
           
    // The file path is the normalized directory concatenated directly with exportFile.
    this.exportDir = ReportExporter.normalDirName(this.exportDir);
    File file = new File(this.exportDir + this.exportFile);
    // FileWriter truncates the file whether or not createNewFile made it.
    file.createNewFile();
    this.writer = new BufferedWriter(new FileWriter(file));    
    try {
    
    ReportHTMLGenerator reportGenerator = 
                          new ReportHTMLGenerator(reportTable, this.projectNode.getProject());

    ReportHTMLGenerator.generateHeader(buffer,this.projectName);
    reportGenerator.generateDBContents(buffer);
    // The header and database summary are forced out before the tree walk starts.
    write(buffer, true);    
    generateContent();
    // generateRow stops adding rows once the monitor reports an abort, so the file is incomplete;
    // it is closed and deleted without a footer.
    if (this.monitor != null && this.monitor.isAbort()) {        
      writer.close();
      file.delete();
      
      return;
    }    
    ReportHTMLGenerator.generateFooter(buffer);
    write(buffer, true);
    } catch (Exception e) {
      try {
        writer.close();
      } catch (IOException closeError) {
        m_logger.logException(Level.SEVERE, closeError);
      }
      file.delete();
      throw e;
    }
    
    buffer = null;
    writer.close();
    
    // All permissions are cleared first, so the finished report ends up readable by its owner only
    // and writable by no one.
    file.setReadable(false);
    file.setExecutable(false);
    file.setWritable(false);
    
    file.setReadable(true, true); //set for read permission for owner only
    updateInfo("Generating report file...");
        
    ReportHTMLGenerator.writeIcons(exportDir, iconSet);
                  
    if (withNotification) {
        // The monitor is disposed before the confirm dialog; choosing Yes opens the file's URL in
        // the IDE browser.
        if (this.monitor != null) {
          this.monitor.dispose();
        }
        if( JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
                                       String.format(sbundle.getString("SCAN_REPORT_EXPORT_TO"), 
                                                     file.getAbsolutePath()),
                                       this.sbundle.getString("EXPORT_COMPLETE"),
                                       JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ) {
            URL url = file.toURI().toURL();
            BrowserRunner.getBrowserRunner().runBrowserOnURL(url, null, null);
        }
    }
  }
	
  /**
   * Must be set before exporting to limit the report to this subtree; the default is the project
   * node.
   */
  public void setCurrentRootNode(FolderNode node){
    this.currentNode = node;
  }
	
  /**
   * The closing table tag stays in the buffer and is flushed together with the footer in
   * exportImp.
   */
  private void generateContent() throws IOException
  {
    generateTableHeader(this.buffer);
        
    generateAllRows(this.currentNode, this.buffer);
    this.buffer.append("</table>");
  }
	
  /**
   * Preorder walk: a node's row comes before its children's rows. The unforced write at each node
   * flushes only when the buffer is nearly full.
   */
  private void generateAllRows(FolderNode node, StringBuffer buffer) throws IOException {
  
    write(buffer, false);
  
    if (CmdUtil.isCmd()) {
      
      // On the command line, a node outside the current scan session is skipped together with its
      // whole subtree.
      if (!ScannerWorker.isInCurrentScanSession(node.getMigrationProperties()))
        return;      
    }
                
    if (node instanceof ColumnNode) {
      generateRow(node, buffer);
    } else {
      // Aggregate nodes are loaded here so that an empty one and its subtree produce no row at
      // all.
      if ((node instanceof AggregateMVNode) || (node instanceof AggregateTableNode)) {
        if (!node.isLoaded()) {
            node.loadChildren(true);
        }
                            
        if (node.getChildCount() == 0) {
          return;
        }
      }
      // generateRow may load the node's children, so the loop below sees them. A node filtered out
      // by acceptNode still has its children visited.
      generateRow(node, buffer);
      for (int i = 0; i < node.getChildCount(); i++) {
        generateAllRows((FolderNode)node.getChildAt(i), buffer);
      }
    }
  }
		
  /**
   * Loads the node's children and scan results, checks the filter, then writes one row and forces
   * it to disk.
   */
  private void generateRow(FolderNode node, StringBuffer buffer) throws IOException
  {        
    // Checked on every call, so after an abort all remaining nodes produce nothing.
    if ((this.monitor != null)&&(this.monitor.isAbort())) {
      return;
    }
        
    MigrationProperties prop = node.getMigrationProperties();
    if (!node.isLoaded()) {
      if ((node instanceof UserNode)) {
        updateInfo(this.bundle.getString("LOADING_SCHEMA") + 
                                          node.getUserObject() + this.bundle.getString("ELLIPSIS"));
      }
      if ((node instanceof TableNode)) {
        ((TableNode)node).loadChildrenIfExport(this.exceptChangeLess,s_scanReportColumnfilters);
      }
      else {
        node.loadChildren(true);
      }
    }
        
    // Scan results for a table's children are loaded in one call; an SQL error is only logged and
    // the row is still written.
    if (prop instanceof TableProperties) {
      try {
        prop.loadChildScanResult();
      } catch (SQLException e) {
        m_logger.logException(Level.SEVERE, e);
      }
    }
        
    if ((node instanceof UserNode)) {
      updateInfo(this.sbundle.getString("GENERATE_REPORT_FOR_SCHEMA") + 
          node.getUserObject() + this.bundle.getString("ELLIPSIS"));
   }
        
    if (exceptChangeLess) {        
      if (!acceptNode(prop,s_scanReportColumnfilters)) {        
        return;
      }
    }
        
    if ((prop instanceof ColumnProperties)) {
      m_columnPropertiesCount++;
    }

        
    buffer.append("\n\t\t<tr class="+"\"" + OraTableCellText + "\" >");
        
    for (int i = 0; i < this.columns.length; i++)
    {
      buffer.append("\n\t\t\t <td>");
      ScanReportColumn column = this.columns[i];
            
      // The first cell holds the name, indented by tree depth; for example, a path count of 4
      // passes 4 to addSpace, followed by the icon and the escaped node text.
      if (i == 0)
      {
        String iconName = getNodeIconName(node);
        ReportHTMLGenerator.addSpace(node.getTreePath().getPathCount(), buffer);
        if (iconName != null){
          String fileName = ReportHTMLGenerator.getFileName(iconName);
          buffer.append("<img src=\"" + imgDir + fileName + "\">");
        }
        ReportHTMLGenerator.addSpace(1, buffer);
        buffer.append(escapeHtml(node.getText()));
        }
      else
      {
        // When no scan result has been loaded yet, it is loaded here; on failure the error is
        // logged and the cell stays empty.
        if (prop.getScanResult() == null) {
          try {
            prop.loadScanResult();
            if ((prop.getScanResult() != null) && 
                (prop.getScanResult().get(column) != null)) {
              buffer.append(escapeHtml(prop.getScanResult().get(column)));
            }

          } catch (Exception e) {
            m_logger.logException(Level.SEVERE, e);
          }
        }else if((prop.getScanResult() != null) &&
              (prop.getScanResult().get(column) != null)){

          // Only on this already-loaded path, a column row's ObjectType cell shows the column's
          // data type instead of the stored value.
          if ((prop instanceof ColumnProperties) && 
                          column.equals(ScanReportColumn.ObjectType) )
          {
                        
            buffer.append(escapeHtml(((ColumnProperties)prop).getDBObject().getDataType()));
          } else {
            buffer.append(escapeHtml(prop.getScanResult().get(column)));
          }
                }
      }
      buffer.append("</td>");
    }
    buffer.append("\n\t\t</tr>");
    write(buffer, true);
  }
                

  /**
   * Loads scan results if needed, logging any failure, and returns true at the first filter column
   * with a usable value. For example, RequireConversion = 0 and InvalidBinary = 3 returns true at
   * InvalidBinary. BigDecimal.equals also compares scale, so 0.00 counts as non-zero.
   * Non-BigDecimal values always pass, and a missing scan result returns false.
   */
  private boolean acceptNode(MigrationProperties prop,ScanReportColumn[] filters) {
        if ( prop.getScanResult() == null ) {
            try {
                prop.loadScanResult();
            } catch (Exception e) {
              m_logger.logException(Level.SEVERE, e);
            }
        }

        for ( ScanReportColumn col : filters) {
            // ObjectName is never a filter; this skip only matters for other filter arrays.
            if ( ScanReportColumn.ObjectName.equals(col)) 
                continue;
          
            if ( prop.getScanResult() != null && prop.getScanResult().get(col) != null ) {
                Object value = prop.getScanResult().get(col);
                if ( value instanceof BigDecimal ) {
                    if ( !BigDecimal.ZERO.equals(value))
                        return true;
                } else {
                    return true;
                }
            }
        }

        return false;
   }
	
  /**
   * Asks the tree's renderer for the component as it would draw this node unselected and expanded,
   * then takes the ImageIcon description as the icon name and records it in iconSet. The cast
   * requires the label's icon to be an ImageIcon.
   */
  private String getNodeIconName(Node node){
    String iconName = null;
    ProjectTree tree = ProjectTree.getProjectTree();
    TreePath path = node.getTreePath();
    Component c = tree.getCellRenderer().getTreeCellRendererComponent(
                                                  tree, 
                                                  path.getLastPathComponent(), 
                                                  false, 
                                                  true, 
                                                  tree.getModel().isLeaf(path.getLastPathComponent()), 
                                                  tree.getRowForPath(path), 
                                                  false);
    if (c instanceof JLabel){
      JLabel l = (JLabel)c;
      iconName = ((ImageIcon)l.getIcon()).getDescription();
      if (iconName != null){
        this.iconSet.add(iconName);
      }
    }
    return iconName;
  }
	
  private void generateTableHeader(StringBuffer buffer)
  {
    buffer.append("\n<p class="+"\""+ "OraHeaderSub"+"\""+">"+
                                  "Database Scan Report"+" - "+
                                  escapeHtml(dbPro.getProject().getProjectName())+"</p>");
    buffer.append("\n<table width=90%>");

    // Header widths come from the on-screen table: widths 100 and 300 give a total of 400 and
    // cells of 25% and 75%. Cast truncation can leave the sum under 100.
    int colCount = this.reportTable.getColumnCount();

    TableColumnModel columnModel = reportTable.getColumnModel();
    int totalWidth=0;
    int[] colWidth = new int[colCount];
    
    for (int i = 0; i < colCount; i++) {
      colWidth[i] = columnModel.getColumn(i).getWidth();
      totalWidth+=colWidth[i];
      
    }
    
    buffer.append("\n\t<tr class="+"\"" + OraTableColumnHeader + "\">");
    for (int i = 0; i < colCount; i++) {
      buffer.append("\n\t\t<td width="+((int)(((float)colWidth[i]/totalWidth)*100))+"% >");
      buffer.append(escapeHtml(this.reportTable.getColumnName(i)));
            buffer.append("</td>");
    }
    buffer.append("\n\t</tr>");
  }

  /**
   * Escapes the five HTML-significant characters; a null value becomes the text null. For example,
   * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
   */
  private static String escapeHtml(Object value)
  {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Without an active monitor, as in exportSilently, progress text is dropped.
   */
  private void updateInfo(String info)
  {
    if ((this.monitor != null) && (this.monitor.isActive())) {
      this.monitor.updateInfo(info);
    }
  }
	
  /**
   * Writes when forced or once the buffer holds at least 1048566 characters, flushing the writer
   * each time and then emptying the buffer so it can be reused.
   */
  private void write(StringBuffer buffer, boolean force)
  throws IOException
  {
    if ((force) || (buffer.length() >= this.flushSize - 10))
    {
      this.writer.write(buffer.toString());
      this.writer.flush();
      buffer.delete(0, buffer.length());
    }
  }
}
