package oracle.duma.gui.conversion.model.step;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;
import java.util.Set;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ExtBoolean;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.panel.SQLDetailModel;

public class PostConversionModel extends ConvertorStepModel implements Observer
{
  
  /**
   * Queues the CREATE INDEX statements, plus any ALTER statements that follow them, for indexes on
   * tables with convert_method 3. Each one is filed under OTHERS_REBUILD for its table.
   */
  protected void genCreateIndexSQLforCopiedTables() throws SQLException
  {
    ResultSet rsindex = null;
    SQLDetailModel model = null;
    Clob clob = null;
    Clob clob1 = null;
    Struct index = null;  
    Object[] sql2arr = null;
    // non-domain indexes of the copied tables (convert_method = 3)
    String sql = "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.tab$ t, sys.user$ iu,  system.dum$tables dt \n"
        + " WHERE i.bo#  = dt.obj# \n"
        + "   AND dt.obj# = t.obj# \n"
        + "   AND i.obj# = io.obj# \n"
        + "   AND iu.user# = io.owner# \n"
        + "   AND dt.convert_method = 3 \n"
        + "   AND dt.dictionary = 0 \n"
        + "   AND i.type# != 8 \n"
        + "   AND i.type# != 9 \n"
        + "   AND (i.type# <> 2 OR BITAND(i.property, 1024)=0) \n"
        + "   AND (BITAND(i.property, 4096)=0 OR "
        + "(SELECT count(*) FROM sys.cdef$ c WHERE c.enabled=i.obj#)=0) \n"
        + "   AND BITAND(io.flags,128)=0 \n"
        + "   AND BITAND(t.property,8192) = 0 \n"
        + "   AND ( SELECT COUNT(*) FROM sys.col$ c, sys.icoldep$ icd \n"
        + "          WHERE i.obj# = icd.obj# \n"
        + "            AND icd.bo# = c.obj# \n"
        + "            AND icd.intcol# = c.intcol# \n"
        + "            AND BITAND(i.property,TO_NUMBER('00000010','XXXXXXXX'))!=0 \n"
        + "            AND BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0 \n"
        + "       )=0 ";

    Object[] str1 = null;
    String sql2;
    Set<BigDecimal> collectObjs = new HashSet<BigDecimal>();
    
    rsindex = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(),
        1, sql);
    
