// Stand-in for the BFILE value of the database vendor's JDBC driver: a locator of a file outside
// the database, in a folder a directory object names.
package oracle.sql;

import java.io.File;
import java.io.Serializable;

/**
 * The file a BFILE points at, as the database stand-in resolves the directory object and file
 * name of BFILENAME.
 */
public class BFILE implements Serializable {
    private static final long serialVersionUID = 1L;

    private final File m_file;

    public BFILE(File file) {
        m_file = file;
    }

    public boolean fileExists() {
        return m_file.exists();
    }
}
