package oracle.duma.gui.scan.report;

import java.io.File;

/**
 * Naming rules for the directories reports are exported to.
 */
public class ReportExporter {

    /**
     * The directory name with a trailing separator, so a file name can be appended to it:
     * "/tmp/out" becomes "/tmp/out/".
     */
    public static String normalDirName(String dir) {
        if (dir.endsWith(File.separator) || dir.endsWith("/")) {
            return dir;
        }
        return dir + File.separator;
    }
}
