// Stand-in for CharsetConversionTest of the database vendor's globalization library: character
// checks between two of the database's character sets, handed on to java.nio.charset.
package oracle.i18n.text;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Tests text of a source character set for its conversion to a target character set, both named
 * as the database names them (see {@link OraBoot}).
 */
public class CharsetConversionTest {
    private final Charset m_target;
    private final Charset m_source;

    private CharsetConversionTest(Charset target, Charset source) {
        m_target = target;
        m_source = source;
    }

    /**
     * @throws java.nio.charset.UnsupportedCharsetException when either name is not known
     */
    public static CharsetConversionTest getInstance(String target, String source) {
        OraBoot boot = OraBoot.getInstance();
        return new CharsetConversionTest(boot.getJavaCharset(target), boot.getJavaCharset(source));
    }

    /**
     * Returns how many bytes the character starting at pos takes in the named character set. A
     * surrogate pair counts as one character, also where the set writes each half on its own
     * (UTF8). Bytes that form no character give the length of the bad run the decoder reports.
     * Gives 0 when no bytes are left.
     */
    public int getCharLenSurrPairs(String charset, byte[] bytes, int pos) {
        CharsetDecoder decoder = OraBoot.getInstance().getJavaCharset(charset).newDecoder();
        ByteBuffer in = ByteBuffer.wrap(bytes, pos, bytes.length - pos);
        CharBuffer out = CharBuffer.allocate(2);
        // Room for one char first; a decoder that gives a pair at once needs room for two.
        out.limit(1);
        CoderResult result = decoder.decode(in, out, true);
        if (out.position() == 0 && result.isOverflow()) {
            out.limit(2);
            result = decoder.decode(in, out, true);
        }
        if (out.position() == 0) {
            return result.isError() ? result.length() : 0;
        }
        int end = in.position();
        if (out.position() == 1 && Character.isHighSurrogate(out.get(0))) {
            out.limit(2);
            decoder.decode(in, out, true);
            if (out.position() == 2 && Character.isLowSurrogate(out.get(1))) {
                end = in.position();
            }
        }
        return end - pos;
    }
}
