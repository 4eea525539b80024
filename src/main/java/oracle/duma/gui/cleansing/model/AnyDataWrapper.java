package oracle.duma.gui.cleansing.model;

import oracle.duma.data.common.Column;

/**
 * The data of an ANYDATA column opened in the cleansing editor, named as the editor shows it.
 */
public class AnyDataWrapper {

    private final Column m_column;
    private final String m_name;

    public AnyDataWrapper(Column column, String name) {
        m_column = column;
        m_name = name;
    }

    public Column getColumn() {
        return m_column;
    }

    public String getName() {
        return m_name;
    }
}
