/*
 * Plans replicat parameters for a database with a migration repository and a SCOTT.EMP table, then
 * reads the written rep.prm back and checks its MAP lines. The column rows with their character
 * sets go into the repository before generation runs, so the generator has them to map.
 */
package oracle.duma.data.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import oracle.duma.StandinDb;
import oracle.duma.data.util.ConnectionInfo;

import org.junit.Test;

/**
 * The replicat parameter file written for a table with two columns of other character sets than
 * the database's: each column is mapped with its own character set.
 */
public class GenParametersTest {

  private static final String SERVICE = "genparams";

  @Test
  public void replicatMapsEachConvertedColumnWithItsCharacterSet() throws Exception {
    ConnectionInfo ci = StandinDb.repositoryWithEmp(SERVICE, "ID NUMBER PRIMARY KEY, NAME VARCHAR2(10), NOTE VARCHAR2(20)");
    StandinDb.sql(SERVICE,
        // NOTE holds UTF8 (871) data, NAME WE8ISO8859P1 (31) data
        "insert into system.dum$columns(obj#, intcol#, dccs_id, convertible) "
            + "select c.obj#, c.intcol#, decode(c.name, 'NAME', 31, 871), 1 from system.dum$tables t, sys.col$ c "
            + "where c.obj# = t.obj# and c.name in ('NOTE', 'NAME')");

    // Each of these keys gets the same value x, and only ogg_rmthost gets a host name; the
    // assertions check nothing but the MAP lines and ASSUMETARGETDEFS.
    Properties params = new Properties();
    for (String key : new String[] { "extract_credentialstore_useridalias", "extract_credentialstore_domain",
        "replicat_oracle_home", "replicat_oracle_sid", "replicat_credentialstore_useridalias",
        "replicat_credentialstore_domain", "ogg_schema" }) {
      params.setProperty(key, "x");
    }
    params.setProperty("ogg_rmthost", "localhost");
    // The generator writes below this output directory; the replicat file is read from
    // dirprm/rep.prm inside it.
    File dir = new File(StandinDb.DIR, "replication");
    GenParameters generator = new GenParameters();
    generator.setOutputDir(dir.getPath());
    // Any return code other than RC_OK fails here, before the file is read.
    assertEquals(IGenParamConstants.EnumError.RC_OK, generator.genParamsDMU(ci, params));

    String replicat = new String(Files.readAllBytes(new File(dir, "dirprm/rep.prm").toPath()), StandardCharsets.UTF_8);
    // NAME comes before NOTE, and NOTE's character set appears under the name CESU-8.
    assertTrue(replicat, replicat.contains("MAP \"SCOTT\".\"EMP\", TARGET \"SCOTT\".\"EMP\", "
        + "COLCHARSET (WE8ISO8859P1, \"NAME\"), COLCHARSET (CESU-8, \"NOTE\");"));
    assertTrue(replicat, replicat.contains("ASSUMETARGETDEFS"));
    // The schema-wide wildcard MAP is written as well as the MAP of the table with converted
    // columns.
    assertTrue(replicat, replicat.contains("MAP \"SCOTT\".*, TARGET \"SCOTT\".*;"));
  }
}
