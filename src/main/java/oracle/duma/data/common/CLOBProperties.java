package oracle.duma.data.common;

/**
 * The LOB storage clause of a CLOB column, as kept in the clob_storage_clause column of
 * SYSTEM.DUM$COLUMNS, such as STORE AS (TABLESPACE USERS).
 */
public class CLOBProperties {

  private final String m_storageClause;

  /**
   * @param storageClause the storage clause, or null for none
   */
  public CLOBProperties(String storageClause) {
    m_storageClause = storageClause;
  }

  /**
   * @return the storage clause, empty when there is none
   */
  public String toSQLString() {
    return m_storageClause == null ? "" : m_storageClause.trim();
  }
}
