/*
 * Stand-in for the IDE platform's oracle.javatools.data.HashStructure (a named-value store behind
 * preferences), with the members this project calls: values are kept as strings by name.
 */
package oracle.javatools.data;

import java.util.HashMap;
import java.util.Map;

public class HashStructure
{
  private final Map<String, String> m_values = new HashMap<String, String>();

  private HashStructure()
  {
  }

  public static HashStructure newInstance()
  {
    return new HashStructure();
  }

  public void putString(String name, String value)
  {
    m_values.put(name, value);
  }

  public void putInt(String name, int value)
  {
    m_values.put(name, String.valueOf(value));
  }

  /**
   * @return the value stored under name as an int, or defaultValue when there is none
   */
  public int getInt(String name, int defaultValue)
  {
    String value = m_values.get(name);
    return value == null ? defaultValue : Integer.parseInt(value);
  }
}
