package oracle.duma.gui.scan.report;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.HashSet;

import oracle.duma.gui.common.Project;

/**
 * The fixed parts of the HTML scan report: the page head with its style classes, the summary of
 * the database and project, the page end, and the icon files the rows refer to.
 */
public class ReportHTMLGenerator {

    /** directory of the icon files, relative to the report file */
    public static String imgDir = "images/";

    public static String OraHeader = "OraHeader";

    public static String OraHeaderSub = "OraHeaderSub";

    public static String OraTableColumnHeader = "OraTableColumnHeader";

    public static String OraTableCellText = "OraTableCellText";

    private Project m_project;

    /**
     * The summary describes the project; the table's rows and columns are written by the caller.
     */
    public ReportHTMLGenerator(ScanReportTable table, Project project) {
        m_project = project;
    }

    /**
     * Opens the page; the file is written in the platform's default character set, which the
     * page declares.
     */
    public static void generateHeader(StringBuffer buffer, String projectName) {
        buffer.append("<html>\n<head>\n<meta charset=\"").append(Charset.defaultCharset().name()).append("\">");
        buffer.append("\n<title>Database Scan Report - ").append(escape(projectName)).append("</title>");
        buffer.append("\n<style>");
        buffer.append("\nbody { font-family: Tahoma, Arial, sans-serif; font-size: 10pt; }");
        buffer.append("\n.").append(OraHeader).append(" { font-size: 16pt; font-weight: bold; color: #336699; }");
        buffer.append("\n.").append(OraHeaderSub).append(" { font-size: 13pt; font-weight: bold; color: #336699; }");
        buffer.append("\n.").append(OraTableColumnHeader).append(" { background-color: #cfe0f1; font-weight: bold; }");
        buffer.append("\n.").append(OraTableCellText).append(" { background-color: #f2f2f5; }");
        buffer.append("\ntd { padding: 2px 6px; white-space: nowrap; }");
        buffer.append("\n</style>\n</head>\n<body>");
        buffer.append("\n<p class=\"").append(OraHeader).append("\">Database Scan Report</p>");
    }

    /**
     * The connection, the character sets involved and the time the report was made.
     */
    public void generateDBContents(StringBuffer buffer) {
        buffer.append("\n<table>");
        addFact(buffer, "Project", m_project.getProjectName());
        addFact(buffer, "Connection", m_project.getConnectionInfo());
        addFact(buffer, "Database Character Set", m_project.getDatabaseCharset());
        addFact(buffer, "Migration Target Character Set", m_project.getMigrationCharsetName());
        addFact(buffer, "Assumed Character Set", m_project.getAssumedCharset() == null ? "" : m_project.getAssumedCharset());
        addFact(buffer, "Report Time", new Date());
        buffer.append("\n</table>");
    }

    private static void addFact(StringBuffer buffer, String name, Object value) {
        buffer.append("\n\t<tr><td class=\"").append(OraTableColumnHeader).append("\">").append(name);
        buffer.append("</td><td class=\"").append(OraTableCellText).append("\">").append(escape(String.valueOf(value)));
        buffer.append("</td></tr>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void generateFooter(StringBuffer buffer) {
        buffer.append("\n</body>\n</html>\n");
    }

    /**
     * Two non-breaking spaces per step, used to indent a row by its depth in the tree.
     */
    public static void addSpace(int steps, StringBuffer buffer) {
        for (int i = 0; i < steps; i++) {
            buffer.append("&nbsp;&nbsp;");
        }
    }

    /**
     * The last part of an icon name: "jar:file:/a.jar!/images/table.png" gives "table.png".
     */
    public static String getFileName(String iconName) {
        return iconName.substring(Math.max(iconName.lastIndexOf('/'), iconName.lastIndexOf(File.separatorChar)) + 1);
    }

    /**
     * Copies each icon into the image directory below dir. An icon name is the URL the icon was
     * loaded from, or a file name.
     */
    public static void writeIcons(String dir, HashSet<String> iconNames) throws IOException {
        File imageDir = new File(dir + imgDir);
        imageDir.mkdirs();
        for (String iconName : iconNames) {
            URL url;
            try {
                url = new URL(iconName);
            } catch (MalformedURLException e) {
                url = new File(iconName).toURI().toURL();
            }
            try (InputStream in = url.openStream()) {
                Files.copy(in, new File(imageDir, getFileName(iconName)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
