package oracle.duma.gui.conversion.model.step;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JOptionPane;

import oracle.duma.data.common.Database;
import oracle.duma.data.common.Table;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.dialog.DialogConstants;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.util.WrapLabel;
import oracle.ide.Ide;

/**
 * generate SQLs after convert.
 *
 */
public class PostConversionModel extends ConvertorStepModel implements Observer
{
  private static final String STEP_INFO = s_bundle.getString("POST_PLAN_GENERATE_INFO");

  private SQLScriptExporter m_sqlExporter = null;

  /**
   * fetch foreign key SQL and save to SQL detail DB.
   * including:
   *    1. foreign key for copy column which was invalid before convert.
   *    2. recreate foreign key for columns changing
   */
  protected void genForeignKeyConstraintCopy() throws SQLException
  {
    ResultSet rs = null;
    Clob clobResult;
    String sql;
    SQLDetailModel model;
    BigDecimal TABLEID, CON_NUM;
    String C_NAME, U_NAME;
    // Shared by all three queries below. A constraint returned by an earlier query is skipped by
    // the later ones, so only one rebuild statement is stored per constraint number. The number is
    // recorded before the null-DDL check, so a constraint with no DDL in one query is not picked
    // up by a later query either.
    Set<BigDecimal> recreateFKConstraintIDSet = new HashSet<BigDecimal>(); // Key: constraint number
    // Foreign keys where either the child or the parent table is a non-dictionary table with
    // convert_method 3.
    String recreateFKConstraint = "select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, " + "      dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL " + " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu" + " where cd.type# = 4 " + "  and cd.con# = co.con# " + "  and cd.obj# = bo.obj# " + "  and bo.owner# = bu.user# " + "  and ((select count(*) from system.dum$tables t where t.obj# = cd.robj# and t.dictionary = 0 and t.convert_method = 3)>0" + "      or (select count(*) from system.dum$tables t where t.obj# = cd.obj# and t.dictionary = 0 and t.convert_method = 3)>0)";
    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, recreateFKConstraint);
    while (rs.next())
    {
      CON_NUM = rs.getBigDecimal("CON#");
      if (recreateFKConstraintIDSet.contains(CON_NUM))
        continue;
      recreateFKConstraintIDSet.add(CON_NUM);
      clobResult = rs.getClob("SQL");
      if (clobResult == null)
        continue;
      TABLEID = rs.getBigDecimal("TABLEID");
      // getSubString is 1-based and reads the whole CLOB; a length of 250 returns characters 1 to
      // 250. The DDL is trimmed before it is stored.
      sql = clobResult.getSubString(1, (int)clobResult.length()).trim();
      model = new SQLDetailModel(TABLEID, sql, SQLDetailModel.SQLType.POST_SQL);
      model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
      model.setActionObj(TABLEID);
      U_NAME = rs.getString("U_NAME");
      model.setActionSchema(U_NAME);
      C_NAME = rs.getString("C_NAME");
      model.setActionSubname(C_NAME);
      TableProperties tp = getCache().getTableProperties(TABLEID);
      model.setActionName(tp != null ? tp.getTableName() : null);

      // A null ENABLED column means the constraint is stored disabled; any non-null value counts
      // as enabled.
      model.setEnabled(rs.getObject("ENABLED") != null);
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
    }
    SQLUtil.getInstance().close(rs);

