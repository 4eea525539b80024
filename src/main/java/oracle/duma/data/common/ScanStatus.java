package oracle.duma.data.common;

/**
 * Scan state of a table chunk or of the columns of a table, as stored in the scan_status columns
 * of SYSTEM.DUM$TABLE_CHUNKS and SYSTEM.DUM$COLUMNS: 0 not scanned, 1 scanned, 2 failed. Value 3
 * marks invalidated results in those tables, so a scan in progress is stored as 4.
 */
public enum ScanStatus {
  NOTSCANNED(0),
  SCAN_SUCCESS(1),
  SCAN_FAILED(2),
  SCAN_PROGRESS(4);

  private final int m_value;

  private ScanStatus(int value) {
    m_value = value;
  }

  /**
   * @return the value stored in scan_status
   */
  public int getIntValue() {
    return m_value;
  }
}
