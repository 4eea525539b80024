package oracle.duma.gui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.duma.StandinDb;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.ProjectNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Migration > Convert Database... after a scan of SALES.REGIONS and SALES.CUSTOMERS, whose cities
 * refer to the regions: every step makes its statements first, then the pre-conversion drops the
 * foreign key of the tables the scan plans to copy, the conversion copies their data converted and
 * changes the database character set, and the post-conversion makes their keys, indexes and
 * foreign key again. A converted value that outgrows its column stops the conversion step; once the
 * value is mended, Convert Database goes on from the stored statements.
 */
public class ConvertDatabaseTest {

  private static String s_outcome;

  @BeforeClass
  public static void convertWithRoomForEveryValue() throws Exception {
    Desktop.start();
    s_outcome = convert("conv", "VARCHAR2(12)", null);
  }

  /**
   * Makes the tables with cities of the type on a new database of the service, installs the
   * repository, scans, answers Bulk Cleansing on SALES with the choice and scans again (unless the
   * choice is null), converts it as the user does, and disconnects it
   *
   * @return what the dialog at the end shows
   */
  private static String convert(String service, String city, String cleansing) throws Exception {
    StandinDb.sql(service, "CREATE SCHEMA SALES",
        "CREATE TABLE SALES.REGIONS (CITY " + city + " PRIMARY KEY)",
        "CREATE TABLE SALES.CUSTOMERS (ID NUMBER PRIMARY KEY, NAME VARCHAR2(20), CITY " + city
            + ", CONSTRAINT CUST_CITY_FK FOREIGN KEY (CITY) REFERENCES SALES.REGIONS(CITY))",
        "CREATE INDEX SALES.CUST_NAME ON SALES.CUSTOMERS(NAME)",
        "INSERT INTO SALES.REGIONS VALUES ('Paris'), ('K\u00f6ln'), ('Z\u00fcrich')",
        "INSERT INTO SALES.CUSTOMERS VALUES (1, 'Smith', 'Paris'), (2, 'M\u00fcller', 'K\u00f6ln'), "
            + "(3, 'Gr\u00fcnstra\u00dfe', 'Z\u00fcrich')");
    ProjectNode node = Desktop.connect(service);
    Desktop.installRepository(node);
    Desktop.scanDatabase();
    if (cleansing != null) {
      Desktop.select(node, "Application Schemas", "SALES");
      Desktop.enabledItems("MIGRATION_ID");
      Desktop.run("dmu.bulkCleansing");
      Desktop.answer("VARCHAR2 and CHAR columns in SALES", cleansing);
      Desktop.answer("Bulk cleansing checked", "OK");
      Desktop.scanDatabase();
    }
    String outcome = convertAgain();
    new ProjectAction().disconnect(node);
    return outcome;
  }

  /** Migration > Convert Database... on the connected database, as the user does; returns the end's dialog */
  private static String convertAgain() throws Exception {
    Desktop.enabledItems("MIGRATION_ID");
    Desktop.run("dmu.convertDatabase");
    Desktop.answer("Convert the database", "Yes");
    return Desktop.answer("The conversion has ended", "OK");
  }

  /** The values of the query's one column, each row's as text */
  private static List<String> column(String service, String query) throws Exception {
    List<String> values = new ArrayList<String>();
    for (Object row : SQLUtil.getInstance().executeReturnArrayList(StandinDb.system(service), query)) {
      values.add(String.valueOf(((Map<?, ?>) row).values().iterator().next()));
    }
    return values;
  }

  @Test
  public void everyStepRunsAndTheDatabaseReadsItsDataInTheNewCharacterSet() throws Exception {
    assertTrue(s_outcome, s_outcome.contains("Pre-Conversion: FINISHED\nConversion: FINISHED\n"
        + "Post-Conversion: FINISHED"));
    assertEquals(Arrays.asList("AL32UTF8"), column("conv",
        "select value from sys.nls_database_parameters where parameter = 'NLS_CHARACTERSET'"));
    assertEquals(Arrays.asList("Smith Paris", "M\u00fcller K\u00f6ln", "Gr\u00fcnstra\u00dfe Z\u00fcrich"),
        column("conv", "select name || ' ' || city from sales.customers order by id"));
    // the keys and the index of the copied tables are there again
    assertEquals(Arrays.asList("CUSTOMERS", "REGIONS"), column("conv", "select o.name from sys.cdef$ cd, "
        + "sys.obj$ o, sys.user$ u where cd.type# = 2 and o.obj# = cd.obj# and u.user# = o.owner# "
        + "and u.name = 'SALES' order by 1"));
    assertEquals(Arrays.asList("CUST_NAME"), column("conv", "select o.name from sys.ind$ i, sys.obj$ o "
        + "where o.obj# = i.obj# and o.name = 'CUST_NAME'"));
    // the statements of the three steps, the change of the character set under its own step
    assertEquals(Arrays.asList("100", "200", "400", "500", "503", "504"), column("conv",
        "select distinct step# from system.dum$sqltext where sqlcode = 0 order by 1"));
    assertEquals(BigDecimal.ZERO, SQLUtil.getInstance().executeReturnOneValue(StandinDb.system("conv"),
        "select count(*) from system.dum$sqltext where sqlcode is null or sqlcode <> 0", Types.DECIMAL));
  }

