package oracle.duma.data.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Names of the column types the tool handles and their type codes in the data dictionary (type#
 * of sys.col$): VARCHAR2 1, LONG 8, the opaque types XMLTYPE, ANYDATA and ANYDATASET 58, CHAR 96,
 * CLOB 112. The national character types share the codes of their database character set
 * counterparts.
 */
public class ColumnTypeConstant {

  /** Type names and codes; the first name of a code is its name */
  private static final Map<String, Integer> s_codes = new LinkedHashMap<String, Integer>();

  static {
    s_codes.put("VARCHAR2", 1);
    s_codes.put("LONG", 8);
    s_codes.put("XMLTYPE", 58);
    s_codes.put("CHAR", 96);
    s_codes.put("CLOB", 112);
    s_codes.put("NVARCHAR2", 1);
    s_codes.put("ANYDATA", 58);
    s_codes.put("ANYDATASET", 58);
    s_codes.put("NCHAR", 96);
    s_codes.put("NCLOB", 112);
  }

  private ColumnTypeConstant() {
  }

  /**
   * @param typeCode a type# such as 96
   * @return its type name, such as CHAR, or null for a code not listed
   */
  public static String getTypeName(int typeCode) {
    for (Map.Entry<String, Integer> entry : s_codes.entrySet()) {
      if (entry.getValue().intValue() == typeCode) {
        return entry.getKey();
      }
    }
    return null;
  }

  /**
   * @param typeName a type name such as XMLTYPE, in any case
   * @return its type# as text, such as "58", or null for a name not listed
   */
  public static String getTypeValue(String typeName) {
    Integer code = typeName == null ? null : s_codes.get(typeName.toUpperCase());
    return code == null ? null : code.toString();
  }
}
