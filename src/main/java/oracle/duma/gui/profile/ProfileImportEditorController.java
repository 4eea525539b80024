/*
 * openEditor drives one import: importProfile resets the two counters, parses the file, makes one
 * ImportProfile on the connection info and runs four passes. The passes cover database elements
 * (only when selected), then tables, columns and attributes. Each per-element method sends an
 * SQLException into a warning log and m_failed, including the ones it throws itself for a missing
 * object or a changed hash, so one bad setting does not stop the rest. Any other exception ends
 * the import, and openEditor then shows it as an error instead of the counts. setFilePath, and
 * setEnvParamSelected when wanted, must be called before openEditor.
 */
package oracle.duma.gui.profile;

import java.io.File;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.duma.data.profile.AttributeProfile;
import oracle.duma.data.profile.ColumnProfile;
import oracle.duma.data.profile.DatabaseProfile;
import oracle.duma.data.profile.ImportProfile;
import oracle.duma.data.profile.TableProfile;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.ide.Ide;
import oracle.sql.RAW;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imports a migration profile file into the repository of the connected database through
 * ImportProfile. The file is XML: a root element holding one "database" element and any number of
 * "table", "column" and "attribute" elements, each setting an XML attribute named by the
 * toXmlString of DatabaseProfile, TableProfile, ColumnProfile or AttributeProfile (an absent
 * attribute is a null value). Database-level settings are imported only when selected, and never
 * the target character set, which the repository installation chose. A column or attribute is
 * imported only when its hash still matches the one in the file, that is when its definition has
 * not changed; tables, columns and types that no longer exist are left out.
 */
public class ProfileImportEditorController {

    private static final ResourceBundle s_bundle = ResourceBundle.getBundle(ProfileTranslations.class.getName());

    private static final DMULogger s_logger = LogUtil.getInstance().getLogger(ProfileImportEditorController.class.getName());

    private final DatabaseProperties m_databaseProperties;
    /**
     * False by default, so only table, column and attribute settings are imported unless
     * setEnvParamSelected(true) is called.
     */
    private boolean m_isEnvParamSelected = false;
    private String m_filePath;
    /**
     * Both counters are reset by importProfile and read by openEditor for its message; they count
     * single settings, so one database element can add several.
     */
    private int m_imported;
    private int m_failed;

    public ProfileImportEditorController(DatabaseProperties databaseProperties) {
        m_databaseProperties = databaseProperties;
    }

    /** Whether the database-level settings are imported too. */
    public void setEnvParamSelected(boolean isEnvParamSelected) {
        m_isEnvParamSelected = isEnvParamSelected;
    }

    public void setFilePath(String filePath) {
        m_filePath = filePath;
    }

    /** Imports the file and shows how many settings were imported. */
    public void openEditor() {
        String message;
        int type = JOptionPane.INFORMATION_MESSAGE;
        try {
            importProfile();
            // With 12 settings imported and 2 failing, the message reads "Imported 12 migration
            // settings from" the file path, followed by "2 settings could not be imported; see the
            // log."
            message = String.format(s_bundle.getString("PROFILE_IMPORTED"), m_imported, m_filePath, m_failed);
        } catch (Exception e) {
            // Catches parse errors, a null file path and number format errors alike; the counts
            // are not shown in this case.
            LogUtil.logException(s_logger, e);
            message = String.format(s_bundle.getString("PROFILE_IMPORT_FAILED"), m_filePath, e.getMessage());
            type = JOptionPane.ERROR_MESSAGE;
        }
        // Shown for both outcomes, parented to the IDE main window.
        JOptionPane.showMessageDialog(Ide.getMainWindow(), message, s_bundle.getString("PROFILE_IMPORT_TITLE"), type);
    }

