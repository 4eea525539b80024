/*
 * Supplies the English texts of scanning, the scan report and the problem data report as key and
 * value rows for ResourceBundle.getBundle, which loads the class by name. getContents hands over
 * the single static table: the first element of each row is the key that code looks up, and the
 * second is the text shown. Texts that take arguments are filled by the caller. Through
 * MessageFormat, GENERATING_PROGRESS with 3, 10 and EMP gives "Exporting cell 3 of 10: EMP", while
 * String.format fills SCAN_OBJECT_COUNT with 42 as "42 objects".
 */
package oracle.duma.gui.scan;

import java.util.ListResourceBundle;

/**
 * Scanning, scan report and problem data report English translations
 */
public class ScanTranslations extends ListResourceBundle
{
  /**
   * Constructor
   */
  public ScanTranslations()
  {
    // ResourceBundle.getBundle creates the bundle reflectively, which needs this public
    // constructor with no arguments; it adds nothing to what ListResourceBundle sets up.
    super();
  }

  /**
   * CELL_DATA, GENERATING_PROGRESS and the PROBLEM_DATA_REPORT_EXPORT_* texts are MessageFormat
   * patterns ({0}, {1}, ...), so a literal single quote must be written twice there.
   * SCAN_REPORT_EXPORT_TO (one %s) and SCAN_OBJECT_COUNT (one %d) are String.format templates.
   */
  static final Object[][] m_contents = {

    {"PREPARE_TO_SCAN", "Preparing to scan..."},
    {"CLEAR_SCAN_RESULT", "Clearing the results of the previous scan..."},
    {"CLEAR_SCAN_RESULT_FAILED", "Clearing the results of the previous scan failed; the scan was not started."},
    {"CALCULATE_SPLIT_THRESHOLD", "Calculating the table split threshold..."},
    {"CALCULATE_TABLE_SIZES", "Waiting for the table sizes to be calculated..."},
    {"CLEAR_TABLE_RESULT", "Clearing table scan results..."},
    {"CLEAR_COLUMN_RESULT", "Clearing column scan results..."},
    {"CLEAR_EXCEPTION_RESULT", "Clearing recorded exceptions..."},
    {"CLEAR_FINISHED", "Clearing scan results..."},
    {"SCAN_WIZARD_TITLE", "Scan Wizard"},
    {"SCAN_PARAMETERS", "Scan Parameters"},
    {"SCAN_OBJECTS", "Objects to scan:"},
    {"SCAN_OBJECT_COUNT", "%d objects"},
    {"SCAN_PROCESSES", "Number of scanning processes:"},
    {"SCAN_BUFFER", "Scan buffer size (bytes):"},
    {"COLLECT_ROWIDS", "Collect the rowids of cells that need attention"},
    {"SCAN_FINISHED", "Scan finished"},
    {"SCAN_FINISHED_SUCCESSFULLY", "Scan finished successfully"},
    {"SCAN_FINISHED_WITH_ERROR", "Scan finished with errors"},

    {"OPEN_SCAN_REPORT", "Opening the scan report..."},
    {"EXPANP_SCAN_REPORT", "Expanding the scan report..."},
    {"COLLAPSE_SCAN_REPORT", "Collapsing the scan report..."},
    {"FIND_SCAN_RESULTS", "Searching the scan report..."},
    {"RESCAN_TABLES_WITH_FILTER", "Collecting the tables shown by the current filter..."},
    {"CUSTOMIZE_SCAN_REPORT", "Customize Scan Report"},
    {"EXPAND_ALL", "Expand All"},
    {"COLLAPSE_ALL", "Collapse All"},
    {"SHOW_ISSUES_ONLY", "Only Objects with Issues"},
    {"FIND", "Find"},
    {"FIND_NEXT", "Next"},
    {"FIND_PREVIOUS", "Previous"},
    {"EXPORT", "Export..."},
    {"RESCAN", "Rescan..."},
    {"OK", "OK"},
    {"EXPORTING_LABEL", "Exporting the scan report..."},
    {"EXPORT_FAILED", "The scan report could not be exported: "},
    {"EXPORT_DIR_NOT_EXIST", "No export directory was given."},
    {"EXPORT_COMPLETE", "Export Complete"},
    {"LOADING_RESULTS", "Loading scan results..."},
    {"GENERATE_REPORT_FOR_SCHEMA", "Generating the report for schema "},
    {"SCAN_REPORT_EXPORT_TO", "The scan report was exported to %s.\nOpen it now?"},
    {"OUTOF_MEMORY_EXPORT_SCAN_REPORT", "Not enough memory to export the scan report. Increase the maximum heap size and try again."},

    {"PROBLEM_DATA_REPORT", "Problem Data Report"},
    {"REPORT_PARAMETERS", "Report Parameters"},
    {"REPORT_FILE", "Report file:"},
    {"BROWSE", "Browse..."},
    {"PREVIEW_DATA_LENGTH", "Bytes of cell data to show:"},
    {"PROBLEM_DATA_REPORT_PROCESSING", "Generating the problem data report..."},
    {"PROBLEM_DATA_REPORT_EXPORT_SUCCESSFUL", "The problem data report was exported to {0}.{1}"},
    {"PROBLEM_DATA_REPORT_EXPORT_SUCCESSFUL_SPLIT", "The problem data report was exported to the files {0}_1.xls, {0}_2.xls and so on.{1}"},
    {"PROBLEM_DATA_REPORT_EXPORT_SUCCESSFUL_WITH_EXCEPTIONS", " Some cells could not be read; see the log file."},
    {"PROBLEM_DATA_REPORT_EXPORT_FAILED", "The problem data report could not be exported: {0}"},
    {"OUTOF_MEMORY_EXPORT_PROBLEM_DATA_REPORT", "Not enough memory to export the problem data report. Increase the maximum heap size and try again."},
    {"GENERATION_CANCEL", "Generation Cancelled"},
    {"GENERATION_CANCEL_CONFIRM", "The generation of the problem data report was cancelled and its files were removed."},
    {"GENERATING_PROGRESS", "Exporting cell {0} of {1}: {2}"},
    {"EXPORT_PROBLEM_DATA_SELECTION_NO_ROWID_TOOLTIP", "No rowids were collected for this object during the scan, so its problem data cannot be exported."},
    {"SCHEMA_NAME", "Schema Name"},
    {"TABLE_NAME", "Table Name"},
    {"COLUMN_NAME", "Column Name"},
    {"DATA_TYPE", "Data Type"},
    {"ROWID", "Rowid"},
    {"CURRENT_DATA_LENGTH", "Current Data Length"},
    {"POST_CONVERSION_DATA_LENGTH", "Post-Conversion Data Length"},
    {"CELL_DATA", "Cell Data (first {0} bytes)"},
    {"HEXADECIMAL_VALUE", "Hexadecimal Value"},
    {"INVALID_REPRESENTATION", "Invalid Representation"},
    {"SCHEDULED_OVER_COLUMN_LIMIT", "Over Column Limit"},
    {"SCHEDULED_OVER_TYPE_LIMIT", "Over Type Limit"},
    {"UNSUPPORTED_DDATA", "Unsupported Dictionary Data"}

  };

  /**
   * ListResourceBundle calls this the first time a text is looked up and keeps its own key lookup
   * built from the rows, so the table is read once per bundle instance. A key missing from the
   * table makes getString throw MissingResourceException unless a parent bundle has it.
   */
  @Override
  protected Object[][] getContents()
  {
    // Returns the shared static array itself, not a copy, so every instance of this bundle reads
    // the same rows.
    return m_contents;
  }
}
