// Stand-in for XMLParseException of the database vendor's XML parser: a document that is not
// well-formed (or not valid, when validating).
package oracle.xml.parser.v2;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Thrown by {@link DOMParser#parse} for an error in the document; the message is the parser's.
 */
public class XMLParseException extends SAXException {
    public XMLParseException(SAXParseException cause) {
        super(cause.getMessage(), cause);
    }
}