    /** Imports every setting of the file; the settings that fail are logged and counted. */
    void importProfile() throws Exception {
        m_imported = 0;
        m_failed = 0;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Restrict access to external DTDs and entities while parsing
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // Any parse failure, including a missing or unreadable file, leaves this method before any
        // setting is imported.
        Element root = factory.newDocumentBuilder().parse(new File(m_filePath)).getDocumentElement();
        ImportProfile importer = new ImportProfile(m_databaseProperties.getConnectionInfo());
        if (m_isEnvParamSelected) {
            // getElementsByTagName finds matching elements at any depth under the root, in
            // document order, not only its direct children.
            NodeList databases = root.getElementsByTagName("database");
            for (int i = 0; i < databases.getLength(); i++) {
                importDatabase(importer, (Element) databases.item(i));
            }
        }
        NodeList tables = root.getElementsByTagName("table");
        for (int i = 0; i < tables.getLength(); i++) {
            importTable(importer, (Element) tables.item(i));
        }
        NodeList columns = root.getElementsByTagName("column");
        for (int i = 0; i < columns.getLength(); i++) {
            importColumn(importer, (Element) columns.item(i));
        }
        NodeList attributes = root.getElementsByTagName("attribute");
        for (int i = 0; i < attributes.getLength(); i++) {
            importAttribute(importer, (Element) attributes.item(i));
        }
    }

    private void importDatabase(ImportProfile importer, Element element) {
        // Each enum value is one setting read from its own XML attribute, and each counts on its
        // own as imported or failed.
        for (DatabaseProfile setting : DatabaseProfile.values()) {
            // A non-numeric value makes new BigDecimal throw NumberFormatException, which the
            // catch below does not handle, so the whole import ends.
            BigDecimal value = decimal(element, setting.toXmlString());
            // The target character set is skipped even when the file has it, and absent attributes
            // are skipped without counting as failures.
            if (setting == DatabaseProfile.TargetCharSet || value == null) {
                continue;
            }
            try {
                importer.doDatabaseProfileImport(setting, value);
                s_logger.logMessage(Level.INFO, "DMU-35080", setting.toXmlString(), value, importer.getSQL());
                m_imported++;
            } catch (SQLException e) {
                s_logger.logMessage(Level.WARNING, "DMU-35081", setting.toXmlString(), value, importer.getSQL(),
                        e.getMessage());
                m_failed++;
            }
        }
    }

    private void importTable(ImportProfile importer, Element element) {
        // Used only in log messages; an absent owner or table name shows as null, as in null.EMP.
        String name = text(element, TableProfile.UserName.toXmlString()) + "."
                + text(element, TableProfile.TableName.toXmlString());
        Integer objId = null;
        try {
            objId = importer.getTableByName(text(element, TableProfile.UserName.toXmlString()),
                    text(element, TableProfile.TableName.toXmlString()));
            // A missing table becomes an SQLException so it takes the same log-and-count path as a
            // failed update; objId stays null in the warning.
            if (objId == null) {
                throw new SQLException("no such table");
            }
            importer.doTableProfileImport(objId, integer(element, TableProfile.RequiredLogging.toXmlString()),
                    integer(element, TableProfile.UserPreferredMethod.toXmlString()),
                    integer(element, TableProfile.ConvertFlags.toXmlString()),
                    text(element, TableProfile.TargetTableSpace.toXmlString()),
                    integer(element, TableProfile.SplitIfOverThreshold.toXmlString()));
            s_logger.logMessage(Level.INFO, "DMU-35082", name, objId, "update system.dum$tables");
            m_imported++;
        } catch (SQLException e) {
            s_logger.logMessage(Level.WARNING, "DMU-35083", name, objId, "update system.dum$tables", e.getMessage());
            m_failed++;
        }
    }

