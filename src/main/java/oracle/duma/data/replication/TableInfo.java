package oracle.duma.data.replication;

/**
 * A table named by owner and table name.
 */
public class TableInfo {

    public String owner;
    public String tableName;

    public TableInfo(String owner, String tableName) {
        this.owner = owner;
        this.tableName = tableName;
    }
}
