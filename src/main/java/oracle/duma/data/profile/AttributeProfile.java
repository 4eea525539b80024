package oracle.duma.data.profile;

/**
 * Names the values of an attribute-level migration setting (an attribute of an object type) read
 * by MigrationProfileExportModel, each with its fixed name in a profile file.
 */
public enum AttributeProfile {

    UserName("userName"), TypeName("typeName"), AttributeName("attributeName"), Hash("hash"),
    ScheduledType("scheduledType"), SchBytelength("scheduledByteLength"), SchCharlength("scheduledCharLength"),
    SchProperty("scheduledProperty");

    private final String m_xmlName;

    private AttributeProfile(String xmlName) {
        m_xmlName = xmlName;
    }

    /** Fixed name in a profile file, independent of locale. */
    public String toXmlString() {
        return m_xmlName;
    }
}
