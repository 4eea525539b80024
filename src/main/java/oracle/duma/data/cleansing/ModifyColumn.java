/*
 * Changes a column's type or length with DDL run through SQLUtil on m_connInfo, and keeps the
 * bookkeeping rows in system.dum$columns in step with the change. lengthen and migrate choose a
 * statement sequence by table kind and by the current and new type names. Several paths count
 * their writes and commit once at the end. generatePrePostStepSQLs builds drop/recreate pairs for
 * indexes on the affected columns, and executePrePostStepSQLs runs one half of each pair. The sql
 * field holds the last statement text built and is returned by getSQL. The two-argument
 * constructor instead stores a query that updateXMLColumnNameAndType runs.
 */
package oracle.duma.data.cleansing;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.duma.data.common.CLOBProperties;
import oracle.duma.data.common.Column;
import oracle.duma.data.common.ColumnTypeConstant;
import oracle.duma.data.common.Table;
import oracle.duma.data.common.User;
import oracle.duma.data.recovery.DatabaseRecovery;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;

public class ModifyColumn
{
  /**
   * Cap on how much of the column name goes into temporary CLOB-migration column names; a
   * 20-character name contributes only its first 15 characters.
   */
  public static final int TEMP_NAME_MAX_LENGTH = 15;

  private String          m_userName;

  private String          m_tableName;

  /**
   * Table object id, bound into the dum$columns delete and update statements in migrate.
   */
  private BigDecimal         m_tableID;

  private ConnectionInfo  m_connInfo;

  /**
   * Overwritten by every DDL method, or set to the query given to the two-argument constructor;
   * getSQL returns whatever was stored last.
   */
  private String          sql              = null;

  public ModifyColumn()
  {
  }

  /**
   * Sets only the connection and the query used by updateXMLColumnNameAndType; user name, table
   * name and table id stay null.
   */
  public ModifyColumn( ConnectionInfo connInfo, String sql )
  {
    m_connInfo = connInfo;
    this.sql = sql;
  }

  public ModifyColumn( ConnectionInfo connInfo, String userName,
                       String tableName, BigDecimal tableID )
  {
    m_connInfo = connInfo;
    m_userName = userName;
    m_tableName = tableName;
    m_tableID = tableID;
  }
  
  /**
   * drop index in the multiByteDatabase, it will recreate it after execute modify column statements
   * @param modifiedCols
   * @return pairs of drop index statement and index DDL
   */
  public List<String> generatePrePostStepSQLs(List<Column> modifiedCols) throws SQLException
  {
    List<String> result = new ArrayList<String>();
    // Returns an empty list when no columns are given or when the first column's database is not
    // multibyte; every column is assumed to belong to the first column's table.
    if(modifiedCols == null || modifiedCols.size() == 0)
      return result;
    Column firstCol = modifiedCols.get(0);
    if(!firstCol.getTable().getUser().getDatabase().isMultiByteDatabase())
      return result;
    
    Table tb = firstCol.getTable();
    User user = tb.getUser();
    BigDecimal tableId = tb.getObjID();
    
    // Each internal column number is prefixed with a comma and the leading comma is then stripped,
    // so columns 3 and 7 give "3,7" for the IN list.
    String inCols = "";
    for(Column col: modifiedCols)
    {
      inCols += "," + col.getInterColumnNum().intValue();
    }
    inCols = inCols.substring(1);
    // Finds the distinct indexes on this table whose sys.icoldep$ rows reference any modified
    // column, filtered by two bit tests on ind$.property, and returns each index object id and
    // name.
    String indexSql = String.format("select ind_map.obj# INDEXID, obj.name INDEXNAME from " +
    		"(select distinct idep.bo#, idep.obj# " +
    		"from sys.ind$ ind, sys.icoldep$ idep, sys.obj$ o " +
    		"where ind.bo#=idep.bo# and idep.bo#=o.obj# and " +
    		"(bitand(ind.property, to_number('10','xx')) !=0 or bitand(ind.property, to_number('1e0000','xxxxxx'))!=0 ) " +
    		"and idep.bo#=%s " +
    		"and idep.intcol# in (%s)) ind_map, sys.obj$ obj " +
    		"where obj.obj#=ind_map.obj#", tableId.intValue()+"", inCols);

    List<Map<String, Object>> indexResult = SQLUtil.getInstance().executeReturnArrayList(m_connInfo, indexSql);
    
    if(indexResult != null && indexResult.size() > 0 )
    {
      int connId = 1; //use new connection
      try{
        for(Map<String, Object> re: indexResult)
        {
          String indexName = (String)re.get("INDEXNAME");
          List bind = new ArrayList( 2 );
          bind.add( indexName );
          bind.add( user.getName() );
          // The index DDL is fetched from dbms_metadata before any drop runs, so it can be
          // replayed after the column change.
          String indexDdl = (String)SQLUtil.getInstance().executeReturnOneValue(m_connInfo, connId,
                                                                          "select dbms_metadata.get_ddl('INDEX', ?, ?) SQL from dual", bind, Types.VARCHAR);
                   
          // Entries go in pairs: the drop at an even position and its recreating DDL right after
          // it at the odd position. executePrePostStepSQLs depends on this layout.
          result.add( String.format("drop index \"%s\".\"%s\"", user.getName(), indexName ) );
          result.add(indexDdl);  //add index ddl
        } 
      } finally {
        SQLUtil.getInstance().closeConnection(m_connInfo, connId);
      }
    }
    
    return result;
  }
  /**
   * 
   * @param sqls the sql list to be executed
   * @param begin the begin index that should be executed in the list
   * @throws SQLException
   */
  public void executePrePostStepSQLs(List<String> sqls, int begin) throws SQLException
  {
    // Runs with connection id 0.
    executePrePostStepSQLs(sqls, begin, 0);
  }
  
