package oracle.duma.gui.conversion.panel;

import java.util.ArrayList;
import java.util.List;

import oracle.duma.gui.conversion.model.SQLDetailModelListener;
import oracle.duma.gui.panel.SQLDetailModel;

/**
 * A page of a conversion step's statements held in memory: the statements of the rows from the
 * start row to the end row (1-based, inclusive) of the step. A new page starts at row 1 and holds
 * no statement.
 */
public class SQLDefaultCachePage {

  private final int m_stepValue;
  private int m_startRowNumber = 1;
  private int m_endRowNumber = 0;
  private List<SQLDetailModel> m_models = new ArrayList<SQLDetailModel>();

  public SQLDefaultCachePage(int stepValue) {
    m_stepValue = stepValue;
  }

  /**
   * @return the step the statements belong to
   */
  public int getStepValue() {
    return m_stepValue;
  }

  public int getStartRowNumber() {
    return m_startRowNumber;
  }

  public void setStartRowNumber(int startRowNumber) {
    m_startRowNumber = startRowNumber;
  }

  public int getEndRowNumber() {
    return m_endRowNumber;
  }

  public void setEndRowNumber(int endRowNumber) {
    m_endRowNumber = endRowNumber;
  }

  public List<SQLDetailModel> getSQLDetailModelList() {
    return m_models;
  }

  @SuppressWarnings("unchecked")
  public void setSQLDetailModelList(List<?> models) {
    m_models = (List<SQLDetailModel>) models;
  }

  /**
   * Numbers the statements of the page from its start row on and ends the page at the last one.
   */
  public void initPageNumber() {
    for (int i = 0; i < m_models.size(); i++) {
      m_models.get(i).setSqlIndex(m_startRowNumber + i);
    }
    m_endRowNumber = m_startRowNumber + m_models.size() - 1;
  }

  /**
   * The listener is told of the changes of every statement of the page.
   */
  public void addSQLDetailModelListener(SQLDetailModelListener listener) {
    for (SQLDetailModel model : m_models) {
      model.addSQLDetailModelListener(listener);
    }
  }
}
