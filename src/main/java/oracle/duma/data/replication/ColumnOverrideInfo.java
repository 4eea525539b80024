package oracle.duma.data.replication;

/**
 * A column whose character set is overridden in the repository (dum$columns.dccs_id): the column
 * name as stored, its qualified name (the attribute path for an attribute of an object column) and
 * the character set id.
 */
public class ColumnOverrideInfo {

    public String owner;
    public String tableName;
    public String columnName;
    public String qualifiedColumnName;
    public int dccsID;

    public ColumnOverrideInfo(String owner, String tableName, String columnName, String qualifiedColumnName, int dccsID) {
        this.owner = owner;
        this.tableName = tableName;
        this.columnName = columnName;
        this.qualifiedColumnName = qualifiedColumnName;
        this.dccsID = dccsID;
    }
}
