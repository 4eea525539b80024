// Stand-in for OraBoot of the database vendor's globalization library: the table of the
// database's character sets, handed on to java.nio.charset.
package oracle.i18n.text;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Maps the database's character-set names and ids both ways and gives the maximum bytes per
 * character, for the character sets the program names. Names match in any case; ids and widths
 * are strings, and a name or id not in the table gives null.
 */
public class OraBoot {
    /** Database name, id, Java charset, maximum bytes per character. */
    private static final String[][] s_charsets = {
        { "US7ASCII", "1", "US-ASCII", "1" },
        { "WE8ISO8859P1", "31", "ISO-8859-1", "1" },
        { "WE8MSWIN1252", "178", "windows-1252", "1" },
        { "JA16SJIS", "832", "Shift_JIS", "2" },
        { "ZHS16GBK", "852", "GBK", "2" },
        // UTF8 is the older form of UTF-8 that writes a supplementary character as two 3-byte
        // surrogates, so it is CESU-8 in Java; AL32UTF8 is UTF-8 itself.
        { "UTF8", "871", "CESU-8", "3" },
        { "AL32UTF8", "873", "UTF-8", "4" },
        { "AL16UTF16", "2000", "UTF-16BE", "2" },
    };

    private static final OraBoot s_instance = new OraBoot();

    public static OraBoot getInstance() {
        return s_instance;
    }

    public String getCharSetId(String name) {
        String[] row = find(0, name);
        return (row == null) ? null : row[1];
    }

    public String getCharSetName(String id) {
        String[] row = find(1, id);
        return (row == null) ? null : row[0];
    }

    public String getCharsetMaxCharLen(String id) {
        String[] row = find(1, id);
        return (row == null) ? null : row[3];
    }

    /**
     * The Java charset of a database character-set name.
     *
     * @throws UnsupportedCharsetException for a name not in the table
     */
    Charset getJavaCharset(String name) {
        String[] row = find(0, name);
        if (row == null) {
            throw new UnsupportedCharsetException(name);
        }
        return Charset.forName(row[2]);
    }

    private String[] find(int column, String value) {
        for (String[] row : s_charsets) {
            if (row[column].equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }
}
