package oracle.duma.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Version constants of the tool. A release of the tool is named after the version of the
 * repository it installs, so repository version 8.0 is tool version "8.0"; the upgrade script of an
 * older repository is named after the tool version that installed it.
 */
public class DUMAClientConstant
{
  /**
   * Version of the repository this build installs
   */
  private static final double REPOSITORY_VERSION = 8.0;

  /**
   * Number of columns of the repository tables (SYSTEM.DUM$...) per repository version, as its
   * install script creates them
   */
  public static final Map<Double, Integer> ALL_COLUMNS_COUNT = new HashMap<Double, Integer>();

  static
  {
    ALL_COLUMNS_COUNT.put(7.0, 155);
    ALL_COLUMNS_COUNT.put(8.0, 160);
  }

  private DUMAClientConstant()
  {
  }

  /**
   * @return the version name of this build
   */
  public static String getDMUVersionName()
  {
    return getDMUVersionName(REPOSITORY_VERSION);
  }

  /**
   * @param repositoryVersion version of a repository, such as 7.0
   * @return the name of the tool version that installs it, such as "7.0"
   */
  public static String getDMUVersionName(double repositoryVersion)
  {
    return String.valueOf(repositoryVersion);
  }
}
