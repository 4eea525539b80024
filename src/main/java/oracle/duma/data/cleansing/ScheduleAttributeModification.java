/*
 * Records in system.dum$attributes a scheduled type and length for one attribute of the object
 * type m_typeOID, replacing any earlier row for that attribute. lengthen deletes the old row and
 * computes byte and character lengths capped at the type limit. It then hashes the attribute's
 * current name, length and properties from sys.attribute$ and inserts the new row. noModification
 * only deletes. Successful writes are counted and committed once, and SQLExceptions raised in
 * lengthen are kept in m_exceptionList before being rethrown.
 */
package oracle.duma.data.cleansing;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.duma.data.common.ColumnTypeConstant;
import oracle.duma.data.common.Database;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.cleansing.DataUtil;
import oracle.sql.RAW;

public class ScheduleAttributeModification
{
  private RAW m_typeOID;

  private ConnectionInfo m_connInfo;
  
  private int m_errorCode;
  
  private ArrayList<SQLException> m_exceptionList = new ArrayList<SQLException>(); //exceptions raised while executing sql
  
  public ScheduleAttributeModification()
  {
  }

  public ScheduleAttributeModification( ConnectionInfo connInfo, RAW typeOID ) throws SQLException
  {
    m_connInfo = connInfo;
    m_typeOID = typeOID;
  }

  public boolean lengthen( String newColumnName,
                           int newDataType,
                           int lengthenType, int newBytelength, boolean isByte ) throws SQLException
  {
    // Delegates with connection id 0.
    return lengthen( newColumnName, newDataType, lengthenType, newBytelength, 0, isByte );
  }

  public boolean lengthen( String newColumnName,
                           int newDataType,
                           int lengthenType, int newBytelength, int connect, boolean isByte ) throws SQLException
  {
    boolean exeStatus = false;
    int commitCount = 0;
    long objLength = 0;
    int properties = 0;
    String sql = "";
    
    List paramList = new ArrayList();
    paramList.add( m_typeOID );
    // An empty name selects the row whose name is NULL through IS NULL instead of a bound name.
    if(newColumnName.length() >0)
    {
      sql =
          "delete from system.dum$attributes where toid=? and name=? ";
      paramList.add( newColumnName );
    }
    else
    {
      sql =
          "delete from system.dum$attributes where toid= ? and name is NULL ";
    }

    try {
      exeStatus = SQLUtil.getInstance().execute( m_connInfo, connect, sql, paramList);
    } catch (SQLException ex) {
      m_exceptionList.add(ex);
      throw(ex);
    }
    // A successful delete counts toward the final commit. A failed one is rolled back on the same
    // connection, but the insert is still attempted.
    if ( exeStatus == true )
      commitCount++;
    else
    {
      SQLUtil.getInstance().rollback( m_connInfo, connect);
    }
    
    // lengthen type 0: length in bytes, 1: length in characters
    if(lengthenType == 0){
      objLength = newBytelength;
    }
    else if(lengthenType == 1){
      objLength = Database.getInstance(m_connInfo).getCharLengtheOfMigrationCharset() * newBytelength;
      properties = 8388608;
    }
    // Both lengths are capped at the limit DataUtil returns for the type. With a limit of 4000,
    // 2000 characters at factor 3 become 4000 bytes, while the character length stays 2000.
    objLength = Math.min(objLength, DataUtil.getDataTypeLimitLength( ColumnTypeConstant.getTypeName( newDataType ), isByte ));
    long charLength = Math.min(newBytelength, DataUtil.getDataTypeLimitLength( ColumnTypeConstant.getTypeName( newDataType ), isByte ));
        
    paramList.clear();

    // The hash is ora_hash of the attribute's current name^length^properties in sys.attribute$.
    // When no row matches, the insert binds SQLUtil.NULL_NUMERIC instead.
    sql = "select ora_hash(sa.name||'^'||sa.length||'^'||sa.properties) from sys.attribute$ sa where sa.toid= ? and sa.name = ?";
    String sql_null = "select ora_hash(sa.name||'^'||sa.length||'^'||sa.properties) from sys.attribute$ sa where sa.toid= ? and sa.name is NULL";
      
    paramList.add( m_typeOID );
    if ( newColumnName != null && newColumnName.length() != 0 )
      paramList.add( newColumnName );
    else
      sql = sql_null;
      
    Object hashValue = null;
    try {
      hashValue = SQLUtil.getInstance().executeReturnOneValue( m_connInfo, sql,
                                                       paramList, Types.DECIMAL);
    } catch (SQLException ex) {
      m_exceptionList.add(ex);
      throw(ex);
    }

    paramList.clear();
    paramList.add( m_typeOID );
    // A null name is bound through SQLUtil.NULL_VARCHAR so the column is set to NULL with an
    // explicit type.
    paramList.add( newColumnName != null ? newColumnName : SQLUtil.NULL_VARCHAR );
    paramList.add( new Integer(newDataType) );
    paramList.add( new Long(objLength ));
    paramList.add( Long.valueOf(charLength));
    paramList.add( new Integer(properties));
    if(hashValue == null)
      paramList.add( SQLUtil.NULL_NUMERIC );
    else 
      paramList.add( hashValue );

     sql = "insert into system.dum$attributes " +
     "(toid, name, scheduled_type#, scheduled_byte_length, scheduled_char_length, scheduled_property, hash) " +
     "values (?, ?, ?, ?, ?, ?, ?)";  
      
    try {
      exeStatus = SQLUtil.getInstance().execute( m_connInfo, connect, sql, paramList );
    } catch (SQLException ex) {
      m_exceptionList.add(ex);
      throw(ex);
    }
    if ( exeStatus == true )
      commitCount++;
    else
    {
      SQLUtil.getInstance().rollback( m_connInfo, connect );
    }
    
    // One commit on the same connection covers whichever of the delete and insert succeeded; the
    // returned status is the insert's.
    if(commitCount > 0)
    {
      SQLUtil.getInstance().commit(m_connInfo, connect);
    }
    return exeStatus;
  }
  
  /**
   * simply delete the dum$attributes entry for the attribute
   * @param newColumnName
   * @return the result of the delete statement
   * @throws SQLException 
   */
  
  public boolean noModification( String newColumnName ) throws SQLException 
  {
    boolean exeStatus = false;
    int commitCount = 0;
    String sql = "";
    
    List paramList = new ArrayList();
    paramList.add( m_typeOID );
    if(newColumnName.length() >0)
    {
      sql =
          "delete from system.dum$attributes where toid=? and name=? ";
      paramList.add( newColumnName );
    }
    else
    {
      sql =
          "delete from system.dum$attributes where toid= ? and name is NULL ";
    }

    // Runs and commits without a connection id. A failed delete is not rolled back, and its
    // SQLException propagates without being added to m_exceptionList.
    exeStatus = SQLUtil.getInstance().execute( m_connInfo, sql, paramList);

    if ( exeStatus == true )
      commitCount++;
    
    if(commitCount > 0)
    {
      SQLUtil.getInstance().commit(m_connInfo);
    }
    return exeStatus;
  }
  
  public int getErrorCode(){

    return m_errorCode;

  }

  /**
   * Returns the field itself, so exceptions build up across calls on the same instance.
   */
  public ArrayList<SQLException> getExceptionList(){

    return m_exceptionList;

  }
}
