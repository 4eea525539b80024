/*
 * Holds one command-line argument: its name, description and given value, plus at most one kind of
 * check, either a list of allowed options or a numeric min/max range, chosen by which constructor
 * is used. validate() applies that check to the value and reports any failure as DMU-60000
 * carrying the parameter name.
 */
package oracle.duma.cli.common;

import java.util.Arrays;

import oracle.duma.util.DMULogFormatter;

public class Parameter {

  /**
   * Command line argument name
   */
  private String m_name;
  /**
   * Command line arugment value
   */
  private String m_value;

  /**
   * Command line argument description
   */
  private String m_desc;

  /**
   * Options for the command line argument
   */
  private String[] m_options;

  /**
   * Minimum value for the range
   */
  private String m_minValue;

  /**
   * Maximum value for the range
   */
  private String m_maxValue;

  /**
   * Stays null until setInputOrder is called; toString then prints "null" in its place.
   */
  private Integer m_inputOrder;


  public Parameter(String pName, String pDes) {
    m_name = pName;
    m_desc = pDes;
  }

  public Parameter(String pName, String pDes, String[] pOpts) {
    this(pName, pDes);
    m_options = pOpts;
  }

  /**
   * Takes the maximum before the minimum, the reverse of the field order.
   */
  public Parameter(String pName, String pDes, String pMax, String pMin) {
    this(pName, pDes);
    m_minValue = pMin;
    m_maxValue = pMax;
  }

  public String getDescription() {
    return m_desc;
  }

  public String getName() {
    return m_name;
  }

  public String getValue() {
    return m_value;
  }

  public String[] getOptions() {
    return m_options;
  }

  public String getMaxValue() {
    return m_maxValue;
  }

  public String getMinValue() {
    return m_minValue;
  }

  public int getInputOrder() {
    return m_inputOrder;
  }

  public void setDescription(String pDesc) {
    m_desc = pDesc;
  }

  public void setName(String pName) {
    m_name = pName;
  }

  public void setValue(String pVal) {
    m_value = pVal;
  }

  public void setOptions(String[] pOpts) {
    m_options = pOpts;
  }

  public void setMaxValue(String pVal) {
    m_maxValue = pVal;
  }

  public void setMinValue(String pVal) {
    m_minValue = pVal;
  }

  public void setInputOrder(int pOrder) {
    m_inputOrder = pOrder;
  }

  /**
   * A null value means the argument was not given and passes; only a value that was set gets
   * checked. When options are present, the range is not checked.
   */
  public void validate() throws CommandLineException {
    if (m_value == null) {
      return;
    }

    if (m_value.isEmpty() || m_value.trim().isEmpty()) {
      // If value is empty, throw exception
      throw new CommandLineException("DMU-60000", String.format(DMULogFormatter.getLogMessage("DMU-60000"), m_name));
    }
    // Check if it is in options
    else if (m_options != null) {
      // The value is upper-cased before the lookup, so options must be stored in upper case; e.g.
      // "scan" matches option "SCAN".
      if (!Arrays.asList(m_options).contains(m_value.toUpperCase())) {
        throw new CommandLineException("DMU-60000", String
            .format(DMULogFormatter.getLogMessage("DMU-60000"), m_name));
      }
    }
    // Check if it is in minimum and maximum value range
    else if (m_minValue != null && m_maxValue != null) {
      try {
        // The range is inclusive: with min "1" and max "10", "10" passes and "11" fails. A
        // non-numeric value or bound is reported as DMU-60000 with the parse error as its cause.
        long value = Long.parseLong(m_value);
        long minValue = Long.parseLong(m_minValue);
        long maxValue = Long.parseLong(m_maxValue);
        if (value < minValue || value > maxValue) {
          throw new CommandLineException("DMU-60000", String.format(DMULogFormatter.getLogMessage("DMU-60000"), m_name));
        }
      }
      catch (NumberFormatException e) {
        throw new CommandLineException("DMU-60000", String.format(DMULogFormatter.getLogMessage("DMU-60000"), m_name),
            e);
      }
    }
    return;
  }

  @Override
  public String toString() {
    // For example, order 2, name OPERATION, value scan and description d give "2 OPERATION : scan
    // - d".
    return m_inputOrder + " " + m_name + (m_value == null ? "" : " : " + m_value) + " - " + m_desc;
  }

}
