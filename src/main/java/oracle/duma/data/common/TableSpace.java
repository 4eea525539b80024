package oracle.duma.data.common;

/**
 * A permanent tablespace of the database: its name, block size and how its extents are managed.
 */
public class TableSpace {

  /** Extents managed locally, in the tablespace */
  static final int EXTENT_LOCAL = 0;
  /** Extents managed in the data dictionary */
  static final int EXTENT_DICTIONARY = 1;

  private final String m_name;
  private final long m_blockSize;
  private final int m_extentMngType;

  /**
   * @param name the tablespace name
   * @param blockSize its block size in bytes
   * @param extentMngType EXTENT_LOCAL or EXTENT_DICTIONARY
   */
  public TableSpace(String name, long blockSize, int extentMngType) {
    m_name = name;
    m_blockSize = blockSize;
    m_extentMngType = extentMngType;
  }

  public String getName() {
    return m_name;
  }

  public long getBlockSize() {
    return m_blockSize;
  }

  /**
   * @return EXTENT_LOCAL or EXTENT_DICTIONARY
   */
  public int getExtentMngType() {
    return m_extentMngType;
  }
}
