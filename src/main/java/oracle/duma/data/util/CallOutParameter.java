package oracle.duma.data.util;

/**
 * An out parameter of a call run through SQLUtil. It is placed in the parameter list at the
 * position of its placeholder; SQLUtil registers it with its java.sql.Types type (and the name of
 * the database type for ARRAY and STRUCT values) and, after the call, stores the value the call
 * returned in it.
 */
public class CallOutParameter {

  private int m_type;
  private String m_typeName;
  private Object m_value;

  public CallOutParameter() {
  }

  /**
   * @param type the java.sql.Types type of the value
   */
  public CallOutParameter(int type) {
    m_type = type;
  }

  /**
   * @param type the java.sql.Types type of the value
   * @param typeName the database type of the value, such as SYSTEM.DUM$TABLE_ID_ARRAY
   */
  public CallOutParameter(int type, String typeName) {
    m_type = type;
    m_typeName = typeName;
  }

  public void setType(int type) {
    m_type = type;
  }

  int getType() {
    return m_type;
  }

  String getTypeName() {
    return m_typeName;
  }

  /**
   * @return the value the call returned, null before the call
   */
  public Object getValue() {
    return m_value;
  }

  void setValue(Object value) {
    m_value = value;
  }
}
