package oracle.duma.gui.common.status;

/**
 * Scan state of a database object. The value is what SYSTEM.DUM$TABLES.MIGRATION_STATUS holds:
 * 0 not scanned, 1 scanned, 4 results invalidated (DatabaseScanner.invalidateScanResult) and 5
 * failed (a failed scan chunk). A higher value outranks a lower one when states are combined, the
 * way the scanner's max(migration_status) queries combine them.
 */
public enum ScanStatus {
  NOT_SCANNED(0),
  SCANNED(1),
  PARTIALLY_SCANNED(2),
  EXCEPTION_FOUND(3),
  RESULTS_INVALIDATED(4),
  FAILED(5),
  IN_PROGRESS(6);

  private final int m_value;

  private ScanStatus(int value) {
    m_value = value;
  }

  public int getValue() {
    return m_value;
  }

  /**
   * @return the state stored as value; an unknown value counts as NOT_SCANNED
   */
  public static ScanStatus parseInt(int value) {
    for (ScanStatus status : values()) {
      if (status.m_value == value) {
        return status;
      }
    }
    return NOT_SCANNED;
  }

  /**
   * @return whether this state outranks, or equals, the other one
   */
  public boolean prior(ScanStatus other) {
    return other == null || m_value >= other.m_value;
  }
}
