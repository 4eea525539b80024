package oracle.duma.gui.common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.duma.cli.common.CommandLineException;
import oracle.duma.cli.util.CmdUtil;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.util.DMULogFormatter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the stored connections in one XML file under the user directory:
 *
 * <pre>
 * &lt;connections&gt;
 *   &lt;connection name="NAME"&gt;&lt;properties&gt;&lt;host value="..."/&gt;&lt;port value="..."/&gt;
 *     &lt;service value="..."/&gt;&lt;user value="..."/&gt;&lt;password value="..."/&gt;&lt;/properties&gt;&lt;/connection&gt;
 * &lt;/connections&gt;
 * </pre>
 *
 * The password element is there only for a connection saved with its password. DiagnosticTraceConfig
 * reads the per-connection settings from the same file.
 */
public class ConnectionXMLOperator {

  public static final String CONNECTION_XML_BK = CmdUtil.USER_DIR + "/connections.xml";

  private static final String CONNECTIONS = "connections";
  private static final String CONNECTION = "connection";
  private static final String NAME = "name";
  private static final String PROPERTIES = "properties";
  private static final String VALUE = "value";
  private static final String[] KEYS = { "host", "port", "service", "user", "password" };

  /**
   * @return the stored connection of that name; its password is set only if it was saved with it
   * @throws CommandLineException DMU-60000 for the CONNECTION parameter when no connection of that
   *           name is stored
   */
  public static ConnectionInfo getConnectionByName(String name) throws CommandLineException {
    Element connection = null;
    try {
      connection = findConnection(readDocument(), name);
    }
    catch (Exception e) {
      // an unreadable file stores no connection
    }
    if (connection == null) {
      throw new CommandLineException("DMU-60000", String.format(DMULogFormatter.getLogMessage("DMU-60000"),
          "CONNECTION"));
    }
    return getConnection(connection);
  }

  /**
   * @return the stored connections in the order they were stored, none when the file cannot be
   *         read; a password is set only if it was saved with the connection
   */
  public static List<ConnectionInfo> getConnections() {
    List<ConnectionInfo> connections = new ArrayList<ConnectionInfo>();
    try {
      NodeList elements = readDocument().getElementsByTagName(CONNECTION);
      for (int i = 0; i < elements.getLength(); i++) {
        connections.add(getConnection((Element) elements.item(i)));
      }
    }
    catch (Exception e) {
      // an unreadable file stores no connection
    }
    return connections;
  }

  private static ConnectionInfo getConnection(Element connection) {
    String password = getValue(connection, KEYS[4]);
    ConnectionInfo connInfo = new ConnectionInfo(connection.getAttribute(NAME), getValue(connection, KEYS[0]),
        getValue(connection, KEYS[1]), getValue(connection, KEYS[2]), getValue(connection, KEYS[3]), null,
        password != null);
    if (password != null) {
      connInfo.setPassword(password);
    }
    return connInfo;
  }

  /**
   * Stores a connection, replacing a stored one of the same name.
   *
   * @param password null to store the connection without its password
   */
  public static void saveConnection(String name, String host, String port, String service, String user,
      String password) throws IOException {
    try {
      Document doc = readDocument();
      Element old = findConnection(doc, name);
      if (old != null) {
        old.getParentNode().removeChild(old);
      }
      Element connection = doc.createElement(CONNECTION);
      connection.setAttribute(NAME, name);
      Element properties = doc.createElement(PROPERTIES);
      String[] values = { host, port, service, user, password };
      for (int i = 0; i < KEYS.length; i++) {
        if (values[i] != null) {
          Element element = doc.createElement(KEYS[i]);
          element.setAttribute(VALUE, values[i]);
          properties.appendChild(element);
        }
      }
      connection.appendChild(properties);
      doc.getDocumentElement().appendChild(connection);

      File file = new File(CONNECTION_XML_BK);
      file.getParentFile().mkdirs();
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.transform(new DOMSource(doc), new StreamResult(file));
    }
    catch (IOException e) {
      throw e;
    }
    catch (Exception e) {
      throw new IOException(e);
    }
  }

  /**
   * @return the document of the file, or a new one holding an empty connections element when the
   *         file does not exist yet
   */
  private static Document readDocument() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    File file = new File(CONNECTION_XML_BK);
    if (file.isFile()) {
      return factory.newDocumentBuilder().parse(file);
    }
    Document doc = factory.newDocumentBuilder().newDocument();
    doc.appendChild(doc.createElement(CONNECTIONS));
    return doc;
  }

  private static Element findConnection(Document doc, String name) {
    NodeList connections = doc.getElementsByTagName(CONNECTION);
    for (int i = 0; i < connections.getLength(); i++) {
      Element connection = (Element) connections.item(i);
      if (connection.getAttribute(NAME).equals(name)) {
        return connection;
      }
    }
    return null;
  }

  private static String getValue(Element connection, String key) {
    NodeList elements = connection.getElementsByTagName(key);
    return elements.getLength() == 0 ? null : ((Element) elements.item(0)).getAttribute(VALUE);
  }
}
