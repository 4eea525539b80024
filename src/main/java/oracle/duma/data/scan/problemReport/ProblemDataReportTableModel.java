/*
 * Builds a Swing tree-table model for the problem-data report, in which each node carries
 * MigrationProperties and each row shows scan-result counts per report column. Children pass
 * through the shared static ScanReportFilter before they are inserted. Each shown node then has
 * its export checkbox set up according to whether ROWIDs were collected. For the
 * UnsupportedConvertibleData column, getValueAt adds two parts. One is a data-dictionary amount
 * worked out from the scan results and the filter's valid-conversion figures. The other is an
 * ANYDATA/ANYDATASET count read from the SYSTEM.DUM$ and SYS dictionary tables through SQLUtil.
 */
package oracle.duma.data.scan.problemReport;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.duma.data.common.Column;
import oracle.duma.data.common.User;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.AggregateTableNode;
import oracle.duma.gui.common.AppFolderNode;
import oracle.duma.gui.common.ColumnNode;
import oracle.duma.gui.common.DataDicNode;
import oracle.duma.gui.common.FolderNode;
import oracle.duma.gui.common.TableNode;
import oracle.duma.gui.common.UserNode;
import oracle.duma.gui.common.properties.AggregateMVProperties;
import oracle.duma.gui.common.properties.AggregateTableProperties;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DataDicProperties;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.SchemaProperties;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.gui.scan.report.ScanReportColumn;
import oracle.duma.gui.scan.report.ScanReportFilter;
import oracle.ide.controls.TreeTableModel;

