package oracle.duma.data.replication;

/**
 * A column of a table, named by owner, table and column (or attribute path), as the generated
 * parameter files list it.
 */
public class ColumnInfo {

    public String owner;
    public String tableName;
    public String columnName;

    public ColumnInfo(String owner, String tableName, String columnName) {
        this.owner = owner;
        this.tableName = tableName;
        this.columnName = columnName;
    }
}
