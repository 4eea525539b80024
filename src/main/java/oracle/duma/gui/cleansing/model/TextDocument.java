package oracle.duma.gui.cleansing.model;

/**
 * Text of a cell as the cleansing views show it, split into segments.
 */
public class TextDocument {

    /**
     * One character of a cell: its bytes in the source character set, where they start in the
     * cell, its text (a replacement character when the bytes are not valid) and its length in
     * bytes after the migration.
     */
    public static class Segment {

        private byte[] m_bytes;
        private int m_byteOffset;
        private String m_stringValue;
        private int m_byteLengthAfterMigration;

        public byte[] getBytes() {
            return m_bytes;
        }

        public void setBytes(byte[] bytes) {
            m_bytes = bytes;
        }

        public int getByteOffset() {
            return m_byteOffset;
        }

        public void setByteOffset(int byteOffset) {
            m_byteOffset = byteOffset;
        }

        public String getStringValue() {
            return m_stringValue;
        }

        public void setStringValue(String stringValue) {
            m_stringValue = stringValue;
        }

        public int getByteLengthAfterMigration() {
            return m_byteLengthAfterMigration;
        }

        public void setByteLengthAfterMigration(int length) {
            m_byteLengthAfterMigration = length;
        }
    }
}
