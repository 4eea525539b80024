/*
 * Gives two columns scheduled settings in system.dum$columns, writes a migration profile through
 * ProjectAction's non-public writeMigrationProfile, blanks the settings, and imports the file
 * through ProfileImportEditorController. The rows COLUMN_SETTINGS reads before export must equal
 * those read after import.
 */
package oracle.duma.gui.profile;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import oracle.duma.StandinDb;
import oracle.duma.data.profile.MigrationProfileExportModel;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.DatabaseProperties;

import org.junit.Test;

/**
 * A migration profile written as the Export Migration Profile menu writes it, and imported again
 * as the repository installation imports one, gives the columns their settings back.
 */
public class ProfileImportEditorControllerTest {

  private static final String SERVICE = "profile";
  /**
   * Joins on obj# and intcol# to get each column's name; ordering by name lets the two lists be
   * compared row by row.
   */
  private static final String COLUMN_SETTINGS = "select c.name, dc.dccs_id, dc.scheduled_no_conversion, "
      + "dc.scheduled_lose_data, dc.scheduled_type#, dc.scheduled_char_length, dc.scheduled_property, dc.hash "
      + "from system.dum$columns dc, sys.col$ c where c.obj# = dc.obj# and c.intcol# = dc.intcol# order by c.name";

  @Test
  public void exportedColumnSettingsComeBackOnImport() throws Exception {
    ConnectionInfo ci = StandinDb.repositoryWithEmp(SERVICE, "ID NUMBER PRIMARY KEY, NAME VARCHAR2(10), NOTE VARCHAR2(20)");
    StandinDb.sql(SERVICE,
        // NAME holds data in another character set; NOTE is to become a CLOB, losing data if need be
        "insert into system.dum$columns(obj#, intcol#, dccs_id, scheduled_no_conversion, scheduled_lose_data, hash) "
            + "select c.obj#, c.intcol#, 31, 0, 0, 77 from system.dum$tables t, sys.col$ c "
            + "where c.obj# = t.obj# and c.name = 'NAME'",
        "insert into system.dum$columns(obj#, intcol#, dccs_id, scheduled_no_conversion, scheduled_lose_data, "
            + "scheduled_type#, scheduled_char_length, scheduled_property) "
            + "select c.obj#, c.intcol#, 852, 0, 1, 112, 5, 8388608 from system.dum$tables t, sys.col$ c "
            + "where c.obj# = t.obj# and c.name = 'NOTE'");
    // The settings as exported, taken before the profile is written.
    List<?> exported = SQLUtil.getInstance().executeReturnArrayList(ci, COLUMN_SETTINGS);

    File file = new File(StandinDb.DIR, "profile.xml");
    Method write = Class.forName("oracle.duma.gui.menu.ProjectAction").getDeclaredMethod("writeMigrationProfile",
        MigrationProfileExportModel.class, File.class);
    // getDeclaredMethod also finds a non-public method, which setAccessible then allows to be
    // invoked. The null receiver means the method is static.
    write.setAccessible(true);
    write.invoke(null, new MigrationProfileExportModel(ci), file);

    // Clears the values the import must bring back: dccs_id 31 and 852, NOTE's lose_data 1, type
    // 112, length 5 and property 8388608.
    StandinDb.sql(SERVICE, "update system.dum$columns set dccs_id = 0, scheduled_lose_data = 0, "
        + "scheduled_type# = null, scheduled_char_length = null, scheduled_property = null");
    ProfileImportEditorController controller = new ProfileImportEditorController(
        new DatabaseProperties(new Project(ci)));
    // The path must be set before importProfile reads the file.
    controller.setFilePath(file.getPath());
    controller.importProfile();

    assertEquals(exported, SQLUtil.getInstance().executeReturnArrayList(ci, COLUMN_SETTINGS));
  }
}
