package oracle.duma.data.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;

import oracle.duma.data.common.Table;
import oracle.duma.gui.common.ConnectionXMLOperator;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Represents the configurations used for diagnostic tracing. Use {@code getInstance} to get an instance of this class.
 * The global instance is read from the global configuration file; {@code initializeInstance} creates it from another
 * file, but only when no global instance exists yet. {@code refreshInstanceByConnection} builds an instance that also
 * applies the settings of a given connection.
 *
 */
public class DiagnosticTraceConfig {
    // Flag indicating whether diangostic tracing is enabled
    private boolean m_isEnable = false;
    // Flag indicating whether to stop converting at exceptions
    private boolean m_stopAtException = true;
    // Flag indicating whether to stop converting at SQL Generation errors
    private boolean m_stopAtSqlGenera = true;
    // Scan threshold
    private long m_scanThreshold = 0L;
    // flag indicating whether to skip the ALTER CHARACTER SET statements
    private boolean m_skipAlterCharacterSet = false;

    /**
     * Flag indicating whether to run debug mode
     *
     */
    private boolean m_isDebug = false;

    /**
     * Flag indicating whether to force conversion
     */
    private boolean m_isForceConversion = false;

    /**
     * Flag indicating whether test is running
     *
     */
    private static boolean s_isTest = false;
    /**
     * These defaults stay in effect unless an element of the same setting is found in a loaded
     * file.
     */
    private boolean m_isEnableConForDD = false;
    private boolean m_isAllowPDB = false;
    private long m_parallelExecutionThreshold = 500000000L;
    private long m_smallTableThreshold = 100000000L;
    private float m_ltUpdateConvertibleThreshold = 0.01f;
    private float m_stUpdateConvertibleThreshold = 0.03f;
    private float m_updateAllThreshold = 0.3f;

    private boolean m_isConversionParallelDMLEnabled = true;

    /**
     * Static, so one call to setIsCalledFromNode changes which instance every later getInstance
     * caller receives.
     */
    private static boolean m_isCalledFromNode = false;

    /**
     * A map of schema configurations for diagnostic tracing
     *
     */
    private HashMap<String, Integer> m_schemaTraceConfig;

    /**
     * A map of table configurations for diagnostic tracing
     *
     */
    private HashMap<String, Integer> m_tableTraceConfig;

    // Update Center Properties

    private String updateCenterName;
    private String updateCenterURL;

    /**
     * Singleton instance
     *
     */
    private static DiagnosticTraceConfig m_global_instance = null;
    /**
     * Replaced on every refreshInstanceByConnection call; stays null until the first one.
     */
    private static DiagnosticTraceConfig m_connection_instance = null;

    /**
     * Logger instance
     *
     */
    private DMULogger m_logger;

    /**
     * A properties instance that contains the {@code value} attributes of the configuration elements, keyed by element name.
     */
    private Properties m_properties = new Properties();

    // Parameters //
    // Page size of the cleansing editor
    private int m_cleansingEditorPagesize = 0;

    /**
     * The configuration element {@code update-center} whose text content is the URL of the update center.
     * This element also has an attribute {@code name}.
     *
     */
    private static final String UPDATE_CENTER = "update-center";
    /**
     * Used both for the update-center name attribute and for matching a connection's name
     * attribute.
     */
    private static final String NAME = "name";

    /**
     * Config directory derived from the {@code user.conf} system property
     *
     */
    private static final String CONFIG_DIRECTORY_ORIG = System.getProperty("user.conf").substring(0, System.getProperty("user.conf").indexOf("product")) + "config/";


    // Config directory without a leading quote
    private static final String CONFIG_DIRECTORY = (CONFIG_DIRECTORY_ORIG.substring(0,1).equals("\"") ? CONFIG_DIRECTORY_ORIG.substring(1) : CONFIG_DIRECTORY_ORIG );

    /**
     * Name of the global config file
     *
     */
    private static final String CONFIG_FILE =  CONFIG_DIRECTORY + "global-config.xml";

