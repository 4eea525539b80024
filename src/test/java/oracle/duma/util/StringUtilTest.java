/*
 * Checks StringUtil.compare on dotted version strings, and the helpers that pull an index's full
 * name from its DDL and test it.
 */
package oracle.duma.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest
{
  @Test
  public void versionsCompareAsNumbersPartByPart()
  {
    // The JDK check: 1.8.0 is below 11.0.2, though "1" < "11" would also hold as text.
    assertEquals(1, StringUtil.compare("11.0.2", "1.8.0", "\\."));
    // The parts compare as numbers: 8 is below 10, though "8" sorts after "10" as text.
    assertEquals(-1, StringUtil.compare("1.8.0", "1.10.0", "\\."));
    // Trailing zero parts do not change the result.
    assertEquals(0, StringUtil.compare("11", "11.0.0.0", "\\."));
    assertEquals(1, StringUtil.compare("8.51", "8.50", "\\."));
  }

  @Test
  public void tokenIndexIsFoundByTheIndexNameOfItsStatement()
  {
    String sql = "CREATE UNIQUE INDEX \"XDB\".\"X$QN7\" ON \"XDB\".\"X$QN7_T\" (\"ID\")";
    // Quotes are stripped, and owner and index name are joined by a dot.
    assertEquals("XDB.X$QN7", StringUtil.getIndexFullNameFromSQL(sql));
    assertTrue(StringUtil.filterTokenIndex(StringUtil.getIndexFullNameFromSQL(sql)));
    // Only the index name counts: hr.emp_ix is not matched, even though its table is X$QN7_T.
    assertFalse(StringUtil.filterTokenIndex(
        StringUtil.getIndexFullNameFromSQL("CREATE INDEX hr.emp_ix ON \"X$QN7_T\" (ID)")));
  }
}
