/*
 * Holds the state of a problem-data report: the database properties that supply the connection and
 * project, the selected node, the selected tables and columns, the rows of cell data kept per
 * column, and a running problem amount. buildSectionsTablePropertiesList splits a table list into
 * sections of up to 100 tables. Each section can then be passed to
 * buildColumnPropertiesFromTablePropertiesSection, which queries the data dictionary for that
 * section's columns and appends them to the generated column list. That list is not cleared here,
 * so building several sections adds up their columns. The getters return the live collections, so
 * changes made by callers are seen by the model.
 */
package oracle.duma.data.scan.problemReport;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.TableProperties;

public class ProblemDataReportModel {
  private DatabaseProperties m_dbpro;
  /**
   * The section builder opens a new section only when the count already exceeds this value, so
   * each section holds this value plus one, that is 100 tables.
   */
  public final static int TABLE_COUNT_IN_SECTION = 99;
  /**
   * Replaced on each call to buildSectionsTablePropertiesList; every inner list is non-empty.
   */
  private LinkedList<LinkedList<TableProperties>> m_tablePropertiesSectionList= new LinkedList<LinkedList<TableProperties>>();
  /**
   * Keyed by column; each value is a list of rows, and each row maps a column label to its value.
   * This class fills it only through the setter.
   */
  private Map<ColumnProperties, List<Map<String, Object>>> m_cellDataListWithColumn = new HashMap<ColumnProperties, List<Map<String, Object>>>();
  private MigrationProperties m_selectedNodeProperty;
  private LinkedList<ColumnProperties> m_selectedColumnPropertiesList = new LinkedList<ColumnProperties>();
  /**
   * Appended to by buildColumnPropertiesFromTablePropertiesSection and never cleared in this
   * class.
   */
  private LinkedList<ColumnProperties> m_generatedColumnPropertiesList = new LinkedList<ColumnProperties>();
  private LinkedList<TableProperties> m_selectedTablePropertiesList= new LinkedList<TableProperties>();
  /**
   * Starts at zero and changes only through the setter.
   */
  private BigDecimal m_problemCellDataAmount = BigDecimal.ZERO;
  public ProblemDataReportModel( DatabaseProperties dpro, MigrationProperties properties) {
    m_dbpro = dpro;
    m_selectedNodeProperty = properties;
  }
  public DatabaseProperties getDbpro() {
    return m_dbpro;
  }

  public void setDbpro(DatabaseProperties dpro) {
    m_dbpro = dpro;
  }
  public MigrationProperties getSelectedNodeProperty() {
    return m_selectedNodeProperty;
  }

  public void setSelectedNodeProperty(MigrationProperties selectedNodeProperty) {
    this.m_selectedNodeProperty = selectedNodeProperty;
  }
  public LinkedList<ColumnProperties> getSelectedColumnPropertiesList() {
    return m_selectedColumnPropertiesList;
  }

  public void setSelectedColumnPropertiesList(LinkedList<ColumnProperties> selectedColumnPropertiesList) {
    this.m_selectedColumnPropertiesList = selectedColumnPropertiesList;
  }
  
  /**
   * Returns the live list, so a caller holding it sees columns appended by later section builds.
   */
  public LinkedList<ColumnProperties> getGeneratedSectionColumnPropertiesList() {
    return m_generatedColumnPropertiesList;
  }
  public LinkedList<TableProperties> getSelectedTablePropertiesList() {
    return m_selectedTablePropertiesList;
  }

  public void setSelectedTablePropertiesList(LinkedList<TableProperties> selectedTablePropertiesList) {
    this.m_selectedTablePropertiesList = selectedTablePropertiesList;
  }
  
  

  public LinkedList<LinkedList<TableProperties>> getTablePropertiesSectionList() {
    return m_tablePropertiesSectionList;
  }

  /**
   * Empty input leaves the section list empty rather than holding one empty section.
   */
  public void buildSectionsTablePropertiesList(LinkedList<TableProperties> propertiesList) {
    // Cleared first so that a rebuild replaces earlier sections instead of adding to them.
    m_tablePropertiesSectionList.clear();
    int count = 0;
    if(propertiesList.size()==0){
     return;
     }
     LinkedList<TableProperties> tablePropertiesSection = new LinkedList<TableProperties>();
     this.m_tablePropertiesSectionList.add(tablePropertiesSection);
     for (TableProperties properties : propertiesList) {
       // The count is checked before it is incremented, so the 101st table finds count 100 and
       // starts a new section. For example, 250 tables give sections of 100, 100 and 50.
       if(count > TABLE_COUNT_IN_SECTION){
         count = 0;
         tablePropertiesSection = new LinkedList<TableProperties>();
         this.m_tablePropertiesSectionList.add(tablePropertiesSection);
       }
       count++;
       tablePropertiesSection.add(properties);
     }

  }