    /**
     * Constructs an instance of this class by parsing the global XML configuration file.
     *
     * @param globalUrl path of the global XML configuration file
     */
    private DiagnosticTraceConfig(String globalUrl) {
        // Intializes the logger instance and the maps
        m_logger = LogUtil.getInstance().getLogger(DiagnosticTraceConfig.class.getName());
        // The maps must exist before initialize, because processTraceNode fills them while
        // loading.
        m_schemaTraceConfig = new HashMap<String, Integer>();
        m_tableTraceConfig = new HashMap<String, Integer>();
        initialize(globalUrl);
    }

    /**
     * Constructs an instance of this class by parsing the global XML configuration file and the connection settings.
     *
     * @param globalUrl path of the global XML configuration file
     * @param connectionUrl path of the connections XML file
     * @param connectionName name of the connection whose settings are applied
     */
    private DiagnosticTraceConfig(String globalUrl, String  connectionUrl, String connectionName) {
        // Intializes the logger instance and the maps
        m_logger = LogUtil.getInstance().getLogger(DiagnosticTraceConfig.class.getName());
        // Created before initialize for the same reason as in the other constructor.
        m_schemaTraceConfig = new HashMap<String, Integer>();
        m_tableTraceConfig = new HashMap<String, Integer>();
        initialize(globalUrl, connectionUrl, connectionName);
    }

    /**
     * Loads the configuration data from file.
     *
     */
    private void initialize(String globalUrl) {
        // Any failure, including I/O, parse or number format errors, is logged rather than thrown,
        // so construction always succeeds with whatever values were applied before the failure.
        try {
            createLoadFile(globalUrl);
        } catch (Exception e) {
            LogUtil.logException(m_logger, e);
        }
    }
    private void createLoadFile(String globalUrl) throws Exception{
        // Create the config diretory
        new File(CONFIG_DIRECTORY).mkdirs();
        // Create the config file
        File globalfile = new File(globalUrl);
        // A default file holding only an update-center element is written when no regular file
        // exists at the path; an existing file is never overwritten.
        if (!globalfile.isFile()) {
            globalfile.createNewFile();
            // The written text is plain ASCII, so the platform default encoding of this writer
            // agrees with the UTF-8 declaration.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(globalfile));
            out.write("<?xml version = '1.0' encoding = 'UTF-8'?>\n");
            out.write("<global-config>\n");
            out.write("  <update-center name=\"DMU Update Center\">http://update-center.example/catalog.xml</update-center>\n");
            out.write("</global-config>\n");
            out.flush();
            out.close();
        }
        // Load global config file
        URL url = globalfile.toURI().toURL();
        loadGlobalConfig(url);

    }


    /**
     * The global file is always loaded first, and connection settings then overwrite the same
     * fields. If the global step throws, the catch is reached before the connection file is read,
     * so the instance keeps defaults plus whatever global values were set before the failure.
     */
    private void initialize(String globalUrl, String connectionUrl, String connectionName) {
        try {
            createLoadFile(globalUrl);
            // Load connection config file
            URL url = new File(connectionUrl).toURI().toURL();
            loadConnectionConfig(url, connectionName);
        } catch (Exception e) {
            LogUtil.logException(m_logger, e);
        }
    }

    /**
     * Gets the connection instance when called from a node and one exists; otherwise the global instance.
     *
     *
     * @return instance of this class
     */
    public static synchronized DiagnosticTraceConfig getInstance() {
        // When the flag is set but refreshInstanceByConnection has not been called yet, the global
        // instance is returned.
        if(m_isCalledFromNode){
            if (m_connection_instance == null) {
                return getGlobalInstance();
            } else{
                return m_connection_instance;
            }
        }
        return getGlobalInstance();

    }

    /**
     * Gets the global instance of this class. If it does not exist, it is constructed from the global configuration
     * file.
     *
     *
     * @return global instance of this class
     */
    public static synchronized DiagnosticTraceConfig getGlobalInstance() {
        // Construct an instance if it does not exist
        if (m_global_instance == null) {
            String globalUrl = CONFIG_FILE;
            m_global_instance = new DiagnosticTraceConfig(globalUrl);
        }
        return m_global_instance;
    }

