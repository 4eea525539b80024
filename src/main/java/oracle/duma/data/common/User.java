package oracle.duma.data.common;

import java.math.BigDecimal;
import java.util.Map;

/**
 * A schema of the database that owns tables recorded in the repository.
 */
public class User {

  private final Database m_database;
  private final BigDecimal m_objID;
  private final String m_name;
  private final boolean m_isDataDictionary;

  /**
   * @param database the database of the schema
   * @param row a row of DatabaseSQL.GET_ALL_USERS: USER#, NAME and DICTIONARY, which is 1 for the
   *          schema's data dictionary tables
   */
  public User(Database database, Map<String, Object> row) {
    m_database = database;
    m_objID = (BigDecimal) row.get("USER#");
    m_name = (String) row.get("NAME");
    BigDecimal dictionary = (BigDecimal) row.get("DICTIONARY");
    m_isDataDictionary = dictionary != null && dictionary.intValue() == 1;
  }

  public Database getDatabase() {
    return m_database;
  }

  /**
   * @return the user# of the schema
   */
  public BigDecimal getObjID() {
    return m_objID;
  }

  public String getName() {
    return m_name;
  }

  public boolean isDataDictionary() {
    return m_isDataDictionary;
  }
}
