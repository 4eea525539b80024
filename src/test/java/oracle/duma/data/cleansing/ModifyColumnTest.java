/*
 * Builds one SCOTT.EMP table, installs the repository by its script and fills DUM$TABLES and
 * DUM$COLUMNS by hand, so the table looks scanned without a scan. Each test then runs a
 * ModifyColumn on it and checks the dictionary, the repository and the data through SQLUtil
 * queries. The Column objects come from the PropertiesCache of a Project for the connection.
 */
package oracle.duma.data.cleansing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;

import oracle.duma.StandinDb;
import oracle.duma.data.common.Column;
import oracle.duma.data.init.SQLScriptExecutor;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.PropertiesCache;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The column modifications ModifyColumn runs on a scanned table: a length in characters, and a
 * move to CLOB that keeps the data and the column's repository row.
 */
public class ModifyColumnTest {

  private static final String SERVICE = "modifycolumn";
  private static ConnectionInfo s_ci;
  private static BigDecimal s_emp;

  @BeforeClass
  public static void setUp() throws Exception {
    StandinDb.sql(SERVICE, "CREATE SCHEMA SCOTT",
        "CREATE TABLE SCOTT.EMP(ID NUMBER PRIMARY KEY, NAME VARCHAR2(10), NOTE VARCHAR2(20))",
        "INSERT INTO SCOTT.EMP VALUES (1, 'Ann', 'first')");
    s_ci = StandinDb.system(SERVICE);
    new SQLScriptExecutor().installRepository(s_ci, "create_repository.sql", "USERS");
    // Lists EMP with convert method 2 and adds a DUM$COLUMNS row, marked convertible, for each of
    // its columns.
    StandinDb.sql(SERVICE, "insert into system.dum$tables(obj#, owner#, dictionary, convert_method) "
        + "select obj#, owner#, 0, 2 from sys.obj$ where name = 'EMP'",
        "insert into system.dum$columns(obj#, intcol#, dccs_id, convertible, scheduled_no_conversion, "
            + "scheduled_lose_data) select c.obj#, c.intcol#, 0, 1, 0, 0 from system.dum$tables t, sys.col$ c "
            + "where c.obj# = t.obj#");
    // DUM$TABLES holds only EMP, so the single value is EMP's object number, which builds each
    // ModifyColumn and is bound in the queries.
    s_emp = (BigDecimal) value("select obj# from system.dum$tables", Types.DECIMAL);
  }

  @Test
  public void lengthInCharactersIsSetOnTheColumn() throws Exception {
    ModifyColumn modify = new ModifyColumn(s_ci, "SCOTT", "EMP", s_emp);
    // The length of 30 is checked twice: in the ALTER TABLE with char semantics, and in SPARE3 of
    // the column's SYS.COL$ row.
    assertTrue(modify.lengthen(column("NAME"), "NAME", "VARCHAR2", 1, 30));
    assertEquals("alter table \"SCOTT\".\"EMP\" modify (\"NAME\" VARCHAR2(30 char))", modify.getSQL());
    assertEquals(30, ((BigDecimal) value("select spare3 from sys.col$ where obj# = ? and name = 'NAME'",
        Types.DECIMAL, s_emp)).intValue());
  }

  @Test
  public void clobTakesTheDataNameAndRepositoryRowOfTheColumn() throws Exception {
    Column note = column("NOTE");
    BigDecimal oldIntcol = note.getInterColumnNum();
    // After the move to CLOB (type# 112), the Column passed in must carry the new internal column
    // number. The repository row must sit under that number with OLD_INTCOL# keeping the old one,
    // and the value must still be there.
    assertTrue(new ModifyColumn(s_ci, "SCOTT", "EMP", s_emp).migrate("NOTE", oldIntcol, "VARCHAR2", "CLOB", note));

    BigDecimal intcol = (BigDecimal) value(
        "select intcol# from sys.col$ where obj# = ? and name = 'NOTE' and type# = 112", Types.DECIMAL, s_emp);
    assertEquals(intcol, note.getInterColumnNum());
    assertEquals(oldIntcol, value("select old_intcol# from system.dum$columns where obj# = ? and intcol# = ?",
        Types.DECIMAL, s_emp, intcol));
    assertEquals("first", value("select to_char(note) from scott.emp", Types.VARCHAR));
  }

  /**
   * Finds the column by exact name among the table's columns; an unknown name throws
   * IllegalArgumentException.
   */
  private static Column column(String name) {
    Project project = new Project(s_ci);
    for (Column column : PropertiesCache.getPropertiesCache(project).getTablePropertiesSafely(s_emp).getTable()
        .getColumns()) {
      if (column.getName().equals(name)) {
        return column;
      }
    }
    throw new IllegalArgumentException(name);
  }

  /**
   * Runs the query as SYSTEM through the program's SQLUtil, binds the values in order and returns
   * its single value as the given JDBC type.
   */
  private static Object value(String sql, int type, Object... binds) throws Exception {
    return SQLUtil.getInstance().executeReturnOneValue(s_ci, sql, Arrays.asList(binds), type);
  }
}
