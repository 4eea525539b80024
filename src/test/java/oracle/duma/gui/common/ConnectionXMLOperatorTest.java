/*
 * Saves named connections, one name twice, then looks them up by name, and checks that an unknown
 * name fails with a command-line error code.
 */
package oracle.duma.gui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.duma.cli.common.CommandLineException;
import oracle.duma.data.util.ConnectionInfo;

import org.junit.Test;

/**
 * Stored connections: the connection dialog saves them, the CONNECTION parameter of the command
 * line finds them.
 */
public class ConnectionXMLOperatorTest {

  @Test
  public void savedConnectionIsFoundByName() throws Exception {
    ConnectionXMLOperator.saveConnection("duma test a", "old", "1521", "orcl", "system", "secret");
    ConnectionXMLOperator.saveConnection("duma test b", "hostb", "1522", "pdb", "scott", "tiger");
    // A second save under an existing name replaces the entry: the lookup gives hosta, and with no
    // password given the entry reads back with a null password and isSavePass false.
    ConnectionXMLOperator.saveConnection("duma test a", "hosta", "1521", "orcl", "system", null);

    ConnectionInfo a = ConnectionXMLOperator.getConnectionByName("duma test a");
    // toString gives the name followed by user@//host:port/service in parentheses.
    assertEquals("duma test a (system@//hosta:1521/orcl)", a.toString());
    assertNull(a.getPassword());
    assertFalse(a.isSavePass());
    ConnectionInfo b = ConnectionXMLOperator.getConnectionByName("duma test b");
    assertEquals("duma test b (scott@//hostb:1522/pdb)", b.toString());
    assertEquals("tiger", b.getPassword());
    assertTrue(b.isSavePass());

    try {
      ConnectionXMLOperator.getConnectionByName("duma test c");
      fail();
    }
    catch (CommandLineException e) {
      // An unknown name raises DMU-60000, and its message names the CONNECTION parameter.
      assertEquals("DMU-60000", e.getErrCode());
      assertTrue(e.getMessage(), e.getMessage().contains("CONNECTION"));
    }
  }
}