  /**
   * 
   * @param sqls the sql list to be executed
   * @param begin the begin index that should be executed in the list
   * @param connectionId Connection ID.
   * @throws SQLException
   */
  public void executePrePostStepSQLs(List<String> sqls, int begin, int connectionId) throws SQLException
  {
    // Steps by two so only one half of each pair runs. Begin 0 executes the drops and begin 1 the
    // recreate DDL; with [dropA, ddlA, dropB, ddlB] and begin 1, ddlA and ddlB run.
    for(int index = begin; index < sqls.size(); index+=2)
    {
      SQLUtil.getInstance().execute(m_connInfo, connectionId, sqls.get(index));
    }
  }
  
  public boolean lengthen( Column currentColumn, String newColumnName,
      String newTypeName, int lengthenType, int newBytelength )
  throws SQLException
  {
    // Delegates with connection id 0.
    return lengthen( currentColumn, newColumnName,
        newTypeName, lengthenType, newBytelength, 0 );
  }

  public boolean lengthen( Column currentColumn, String newColumnName,
                           String newTypeName, int lengthenType, int newBytelength, int connectionId )
        throws SQLException
  {
    // Passing newTypeName as both current and new type is harmless, because migrate's typed-table
    // branch returns before it compares type names.
    if (currentColumn.getTable().isTypedTable())
    {
      //For typed table, using migrate API to let lengthen the length of column.
      return migrate(newColumnName, currentColumn.getInterColumnNum(), newTypeName, newTypeName, 
                 lengthenType,
                 newBytelength,
                 currentColumn, null );
    }
    else
    {
      // lengthen type 1 means length in characters
      sql = String.format( "alter table \"%s\".\"%s\" modify (\"%s\" %s%s)",
                           m_userName, m_tableName, newColumnName,
                           newTypeName,
                           lengthenType == 1 ? "(" + newBytelength +
                                                          " char)" : "( " + newBytelength + ")" );
      // For newBytelength 40 the statement ends in VARCHAR2(40 char) when lengthenType is 1 and
      // VARCHAR2( 40) for any other value; the text stays in sql for getSQL.
      return SQLUtil.getInstance().execute( m_connInfo, connectionId, sql );
    }
  }

  public boolean migrate( String newColumnName,
      BigDecimal interColumnID,
      String currentTypeName,
      String newTypeName, Column column ) throws SQLException
  {
    // Uses lengthUnit 0 (no char qualifier) and byteLength -1, which makes the generic ALTER TABLE
    // path leave out the length clause.
    return migrate(newColumnName, interColumnID, currentTypeName, newTypeName, 
                   0, -1, column);
  }
  
  public boolean migrate( String newColumnName,
                          BigDecimal interColumnID,
                          String currentTypeName,
                          String newTypeName,
                          int lengthUnit, int byteLength, Column column ) throws SQLException
  {
    return migrate(newColumnName, interColumnID, currentTypeName, newTypeName, 
                   lengthUnit, byteLength, column, null);
  }
    