    /**
     * Builds a fresh instance on every call by re-reading both files, and replaces the previous
     * connection instance. The global instance is left untouched. getInstance returns this
     * instance only while setIsCalledFromNode(true) is in effect.
     */
    public static synchronized DiagnosticTraceConfig refreshInstanceByConnection(String connectionName) {
        String globalUrl = CONFIG_FILE;
        String  connectionUrl = ConnectionXMLOperator.CONNECTION_XML_BK;
        m_connection_instance = new DiagnosticTraceConfig(globalUrl, connectionUrl, connectionName);
        return m_connection_instance;
    }

    /**
     * Initializes the global instance of this class with the specified file, if it does not exist yet.
     *
     * @param filePath the path of the configuration file
     */
    public static synchronized void initializeInstance(String filePath) {
        // Has no effect once the global instance exists, including one already built from
        // CONFIG_FILE by getInstance or getGlobalInstance. It therefore must run before the first
        // of those calls for filePath to be used.
        if (m_global_instance == null) {
            m_global_instance = new DiagnosticTraceConfig(filePath);
        }
    }

    /**
     * Gets whether diagnostic tracing is enabled (corresponding to the {@code enabled} attribute of
     * {@code diagnostic-trace}).
     *
     * @return {@code true} if tracing is enable, {@code false} otherwise
     */
    public boolean isEnabled() {
        return m_isEnable;
    }

    /**
     * Gets whether to stop at exception (corresponding to the {@code value} attribute of {@code stop-at-exception}).
     *
     * @return {@code true} if the application stops at exceptions, {@code false} otherwise
     */
    public boolean isStopAtException() {
        return m_stopAtException;
    }

    /**
     * Gets whether skip ALTER CHARACTER SET statements (corresponding to the {@code value} attribute of {@code skip-altercs}).
     *
     * @return {@code true} if ALTER CHARACTER statements are skipped, {@code false} otherwise
     */
    public boolean isSkipAlterCharacterSet() {
        return m_skipAlterCharacterSet;
    }

    /**
     * Gets whether to stop converting when SQL Generation errors occur (corresponding to the {@code value}
     * attribute of {@code stop-at-sql-generation}).
     *
     * @return {@code true} if the application stops converting when SQL Generation errors occur, {@code false} otherwise
     */
    public boolean isStopAtSQLGenerError() {
        return m_stopAtSqlGenera;
    }

    /**
     * Gets whether to run DMU in the debug environment (corresponding to the {@code value} attribute of
     * {@code is-debug}).
     *
     * @return {@code true} if the application running in debug environment, {@code false} otherwise
     */
    public boolean isDebug() {
        return m_isDebug;
    }

    /**
     * Gets whether to force conversion (corresponding to the {@code value} attribute of
     * {@code force-conversion}).
     *
     * @return {@code true} if conversion is forced, {@code false} otherwise
     */
    public boolean isForceConversion() {
        return m_isForceConversion;
    }

    /**
     * Gets whether to run DMU in the test environment (corresponding to the {@code value} attribute of
     * {@code is-test}).
     *
     * @return {@code true} if the application running in test environment, {@code false} otherwise
     */
    public static boolean isTest() {
        return s_isTest;
    }

    public boolean isConversionParallelDMLEnabled() {
        return m_isConversionParallelDMLEnabled;
    }

    /**
     * Sets the test flag.
     *
     * @param test set {@code s_isTest} to this value.
     */
    public static void setTest(boolean test) {
        DiagnosticTraceConfig.s_isTest = test;
    }

    /**
     * 0 unless a scan-threshold element was read.
     */
    public long getScanThreshold() {
        return m_scanThreshold;
    }

    public long getParallelExecutionThreshold() {
        return m_parallelExecutionThreshold;
    }

    public long getSmallTableThreshold() {
        return m_smallTableThreshold;
    }

    public float getLtUpdateConvertibleThreshold() {
        return m_ltUpdateConvertibleThreshold;
    }

    public float getStUpdateConvertibleThreshold() {
        return m_stUpdateConvertibleThreshold;
    }

    public float getUpdateAllThreshold() {
        return m_updateAllThreshold;
    }

    /**
     * Same lookup as the Table overload; the disabled check is done inside getTraceLevelImpl.
     */
    public int getTraceLevel(String schema, String table) {
        return getTraceLevelImpl(schema, table);
    }

