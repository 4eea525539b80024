// Stand-in for XMLDocument of the database vendor's XML parser: a parsed document, which is
// also taken where an element is (for the document element).
package oracle.xml.parser.v2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A parsed document as {@link DOMParser#getDocument} gives it. Node and document methods act on
 * the document; the methods only an element has act on its document element.
 */
public interface XMLDocument extends Document, Element {
}