public class ProblemDataReportTableModel extends DefaultTreeModel
        implements TreeTableModel
{
    /**
     * Report columns, indexed by tree-table column number. The constructor fills it with
     * PROBLEM_DATA_REPORT_COLUMNS.
     */
    private ScanReportColumn[] m_columns;
    
    /**
     * Static cache shared by all instances, keyed by user, table and column name joined with no
     * separator. It is null until it is first loaded, and a load that throws SQLException leaves
     * it null, so the next column lookup tries again.
     */
    private static Map<String, Integer> m_columnProfileMap = null;
    
    /**
     * Static filter shared by all instances. It decides which nodes are inserted, and it supplies
     * the valid-conversion counts and the column profile map used in the data-dictionary
     * calculation.
     */
    private static ScanReportFilter m_filter = new ScanReportFilter(
            ScanReportFilter.FilterType.WITH_SOME_ISSUE);
    
    private ResourceBundle s_bundle = ResourceBundle
            .getBundle(ScanTranslations.class.getName());
    
    public ProblemDataReportTableModel(TreeNode newRoot)
    {
        super(newRoot);
        // Only the root itself is set up here. Its descendants are set up one by one as they pass
        // through insertNodeInto.
        updateNodeDisplay(newRoot);
        m_columns = ScanReportColumn.PROBLEM_DATA_REPORT_COLUMNS;
    }
    
    /**
     * Acts only on FolderNode instances and only on the given node, not its subtree. Any checkbox
     * it turns off gets a tooltip explaining that no ROWIDs were collected.
     */
    private void updateNodeDisplay(TreeNode node)
    {
        if(node instanceof FolderNode){
            MigrationProperties mp = ((FolderNode)node).getMigrationProperties();
            // A column takes its ROWID state from its table, so its properties' parent must be a
            // TableProperties, or the cast fails. The checkbox is always made checkable but is
            // enabled only if the table collected ROWIDs.
            if(node instanceof ColumnNode){
                ((ColumnNode)node).setCheckAble(true);
                if(!((TableProperties)mp.getParent()).hasROWIDCollected()) {
                    ((ColumnNode)node).setCheckBoxEnabled(false);
                    ((ColumnNode)node).setToolTipText(s_bundle.getString("EXPORT_PROBLEM_DATA_SELECTION_NO_ROWID_TOOLTIP"));
                }
            }
            // User and table nodes are checked against their own properties, not a parent's.
            if( (node instanceof UserNode) && !mp.hasROWIDCollected() ) {
                ((UserNode)node).setCheckBoxEnabled(false);
                ((UserNode)node).setToolTipText(s_bundle.getString("EXPORT_PROBLEM_DATA_SELECTION_NO_ROWID_TOOLTIP"));
            }
            if( (node instanceof TableNode) && !mp.hasROWIDCollected() ) {
                ((TableNode)node).setCheckBoxEnabled(false);
                ((TableNode)node).setToolTipText(s_bundle.getString("EXPORT_PROBLEM_DATA_SELECTION_NO_ROWID_TOOLTIP"));
            }
        }
    }
    
    public void insertNodeInto(MutableTreeNode newChild,
            MutableTreeNode parent, int index)
    {
        // Overrides the default insert so that every insertion goes through the filter.
        insertNodeInoImp(newChild, parent, index);
    }
    
    private void insertNodeInoImp(MutableTreeNode newChild,
            MutableTreeNode parent, int index)
    {
        // Children that are not FolderNodes, and FolderNodes the filter rejects, are dropped
        // without calling super, so no tree event is fired for them.
        if(newChild instanceof FolderNode){
            MigrationProperties mp = ((FolderNode)newChild).getMigrationProperties();
            if(m_filter.filter(mp)){
                super.insertNodeInto(newChild, parent, index);
                // Runs after the super insert, so the node already has its parent when it is set
                // up.
                updateNodeDisplay(newChild);
            }
        }
    }
    
    @Override
    public int getColumnCount()
    {
        return m_columns.length;
    }
    
    @Override
    public String getColumnName(int column)
    {
        return m_columns[column].toString();
    }
    
    @Override
    public Class<?> getColumnClass(int column)
    {
        // Returning TreeTableModel.class for column 0 marks it as the tree column. Every other
        // column is shown as a String.
        switch(column){
        case 0:
            return TreeTableModel.class;
        default:
            return String.class;
        }
    }
    
    @Override
    public Object getValueAt(Object node, int column)
    {
        // Every node must be a FolderNode, and the cast happens before the column is checked.
        MigrationProperties mp = ((FolderNode)node).getMigrationProperties();
        if(column == 0) {
            // The tree column returns the column index itself (0). Its label is drawn by the tree
            // renderer.
            return column;
        }else{
            // A node with no loaded scan result shows blank cells in every non-tree column, and no
            // load is attempted from here.
            if(mp.getScanResult() == null){
                return null;  
            }
            ScanReportColumn DBreportCol = m_columns[column];
            BigDecimal resultValue = BigDecimal.ZERO;
            // This column combines two figures: the data-dictionary amount, and the
            // ANYDATA/ANYDATASET count for the node. If the first part is null, the whole cell is
            // null.
            if(DBreportCol.equals(ScanReportColumn.UnsupportedConvertibleData)){
                resultValue =getConvertibleDataAmountInDataDic(mp);
                if(null == resultValue) {
                    return null;
                }
                else {
                    return resultValue.add(getAnyDatacount(node));
                }
            }else{
                // Every other column reads straight from the scan-result map, so a key that is
                // missing shows as null.
                return mp.getScanResult().get(DBreportCol);
            }
        }
    }
    
    @Override
    public boolean isCellEditable(Object node, int column)
    {
        // Only the tree column counts as editable, which lets clicks reach the tree and checkbox
        // renderer.
        return getColumnClass(column) == TreeTableModel.class;
    }
    
    @Override
    public void setValueAt(Object aValue, Object node, int column)
    {
    }
    
    public boolean isLeaf(Object node)
    {
        // Only column nodes are leaves, whatever their child count, so table, user and folder
        // nodes always show as expandable.
        if (node instanceof ColumnNode)
        {
            return true;
        }
        return false;
    }
    
    public boolean isLinkColumn(ScanReportColumn column)
    {
        // A column counts as a link column when it appears in DEFAULT_CHOSEN_COLUMNS, compared
        // with equals in a linear scan.
        ScanReportColumn[] linkColumns = ScanReportColumn.DEFAULT_CHOSEN_COLUMNS;
        for (ScanReportColumn myColumn : linkColumns)
        {
            if (column.equals(myColumn))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Static, so getValueAt can use it through getAnyDatacount without needing an instance.
     */
    public static BigDecimal getAnydataCountFromColumn(Column selCol,ConnectionInfo ci) {
        List<BigDecimal> parameters = new ArrayList<BigDecimal>(2);
        // The bind order must match the placeholders: table object id for DC.OBJ#, then the
        // internal column number for DC.INTCOL#.
        parameters.add(selCol.getTable().getObjID());
        parameters.add(selCol.getInterColumnNum());
        BigDecimal anydataCount = new BigDecimal(0);
        // Columns that are neither ANYDATA nor ANYDATASET return zero without running the query.
        if(!selCol.isAnyData() && !selCol.isAnyDataSet()) {
            return BigDecimal.ZERO;
        }
        try {
            // The query uses SCHEDULED_TYPE# to pick between the scheduled and unscheduled counts,
            // and keeps a row only if that picked total is greater than 0. For each kept row it
            // then adds both totals. Example: with SCHEDULED_TYPE# null, CONVERTIBLE 3 and
            // TOO_LARGE 1, the row is kept and adds 4 plus its scheduled counts. nvl turns empty
            // sums into 0.
            Object o=SQLUtil.getInstance().executeReturnOneValue(ci,"select nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0)  from SYSTEM.DUM$COLUMNS DC where DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID),           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 and DC.OBJ# = ? and DC.INTCOL# = ? group by dc.obj#",parameters,Types.DECIMAL);
            if(o!=null) {
                anydataCount=(BigDecimal)o;
            }
        } catch(SQLException se) {
            ;
        }
        
        return anydataCount;
    }
    
    /**
     * Counts problem rows in the user's columns that the query marks as ANYDATA or ANYDATASET,
     * matching objects by owner id. The outer sum adds up the per-object group sums.
     */
    public BigDecimal getAnydataCountFromUser(User u,ConnectionInfo ci ) {
        List<BigDecimal> parameters = new ArrayList<BigDecimal>(1);
        parameters.add(u.getObjID());
        BigDecimal anydataCount = new BigDecimal(0);
        try {
            Object o=SQLUtil.getInstance().executeReturnOneValue(ci,"select nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0)  from SYSTEM.DUM$COLUMNS DC, SYS.USER$ U, SYS.OBJ$ O, SYS.COL$ C, SYS.COLTYPE$ CT where U.USER# = O.OWNER# and o.obj#=dc.obj# and c.obj#=o.obj# and ct.obj#=o.obj# and C.INTCOL#=DC.INTCOL# and C.INTCOL#=CT.INTCOL# and DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID),           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 and ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) and o.owner#=? group by o.obj#",parameters,Types.DECIMAL);
            if(o!=null) {
                anydataCount = (BigDecimal)o;
            }
        }catch(SQLException se) {
            ;
        }
        return anydataCount;
    }
    
    /**
     * Same as the per-user count, except it excludes objects whose owner and name match a
     * SYS.SNAP$ entry for a table listed in DUM$TABLES.
     */
    public BigDecimal getAnydataCountFromAggregateTableOfUser(User u,ConnectionInfo ci ) {
        List<BigDecimal> parameters = new ArrayList<BigDecimal>(1);
        parameters.add(u.getObjID());
        BigDecimal anydataCount = new BigDecimal(0);
        try {
            Object o=SQLUtil.getInstance().executeReturnOneValue(ci,"SELECT nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0)  FROM SYS.COL$ C, SYS.COLTYPE$ CT,sys.obj$ o, sys.user$ u, SYSTEM.DUM$COLUMNS DC  WHERE C.OBJ#=o.obj#  AND CT.OBJ#=C.OBJ#  AND C.OBJ#=DC.OBJ#  AND o.owner# = u.user#  AND u.user#=?  AND C.INTCOL#=CT.INTCOL#  AND C.INTCOL#=DC.INTCOL#  AND ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */  OR (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */)  AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID),            (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0  AND O.OBJ# NOT IN   (select distinct(dt.obj#) from system.dum$tables dt, sys.obj$ o, sys.user$ u, sys.snap$ ss where o.obj# = dt.obj#  AND o.owner# = u.user#  AND ss.sowner = u.name  AND ss.tname = o.name)  group by o.obj#",parameters,Types.DECIMAL);
            if(o!=null) {
                anydataCount = (BigDecimal)o;
            }
        }catch(SQLException se) {
            ;
        }
        return anydataCount;
    }
    
    /**
     * Covers every scanned table flagged dictionary = 1, with no limit on owner. The SQL takes no
     * bind parameters.
     */
    public BigDecimal getAnydataCountFromDataDic(ConnectionInfo ci ) {

        String sql = "SELECT nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0)  FROM SYS.COL$ C, SYS.COLTYPE$ CT, system.dum$tables dt, SYSTEM.DUM$COLUMNS DC WHERE dt.dictionary = 1 and C.OBJ#=DC.OBJ# and C.OBJ#=ct.obj# and dt.OBJ#=c.obj# and C.INTCOL#=CT.INTCOL# and C.INTCOL#=DC.INTCOL# and ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ or (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) and DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID),           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 group by dt.obj#";
        BigDecimal anydataCount = new BigDecimal(0);
        try {
            Object o=SQLUtil.getInstance().executeReturnOneValue(ci,sql,Types.DECIMAL);
            if(o!=null) {
                anydataCount=(BigDecimal)o;
            }
        } catch(SQLException se) {;
        }
        return anydataCount;
    }
    
    /**
     * The opposite of getAnydataCountFromDataDic: it counts only scanned tables flagged dictionary
     * = 0.
     */
    public BigDecimal getAnydataCountFromAppSchema(ConnectionInfo ci) {
        String sql = "SELECT nvl(sum(sum(DC.CONVERTIBLE)+sum(DC.TOO_LARGE)+sum(DC.OVER_LIMIT)+sum(DC.INVALID)), 0) + nvl(sum(sum(DC.SCHEDULED_CONVERTIBLE)+sum(DC.SCHEDULED_TOO_LARGE)+sum(DC.SCHEDULED_OVER_LIMIT)+sum(DC.SCHEDULED_INVALID)), 0)  FROM SYS.COL$ C, SYS.COLTYPE$ CT, system.dum$tables dt, SYSTEM.DUM$COLUMNS DC WHERE dt.dictionary = 0 and C.OBJ#=DC.OBJ# and C.OBJ#=ct.obj# and dt.OBJ#=c.obj# and C.INTCOL#=CT.INTCOL# and C.INTCOL#=DC.INTCOL# and ((C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020011')) /* ANYDATA */ or (C.TYPE#=58 AND CT.TOID=HEXTORAW('00000000000000000000000000020012')) /* ANYDATASET */) and DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID),           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0 group by dt.obj#";
        BigDecimal anydataCount = new BigDecimal(0);
        try {
            Object o=SQLUtil.getInstance().executeReturnOneValue(ci,sql,Types.DECIMAL);
            if(o!=null) {
                anydataCount = (BigDecimal)o;
            }
        } catch(SQLException se) {
            ;
        }
        return anydataCount;
    }
    
    /**
     * Picks the query by node type, and the first matching instanceof wins. Table nodes use the
     * cached getAnyDataORSetCount instead of querying. A FolderNode with a parent that matches
     * none of the types returns zero.
     */
    public BigDecimal getAnyDatacount(Object node) {
        BigDecimal count = BigDecimal.ZERO;
        // Every query uses the connection of the node's project.
        ConnectionInfo tarCI = ((FolderNode)node).getMigrationProperties()
                .getProject().getConnectionInfo();
        if(node instanceof ColumnNode){
            count = getAnydataCountFromColumn((Column)((ColumnNode)node)
                    .getDBobject(), tarCI);
        }else if(node instanceof TableNode){
            count = ((TableNode)node).getMigrationProperties().getAnyDataORSetCount();
        }else if(node instanceof AggregateTableNode){
            // An aggregate table node's parent must be a UserNode. Its count covers that user's
            // non-snapshot objects.
            UserNode userNode = (UserNode)((AggregateTableNode)node).getParent();
            User u = (User)userNode.getDBobject();
            count = getAnydataCountFromAggregateTableOfUser(u, tarCI);
        }else if(node instanceof UserNode){
            count = getAnydataCountFromUser((User)((UserNode)node).getDBobject(), tarCI);
        }else if(node instanceof DataDicNode){
            count = getAnydataCountFromDataDic(tarCI);
        }else if(node instanceof AppFolderNode){
            count = getAnydataCountFromAppSchema(tarCI);
        }else if(((FolderNode)node).getParent() == null){
            count = getAnydataCountFromDataDic(tarCI).add(getAnydataCountFromAppSchema(tarCI));
        }
        return count;
    }

    public boolean isInDataDictionary(Object node) {
        if(node instanceof ColumnNode){
            // a column's parent properties are those of its table
            return ((TableProperties)((ColumnNode)node)
                    .getMigrationProperties().getParent()).isDictionaryTable();
        }else if(node instanceof TableNode){
            // Tables and users answer from their own flags. Every other node type returns false.
            return ((TableNode)node).getMigrationProperties().isDictionaryTable();
        }else if(node instanceof UserNode){
            return ((User)((UserNode)node).getDBobject()).isDataDictionary();
        }else{
            return false;
        }
    }
    
    /**
     * Returns null when the scan result can't be loaded or has no RequireConversionScheduled
     * entry. Outside the data dictionary it always returns zero. Inside it, scheduled conversions
     * are reduced by the valid conversions the filter reports, and only a positive remainder is
     * added.
     */
    public static BigDecimal getConvertibleDataAmountInDataDic(MigrationProperties mp) {
        BigDecimal noCount = BigDecimal.ZERO;
        Map<ScanReportColumn, Object> resultMap = mp.getScanResult();
        if(resultMap == null){
            // Loads the scan result on demand. A failed or empty load gives null, not zero.
            try {
                mp.loadScanResult();
                resultMap = mp.getScanResult();
                if(resultMap == null) {
                    return null;
                }
            } catch (SQLException e) {
                return null;
            }
        }
        
        boolean isInDataDic = false;
        MigrationProperties parent = mp;
        // Walks up to the enclosing DatabaseProperties, so every properties chain must end in one.
        // Any DataDicProperties met on the way, including mp itself, marks the node as lying in
        // the data dictionary.
        while(!(parent instanceof DatabaseProperties)){
            if(parent instanceof DataDicProperties){
                isInDataDic = true;
            }
            parent = parent.getParent();
        }
        // The database node stands above the dictionary, so it is treated as in it too. Its total
        // is built only from its dictionary children.
        if(mp instanceof DatabaseProperties){
            isInDataDic = true;
        }
        
        Object objValue = resultMap
                .get(ScanReportColumn.RequireConversionScheduled);
        if(objValue == null){
            return null;
        }
        
        long requireConvScheduled = ((BigDecimal)objValue).longValue();
        if(isInDataDic){
            long validConv = 0;
            if(mp instanceof DatabaseProperties) {
                // Each dictionary child adds its own scheduled count minus the valid conversions
                // summed over its schemas, when that is positive. Example: 10 scheduled against
                // schema valid counts of 3 and 4 adds 3.
                for(MigrationProperties dd : mp.getChildren()){
                    if(dd instanceof DataDicProperties){
                        Object objddValue = dd.getScanResult() == null ? null : dd.getScanResult().get(
                                ScanReportColumn.RequireConversionScheduled);
                        long ddRequireConv = objddValue == null ? 0 
                                : ((BigDecimal)objddValue).longValue();
                        for(MigrationProperties child : dd.getChildren()){
                            validConv += m_filter.getValidConvData4Schema(child);
                        }
                        if(ddRequireConv-validConv>0)
                            noCount = noCount.add(new BigDecimal(ddRequireConv-validConv));
                    }
                }
                return noCount;
            }else{
                if(mp instanceof DataDicProperties || mp instanceof SchemaProperties){
                    if(mp instanceof DataDicProperties) {
                        for(MigrationProperties child : mp.getChildren()){
                            validConv += m_filter.getValidConvData4Schema(child);
                        }
                    }else{
                        validConv = m_filter.getValidConvData4Schema(mp);
                    }
                    
                    if(requireConvScheduled-validConv>0) 
                        noCount = noCount.add(new BigDecimal(requireConvScheduled-validConv));
                    // For the SYS schema or the whole dictionary, flagged SOURCE$ rows for type
                    // objects are added on top of the difference.
                    if((mp instanceof SchemaProperties && "SYS".equalsIgnoreCase(mp.getName()))
                            || mp instanceof DataDicProperties){
                        noCount = noCount.add(isExistConvType(mp));
                    }
                    return noCount;
                }else if(mp instanceof TableProperties)
                {
                    BigDecimal key = ((TableProperties)mp).getDBObject().getObjID();
                    // Valid counts for dictionary tables are looked up by object id. A table with
                    // no entry counts as zero valid.
                    Long count = m_filter.getValidConvData4DDTables().get(key);
                    long validCount = (count==null ? 0 : count.longValue());
                    if(requireConvScheduled-validCount>0) 
                        noCount = noCount.add(new BigDecimal(requireConvScheduled-validCount));
                    // For SYS.SOURCE$ itself, the flagged type-source rows are added as well.
                    if("SYS.SOURCE$".equalsIgnoreCase(((TableProperties)mp).getDBObject().getFullName())){
                        return noCount.add(isExistConvType(mp));
                    }
                    return noCount;
                }else if(mp instanceof AggregateTableProperties){
                    return calculateCountInDataDic(mp,validConv,requireConvScheduled,noCount);
                }else if(mp instanceof AggregateMVProperties){
                    return calculateCountInDataDic(mp,validConv,requireConvScheduled,noCount);
                }else if(mp instanceof ColumnProperties){
                    // A column's amount depends on its profile in the cached map and on its
                    // ObjectType scan value. A missing ObjectType is read as 0.
                    Integer colProfile = new Integer(0);
                    int objectType = 0;
                    Object objectTypeColValue = resultMap.get(ScanReportColumn.ObjectType);
                    if(objectTypeColValue != null)
                        objectType = ((BigDecimal)objectTypeColValue).intValue();
                    Column col = ((ColumnProperties)mp).getDBObject();
                    String tName = col.getTable().getName();
                    String uName = col.getTable().getUser().getName();
                    String cName = col.getName();
                    String key = uName+tName+cName;
                    if(isInDataDic){
                        // A SYS.SOURCE$ column with flagged type-source rows returns only that
                        // count, and the profile check is skipped.
                        if( "SYS.SOURCE$".equalsIgnoreCase(col.getTable().getFullName()) && isExistConvType(mp).compareTo(BigDecimal.ZERO) > 0)
                            return noCount.add(isExistConvType(mp));
                    }
                    if(m_columnProfileMap == null){
                        try {
                            m_columnProfileMap = m_filter.getColumnProfileMap();
                            colProfile = m_columnProfileMap.get(key);
                        } catch (SQLException e) {
                            //ignore.
                        }
                    }else{
                        colProfile = m_columnProfileMap.get(key);
                    }
                    // A column missing from the profile map, or a failed map load, is treated as
                    // profile 0.
                    if(colProfile == null)
                        colProfile = 0;
                    // With profile 0, a positive scheduled count and an object type other than
                    // 112, the whole scheduled count is reported. Otherwise the result is zero.
                    if(colProfile==0 && requireConvScheduled>0 && objectType != 112){
                        return noCount.add(new BigDecimal(requireConvScheduled));
                    }
                    return noCount;
                }
            }
        }
        return noCount;
    }

    /**
     * The given properties only supply the project connection. The count does not depend on which
     * node is passed.
     */
    public static BigDecimal isExistConvType(MigrationProperties scanObj)
    {
        // Counts source lines of type objects whose ROWID is listed in DUM$EXCEPTIONS for
        // SYS.SOURCE$. Exception rows whose ROWID text starts with '*' become null through DECODE,
        // so they never match.
        String sql = "select count(*)   from sys.source$ s, sys.obj$ o  where s.obj# = o.obj#    and o.type# = 13 /* TYPE */    and s.rowid in (select decode(substr(cast(e.row_id as varchar2(4000)),1,1),'*',null,e.row_id)                      from system.dum$exceptions e                     where e.obj# = (select o.obj# from sys.obj$ o, sys.user$ u                                     where o.owner# = u.user#                                        and o.name = 'SOURCE$'                                        and u.name ='SYS'))";
        try
        {
            Object resultO= SQLUtil.getInstance().executeReturnOneValue(scanObj.getProject().getConnectionInfo(),sql, Types.DECIMAL);
            // A zero count, a null result, or a failed query all yield ZERO.
            if (resultO!=null && ((BigDecimal)resultO).intValue()>0) {
                return (BigDecimal)resultO;
            }
        }
        catch (SQLException e) {
            ;
        }
        return BigDecimal.ZERO;
    }
    
    
    /**
     * mp's parent must be a SchemaProperties. Example: 8 scheduled against 5 valid in that schema
     * adds 3 to noCount, while 4 against 5 leaves it unchanged.
     */
    private static BigDecimal calculateCountInDataDic(MigrationProperties mp,
            long validConv,long requireConvCount,BigDecimal noCount) {
        
        SchemaProperties sp = (SchemaProperties)mp.getParent();
        validConv += m_filter.getValidConvData4Schema(sp);
        if(requireConvCount - validConv > 0)
            noCount = noCount.add(new BigDecimal(requireConvCount - validConv));
        return noCount;
    }
    
}
