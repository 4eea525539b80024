package oracle.duma.gui.scan.report;

/**
 * Columns of the scan report and of the problem data report. The scan result of a migration
 * object maps them to their values; toString gives the column heading.
 */
public enum ScanReportColumn {
    ObjectName("Name"),
    ObjectId("Object ID"),
    ObjectType("Type"),
    NoChange("Need No Change"),
    RequireConversion("Need Conversion"),
    InvalidBinary("Invalid Representation"),
    ExceedColumnLimit("Over Column Limit"),
    ExceedTypeLimit("Over Type Limit"),
    NoChangeScheduled("Need No Change (Scheduled)"),
    RequireConversionScheduled("Need Conversion (Scheduled)"),
    InvalidBinaryScheduled("Invalid Representation (Scheduled)"),
    ExceedColumnLimitScheduled("Over Column Limit (Scheduled)"),
    ExceedTypeLimitScheduled("Over Type Limit (Scheduled)"),
    UnsupportedConvertibleData("Unsupported Dictionary Data"),
    RowsToBeConverted("Rows to Be Converted"),
    RowNumber("Number of Rows"),
    ScheduledCleansingAction("Scheduled Cleansing Action"),
    ConversionMethod("Conversion Method"),
    AssumedCharacterSet("Assumed Character Set"),
    AvailableCellInfo("Available Cell Information");

    /**
     * The columns a new scan report shows.
     */
    public static final ScanReportColumn[] DEFAULT_CHOSEN_COLUMNS = {
        ObjectName, NoChange, RequireConversion, InvalidBinary, ExceedColumnLimit, ExceedTypeLimit };

    /**
     * The tree column and the four kinds of problem data, in this order; the problem data count of
     * an object is the sum of entries 1 to 4.
     */
    public static final ScanReportColumn[] PROBLEM_DATA_REPORT_COLUMNS = {
        ObjectName, InvalidBinaryScheduled, ExceedColumnLimitScheduled, ExceedTypeLimitScheduled,
        UnsupportedConvertibleData };

    private String m_label;

    private ScanReportColumn(String label) {
        m_label = label;
    }

    public String toString() {
        return m_label;
    }

    public static boolean contains(ScanReportColumn[] columns, ScanReportColumn column) {
        for (ScanReportColumn c : columns) {
            if (c == column) {
                return true;
            }
        }
        return false;
    }
}
