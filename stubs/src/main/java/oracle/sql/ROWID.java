// Stand-in for the ROWID value of the database vendor's JDBC driver: the address of a row, as the
// database stand-in gives it.
package oracle.sql;

/**
 * A row address in its text form. The driver stand-in returns one for a ROWID column and binds
 * one given as a parameter by this text.
 */
public class ROWID {
    private final String m_value;

    public ROWID(String value) {
        m_value = value;
    }

    @Override
    public String toString() {
        return m_value;
    }
}