    /**
     * Gets the value of a stored configuration property.
     *
     * @param key the key of the property
     * @return the property with the corresponding key; or {@code null} of none exists.
     */
    public String getProperty(String key) {
        return m_properties.getProperty(key);
    }

    /**
     * Gets the tracing level of a table for diagnostic tracing.
     *
     * @return the diagnostic tracing level of the table
     */
    public int getTraceLevel(Table table) {
        // Returns 0 if diagnostic tracing is disabled
        if (!m_isEnable) {
            // Returns before table is dereferenced, so a table without a user is not touched while
            // tracing is disabled.
            return 0;
        }
        return getTraceLevelImpl(table.getUser().getName(), table.getName());
    }

    /**
     * Gets the name of the DMU update center.
     *
     * @return the name of the DMU update center
     */
    public String getUpdateCenterName() {
        return updateCenterName;
    }

    /**
     * Gets the URL of the DMU update center.
     *
     * @return the URL of the DMU update center
     */
    public String getUpdateCenterURL() {
        return updateCenterURL;
    }

    /**
     * Gets the tracing level for a table by first looking for the table configuration then the schema configuration.
     *
     * @param schema name of the schema
     * @param table name of the table
     * @return the diagnostic tracing level of the table
     */
    private int getTraceLevelImpl(String schema, String table) {

        if (!m_isEnable) {
            return 0;
        }

        // Table entries are keyed "schema.table"; for example, schema "HR" and table "EMP" give
        // "HR.EMP". The match is exact and case-sensitive, and a table entry takes precedence over
        // its schema entry.
        Integer level = null;
        StringBuffer sb = new StringBuffer(schema);

        // First look for the diagnostic tracing level by table
        sb.append(".");
        sb.append(table);

        level = m_tableTraceConfig.get(sb.toString());

        if (level != null) {
            return level;
        }

        // Otherwise, look for the diagnostic tracing level by schema
        level = m_schemaTraceConfig.get(schema);

        if (level != null) {
            return level;
        }

        // Finally, return 0 if there are no matching entries
        return 0;
    }