    while (rsindex.next())
    {
      BigDecimal obj = rsindex.getBigDecimal("OBJ#");
      // Rows are keyed by index object number: only the first row seen for an index is used, and
      // later rows for the same OBJ# are skipped.
      if (collectObjs.contains(obj))
      {
        continue;//this index has been collected
      }
      collectObjs.add(obj);

      BigDecimal tableId = rsindex.getBigDecimal("TABLEID");
      BigDecimal objFlag = rsindex.getBigDecimal("OBJFLAG");
      // IS_UNUSABLE is BITAND(i.flags, 1), so JDBC's numeric-to-boolean conversion gives false for
      // 0 and true for 1.
      boolean is_unusable = rsindex.getBoolean("IS_UNUSABLE");
      Array indexarr = rsindex.getArray("SQL");
      
      sql2arr = (Object[]) indexarr.getArray();
      // A one-element array holds only the CREATE statement. A longer array also carries ALTER
      // statements, and each of those is chained to a CREATE model below.
      if (sql2arr.length > 1) //if sls2arr.lenth=1 then no alter index needed.
      {
        for (Object obj2 : sql2arr)//index structure
        {
          index = (Struct) obj2;
          str1 = index.getAttributes();
          // Attribute 0 is the statement kind and attribute 1 is its text as a CLOB. Any kind
          // other than "CREATE" is handled as an ALTER.
          String sign = (String) str1[0]; //CREATE or ALTER
          clob1 = (Clob) str1[1];//index strings
          // Clob.getSubString is 1-based, so this reads the whole text. The int cast caps it at
          // Integer.MAX_VALUE characters.
          sql2 = clob1.getSubString(1, (int) clob1.length());

          if (sign.equals("CREATE"))
          {
            if (is_unusable)
            {
              // The UNUSABLE suffix is added only to CREATE statements, so the index is recreated
              // in the state it was in. ALTER text is never changed.
              sql2 += " UNUSABLE ";
            }
            
            model = new SQLDetailModel(tableId, sql2);
            model.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
            model.setActionObj(tableId);
            model.setActionSubobj(obj);
            model.setActionSchema(rsindex.getString("U_NAME"));
            model.setActionSubname(rsindex.getString("I_NAME"));
            model.setObjFlag(objFlag);
            addSQLModel2Table(model,
                SQLDetailModel.PostSQLType.OTHERS_REBUILD);
          }
          else
          {
            SQLDetailModel conmodel = new SQLDetailModel(tableId, sql2,
                SQLDetailModel.SQLType.POST_SQL);
            conmodel.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
            conmodel.setActionObj(tableId);
            conmodel.setActionSubobj(obj);
            conmodel.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
            conmodel.setObjFlag(objFlag);
            //recreate the post create index
            addSQLModel2Table(conmodel,
                SQLDetailModel.PostSQLType.OTHERS_REBUILD);
            // The ALTER model becomes the next step of the most recently built CREATE model. This
            // relies on the array listing a CREATE before its ALTERs.
            model.setNext(conmodel);
          }
        }//end of for   
      }//end of if (sql2arr.length > 1)
      else
      {
        index = (Struct) sql2arr[0];      
        str1 = index.getAttributes();
        clob = (Clob) str1[1];
        sql2 = clob.getSubString(1, (int) clob.length());

        if (is_unusable)
        {
          sql2 += " UNUSABLE ";
        }
        
        model = new SQLDetailModel(tableId, sql2, SQLDetailModel.SQLType.POST_SQL);
        model.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_INDEX);
        model.setActionObj(tableId);  
        model.setActionSubobj(obj);
        model.setObjFlag(objFlag);
        model.setActionSchema(rsindex.getString("U_NAME"));
        model.setActionSubname(rsindex.getString("I_NAME"));
        // Unlike the multi-statement path, the lone CREATE goes to makeSQLModelWithNOLOGGING
        // instead of straight to addSQLModel2Table.
        makeSQLModelWithNOLOGGING(obj, model, tableId);
      }
    }//end of while

    // Reached only when the loop finishes without an exception.
    SQLUtil.getInstance().close(rsindex);
  }

  /**
   * Queues one RENAME CONSTRAINT per matching constraint of a copied table, renaming the temporary
   * DUM$ name back to the original. The temporary name keeps at most the first 15 bytes of the
   * original plus the con#. For example, ORDERS_CUSTOMER_FK with con# 77 becomes
   * DUM$ORDERS_CUSTOMER$77.
   */
  private void genRenameConstraintSQL() throws SQLException
  {
    ResultSet rs = null;
    String sql = null;
    BigDecimal objFlag = null;
    SQLDetailModel model = null;
    BigDecimal tableId = null;

    // renames the DUM$-prefixed constraints of copied tables back to their original names
    String sql1 = "select cd.obj# tableid, iu.name u_name, 'DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# c_name, io.flags objflag, \n"
        + "       'ALTER TABLE \"'|| iu.name ||'\".\"'|| io.name || \n"
        + "       '\" RENAME CONSTRAINT \"DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# ||'\" TO \"'||co.name||'\"' sql_txt \n"
        + "  from sys.cdef$ cd, sys.con$ co, system.dum$tables dt, sys.obj$ io, sys.user$ iu\n"
        + " where iu.user# = io.owner#\n"
        + "   and io.obj# = cd.obj#\n"
        + "   and co.con# = cd.con#\n"
        + "   and cd.obj# = dt.obj# \n"
        + "   and dt.convert_method = 3 \n"
        + "   and dt.dictionary = 0\n"
        + "   and (   cd.defer is null\n"
        + "       or (cd.defer = 0 and cd.enabled is null) \n"
        + "       or (bitand(cd.defer, to_number('04', 'XX')) != 0 \n"
        + "           and bitand(cd.defer, to_number('08', 'XX')) = 0\n"
        + "           and cd.enabled is not null)\n" + "       )\n"
        + "   and cd.type# = 7\n" + "union \n"
        + "select cd.obj# tableid, iu.name u_name, 'DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# c_name, io.flags objflag, \n"
        + "       'ALTER TABLE \"'|| iu.name ||'\".\"'|| io.name || \n"
        + "       '\" RENAME CONSTRAINT \"DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# ||'\" TO \"'||co.name||'\"' sql_txt \n"
        + "  from sys.cdef$ cd, sys.con$ co, system.dum$tables dt, sys.obj$ io, sys.user$ iu\n"
        + " where iu.user# = io.owner#\n"
        + "   and io.obj# = cd.obj#\n"
        + "   and co.con# = cd.con#\n"
        + "   and cd.obj# = dt.obj# \n"
        + "   and dt.convert_method = 3 \n"
        + "   and dt.dictionary = 0\n"
        + "   and cd.enabled is not null\n"
        + "   and (   cd.defer is null\n"
        + "       or (bitand(cd.defer, to_number('04', 'XX')) != 0 \n"
        + "           and bitand(cd.defer, to_number('08', 'XX')) = 0)\n"
        + "       )\n" + "   and cd.type# = 11\n"
        + "union \n"
        + "select cd.obj# tableid, iu.name u_name, 'DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# c_name, io.flags objflag, \n"
        + "       'ALTER TABLE \"'|| iu.name ||'\".\"'|| io.name || \n"
        + "       '\" RENAME CONSTRAINT \"DUM$'||substrb(co.name, 1, 15)||'$'||cd.con# ||'\" TO \"'||co.name||'\"' sql_txt \n"
        + "  from sys.cdef$ cd, sys.con$ co, system.dum$tables dt, sys.obj$ io, sys.user$ iu, sys.tab$ t \n"
        + " where iu.user# = io.owner# \n"
        + "   and io.obj# = cd.obj# \n"
        + "   and io.obj# = t.obj# \n"
        + "   and co.con# = cd.con# \n"
        + "   and cd.obj# = dt.obj# \n"
        + "   and dt.convert_method = 3 \n"
        + "   and dt.dictionary = 0 \n"
        + "   and bitand(nvl(cd.defer,0),8) = 0 \n"
        + "   and (bitand(t.property,64+1) != 0 \n"
        + "     or exists (select 1 \n"
        + "                  from sys.opqtype$ ot, sys.col$ c \n"
        + "                 where ot.obj# = cd.obj# \n"
        + "                   and ot.obj# = c.obj# \n"
        + "                   and ot.intcol# = c.intcol# \n"
        + "                   and bitand(c.property,512) != 0 \n"
        + "                   and ot.type = 1 )) \n"
        + "   and cd.type# = 2 ";
    
    rs = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(),
        1, sql1);

    while (rs.next())
    {
      tableId = rs.getBigDecimal("TABLEID");
      objFlag = rs.getBigDecimal("OBJFLAG");

      sql = rs.getString("SQL_TXT");
      model = new SQLDetailModel(tableId, sql);
      model.setActionType(SQLDetailModel.ActionType.ACTION_RENAME_CONSTRAINT);
      model.setActionObj(tableId);
      model.setActionSchema(rs.getString("U_NAME"));
      // The subname recorded is the current temporary DUM$ name, not the name the constraint is
      // renamed to.
      model.setActionSubname(rs.getString("C_NAME"));
      model.setObjFlag(objFlag);
      addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
    }//end of while

    SQLUtil.getInstance().close(rs);
  }

  /**
   * Queues ALTER INDEX ... REBUILD for each index on a table that has a column with col$ type# 8
   * and scheduled_type# 112. The query returns one row per matching column, so each row becomes
   * its own model.
   */
  private void genRebuildIndexes4LongToClob() throws SQLException, IOException
  {
    ResultSet rsindex = null;
    String sql;
    BigDecimal tableId = null;

    BigDecimal obj;
    SQLDetailModel model = null;
    BigDecimal objFlag;
    
    String sql1 = "select i.obj#, i.bo# TABLEID, io.flags OBJFLAG, \n"
        + "    'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL \n"
        + "  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, system.dum$columns dc \n"
        + " where i.bo# = dc.obj# \n"
        + "   and i.obj# = io.obj# \n"
        + "   and iu.user# = io.owner# \n"
        + "   and c.obj# = dc.obj# \n"
        + "   and dc.intcol# = c.intcol# \n"
        + "   and c.type# = 8 \n"
        + "   and dc.scheduled_type# = 112 ";

    rsindex = SQLUtil.getInstance().getResultSet(this.getConnectionInfo(),
        1, sql1);

    while (rsindex.next())
    {
      obj = rsindex.getBigDecimal("OBJ#");
      tableId = rsindex.getBigDecimal("TABLEID");
      sql = rsindex.getString("SQL");
      objFlag = rsindex.getBigDecimal("OBJFLAG");

      model = new SQLDetailModel(tableId, sql, SQLDetailModel.SQLType.POST_SQL);
      model.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
      model.setActionObj(tableId);
      model.setActionSubobj(obj);
      model.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);//set post sql type
      model.setObjFlag(objFlag);

      addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
    }//end of while

    SQLUtil.getInstance().close(rsindex);
  }

  /**
   * What happens to domain indexes depends on the project's recreate-domain-index setting. NA
   * skips everything, Yes queues SQL models, and No collects the statement text and writes it
   * through writeDomainIndexToFile.
   */
  private void generateDomainIndexRebuildSQL() throws SQLException, IOException
  {
    ResultSet rsdomainindexes = null;
    SQLDetailModel model = null;
    Clob clob = null;
    int size = 0;
    Struct domainindex = null;
    Object[] sql2arr = null;
    String sql1 = null;
    BigDecimal tableid = null;
    
    // Returning here means neither query runs and writeDomainIndexToFile is never called.
    if (ExtBoolean.NA.equals(this.getProject().getRecreateDomainIndex()))
    {
      return;
    }

    // domain indexes on columns of tables that are not copied (convert_method != 3)
    String sql4indexeswithtable = "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c,\n"
        + "       sys.icol$ ic, system.dum$columns dc, system.dum$tables dt, sys.tab$ t\n"
        + " WHERE i.type# = 9\n"
        + "   AND i.obj# = io.obj#\n"
        + "   AND iu.user# = io.owner#\n"
        + "   AND i.bo# = c.obj#\n"
        + "   AND i.bo# = ic.bo#\n"
        + "   AND ic.obj# = i.obj#\n"
        + "   AND ic.intcol# = c.intcol#\n"
        + "   AND dc.obj# = c.obj# AND dc.intcol# = c.intcol#\n"
        + "   AND dt.obj# = c.obj#\n"
        + "   AND dt.obj# = t.obj# \n"
        + "   AND BITAND(io.flags,128)=0\n"
        + "   AND BITAND(t.property,8192) = 0 \n"
        + "   AND (   BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0\n"
        + "        OR (dc.scheduled_type# IS NOT NULL AND dt.convert_method != 3)\n"
        + "        OR (dc.scheduled_no_conversion = 0 \n"
        + "            AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n"
        + "            AND dt.convert_method IN (5,6,7))\n"
        + "       )\n"
        + " UNION ALL \n"
        + "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, \n"
        + "       sys.icoldep$ icd, system.dum$columns dc, system.dum$tables dt \n"
        + " WHERE i.type# = 9\n"
        + "   AND i.obj# = io.obj#\n"
        + "   AND iu.user# = io.owner#\n"
        + "   AND i.bo# = c.obj#\n"
        + "   AND icd.obj# = i.obj#\n"
        + "   AND icd.intcol# = c.intcol#\n"
        + "   AND dc.obj# = c.obj# AND dc.intcol# = c.intcol#\n"
        + "   AND dt.obj# = c.obj#\n"
        + "   AND (   BITAND(c.property,TO_NUMBER('00800000','XXXXXXXX'))!=0\n"
        + "        OR (dc.scheduled_type# IS NOT NULL AND dt.convert_method != 3)\n"
        + "        OR (dc.scheduled_no_conversion = 0 \n"
        + "            AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0\n"
        + "            AND dt.convert_method IN (5,6,7))\n" + "       )";

    // domain indexes on copied tables (convert_method = 3)
    String sql4indexeswithoutTable = "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c,\n"
        + "       sys.icol$ ic, system.dum$tables dt, sys.tab$ t\n"
        + " WHERE i.type# = 9\n"
        + "   AND i.obj# = io.obj#\n"
        + "   AND iu.user# = io.owner#\n"
        + "   AND i.bo# = c.obj#\n"
        + "   AND i.bo# = ic.bo#\n"
        + "   AND ic.obj# = i.obj#\n"
        + "   AND ic.intcol# = c.intcol#\n"
        + "   AND dt.obj# = c.obj#\n"
        + "   AND dt.obj# = t.obj# \n"
        + "   AND BITAND(io.flags,128)=0\n"
        + "   AND BITAND(t.property,8192) = 0 \n"
        + "   AND dt.convert_method = 3\n"
        + " UNION ALL \n"
        + "SELECT i.obj#, i.bo# tableid, io.name i_name, iu.name u_name, io.flags objflag, \n"
        + "       BITAND(i.flags, 1) is_unusable, \n"
        + "       sys.dbms_duma_sys.fetch_ddl_statements_index(iu.name, io.name) sql \n"
        + "  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, \n"
        + "       sys.icoldep$ icd, system.dum$tables dt \n"
        + " WHERE i.type# = 9\n"
        + "   AND i.obj# = io.obj#\n"
        + "   AND iu.user# = io.owner#\n"
        + "   AND i.bo# = c.obj#\n"
        + "   AND icd.obj# = i.obj#\n"
        + "   AND icd.intcol# = c.intcol#\n"
        + "   AND dt.obj# = c.obj#\n" + "   AND dt.convert_method = 3";

    Object[] str1 = null;
    List<String> ddl = new ArrayList<String>();
    
    // The two queries run one after the other, and both feed the same ddl list. The first covers
    // indexed columns needing change on tables not copied (or converted with methods 5, 6 or 7);
    // the second covers every domain index on copied tables.
    for (String indsql : new String[] {sql4indexeswithtable, sql4indexeswithoutTable})
    {
      rsdomainindexes = SQLUtil.getInstance().getResultSet(
          this.getConnectionInfo(), 1, indsql);
    
      while (rsdomainindexes.next())
      {
        BigDecimal objFlag;    
        boolean is_unusable;
        tableid = rsdomainindexes.getBigDecimal("TABLEID");
    
        objFlag = rsdomainindexes.getBigDecimal("OBJFLAG");      
        is_unusable = rsdomainindexes.getBoolean("IS_UNUSABLE");

        // Each row's SQL column holds an array of (kind, CLOB) structs, as in
        // genCreateIndexSQLforCopiedTables.
        Array indexarr4table = rsdomainindexes.getArray("SQL");
        sql2arr = (Object[]) indexarr4table.getArray();    
        size = sql2arr.length;
    
        if (size > 1) //if sls2arr.lenth=1 then no alter index needed.
        {
          for (Object element : sql2arr)
          {
            domainindex = (Struct) element;
            str1 = domainindex.getAttributes();
            String sign = (String) str1[0]; //CREATE or ALTER
            clob = (Clob) str1[1];//index strings
            sql1 = clob.getSubString(1, (int) clob.length());

            // The suffix is applied before the setting is checked, so statements written to the
            // file also carry UNUSABLE.
            if(sign.equals("CREATE") && is_unusable)
            {
              sql1 += " UNUSABLE ";
            }
            
            // A setting that is neither Yes nor No adds nothing for this statement.
            if (ExtBoolean.Yes.equals(getProject().getRecreateDomainIndex()))
            {
              if (sign.equals("CREATE"))
              {
                model = new SQLDetailModel(tableid, sql1);
                model
                    .setActionType(SQLDetailModel.ActionType.ACTION_CREATE_DOMAIN_INDEX);
                model.setActionObj(tableid);
                model.setActionSubobj(rsdomainindexes.getBigDecimal("OBJ#"));
                model.setActionSchema(rsdomainindexes.getString("U_NAME"));
                model.setActionSubname(rsdomainindexes.getString("I_NAME"));
                model.setObjFlag(objFlag);
                addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
              }
              else
              {
                SQLDetailModel conmodel = new SQLDetailModel(tableid, sql1,
                    SQLDetailModel.SQLType.POST_SQL);
                conmodel.setActionType(SQLDetailModel.ActionType.ACTION_REBUILD_INDEX);
                conmodel.setActionObj(tableid);
                conmodel.setActionSubobj(rsdomainindexes.getBigDecimal("OBJ#"));
                conmodel.setPostSQLTyp(SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                conmodel.setObjFlag(objFlag);

                addSQLModel2Table(conmodel, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
                // As with ordinary indexes, an ALTER is chained after the most recently built
                // CREATE model.
                model.setNext(conmodel);
              }
            }
            else if(ExtBoolean.No.equals(getProject().getRecreateDomainIndex()))
            {
              // In No mode, every statement goes to the file in array order, ALTERs included.
              ddl.add(sql1);
            }
          }//end of for
          
        }//end of if( size > 1)
        else
        { 
          // With a single element, its kind is not checked, and the text is taken as the CREATE
          // statement.
          domainindex = (Struct) sql2arr[0];
          str1 = domainindex.getAttributes();
          clob = (Clob) str1[1];
    
          sql1 = clob.getSubString(1, (int) clob.length());  
          if(is_unusable)
          {
            sql1 += " UNUSABLE ";
          }
      
          if (ExtBoolean.Yes.equals(getProject()
              .getRecreateDomainIndex()))
          {
            model = new SQLDetailModel(tableid, sql1);
            model.setActionType(SQLDetailModel.ActionType.ACTION_CREATE_DOMAIN_INDEX);
            model.setActionObj(tableid);
            model.setActionSubobj(rsdomainindexes.getBigDecimal("OBJ#"));
            model.setActionSchema(rsdomainindexes.getString("U_NAME"));
            model.setActionSubname(rsdomainindexes.getString("I_NAME"));
            model.setObjFlag(objFlag);
      
            addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
          }
          else if(ExtBoolean.No.equals(getProject().getRecreateDomainIndex()))
          {
            ddl.add(sql1);
          }
        }//end of else: single CREATE statement
      }//end of while next row
    
      SQLUtil.getInstance().close(rsdomainindexes);
    }
    
    // This is called even when the list is empty, for example in Yes mode or when no rows match.
    writeDomainIndexToFile(ddl);
    // The list is local, so clearing it only releases the collected text once it has been written.
    ddl.clear();
  }
}
