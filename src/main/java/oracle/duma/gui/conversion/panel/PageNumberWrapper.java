package oracle.duma.gui.conversion.panel;

/**
 * The rows of one page of a conversion step's statements: from the start row to the end row, both
 * 1-based and inclusive, in the order the step loads its statements.
 */
public class PageNumberWrapper {

  private final int m_stepValue;
  private final int m_startRowNumber;
  private final int m_endRowNumber;

  public PageNumberWrapper(int stepValue, int startRowNumber, int endRowNumber) {
    m_stepValue = stepValue;
    m_startRowNumber = startRowNumber;
    m_endRowNumber = endRowNumber;
  }

  public int getStartRowNumber() {
    return m_startRowNumber;
  }

  public int getEndRowNumber() {
    return m_endRowNumber;
  }
}
