// Stand-in for DOMParser of the database vendor's XML parser, handed on to the JDK's DOM parser
// (javax.xml.parsers).
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses a document into a DOM tree. Errors, and warnings when shown, are written to the error
 * stream; an error also ends the parse with an {@link XMLParseException}.
 */
public class DOMParser {
    /** Attribute saying whether entity references are replaced by their text (default true). */
    private static final String EXPAND_ENTITY_REF = "oracle.xml.parser.XMLParser.ExpandEntityRef";

    private PrintStream m_errorStream = System.err;
    private int m_validationMode = 0;
    private boolean m_expandEntityRef = true;
    private boolean m_showWarnings = false;
    private Document m_document;

    public void setErrorStream(PrintStream errorStream) {
        m_errorStream = errorStream;
    }

    /** 0 parses without validating; any other mode validates against the document's DTD. */
    public void setValidationMode(int mode) {
        m_validationMode = mode;
    }

    /**
     * @throws IllegalArgumentException for an attribute other than the entity-expansion one
     */
    public void setAttribute(String name, Boolean value) {
        if (!EXPAND_ENTITY_REF.equals(name)) {
            throw new IllegalArgumentException("Unknown parser attribute " + name);
        }
        m_expandEntityRef = value.booleanValue();
    }

    public void showWarnings(boolean show) {
        m_showWarnings = show;
    }

    public void parse(URL url) throws IOException, XMLParseException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(m_validationMode != 0);
        factory.setExpandEntityReferences(m_expandEntityRef);
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        builder.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
                if (m_showWarnings) {
                    report("Warning", e);
                }
            }

            public void error(SAXParseException e) throws SAXParseException {
                report("Error", e);
                throw e;
            }

            public void fatalError(SAXParseException e) throws SAXParseException {
                report("Error", e);
                throw e;
            }
        });
        try {
            m_document = builder.parse(url.toExternalForm());
        } catch (SAXParseException e) {
            throw new XMLParseException(e);
        }
    }

    /** The document of the last parse. */
    public XMLDocument getDocument() {
        Document document = m_document;
        return (XMLDocument) Proxy.newProxyInstance(XMLDocument.class.getClassLoader(),
                new Class<?>[] { XMLDocument.class },
                (proxy, method, args) -> delegate(document, method, args));
    }

    private void report(String kind, SAXParseException e) {
        m_errorStream.println(e.getSystemId() + ":" + e.getLineNumber() + ":" + e.getColumnNumber() + ": "
                + kind + ": " + e.getMessage());
    }

    /** Runs a method of the XMLDocument on the document, or on its document element. */
    private static Object delegate(Document document, Method method, Object[] args) throws Throwable {
        Object target = document;
        Method toCall = method;
        if (method.getDeclaringClass() != Object.class) {
            try {
                toCall = Document.class.getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException elementOnly) {
                target = document.getDocumentElement();
            }
        }
        try {
            return toCall.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