    // Foreign keys whose parent columns have scheduled_type# 1 or 96, in tables with
    // convert_method 2, 5, 6 or 7. DISTINCT removes the repeats caused by joining one row per
    // parent key column. to_char lets the DDL be read with getString, so no CLOB handling is
    // needed below.
    String recreateFKConstraint2 = "select distinct cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, u.name U_NAME, cd.enabled, o.flags OBJFLAG, "
       + "      to_char(dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, u.name)) SQL"
       + "   from sys.cdef$ cd, sys.con$ co, sys.user$ u, sys.ccol$ cc,system.dum$tables dt, system.dum$columns dc, sys.obj$ o"
       + " where cd.type#=4"
       + "   and cd.con# = co.con# "
       + "  and co.owner#=u.user#"
       + "   and cd.obj# = o.obj#"
       + "   and o.owner# = u.user#"
       + "   and cc.obj# = cd.robj#"
       + "   and cc.con# = cd.rcon#"
       + "   and cc.obj#=dt.obj#"
       + "   and cc.obj#=dc.obj#"
       + "   and cc.intcol#=dc.intcol#"
       + "   and dt.dictionary=0 " 
       + "   and dc.scheduled_type# in (1,96) " 
       + "   and dt.convert_method in (2,5,6,7)"
       + "  order by cd.obj#";
    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, recreateFKConstraint2);
    while (rs.next())
    {
      CON_NUM = rs.getBigDecimal("CON#");
      if (recreateFKConstraintIDSet.contains(CON_NUM))
        continue;
      recreateFKConstraintIDSet.add(CON_NUM);
      sql = rs.getString("SQL");
      TABLEID = rs.getBigDecimal("TABLEID");
      model = new SQLDetailModel(TABLEID, sql, SQLDetailModel.SQLType.POST_SQL);
      model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
      model.setActionObj(TABLEID);
      U_NAME = rs.getString("U_NAME");
      model.setActionSchema(U_NAME);
      C_NAME = rs.getString("C_NAME");
      model.setActionSubname(C_NAME);
      TableProperties tp = getCache().getTableProperties(TABLEID);
      model.setActionName(tp != null ? tp.getTableName() : null);

      model.setEnabled(rs.getObject("ENABLED") != null);
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
    }
    SQLUtil.getInstance().close(rs);
    
    // Foreign keys whose parent columns are of type 96 and have a nonzero count in any of the
    // counters. The four unscheduled counters are added without NVL, so a null in any of them
    // makes the sum null and drops the row.
    String recreateFKConstraint3 = "select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, "
       + "         dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL"
       + "  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c "
       + "where cd.type# = 4 "
       + "  and cd.con# = co.con# "
       + "  and cd.obj# = bo.obj#"
       + "   and bo.owner# = bu.user#"
       + "   AND cc.obj# = cd.robj#"
       + "   AND cc.con# = cd.rcon#"
       + "   AND cc.obj# = dt.obj#"
       + "   AND dt.convert_method IN (2,5,6,7)" 
       + "   AND cc.obj# = dc.obj#"
       + "   AND cc.intcol# = dc.intcol#"
       + "   AND cc.obj# = c.obj# "
       + "  AND cc.intcol# = c.intcol# " 
       + "  AND c.type# = 96" 
       + " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";
    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, recreateFKConstraint3);
    while (rs.next())
    {
      CON_NUM = rs.getBigDecimal("CON#");
      if (recreateFKConstraintIDSet.contains(CON_NUM))
        continue;
      recreateFKConstraintIDSet.add(CON_NUM);
      clobResult = rs.getClob("SQL");
      if (clobResult == null)
        continue;
      TABLEID = rs.getBigDecimal("TABLEID");
      sql = clobResult.getSubString(1, (int)clobResult.length()).trim();
      model = new SQLDetailModel(TABLEID, sql, SQLDetailModel.SQLType.POST_SQL);
      model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
      model.setActionObj(TABLEID);
      U_NAME = rs.getString("U_NAME");
      model.setActionSchema(U_NAME);
      C_NAME = rs.getString("C_NAME");
      model.setActionSubname(C_NAME);
      TableProperties tp = getCache().getTableProperties(TABLEID);
      model.setActionName(tp != null ? tp.getTableName() : null);

      model.setEnabled(rs.getObject("ENABLED") != null);
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
    }
    SQLUtil.getInstance().close(rs);
  }

  /**
   * generate SQL to enable foreign key constraints
   */
  protected void genForeignKeyConstraintEnable() throws SQLException
  {
    ResultSet rs = null;
    // Covers parent columns not of type 96 that have no scheduled type, and only constraints
    // enabled in the dictionary. When bit 4 of defer is clear the statement enables with
    // NOVALIDATE; otherwise it uses the default validation.
    String enableSQL = "select distinct cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, "
     + "       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" ENABLE '||decode(bitand(cd.defer, 4), 0, 'NOVALIDATE ', '') || ' CONSTRAINT \"'||co.name||'\"' SQL "
     + " from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c "
     + "where cd.type# = 4" 
     + "   and cd.enabled is not null "
     + "  and cd.con# = co.con# "
     + "  and cd.obj# = bo.obj#"
     + "   and bo.owner# = bu.user#"
     + "   AND cc.obj# = cd.robj#"
     + "   AND cc.con# = cd.rcon#"
     + "   AND cc.obj# = dt.obj#"
     + "   AND dt.convert_method IN (5,6,7)" 
     + "   AND cc.obj# = dc.obj#"
     + "   AND cc.intcol# = dc.intcol#"
     + "   AND cc.obj# = c.obj# "
     + "  AND cc.intcol# = c.intcol#" 
     + "   AND c.type# != 96" 
     + " and dc.scheduled_type# is null"
     + " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, enableSQL);
    while (rs.next())
    {
      BigDecimal tableID = rs.getBigDecimal("TABLEID");
      SQLDetailModel model = new SQLDetailModel(tableID, rs.getString("SQL"));
      model.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_CONSTRAINT);
      model.setActionObj(tableID);
      model.setActionSubobj(rs.getBigDecimal("CON#"));
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
    }
    SQLUtil.getInstance().close(rs);
  }

  /**
   * generate sql to enable ddl triggers
   * @param ctxTriggers table names whose context triggers are skipped
   */
  protected void genEnableDDLTrigger(Set<String> ctxTriggers) throws SQLException
  {
    ResultSet rs = null;
    SQLDetailModel model;
    BigDecimal tableID;
    Set<BigDecimal> objIDSet = new HashSet<BigDecimal>();
    BigDecimal OBJ_NUM;

    // Takes enabled triggers of types 0, 2 and 4 that have any of the property bits in the mask
    // set. Names come from sys.dum$obj$, and the defining edition is kept with each model.
    String ddltrigger_invalid = "SELECT reo.defining_edition, r.obj#, r.baseobject, reo.name t_name, \n"
     + "       reo.flags objflag, \n" 
     + "     'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql \n"
     + "  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru \n"
     + " WHERE r.type# IN (0,2,4) \n"
     + "   AND r.enabled = 1 \n"
     + "   AND reo.obj# = r.obj# \n"
     + "   AND reo.owner# = ru.user# \n"
     + "   AND BITAND(r.property, 1048576+16+8) <> 0 ";
    rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, ddltrigger_invalid);
    while (rs.next())
    {
      OBJ_NUM = rs.getBigDecimal("OBJ#");
      if (objIDSet.contains(OBJ_NUM))
        continue;

      String tname = rs.getString("T_NAME");
      if (isCTXCATTrigger(ctxTriggers, tname))
        continue;
      // Only stored triggers are recorded. A skipped context trigger is checked again if it
      // appears in a later row, and is skipped again.
      objIDSet.add(OBJ_NUM);

      tableID = rs.getBigDecimal("BASEOBJECT");
      // A trigger without a base object is keyed by its own object number.
      if (tableID == null)
        tableID = OBJ_NUM;
      model = new SQLDetailModel(tableID, rs.getString("SQL"));
      model.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_TRIGGER);
      model.setActionSubobj(rs.getBigDecimal("OBJ#"));
      model.setObjFlag(rs.getBigDecimal("OBJFLAG"));
      model.setEnvEdition(rs.getString("DEFINING_EDITION"));
      // add to sql db
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
    }
    SQLUtil.getInstance().close(rs);
    objIDSet.clear();
    objIDSet = null;
  }
  
  /**
   * Check whether the trigger is Context trigger to avoid error:
   * ORA-13634: Cartridge Drop: dr$NET_COD_PICTURE_INDEX tc
      ORA-06512: at "CTXSYS.DRIUE$", line 34
      ORA-04091: table CTXSYS.DR$PENDING is mutating, trigger/function may not see it
      ORA-06512: at "CTXSYS.DR$PENDING_DDL_TRG", line 18
      ORA-04088: error during execution of trigger 'CTXSYS.DR$PENDING_DDL_TRG'
      ORA-04088: error during execution of trigger 'CTXSYS.DR$CTX_DDL'
   * Note: The trigger is named "DR$"+"TABLENAME"+"TC". For instance, table name ATL_TEST_TABLE, trigger name DR$ATL_TEST_TABLETC.
   *             Otherwise it is user created ddl triggers.
   * @param ctxTables
   * @param tname  trigger name
   * @return Return false if ctxTables is empty.
   */ 
  private boolean isCTXCATTrigger(Set<String> ctxTables, String tname)
  {  
    // Strips the "DR$" prefix and the "TC" suffix, so DR$ATL_TEST_TABLETC gives ATL_TEST_TABLE.
    // The shortest match, "DR$TC", gives an empty name, so substring never throws. The lookup is
    // case-sensitive.
    if(tname.startsWith("DR$") && tname.endsWith("TC")){
      return ctxTables.contains(tname.substring(3, tname.length()-2));
    }
    return false;
  }

  // wait until the cache has finished loading
  private PropertiesCache getCache()
  {
    PropertiesCache cache = PropertiesCache.getPropertiesCache(getProject());
    // Polls every 100 ms with no timeout, so a cache that never finishes blocks the caller
    // indefinitely. An interrupt is swallowed and polling continues.
    while (true)
    {
      if (cache.isFinished())
        break;
      try
      {
        Thread.sleep(100);
      }
      catch (InterruptedException ex)
      {
      }
    }
    return cache;
  }

  /*
   * generate the EBS refresh sequence selects
   */
  private void genEBSSequenceForMvsRefresh() throws SQLException
  {
    // Sequence selects are generated only for EBS databases.
    boolean isEBS = ((Database)getProject().getDatabase()).isEBS();
    if (!isEBS)
      return;
    // generate sequence select for mrp_ap_refresh_s
    SQLDetailModel sqlModel = new SQLDetailModel("SELECT mrp.mrp_ap_refresh_s.nextval FROM dual");
    addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, sqlModel);

    // generate sequence select for mst_snp_refresh_s
    sqlModel = new SQLDetailModel("SELECT mst.mst_snp_refresh_s.nextval FROM dual");
    addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, sqlModel);

  }

  /*
   * generate REFRESH SQL for materialized views
   */
  private void generateRefreshMVSQL() throws SQLException, IOException
  {
    List<Object> params = new ArrayList<Object>(2);
    // The names are crossed with the getters: this flag holds the updatable-MV option and the next
    // one holds the read-only option. The skip test below pairs each flag with the matching MV
    // kind, so swapping only these two lines would refresh the wrong kind.
    boolean generateReadonlyForSql2005 = ExtBoolean.Yes.equals(getProject().isRefreshUpdatableMVAfterConversion());
    boolean generateUpdatableForSql2005 = ExtBoolean.Yes.equals(getProject().isRefreshReadonlyMVAfterConversion());

    String sqlstmt = null;

    // get all data table objects, and check whether it is a MView.
    ArrayList<TableProperties> allTables = getCache().getAllTableProperties();
    for (int n = 0, size = allTables.size(); n < size; n++)
    {
      TableProperties tableentry = allTables.get(n);
      Table tab = tableentry.getDBObject();
      // skip if not a MView
      if (!tab.isMVContainerTable())
        continue;

      // skip if refresh after conversion is not selected for this kind of MView
      if (!(tab.isUpdatableMVContainer() && generateReadonlyForSql2005) && !(!tab.isUpdatableMVContainer() && generateUpdatableForSql2005))
        continue;

      params.clear();
      params.add(tab.getUser().getName());
      params.add(tab.getName());
      // check whether there are dependent mv
      Integer dependsnum = (Integer)SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(),
              "SELECT COUNT(*) FROM DBA_DEPENDENCIES dd, system.dum$columns dc, sys.obj$ o, sys.user$ u where o.owner# = u.user# and u.name = dd.referenced_owner and o.name = dd.referenced_name and o.obj# = dc.obj# and o.obj# = dc.obj# and dc.scheduled_type# is not null and dd.TYPE = 'MATERIALIZED VIEW' and dd.owner = ? and dd.name = ? ",
              params, Types.INTEGER);
      // A nonzero count means this MV depends on an object that has a column with a scheduled
      // type. Such an MV is dropped and recreated instead of refreshed.
      if (dependsnum.intValue() > 0)
      {
        // drop and create mv.
        sqlstmt = String.format("DROP materialized view \"%s\".\"%s\" ", tab.getUser().getName(), tab.getName());
        SQLDetailModel modeldrop = new SQLDetailModel(tab.getObjID(), sqlstmt);
        modeldrop.setActionType(SQLDetailModel.ActionType.ACTION_DROP_MV);
        //add sql to db
        addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, modeldrop);

        // create mv
        params.clear();
        params.add(tab.getName());
        params.add(tab.getUser().getName());
         // DBMS_METADATA.GET_DDL takes the name before the schema, so the parameters are in the
         // reverse order from the dependency query. The DDL is fetched now, while the MV still
         // exists, because the drop only runs later from the stored statements.
         String sqlddl = (String)SQLUtil.getInstance().executeReturnOneValue(this.getConnectionInfo(),
               1,
               "SELECT DBMS_METADATA.GET_DDL('MATERIALIZED_VIEW', ? , ?) from dual",
               params, Types.VARCHAR);
        SQLDetailModel modelcreate = new SQLDetailModel(tab.getObjID(), sqlddl);
        modelcreate.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_MV);
        //add sql to db
        addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, modelcreate);
        
        // Links the create statement as the one that follows the drop.
        modeldrop.setNext(modelcreate);

        continue;
      }

      // refresh mv
      sqlstmt = String.format("DECLARE BEGIN dbms_mview.refresh(list=>'%s', method=>'c', parallelism=>%d); END;", tab.getFullName(),
              getProject().getConvertProcessNumber());
      // The block does a complete refresh ('c') with parallelism equal to the project's convert
      // process number; 4 processes gives parallelism=>4. It is a PL/SQL block, hence setCallProc
      // below.
      SQLDetailModel model = new SQLDetailModel(tab.getObjID(), sqlstmt);
      model.setActionType(SQLDetailModel.ActionType.ACTION_REFRESH_MV);
      model.setCallProc(true);

      // add to sql db
      addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, model);
    }
    // Runs after the loop. Each export covers only the MV kind whose refresh option is explicitly
    // No: Yes produces stored statements, while No writes a script file.
    writeReadonlyMVToFile();
    writeUpdatableMVToFile();
  }

  // export read-only MView statements to a file when they are not refreshed after conversion
  private void writeReadonlyMVToFile() throws IOException, SQLException
  {
    if (ExtBoolean.No.equals(getProject().isRefreshReadonlyMVAfterConversion()))
    {
      List<String> dropmvs = getMVRefreshSQL(true /* readonly */);
      if (dropmvs.size() > 0)
      {
        // export readonly Materialized Views to a file
        try
        {
          m_sqlExporter.appendSQLScriptToFile(dropmvs, SQLScriptExporter.ExportSQLType.READONLY_MV);
        }
        catch (IOException e)
        {
          // The error is shown and then rethrown, so the caller still sees the failure.
          JOptionPane.showMessageDialog(Ide.getMainWindow(),
                  new WrapLabel(s_bundle.getString("FAILED_EXPORT_READONLY_MV") + e.getMessage()),
                  DialogConstants.getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
          throw e;
        }
      }
    }
  }

  // export updatable MView statements to a file when they are not refreshed after conversion
  private void writeUpdatableMVToFile() throws IOException, SQLException
  {
    if (ExtBoolean.No.equals(getProject().isRefreshUpdatableMVAfterConversion()))
    {
      List<String> dropmvs = getMVRefreshSQL(false /* updatable */);
      if (dropmvs.size() > 0)
      {
        try
        {
          m_sqlExporter.appendSQLScriptToFile(dropmvs, SQLScriptExporter.ExportSQLType.UPDATABLE_MV);
        }
        catch (IOException e)
        {
          JOptionPane.showMessageDialog(Ide.getMainWindow(),
                  new WrapLabel(s_bundle.getString("FAILED_EXPORT_UPDATABLE_MV") + e.getMessage()),
                  DialogConstants.getString("LABEL_ERROR"), JOptionPane.ERROR_MESSAGE);
          throw e;
        }
      }
    }
  }

  /**
   * Returns the drop/create or refresh statements for read-only or updatable MViews.
   */
  public List<String> getMVRefreshSQL(boolean readonly) throws SQLException
  {
    // Uses the same selection and dependency test as generateRefreshMVSQL, but returns plain
    // strings. An MV with dependencies gives a drop followed by its create DDL; any other MV gives
    // one refresh block. For two MVs, one with and one without dependencies, the list holds three
    // strings. The list is empty when no MV of that kind exists.
    List<String> result = new ArrayList<String>();

    List<Object> params = new ArrayList<Object>(2);

    String sqlstmt = null;

    // get all data table objects, and check whether it is a MView.
    ArrayList<TableProperties> allTables = getCache().getAllTableProperties();
    for (int n = 0, size = allTables.size(); n < size; n++)
    {
      TableProperties tableentry = allTables.get(n);
      Table tab = tableentry.getDBObject();
      // skip if not a MView
      if (!tab.isMVContainerTable())
        continue;

      // && binds tighter than ||, so this selects read-only containers when readonly is true and
      // updatable ones when it is false.
      if (readonly && !tab.isUpdatableMVContainer() || !readonly && tab.isUpdatableMVContainer())
      {
        params.clear();
        params.add(tab.getUser().getName());
        params.add(tab.getName());
        // check whether there are dependent mv
        Integer dependsnum = (Integer)SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(),
                "SELECT COUNT(*) FROM DBA_DEPENDENCIES dd, system.dum$columns dc, sys.obj$ o, sys.user$ u where o.owner# = u.user# and u.name = dd.referenced_owner and o.name = dd.referenced_name and o.obj# = dc.obj# and o.obj# = dc.obj# and dc.scheduled_type# is not null and dd.TYPE = 'MATERIALIZED VIEW' and dd.owner = ? and dd.name = ? ",
                params, Types.INTEGER);
        if (dependsnum.intValue() > 0)
        {
          sqlstmt = String.format("DROP materialized view \"%s\".\"%s\" ", tab.getUser().getName(), tab.getName());
          result.add(sqlstmt);

          // create mv
          params.clear();
          params.add(tab.getName());
          params.add(tab.getUser().getName());
          String sqlddl = (String)SQLUtil.getInstance().executeReturnOneValue(getConnectionInfo(),
                  1,
                  "SELECT DBMS_METADATA.GET_DDL('MATERIALIZED_VIEW', ? , ?) from dual",
                  params, Types.VARCHAR);
          result.add(sqlddl);
        }
        else
        {
          // refresh mv
          sqlstmt = String.format("DECLARE BEGIN dbms_mview.refresh(list=>'%s', method=>'c', parallelism=>%d); END;", tab.getFullName(),
                  getProject().getConvertProcessNumber());
          result.add(sqlstmt);
        }
      }
    }
    return result;
  }

  @Override
  public String getDesc()
  {
    return s_bundle.getString("POST_DES");
  }

  @Override
  public String getStepName()
  {
    return s_bundle.getString("POST_TITLE");
  }

  @Override
  public String getStepInfo()
  {
    return STEP_INFO;
  }

  /**
   * Observer callback; no action is taken.
   */
  @Override
  public void update(Observable o, Object arg) {
  }
}