  /**
   * Typed tables get an ALTER TYPE. CHAR to VARCHAR2 with matching constraints drops, alters and
   * recreates them. Listed type pairs are altered in place, and CHAR or VARCHAR2 to CLOB is done
   * by copying into a new column. Any other pair builds no statement and returns false.
   * commitCount counts successful writes so that one commit at the end covers them.
   */
  public boolean migrate( String newColumnName,
                          BigDecimal interColumnID,
                          String currentTypeName,
                          String newTypeName,
                          int lengthUnit, int byteLength, Column column, CLOBProperties prop ) throws SQLException
  {
    boolean exeStatus = false;
    String clobProp = "";
    int commitCount = 0;
    //handle the migration of typed table
    if(column.getTable().isTypedTable())
    {
      String ownerName = column.getTable().getUser().getName();
      String dataTypeOfTable = column.getTable().getDataTypeOfTable(); 
      //remove the owner of datatype if exists
      int dotIndex = dataTypeOfTable.lastIndexOf(".");
      // A qualified type name such as OWNER.T is reduced to T, because the owner is supplied
      // separately from the table's user.
      if(dotIndex != -1){
        dataTypeOfTable = dataTypeOfTable.substring(dotIndex + 1);
      }
      // With byteLength 40 and lengthUnit 1 this builds modify attribute("C" VARCHAR2(40 char));
      // CASCADE INCLUDING TABLE DATA carries the type change into dependent tables and their rows.
      sql = String.format("alter type \"%s\".\"%s\" modify attribute(\"%s\" %s(%s)) cascade including table data", 
                         ownerName, dataTypeOfTable, newColumnName, newTypeName, byteLength + (lengthUnit==1 ? " char" : ""));
      return SQLUtil.getInstance().execute(m_connInfo, sql);
    }
    
    //First find if there is a primary key or unique index on target
    //column if yes, and the certain types CHAR to VARCHAR2
    int pkFlag = 0;
    // Parallel lists: dropPkSql at position i drops the constraint whose recreate DDL is at
    // position i of createPkSql.
    ArrayList dropPkSql = new ArrayList();
    ArrayList createPkSql = new ArrayList();
    if (currentTypeName.equalsIgnoreCase( "CHAR" )
        && newTypeName.equalsIgnoreCase( "VARCHAR2" ) )
    {
      List array = new ArrayList( 2 );
      array.add( column.getTable().getObjID() );
      array.add( column.getInterColumnNum() );
      // Each row holds a ready-made ALTER TABLE ... DROP CONSTRAINT statement under SQL and the
      // constraint name; the binds are the table object id and the internal column number.
      List pkSql = SQLUtil.getInstance().executeReturnArrayList(m_connInfo,
                                                                "select    'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DROP CONSTRAINT \"'||co.name||'\"' SQL, co.name CONSTRAINT_NAME " +
    		  "from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt, system.dum$columns dc " +
    		  "where cd.type# = 1 " +
    		  " and cd.enabled is not null " + //skip disabled constraints
    		  "and cd.con# = co.con# " +
    		"and cd.obj# = bo.obj# " +
    		"and bo.owner# = bu.user# " +
    		"and bo.obj# = dt.obj# " +
    		"and dc.obj# = dt.obj# " +
    		"and bo.obj# = ? " +
    		"and dc.intcol# =?", array );
      if(pkSql != null && pkSql.size() > 0)
      {
        int connId = 1; //use new connection
        try {
          for( int rowIndex = 0; rowIndex < pkSql.size(); rowIndex++ )
          {
            dropPkSql.add( (String)( (Map)pkSql.get( rowIndex ) ).get( "SQL" ) );
            pkFlag = 1;
            String cname = (String)( (Map)pkSql.get( rowIndex ) ).get( "CONSTRAINT_NAME" );          
            List bind = new ArrayList( 2 );
            bind.add( cname );
            bind.add( column.getTable().getUser().getName() );
            // Each constraint's DDL is captured before anything is dropped, so it can be executed
            // again after the column change.
            String singleSQL = (String)SQLUtil.getInstance().executeReturnOneValue(m_connInfo, connId,
                                                                        "select dbms_metadata.get_ddl('CONSTRAINT',? ,?) from dual ", bind, Types.VARCHAR );
            createPkSql.add( singleSQL );
          }
        } finally {
          SQLUtil.getInstance().closeConnection(m_connInfo, connId);
        }
      }
    }
    //if you find PK is using that column do the PK manipulation magic
    if (currentTypeName.equalsIgnoreCase( "CHAR" )
        && newTypeName.equalsIgnoreCase( "VARCHAR2" ) && pkFlag == 1 )
    {
      // sql collects the statements run in this path so that getSQL reports the whole sequence,
      // not only the last one.
      sql = "";
      //drop the PK and the index
      for ( Iterator iter = dropPkSql.iterator(); iter.hasNext(); )
      {
        String dropSQL = (String)iter.next();
        sql += dropSQL;
        SQLUtil.getInstance().execute( m_connInfo, dropSQL );
      }

      // The column is first modified to the plain length and then again with CHAR semantics, e.g.
      // VARCHAR2(40) followed by VARCHAR2(40 CHAR).
      String modifySQL = String.format( "alter table \"%s\".\"%s\" modify (\"%s\" %s%s)",
          m_userName, m_tableName, newColumnName,
          newTypeName,
          "(" + byteLength + ")" );
      sql = sql + "\n" + modifySQL;
      SQLUtil.getInstance().execute( m_connInfo, modifySQL );
      //we need to alter the changes to length in CHAR

      modifySQL = String.format( "alter table \"%s\".\"%s\" modify (\"%s\" %s%s)",
          m_userName, m_tableName, newColumnName,
          newTypeName,
          "(" + byteLength + " CHAR )" );
      sql = sql + "\n" + modifySQL;
      SQLUtil.getInstance().execute( m_connInfo, modifySQL );
      for ( Iterator iter = createPkSql.iterator(); iter.hasNext(); )
      {
        modifySQL = (String)iter.next();
        sql = sql + "\n" + modifySQL;
        // The returned status is that of the last recreate statement executed.
        exeStatus = SQLUtil.getInstance().execute( m_connInfo, modifySQL );
      }
      return exeStatus;
    }


    //modifications to RAW or LONG RAW are done with event 14533 set for the session

    if ( ( currentTypeName.equalsIgnoreCase( "CHAR" ) &&
               newTypeName.equalsIgnoreCase( "VARCHAR2" ) ) ||
           ( currentTypeName.equalsIgnoreCase( "LONG" ) &&
               newTypeName.equalsIgnoreCase( "CLOB" ) ) ||
           ( currentTypeName.equalsIgnoreCase( "CHAR" ) &&
               newTypeName.equalsIgnoreCase( "RAW" ) ) ||
           ( currentTypeName.equalsIgnoreCase( "VARCHAR2" ) &&
               newTypeName.equalsIgnoreCase( "RAW" ) ) ||
           ( currentTypeName.equalsIgnoreCase( "LONG" ) &&
               newTypeName.equalsIgnoreCase( "LONG RAW" ) )
       )
    {
      // For RAW and LONG RAW the session event stays set until the OFF statement below, which runs
      // whether or not the ALTER succeeded.
      if( newTypeName.equalsIgnoreCase( "RAW" ) ||
           newTypeName.equalsIgnoreCase( "LONG RAW" ))
        SQLUtil.getInstance().execute( m_connInfo,
                                       "ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT LEVEL 1, FOREVER'" );
      // Length clause: byteLength 40 with lengthUnit 1 gives (40 char) and with any other unit
      // (40). A negative byteLength, as from the shorter overload, leaves it out, so LONG to CLOB
      // becomes modify ("C" CLOB).
      sql = String.format( "alter table \"%s\".\"%s\" modify (\"%s\" %s%s)",
          m_userName, m_tableName, newColumnName,
          newTypeName,
          byteLength >= 0 ? "(" + byteLength +
                      ( lengthUnit ==
                      1 ? " char)" :
                      ")" ) : "" );

      exeStatus = SQLUtil.getInstance().execute( m_connInfo, sql );
      //remove the column's entry from system.dum$columns
      if( newTypeName.equalsIgnoreCase( "RAW" )||
          newTypeName.equalsIgnoreCase( "LONG RAW" ) )
      {
        // After a successful ALTER TABLE, a RAW or LONG RAW column loses its dum$columns row. A
        // successful delete counts toward the final commit; a failed one is rolled back.
        String deletesql =
          "delete from system.dum$columns where obj#= ? and intcol#= ?";
        List param = new ArrayList( 2 );
        param.add( m_tableID );
        param.add( interColumnID );
        boolean tempCommit =
          exeStatus && SQLUtil.getInstance().execute( m_connInfo, deletesql, param );
        if ( tempCommit )
         commitCount++;
        else
          SQLUtil.getInstance().rollback( m_connInfo );
        // exeStatus is true only when both the ALTER TABLE and switching the event off succeed.
        exeStatus = SQLUtil.getInstance().execute( m_connInfo,
            "ALTER SESSION SET EVENTS '14533 TRACE NAME CONTEXT OFF'" ) && exeStatus;
      }
    }
    // support also migration from CHAR to CLOB and
    // VARCHAR2 to CLOB
    else if ( ( currentTypeName.equalsIgnoreCase( "CHAR" ) &&
                    newTypeName.equalsIgnoreCase( "CLOB" ) ) ||
                ( currentTypeName.equalsIgnoreCase( "VARCHAR2" ) &&
                    newTypeName.equalsIgnoreCase( "CLOB" ) ) )
    {
      // tempLength keeps substring inside the name; a 6-character name is used whole, while a
      // 20-character name is cut to 15.
      final int tempLength =
        newColumnName.length() < TEMP_NAME_MAX_LENGTH ? newColumnName.length() :
        TEMP_NAME_MAX_LENGTH;
      // temporary column names use a shortened column name
      String tempColumnName =
        String.format( "DUM$O$%s$%d",
                       newColumnName.substring( 0, tempLength ) ,
                       interColumnID.intValue() );
      // For column ADDR with internal number 5, the old data moves to DUM$O$ADDR$5 and the new
      // CLOB is built as DUM$ADDR$5. The suffix separates columns whose names share a 15-character
      // prefix but have different internal numbers.
      String newColumn =
        String.format( "DUM$%s$%d",
                       newColumnName.substring( 0, tempLength ) ,
                       interColumnID.intValue() );
      sql =
        String.format( "ALTER TABLE \"%s\".\"%s\" RENAME COLUMN \"%s\" TO \"%s\"",
                       m_userName, m_tableName, newColumnName,
                       tempColumnName );
      SQLUtil.getInstance().execute( m_connInfo, sql );

      // Storage clauses from prop are appended as LOB ("DUM$...") followed by its text, and only
      // when that text is non-empty.
      if( prop!=null && prop.toSQLString().length()>0)
        clobProp="LOB (\""+newColumn + "\") " + prop.toSQLString();

      sql =
          String.format( "ALTER TABLE \"%s\".\"%s\" ADD (\"%s\" CLOB ) %s",
          m_userName, m_tableName, newColumn, clobProp );

      // commitCount is still 0 in this path, so a failed ADD returns without a rollback.
      boolean tempCommit = SQLUtil.getInstance().execute( m_connInfo, sql );
      if ( !tempCommit )
      {
        if ( commitCount > 0 )
          SQLUtil.getInstance().rollback( m_connInfo );
        return tempCommit;
      }
      // Copies every row's old value into the new CLOB column. This is the first counted write, so
      // later failures roll it back.
      sql =
          String.format( "UPDATE \"%s\".\"%s\" SET \"%s\" = \"%s\"",
                         m_userName, m_tableName, newColumn,
                         tempColumnName );
      tempCommit =
          SQLUtil.getInstance().execute( m_connInfo, sql );
      if ( !tempCommit )
      {
        if ( commitCount > 0 )
          SQLUtil.getInstance().rollback( m_connInfo );
        return tempCommit;
      }
      commitCount++;
      // The old column is marked unused rather than dropped, and the new column then takes the
      // original name.
      sql =
          String.format( "ALTER TABLE \"%s\".\"%s\" SET UNUSED(\"%s\")",
          m_userName, m_tableName, tempColumnName );
      SQLUtil.getInstance().execute( m_connInfo, sql );
      sql = String.format(
          "ALTER TABLE \"%s\".\"%s\" RENAME COLUMN \"%s\" TO \"%s\"",
          m_userName, m_tableName, newColumn, newColumnName );
      SQLUtil.getInstance().execute( m_connInfo, sql );
      
      //keep the migrated column invisible if it was hidden
      if(column.isHidden())
      {
        sql = String.format( "ALTER TABLE \"%s\".\"%s\" MODIFY (\"%s\" INVISIBLE)",
            m_userName, m_tableName, newColumnName );
        boolean tmpResult = SQLUtil.getInstance().execute( m_connInfo, sql );
        if ( !tmpResult )
        {
          if ( commitCount > 0 )
            SQLUtil.getInstance().rollback( m_connInfo );
          return tmpResult;
        }
        commitCount++;        
      }

      // param starts as the two binds for looking up the new intcol# in sys.col$. It is then
      // extended to the five binds of the dum$columns update: table id, name, old intcol#, table
      // id, old intcol#.
      List param = new ArrayList();
      param.add( m_tableID );
      param.add( newColumnName );

      BigDecimal newOracleInterColumnID =
          (BigDecimal)SQLUtil.getInstance().executeReturnOneValue(
                       m_connInfo,
                       "select intcol# from sys.col$ where obj#=? and name=? ",
                       param, Types.DECIMAL );
      // The Column object takes the internal number just read, so later work on it uses the
      // renamed column's number.
      column.setInterColumnNum( newOracleInterColumnID );
      param.add( interColumnID );
      param.add( m_tableID );
      param.add( interColumnID );
      // Re-keys the dum$columns row from the old intcol# to the new one and stores the old number;
      // a column moving from 5 to 12 ends with intcol# 12 and old_intcol# 5.
      String updatesql =
        "update system.dum$columns set intcol# = (select intcol# from sys.col$ where obj#= ? and name= ? ), " +
        "old_intcol#= ? where obj#= ? and intcol#= ?";
      exeStatus =
        SQLUtil.getInstance().execute( m_connInfo, updatesql, param );
      if ( !exeStatus )
      {
        if ( commitCount > 0 )
          SQLUtil.getInstance().rollback( m_connInfo );
        return exeStatus;
      }
    }
    // One commit covers the counted writes of whichever path ran; paths with no counted write do
    // not commit here.
    if ( commitCount > 0 )
    {
      SQLUtil.getInstance().commit( m_connInfo );
    }
    return exeStatus;
  }

