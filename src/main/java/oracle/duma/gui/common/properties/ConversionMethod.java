package oracle.duma.gui.common.properties;

import java.math.BigDecimal;

/**
 * How the conversion rewrites the data of a table. The value is what SYSTEM.DUM$TABLES
 * CONVERT_METHOD and USER_SPECIFIED_METHOD hold; no value means no method is known.
 */
public enum ConversionMethod {
  UNKNOWN(0),
  /** only changeless data: nothing to rewrite */
  NO_DATA_CONVERSION(1),
  /** every row is updated */
  UPDATE_ALL_ROWS(2),
  /** the table is copied into a converted new one */
  COPY_TABLE(3),
  /** the rows are scanned and the convertible ones updated */
  SCAN_AND_UPDATE_ONLY_CONVERTIBLE(5),
  /** the rows the scan recorded in SYSTEM.DUM$EXCEPTIONS are updated */
  UPDATE_ONLY_CONVERTIBLE(6),
  /** the rows with errors the scan recorded in SYSTEM.DUM$EXCEPTIONS are updated */
  UPDATE_ONLY_ERROR_ROWS(7);

  private final int m_value;

  private ConversionMethod(int value) {
    m_value = value;
  }

  public BigDecimal getConversionMethodValue() {
    return BigDecimal.valueOf(m_value);
  }

  /**
   * @return whether value is this method's value
   */
  public boolean equalMethod(BigDecimal value) {
    return value != null && value.intValue() == m_value;
  }

  public boolean isTableErrorMethod() {
    return this == UPDATE_ONLY_ERROR_ROWS;
  }

  /**
   * @return the method stored as value; UNKNOWN for no value or an unknown one
   */
  public static ConversionMethod getInstance(BigDecimal value) {
    for (ConversionMethod method : values()) {
      if (method.equalMethod(value)) {
        return method;
      }
    }
    return UNKNOWN;
  }
}
