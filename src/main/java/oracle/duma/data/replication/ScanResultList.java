package oracle.duma.data.replication;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan results the replication parameters are generated from: the tables whose definition the
 * conversion changes, and the character set overrides for the extract and for the replicat.
 */
public class ScanResultList {

    public List<TableInfo> scanTableList = new ArrayList<TableInfo>();
    public List<ColumnOverrideInfo> extractList = new ArrayList<ColumnOverrideInfo>();
    public List<ColumnOverrideInfo> replicatList = new ArrayList<ColumnOverrideInfo>();
}
