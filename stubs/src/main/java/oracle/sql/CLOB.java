// Stand-in for the CLOB value of the database vendor's JDBC driver: a thin wrapper over a
// java.sql.Clob.
package oracle.sql;

import java.sql.Clob;
import java.sql.SQLException;

/**
 * A character LOB that knows whether the database made it as a temporary LOB, as a server-side
 * call does for the text it returns.
 */
public class CLOB {
    private final Clob m_clob;
    private final boolean m_temporary;

    public CLOB(Clob clob, boolean temporary) {
        m_clob = clob;
        m_temporary = temporary;
    }

    public long length() throws SQLException {
        return m_clob.length();
    }

    /** Positions start at 1. */
    public String getSubString(long pos, int length) throws SQLException {
        return m_clob.getSubString(pos, length);
    }

    public boolean isTemporary() {
        return m_temporary;
    }

    public void freeTemporary() throws SQLException {
        m_clob.free();
    }
}
