package oracle.duma.gui.common.properties;

import java.math.BigDecimal;

/**
 * Which cells a scan records with their rowids in SYSTEM.DUM$EXCEPTIONS: none, all cells that
 * need conversion, or only the exception cells (those that do not convert cleanly). The value is
 * what SYSTEM.DUM$TABLES REQUIRED_LOGGING and AVAILABLE_LOGGING hold.
 */
public enum CellLogLevel {
  None(0),
  All(1),
  Only_Exception_Cells(2);

  private final int m_value;

  private CellLogLevel(int value) {
    m_value = value;
  }

  public int getValue() {
    return m_value;
  }

  /**
   * @return the level stored as value; null for no value or an unknown one
   */
  public static CellLogLevel getInstance(BigDecimal value) {
    for (CellLogLevel level : values()) {
      if (value != null && value.intValue() == level.m_value) {
        return level;
      }
    }
    return null;
  }

  /**
   * A table converted by updating the recorded convertible rows needs all of them recorded; for
   * every other method the exception cells are enough.
   */
  public static CellLogLevel getCellLogLevel(ConversionMethod method) {
    return method == ConversionMethod.UPDATE_ONLY_CONVERTIBLE ? All : Only_Exception_Cells;
  }
}