  @Test
  public void theForeignKeyTheCopyDroppedIsMadeAgain() throws Exception {
    assertEquals(Arrays.asList("REGIONS"), column("conv", "select r.name from sys.con$ c, sys.cdef$ cd, sys.obj$ r "
        + "where c.name = 'CUST_CITY_FK' and cd.con# = c.con# and cd.type# = 4 and r.obj# = cd.robj#"));
  }

  @Test
  public void aValueThatOutgrowsItsColumnStopsTheConversionStep() throws Exception {
    String outcome = convert("conv6", "VARCHAR2(6)", null);
    assertTrue(outcome, outcome.contains("Pre-Conversion: FINISHED\nConversion: SUSPEND_WITH_ERROR\n"
        + "Post-Conversion: NOT_START"));
    // Zürich takes 7 bytes in AL32UTF8
    assertEquals(Arrays.asList("ORA-12899: value too large for column \"SALES\".\"REGIONS\".\"CITY\" (actual: 7, "
        + "maximum: 6)"), column("conv6", "select substr(sqlmessage, 1, instr(sqlmessage, ')')) "
            + "from system.dum$sqltext where step# = 200 and sqlcode = 1"));
    assertEquals(Arrays.asList("WE8MSWIN1252"), column("conv6",
        "select value from sys.nls_database_parameters where parameter = 'NLS_CHARACTERSET'"));
  }

  @Test
  public void cleansedColumnsConvertAndKeepCharacterLengthSemantics() throws Exception {
    String outcome = convert("cleansed", "CHAR(6)", "Apply Now");
    assertTrue(outcome, outcome.contains("Pre-Conversion: FINISHED\nConversion: FINISHED\n"
        + "Post-Conversion: FINISHED"));
    // Zürich takes 7 bytes in AL32UTF8: CHAR(6 CHAR) holds it
    assertEquals(Arrays.asList("Smith Paris", "M\u00fcller K\u00f6ln", "Gr\u00fcnstra\u00dfe Z\u00fcrich"),
        column("cleansed", "select name || ' ' || rtrim(city) from sales.customers order by id"));
    assertEquals(Arrays.asList("CITY 6", "CITY 6", "NAME 20"), column("cleansed", "select c.name || ' ' || c.spare3 "
        + "from sys.col$ c, sys.obj$ o, sys.user$ u where c.obj# = o.obj# and o.owner# = u.user# and u.name = 'SALES' "
        + "and bitand(c.property, 8388608) <> 0 order by 1"));
    assertEquals(Arrays.asList("CUST_CITY_FK"), column("cleansed", "select c.name from sys.con$ c, sys.cdef$ cd "
        + "where cd.con# = c.con# and cd.type# = 4"));
  }

  @Test
  public void aStoppedConversionGoesOnFromItsStatementsInANewSession() throws Exception {
    StandinDb.sql("resume", "CREATE SCHEMA SHOP", "CREATE TABLE SHOP.P (PID NUMBER PRIMARY KEY, PNAME VARCHAR2(10))",
        "CREATE TABLE SHOP.C (CID NUMBER PRIMARY KEY, PID NUMBER, NOTE VARCHAR2(4), CONSTRAINT C_P_FK FOREIGN KEY "
            + "(PID) REFERENCES SHOP.P(PID))",
        "INSERT INTO SHOP.P VALUES (1, 'Caf\u00e9'), (2, 'Tee')",
        "INSERT INTO SHOP.C VALUES (5, 1, 'Gr\u00fc\u00df'), (6, 2, 'ok'), (7, 1, 'Br\u00fch')");
    ProjectNode node = Desktop.connect("resume");
    Desktop.installRepository(node);
    Desktop.scanDatabase();
    String stopped = convertAgain();
    assertTrue(stopped, stopped.contains("Conversion: SUSPEND_WITH_ERROR\n") && stopped.contains("from \"SHOP\".\"C\" A")
        && stopped.contains("ORA-12899: value too large for column \"SHOP\".\"C\".\"NOTE\""));
    new ProjectAction().disconnect(node);
    StandinDb.sql("resume", "UPDATE SHOP.C SET NOTE = 'Gr' WHERE CID IN (5, 7)");
    new ProjectAction().connect(node);
    String outcome = convertAgain();
    new ProjectAction().disconnect(node);
    assertTrue(outcome, outcome.contains("Pre-Conversion: FINISHED\nConversion: FINISHED\nPost-Conversion: FINISHED"));
    // P, converted before C stopped the step, is not converted again; its key and C's foreign key are back
    assertEquals(Arrays.asList("Caf\u00e9", "Tee"), column("resume", "select pname from shop.p order by pid"));
    assertEquals(Arrays.asList("C", "P"), column("resume", "select o.name from sys.cdef$ cd, sys.obj$ o, sys.user$ u "
        + "where cd.type# = 2 and o.obj# = cd.obj# and u.user# = o.owner# and u.name = 'SHOP' order by 1"));
    assertEquals(Arrays.asList("P"), column("resume", "select r.name from sys.con$ c, sys.cdef$ cd, sys.obj$ r "
        + "where c.name = 'C_P_FK' and cd.con# = c.con# and cd.type# = 4 and r.obj# = cd.robj#"));
  }
}