    private void importColumn(ImportProfile importer, Element element) {
        String name = text(element, ColumnProfile.UserName.toXmlString()) + "."
                + text(element, ColumnProfile.TableName.toXmlString()) + "."
                + text(element, ColumnProfile.ColumnName.toXmlString());
        Object objId = null;
        Object intcol = null;
        try {
            List<Map<String, Object>> rows = importer.getColumnByName(text(element, ColumnProfile.UserName.toXmlString()),
                    text(element, ColumnProfile.TableName.toXmlString()),
                    text(element, ColumnProfile.ColumnName.toXmlString()));
            // Only the first returned row is checked. A column whose current hash differs from the
            // exported one is treated like a missing one, so settings made for an older column
            // definition are never applied.
            if (rows.isEmpty() || !sameHash(rows.get(0).get("HASH"), decimal(element, ColumnProfile.Hash.toXmlString()))) {
                throw new SQLException("no such column or its definition has changed");
            }
            objId = rows.get(0).get("OBJ#");
            intcol = rows.get(0).get("INTCOL#");
            // OBJ# and INTCOL# are read as Number and narrowed to int; absent XML attributes reach
            // the import as null values.
            importer.doColumnProfileImport(((Number) objId).intValue(), ((Number) intcol).intValue(),
                    integer(element, ColumnProfile.AssumedCharSet.toXmlString()),
                    integer(element, ColumnProfile.ExcludeFromConversion.toXmlString()),
                    integer(element, ColumnProfile.AllowLoseData.toXmlString()),
                    integer(element, ColumnProfile.ScheduledType.toXmlString()),
                    integer(element, ColumnProfile.SchBytelength.toXmlString()),
                    integer(element, ColumnProfile.SchCharlength.toXmlString()),
                    integer(element, ColumnProfile.SchProperty.toXmlString()),
                    text(element, ColumnProfile.ClobStorageClause.toXmlString()),
                    text(element, ColumnProfile.SchTableSpace.toXmlString()));
            s_logger.logMessage(Level.INFO, "DMU-35084", name, objId, intcol, "update system.dum$columns");
            m_imported++;
        } catch (SQLException e) {
            s_logger.logMessage(Level.WARNING, "DMU-35085", name, objId, intcol, "update system.dum$columns",
                    e.getMessage());
            m_failed++;
        }
    }

    private void importAttribute(ImportProfile importer, Element element) {
        String name = text(element, AttributeProfile.AttributeName.toXmlString());
        Object toid = null;
        try {
            List<Map<String, Object>> rows = importer.getAttributeByName(
                    text(element, AttributeProfile.UserName.toXmlString()),
                    text(element, AttributeProfile.TypeName.toXmlString()), name);
            // Read once because it serves both for the check and as a value given to the import.
            BigDecimal hash = decimal(element, AttributeProfile.Hash.toXmlString());
            if (rows.isEmpty() || !sameHash(rows.get(0).get("HASH"), hash)) {
                throw new SQLException("no such attribute or its definition has changed");
            }
            toid = rows.get(0).get("TOID");
            // The attribute is identified by its type's TOID, cast to RAW, together with its name.
            importer.doAttributeProfileImport((RAW) toid, name,
                    integer(element, AttributeProfile.ScheduledType.toXmlString()),
                    integer(element, AttributeProfile.SchBytelength.toXmlString()),
                    integer(element, AttributeProfile.SchCharlength.toXmlString()),
                    integer(element, AttributeProfile.SchProperty.toXmlString()), hash);
            s_logger.logMessage(Level.INFO, "DMU-35086", name, toid, "insert into system.dum$attributes");
            m_imported++;
        } catch (SQLException e) {
            s_logger.logMessage(Level.WARNING, "DMU-35087", name, toid, "insert into system.dum$attributes",
                    e.getMessage());
            m_failed++;
        }
    }

    /** A column or attribute exported without a hash matches any. */
    private static boolean sameHash(Object current, BigDecimal exported) {
        // compareTo ignores scale where equals would not, so a current hash 12345 and an exported
        // 12345.0 match. An exported null matches anything, and a current null matches only an
        // exported null.
        return exported == null || (current != null && new BigDecimal(current.toString()).compareTo(exported) == 0);
    }

    private static String text(Element element, String name) {
        // hasAttribute separates an absent attribute, returned as null, from a present one, whose
        // text is returned as is.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    private static Integer integer(Element element, String name) {
        // Turns "3" into 3; text such as "3.5" throws NumberFormatException, which none of the
        // per-element catches handle, so openEditor reports the whole import as failed.
        return element.hasAttribute(name) ? Integer.valueOf(element.getAttribute(name)) : null;
    }

    private static BigDecimal decimal(Element element, String name) {
        // Accepts any decimal text, such as "12345" or "1.5E3"; other text throws
        // NumberFormatException, as in integer.
        return element.hasAttribute(name) ? new BigDecimal(element.getAttribute(name)) : null;
    }
}
