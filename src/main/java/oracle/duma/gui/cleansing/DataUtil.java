package oracle.duma.gui.cleansing;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;

import oracle.duma.gui.cleansing.model.TextDocument.Segment;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.i18n.text.CharsetConversionTest;
import oracle.i18n.text.OraBoot;

/**
 * Conversions of cell data between the database's character sets, named as the database names
 * them, and the length limits of the character data types.
 */
public class DataUtil {

    /** The character that stands for bytes or characters a character set cannot hold. */
    private static final char REPLACEMENT = '\uFFFD';

    /** Database character set names and the Java charsets of the same encoding. */
    private static final String[][] s_javaCharsets = {
        { "US7ASCII", "US-ASCII" }, { "WE8ISO8859P1", "ISO-8859-1" }, { "WE8MSWIN1252", "windows-1252" },
        { "JA16SJIS", "Shift_JIS" }, { "ZHS16GBK", "GBK" }, { "UTF8", "CESU-8" }, { "AL32UTF8", "UTF-8" },
        { "AL16UTF16", "UTF-16BE" } };

    private DataUtil() {
    }

    /** Decodes bytes of the named character set; invalid bytes become replacement characters. */
    public static String decode(byte[] bytes, String charset) {
        return new String(bytes, javaCharset(charset));
    }

    /** Encodes text in the named character set; characters it lacks become its replacement. */
    public static byte[] encode(String text, String charset) {
        return text.getBytes(javaCharset(charset));
    }

    /**
     * Decodes bytes of the source character set to text in which invalid bytes, and characters
     * the target character set cannot hold, are replacement characters.
     */
    public static String decodeToUnicodeWithReplacement(byte[] bytes, String sourceCharset, String targetCharset) {
        String text = decode(bytes, sourceCharset);
        CharsetEncoder target = javaCharset(targetCharset).newEncoder();
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            String character = new String(Character.toChars(text.codePointAt(i)));
            result.append(target.canEncode(character) ? character : String.valueOf(REPLACEMENT));
        }
        return result.toString();
    }

    public static boolean isReplacement(String text) {
        return text != null && text.indexOf(REPLACEMENT) >= 0;
    }

    public static boolean isSingleByteCharset(String charset) {
        OraBoot boot = OraBoot.getInstance();
        return "1".equals(boot.getCharsetMaxCharLen(boot.getCharSetId(charset)));
    }

    /**
     * Sets the segment's length after the migration: the bytes its text takes in AL32UTF8, the
     * Unicode character set the migration converts to.
     */
    public static void calculateByteLengthAfterMigration(Segment segment, CharsetConversionTest tester) {
        segment.setByteLengthAfterMigration(segment.getStringValue().getBytes(StandardCharsets.UTF_8).length);
    }

    /**
     * Converts data of the source character set to the target one, the bytes that fail to
     * convert becoming the target's replacement; blank padding of CHAR data is left out. The
     * result is for getPostConversionLength.
     */
    public static Object convertTest(String targetCharset, String sourceCharset, byte[] bytes, boolean isChar) {
        String text = decode(bytes, sourceCharset);
        if (isChar) {
            int end = text.length();
            while (end > 0 && text.charAt(end - 1) == ' ') {
                end--;
            }
            text = text.substring(0, end);
        }
        return encode(text, targetCharset);
    }

    /** The length in bytes of data converted by convertTest. */
    public static int getPostConversionLength(Object converted) {
        return ((byte[]) converted).length;
    }

    /** The byte limit of the column's data type. */
    public static long getDataTypeLimitLength(ColumnProperties columnProperties) {
        return getDataTypeLimitLength(columnProperties.getDBObject().getDataType(),
                columnProperties.getDBObject().isSupportLongVarchar2());
    }

    /**
     * The byte limit of a data type: VARCHAR2 4000 and RAW 2000, both 32767 when the database
     * supports long VARCHAR2 (isExtended); CHAR 2000; LONG 2147483647; CLOB 4294967295; no limit
     * for others.
     */
    public static long getDataTypeLimitLength(String typeName, boolean isExtended) {
        if ("VARCHAR2".equals(typeName) || "NVARCHAR2".equals(typeName)) {
            return isExtended ? 32767L : 4000L;
        }
        if ("RAW".equals(typeName)) {
            return isExtended ? 32767L : 2000L;
        }
        if ("CHAR".equals(typeName) || "NCHAR".equals(typeName)) {
            return 2000L;
        }
        if ("LONG".equals(typeName)) {
            return 2147483647L;
        }
        if ("CLOB".equals(typeName) || "NCLOB".equals(typeName)) {
            return 4294967295L;
        }
        return Long.MAX_VALUE;
    }

    private static Charset javaCharset(String charset) {
        for (String[] names : s_javaCharsets) {
            if (names[0].equalsIgnoreCase(charset)) {
                return Charset.forName(names[1]);
            }
        }
        return Charset.forName(charset);
    }
}