  /**
   * Needs getConnectionInfo on the database properties to give a usable connection before the
   * query runs. An empty section returns early without running any SQL.
   */
  public void buildColumnPropertiesFromTablePropertiesSection(LinkedList<TableProperties> section) throws SQLException {
    ConnectionInfo ci = this.m_dbpro.getConnectionInfo();
    if(section.size()==0){
      return;
    }
    StringBuilder sectionBuilder = new StringBuilder();
    for (TableProperties properties : section) {
      sectionBuilder.append(properties.getDBObject().getObjID().toString()+",");
    }
    // The section is non-empty at this point, so at least one trailing comma exists to remove.
    sectionBuilder.deleteCharAt(sectionBuilder.length()-1);// delete the last ","
    // Fetches the section's columns from system.dum$columns joined to sys.col$, outer-joined to
    // the type, constraint and column-profile data. For the listed type codes, typeName is the
    // synonym's object name when a synonym is recorded and otherwise the type object's name.
    // QUALIFIED_COL_NAME is the quoted column name when bit 1 of property is clear. MV_DEFINED is
    // 1 when any sumkey$ row references the column. The %s holds the comma-separated object IDs,
    // and rows come back ordered by object and then by internal column number.
    String t_sql =
      String.format("select co.obj# TABLE_ID, co.intcol#, co.name, co.type#, c.scan_status, "+
                    "  decode(co.type#, 58, nvl2(ct.synobj#, (select o.name from obj$ o "+
                    "                                  where o.obj#=ct.synobj#), ot.name), "+
                    "                   111, nvl2(ct.synobj#, (select o.name from obj$ o "+
                    "                             where o.obj#=ct.synobj#), ot.name), "+
                    "                   121, nvl2(ct.synobj#, (select o.name from obj$ o "+
                    "                             where o.obj#=ct.synobj#), ot.name), "+
                    "                    122, nvl2(ct.synobj#, (select o.name from obj$ o "+
                    "                             where o.obj#=ct.synobj#), ot.name), "+
                    "                   123, nvl2(ct.synobj#, (select o.name from obj$ o "+
                    "                             where o.obj#=ct.synobj#), ot.name),null)  typeName,"+
                    "  co.property, " +
                    "  rawtohex(ct.toid) toid, " +
                    "  nvl(co.spare3, 0) length, co.null$, cn.type# conType, " +
                    "    decode(bitand(co.property, 1), 0, '\"'||co.name||'\"', " +
                    "       (select decode(c1.type#, 58, decode(ct1.toid, '00000000000000000000000000020100', " +
                    "                      c1.name||'.', ''), '') ||tc.name " +
                    " from sys.attrcol$ tc, sys.col$ c1, sys.coltype$ ct1 " +
                    "where c1.obj# = tc.obj# and c1.intcol# = tc.intcol# and c1.obj#=c.obj# and " +
                    "      c1.intcol#=c.intcol#  " +
                    "and c1.obj#=ct1.obj#(+) and c1.intcol#=ct1.intcol#(+))) " +
                    " QUALIFIED_COL_NAME , cm.flags FLAGS, " +
                    "decode((select count(*) " +
                    "  from sumkey$ skey where skey.detailobj# = c.obj# " +
                    "  and skey.detailcol# = c.intcol#) , 0, 0, 1) MV_DEFINED " +
                    "from system.dum$columns c, sys.col$ co, "+
                    "     sys.coltype$ ct, sys.obj$ ot, " +
                    "      (select cc.obj# obj#, cc.intcol# intcol#, cc.con# con#, cd.type# type# " +
                    "          from sys.ccol$ cc, sys.cdef$ cd where cc.con#=cd.con# and cd.type# = 2 ) cn, "+
                    "      (select cp.SCHEMA_NAME, cp.TABLE_NAME, cp.COLUMN_NAME, cp.flags, u.user#, ot.obj# " +
                    "          from system.DUM$COLUMN_PROFILES cp, sys.user$ u, sys.obj$ ot " +
                    "         where cp.SCHEMA_NAME = u.NAME and cp.TABLE_NAME = ot.name and ot.TYPE# = 2 and u.user# = ot.owner#) cm " +
                    "where c.obj#=co.obj# and c.obj#=ct.obj#(+) " +
                    "    and c.intcol#=co.intcol# and " +
                    "    c.intcol#=ct.intcol#(+) " +
                    "    and ct.toid = ot.oid$(+) " +
                    "    and ot.type#(+) = 13 " +
                    "    and c.obj# = cn.obj#(+) and c.intcol#=cn.intcol#(+) "
                    +" and c.obj# in (%s)"
                    +"    and cm.COLUMN_NAME(+) = co.name and cm.obj#(+) = co.obj# "+
                    " order by co.obj#, co.intcol# ",sectionBuilder.toString());
    // Each result row is a map from a column label such as TABLE_ID or FLAGS to its value.
    List<Map<String, Object>> lstResult =
      SQLUtil.getInstance().executeReturnArrayList(ci, t_sql);
  // Builds one ColumnProperties per row, using the project from the database properties, and
  // appends them in query order after any columns from earlier sections.
  for(int i=0;i < lstResult.size(); i++){
    Map map = lstResult.get(i);
    ColumnProperties property =  ColumnProperties.constructColumnProperty(m_dbpro.getProject(), map);
    this.m_generatedColumnPropertiesList.add(property);
  }
  }
  public Map<ColumnProperties, List<Map<String, Object>>> getCellDataListWithColumn() {
    return m_cellDataListWithColumn;
  }

  public void setCellDataListWithColumn(Map<ColumnProperties, List<Map<String, Object>>> cellDataListWithColumn) {
    this.m_cellDataListWithColumn = cellDataListWithColumn;
  }
  public BigDecimal getProblemCellDataAmount() {
    return m_problemCellDataAmount;
  }


  public void setProblemCellDataAmount(BigDecimal problemCellDataAmount) {
    this.m_problemCellDataAmount = problemCellDataAmount;
  }
}