  /**
   * Binds the map's TABLE_ID and INTCOL# to the stored query and writes the first row's NAME into
   * QUALIFIED_COL_NAME. It also sets TYPE# to the XMLTYPE type code, changing the map in place.
   * SQLException is wrapped in RuntimeException because the method declares none.
   */
  public void updateXMLColumnNameAndType(Map<String, Object> column)
  {
    // sql is the statement given to the constructor, bound with the table id and intcol#
    List params = new ArrayList();
    params.add(column.get("TABLE_ID"));
    params.add(column.get("INTCOL#"));
    
    List rows = null;
    try {
      rows = SQLUtil.getInstance().executeReturnArrayList(m_connInfo, sql, params);
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
    
    column.put("QUALIFIED_COL_NAME", ((Map) rows.get(0)).get("NAME"));
    column.put("TYPE#", new BigDecimal(ColumnTypeConstant.getTypeValue("XMLTYPE")));
  }

  /**
   * Runs the CHAR-to-CLOB recovery with its messages switched off, then switches them back on.
   */
  public void migrateRecovery()
  {
    DatabaseRecovery
        recovery = new DatabaseRecovery( m_connInfo );
    recovery.setShowMessage( false );
    recovery.recoveryCharToClob();
    recovery.setShowMessage( true );
  }

  /**
   * After the constraint path this holds several statements, otherwise the last one built or the
   * constructor's query.
   */
  public String getSQL()
  {
    return sql;
  }

  /**
   * Returns null on success or the SQLException message. The commit is issued only when the
   * connection is not in auto-commit mode.
   */
  public String commit()
  {
    String errorMessage = null;
    try
    {
      if ( !SQLUtil.getInstance().getConnection( m_connInfo ).getAutoCommit() )
      {
        SQLUtil.getInstance().commit( m_connInfo );
      }
    }
    catch ( SQLException e )
    {
        errorMessage = e.getMessage();
    }
    return errorMessage;
  }

  /**
   * Returns null on success or the SQLException message. The rollback is issued only when the
   * connection is not in auto-commit mode.
   */
  public String rollback()
  {
    String errorMessage = null;
    try
    {
      if ( !SQLUtil.getInstance().getConnection( m_connInfo ).getAutoCommit() )
      {
        SQLUtil.getInstance().rollback( m_connInfo );
      }
    }
    catch ( SQLException e )
    {
      errorMessage = e.getMessage();
    }
    return errorMessage;
  }
}
