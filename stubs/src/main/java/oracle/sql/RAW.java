// Stand-in for the RAW value of the database vendor's JDBC driver: the bytes of a RAW column.
package oracle.sql;

/**
 * The bytes of a RAW value. The driver stand-in returns one for a binary column and binds one
 * given as a parameter by its bytes.
 */
public class RAW {
    private final byte[] m_bytes;

    public RAW(byte[] bytes) {
        m_bytes = bytes;
    }

    public byte[] getBytes() {
        return m_bytes;
    }

    /** The bytes as upper-case hex digits, the text the database reads as a RAW literal. */
    public String stringValue() {
        StringBuilder hex = new StringBuilder(2 * m_bytes.length);
        for (byte b : m_bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
