package oracle.duma.data.profile;

/**
 * Names the database-level settings of a migration profile, each with its column of
 * system.dum$database and its fixed name in a profile file.
 */
public enum DatabaseProfile {

    SourceCharSet("SDBCS_ID", "sourceCharSet"),
    AssumedCharset("DDBCS_ID", "assumedCharset"),
    TargetCharSet("UDBCS_ID", "targetCharSet"),
    Property("PROPERTY", "property"),
    ScanProcess("SCANNING_PROCESSES", "scanProcess"),
    ScanBufferSize("SCAN_BUFFER_SIZE", "scanBufferSize"),
    ConvertProcess("CONVERTING_PROCESSES", "convertProcess"),
    ParallelDegree("PARALLEL_DEGREE", "parallelDegree"),
    ReadOnlyMVAction("READONLY_MV_ACTION", "readOnlyMVAction"),
    UpdatableMVAction("UPDATABLE_MV_ACTION", "updatableMVAction"),
    DomainIndexAction("DOMAIN_INDEX_ACTION", "domainIndexAction"),
    MVErrorHandling("MV_ERROR_HANDLING", "mvErrorHandling"),
    DIErrorHandling("DI_ERROR_HANDLING", "diErrorHandling"),
    OIErrorHandling("OI_ERROR_HANDLING", "oiErrorHandling");

    private final String m_columnDefDb;
    private final String m_xmlName;

    private DatabaseProfile(String columnDefDb, String xmlName) {
        m_columnDefDb = columnDefDb;
        m_xmlName = xmlName;
    }

    /** The column of system.dum$database that holds this setting. */
    public String getColumnDefDb() {
        return m_columnDefDb;
    }

    /** Fixed name in a profile file, independent of locale. */
    public String toXmlString() {
        return m_xmlName;
    }
}
