package oracle.duma.data.cleansing;

/**
 * One value read from a table cell: its type# (1 VARCHAR2, 96 CHAR, 112 CLOB, 8 LONG, others for
 * values that are not text), its bytes in the database character set, the name it is reported
 * under and its defined type and length.
 */
public class Element {

    private final int m_type;
    private byte[] m_bytes;
    private String m_attribName;
    private int m_currentDataLength;
    private final String m_defineTypeName;
    private final int m_defineLength;

    public Element(int type, byte[] bytes, String defineTypeName, int defineLength) {
        m_type = type;
        m_bytes = bytes;
        m_currentDataLength = bytes.length;
        m_defineTypeName = defineTypeName;
        m_defineLength = defineLength;
    }

    public int getType() {
        return m_type;
    }

    public byte[] getBytes() {
        return m_bytes;
    }

    public void setBytes(byte[] bytes) {
        m_bytes = bytes;
    }

    public String getAttribName() {
        return m_attribName;
    }

    public void setAttribName(String attribName) {
        m_attribName = attribName;
    }

    /** Length in bytes of the whole value, which getBytes may hold only a part of. */
    public int getCurrentDataLength() {
        return m_currentDataLength;
    }

    public void setCurrentDataLength(int length) {
        m_currentDataLength = length;
    }

    public String getDefineTypeName() {
        return m_defineTypeName;
    }

    public int getDefineLength() {
        return m_defineLength;
    }

    /** The attributes of an object value; the values read by TableBinaryData have none (null). */
    public Element[] getSubElements() {
        return null;
    }

    /** Drops the blanks (0x20) that pad a CHAR value. */
    public void trimTrailingBlank() {
        int end = m_bytes.length;
        while (end > 0 && m_bytes[end - 1] == 0x20) {
            end--;
        }
        byte[] trimmed = new byte[end];
        System.arraycopy(m_bytes, 0, trimmed, 0, end);
        m_bytes = trimmed;
    }
}