    /**
     * Loads the configuration file.
     *
     * @param url URL of the configuration file
     * @throws IOException if an I/O error occurs when reading the configuration file
     * @throws XMLParseException if an XML parse exception occurs when parsing the configuration file
     * @throws SAXException if an SAX exception occurs when parsing the configuration file
     */
    private void loadGlobalConfig(URL url) throws IOException, XMLParseException, SAXException {

        int globalConfigCount;
        XMLDocument doc = null;

        // Creates a non-validating DOM parser
        DOMParser parser = new DOMParser();
        // The parser is non-validating and does not expand entity references. Parse errors are
        // written to standard error and also thrown to the caller.
        parser.setErrorStream(System.err);
        parser.setValidationMode(0);
        parser.setAttribute("oracle.xml.parser.XMLParser.ExpandEntityRef", Boolean.FALSE);
        parser.showWarnings(true);

        // Parses the XML document
        parser.parse(url);
        doc = parser.getDocument();

        // Checks that there is exactly one global-config element
        globalConfigCount = doc.getElementsByTagName("global-config").getLength();
        // With zero or several roots, the method logs and returns before anything is read, so the
        // instance keeps its field defaults.
        if (globalConfigCount != 1) {
            m_logger.logMessage(Level.SEVERE, "DMU-10030");
            return;
        }

        // Gets Update Center properties
        processUpdateCenter(doc);
        // Options Node
        processOtherNode(doc);
        // Trace Node
        processTraceNode(doc);
        // Stores all config values
        storeAllConfig(doc);
    }
    /**
     * The trace maps are never cleared, so global trace entries stay in effect and a connection
     * entry with the same key replaces them. If several connection elements carry the matching
     * name, they are applied in document order and the last one wins for single values.
     */
    private void loadConnectionConfig(URL url, String  connectionName) throws IOException, XMLParseException, SAXException {

        int connectionListCount;
        XMLDocument doc = null;

        // Creates a non-validating DOM parser
        DOMParser parser = new DOMParser();
        parser.setErrorStream(System.err);
        parser.setValidationMode(0);
        parser.setAttribute("oracle.xml.parser.XMLParser.ExpandEntityRef", Boolean.FALSE);
        parser.showWarnings(true);

        // Parses the XML document
        parser.parse(url);
        doc = parser.getDocument();

        // Checks that there is exactly one connections element
        connectionListCount = doc.getElementsByTagName("connections").getLength();
        if (connectionListCount != 1) {
            m_logger.logMessage(Level.SEVERE, "DMU-10030");
            return;
        }

        // Load hiden option
        NodeList hidenOptionList = doc.getElementsByTagName("options");
        // getElementsByTagName searches the whole document, so options elements nested anywhere
        // are counted. These settings are applied only when exactly one exists, and they are
        // applied before the connection-specific ones so the connection can override them.
        if (hidenOptionList.getLength() == 1) {
            Element hidenOptionElement = (Element)hidenOptionList.item(0);
            processHidenOption(hidenOptionElement);
        }


        // Applies the settings of the connection with the given name
        NodeList connectionList = doc.getElementsByTagName("connection");
        for (int i = 0; i < connectionList.getLength(); i++) {
            // The connection name is compared exactly and case-sensitively.
            if (connectionList.item(i).getAttributes().getNamedItem(NAME).getNodeValue().equals(connectionName)){
                // Options node
                processOtherNode((Element)connectionList.item(i));
                // Trace Node
                processTraceNode((Element)connectionList.item(i));
                storeAllConfig((Element)connectionList.item(i));
            }
        }
    }
    /**
     * Only the children of the element's first child node are read. Each value attribute is stored
     * under its element name, and a later element with the same name overwrites an earlier one.
     */
    private void storeAllConfig(Element doc) {
        NodeList nodes = doc.getChildNodes().item(0).getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nd = nodes.item(i);
            // Non-element nodes such as text return null from getAttributes and are skipped.
            if ((nd.getAttributes() != null) &&
                (nd.getAttributes().getNamedItem("value") != null)) {

                String v = nd.getAttributes().getNamedItem("value").getNodeValue();
                String name = nd.getNodeName();
                m_properties.setProperty(name, v);
            }
        }
    }


    /**
     * Reads the name attribute and the first child's text of the first update-center element in
     * the document. The text is taken as is, without trimming. A DOMException leaves both fields
     * at their previous values.
     */
    private void processUpdateCenter(XMLDocument doc) {
        try {
            // Gets the first update-center element
            Node updateCenterElem = doc.getElementsByTagName(UPDATE_CENTER).item(0);
            if (updateCenterElem == null) {
                return;
            }
            Node attr = updateCenterElem.getAttributes().getNamedItem(NAME);
            updateCenterName = attr.getNodeValue();
            Node url = updateCenterElem.getFirstChild();
            updateCenterURL = url.getNodeValue();

        } catch (DOMException e) {
        }
    }

    /**
     * If no diagnostic-trace element exists, m_isEnable keeps its current value, so a connection
     * inherits the global setting. The trace elements are collected from the whole subtree, not
     * only from inside diagnostic-trace. A non-numeric level throws NumberFormatException, which
     * ends all further loading for this instance.
     */
    private void processTraceNode(Element doc) throws NumberFormatException {


        // Gets the element <diagnostic-trace> to get the attribute enable
        NodeList diagnosticTraceList = doc.getElementsByTagName("diagnostic-trace");
        if (diagnosticTraceList.getLength() > 0) {
            Node diagnosticTraceElem = diagnosticTraceList.item(0);
            // Gets the diagnostic trace enabled attribute; disabled if the attribute is invalid
            Node attribute = diagnosticTraceElem.getAttributes().getNamedItem("enabled");
            // A missing enabled attribute turns tracing on. Only the exact, case-sensitive "true"
            // and "false" are accepted; any other value disables tracing and logs DMU-10030.
            if (attribute == null || attribute.getNodeValue().equals("true")) {
                m_isEnable = true;
            } else if (attribute.getNodeValue().equals("false")) {
                m_isEnable = false;
            } else {
                m_isEnable = false;
                m_logger.logMessage(Level.SEVERE, "DMU-10030");
            }
        }

            // Gets the trace childelements
        NodeList traceList = doc.getElementsByTagName("trace");
        for (int i = 0; i < traceList.getLength(); i++) {
                Node traceElem = traceList.item(i);


                // Gets the schema, table, and level attributes
                Node schemaNode = traceElem.getAttributes().getNamedItem("schema");
                Node tableNode = traceElem.getAttributes().getNamedItem("table");
                Node levelNode = traceElem.getAttributes().getNamedItem("level");

                String schema = (schemaNode != null ? schemaNode.getNodeValue() : null);
                String table = (tableNode != null ? tableNode.getNodeValue() : null);
                String level = (levelNode != null ? levelNode.getNodeValue() : null);

                // Skips invalid entries that do not find a schema/table with a trace level
                if (schema == null || level == null) {
                    m_logger.logMessage(Level.SEVERE, "DMU-10031", schema, table, level);
                    continue;
                }

                // Puts the entry into the table trace map if the table attribute is specified
                int l = Integer.parseInt(level);
                if (table == null) {
                    m_schemaTraceConfig.put(schema, l);
                } else {
                    StringBuffer sb = new StringBuffer(schema);
                    sb.append(".");
                    sb.append(table);
                    m_tableTraceConfig.put(sb.toString(), l);
                }
        }


    }

    /**
     * Each setting comes from the first matching element anywhere below the given node. A missing
     * element leaves the current value unchanged, so connection settings are layered over the
     * global ones already loaded into this instance. The first four flags are true unless the
     * value is exactly "false" (case-sensitive), so value="FALSE" on stop-at-exception yields
     * true. The later flags use equalsIgnoreCase("true"), so any other text yields false. Numeric
     * parse errors propagate to initialize and stop the remaining loading.
     */
    private void processOtherNode(Element doc) throws NumberFormatException{
        String value;

        // Gets the element <stop-at-exception> to get the attribute value
        Node stopAtExceptionNode = doc.getElementsByTagName("stop-at-exception").item(0);
        if(stopAtExceptionNode != null){
            value = stopAtExceptionNode.getAttributes().getNamedItem("value").getNodeValue();
            // Stops at exceptions unless the attribute value is "false"
            if (value != null && value.equals("false")) {
                m_stopAtException = false;
            } else {
                m_stopAtException = true;
            }
        }

        // Gets the element <stop-at-sql-generation> to get the attribute value
        Node stopAtSqlGeneraNode = doc.getElementsByTagName("stop-at-sql-generation").item(0);
        if(stopAtSqlGeneraNode != null){
            value = stopAtSqlGeneraNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null && value.equals("false")) {
                m_stopAtSqlGenera = false;
            } else {
                m_stopAtSqlGenera = true;
            }
        }

        // Gets the element <skip-altercs> to get the attribute value
        Node skipAlterCharacterSetNode = doc.getElementsByTagName("skip-altercs").item(0);
        if(skipAlterCharacterSetNode != null){
            value = skipAlterCharacterSetNode.getAttributes().getNamedItem("value").getNodeValue();

            // Skip ALTER CHARACTER SET statements
            if (value != null && value.equals("false")) {
                m_skipAlterCharacterSet = false;
            } else {
                // Any value other than exactly "false", such as "yes", turns skipping on.
                m_skipAlterCharacterSet = true;
            }
        }

        // Gets the element <is-debug> to get the attribute value
        Node isDebugNode = doc.getElementsByTagName("is-debug").item(0);
        if(isDebugNode != null){
            value = isDebugNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null && value.equals("false")) {
                m_isDebug = false;
            } else {
                m_isDebug = true;
            }
        }

        // Gets <force-conversion> to get the attribute value
        Node forceConversionNode = doc.getElementsByTagName("force-conversion").item(0);
        if(forceConversionNode != null){
            value = forceConversionNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_isForceConversion = value.equalsIgnoreCase("true");
            }
        }

        // Gets <cleansing-editor-pagesize> to get the attribute value
        Node cleansingEditorPagesizeNode = doc.getElementsByTagName("cleansing-editor-pagesize").item(0);
        if(cleansingEditorPagesizeNode != null){
            value = cleansingEditorPagesizeNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_cleansingEditorPagesize = Integer.parseInt(value);
            }
        }

        // Gets <parallel-execution-threshold> to get the attribute value
        Node parallelExecutionThresholdNode = doc.getElementsByTagName("parallel-execution-threshold").item(0);
        if(parallelExecutionThresholdNode != null){
            value = parallelExecutionThresholdNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_parallelExecutionThreshold = Long.parseLong(value);
            }
        }

        // Gets <small-table-threshold> to get the attribute value
        Node smallTableThresholdNode = doc.getElementsByTagName("small-table-threshold").item(0);
        if(smallTableThresholdNode != null){
            value = smallTableThresholdNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_smallTableThreshold = Long.parseLong(value);
            }
        }

        // Gets <lt-update-convertible-threshold> to get the attribute value
        Node ltUpdateConvertibleThresholdNode = doc.getElementsByTagName("lt-update-convertible-threshold").item(0);
        if(ltUpdateConvertibleThresholdNode != null){
            value = ltUpdateConvertibleThresholdNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_ltUpdateConvertibleThreshold = Float.parseFloat(value);
            }
        }

        // Gets <st-update-convertible-threshold> to get the attribute value
        Node stUpdateConvertibleThresholdNode = doc.getElementsByTagName("st-update-convertible-threshold").item(0);
        if(stUpdateConvertibleThresholdNode != null){
            value = stUpdateConvertibleThresholdNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_stUpdateConvertibleThreshold = Float.parseFloat(value);
            }
        }

        // Gets <update-all-threshold> to get the attribute value
        Node updateAllThresholdNode = doc.getElementsByTagName("update-all-threshold").item(0);
        if(updateAllThresholdNode != null){
            value = updateAllThresholdNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_updateAllThreshold = Float.parseFloat(value);
            }
        }

        // Gets <is-test> to get the attribute value
        Node isTestNode = doc.getElementsByTagName("is-test").item(0);
        if(isTestNode != null){
            value = isTestNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                // s_isTest is static, so a value read while building any instance changes isTest()
                // for all callers.
                s_isTest = value.equalsIgnoreCase("true");
            }
        }

        // Gets <converting-tab-for-dd-columns> to get the attribute value
        Node isConvertingTabForDDNode = doc.getElementsByTagName("converting-tab-for-dd-columns").item(0);
        if(isConvertingTabForDDNode != null){
            value = isConvertingTabForDDNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_isEnableConForDD = value.equalsIgnoreCase("true");
            }
        }

        // Gets <allow-pdb> to get the attribute value
        Node allowPDBNode = doc.getElementsByTagName("allow-pdb").item(0);
        if (allowPDBNode != null) {
            value = allowPDBNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_isAllowPDB = value.equalsIgnoreCase("true");
            }
        }

        // Gets <scan-threshold> to get the attribute value
        Node scanThreshold = doc.getElementsByTagName("scan-threshold").item(0);
        if (scanThreshold != null) {
            value = scanThreshold.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_scanThreshold = Long.valueOf(value);
            }
        }

        // Gets <enable-conversion-parallel-dml> to get the attribute value
        Node conversionParallelDMLEnableNode = doc.getElementsByTagName(
            "enable-conversion-parallel-dml").item(0);
        if (conversionParallelDMLEnableNode != null) {
            value = conversionParallelDMLEnableNode.getAttributes().getNamedItem("value").getNodeValue();
            if (value != null) {
                m_isConversionParallelDMLEnabled = value.equalsIgnoreCase("true");
            }
        }

    }

    /**
     * Applies the same three steps as a matching connection, in the same order.
     */
    private void processHidenOption(Element doc) throws NumberFormatException{
        // Options node
        processOtherNode(doc);
        // Trace Node
        processTraceNode(doc);
        // Store All Config
        storeAllConfig(doc);
    }


    public boolean getEnableConForDD() {
        return m_isEnableConForDD;
    }

    public static void setIsCalledFromNode(boolean isCalledFromNode) {
        DiagnosticTraceConfig.m_isCalledFromNode = isCalledFromNode;
    }

    public boolean getAllowPDB() {
        return m_isAllowPDB;
    }

    /**
     * 0 unless a cleansing-editor-pagesize element was read.
     */
    public int getCleansingEditorPagesize() {
        return m_cleansingEditorPagesize;
    }

}
