package oracle.duma.data.profile;

/**
 * Names the values of a column-level migration setting read by MigrationProfileExportModel, each
 * with its fixed name in a profile file.
 */
public enum ColumnProfile {

    UserName("userName"), TableName("tableName"), ColumnName("columnName"), Hash("hash"),
    AssumedCharSet("assumedCharSet"), AllowLoseData("allowLoseData"), ExcludeFromConversion("excludeFromConversion"),
    ScheduledType("scheduledType"), SchBytelength("scheduledByteLength"), SchCharlength("scheduledCharLength"),
    SchProperty("scheduledProperty"), ClobStorageClause("clobStorageClause"), SchTableSpace("scheduledTableSpace");

    private final String m_xmlName;

    private ColumnProfile(String xmlName) {
        m_xmlName = xmlName;
    }

    /** Fixed name in a profile file, independent of locale. */
    public String toXmlString() {
        return m_xmlName;
    }
}
