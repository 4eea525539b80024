package oracle.duma.gui.conversion.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.conversion.panel.PageNumberWrapper;
import oracle.duma.gui.conversion.panel.SQLDefaultCachePage;
import oracle.duma.gui.panel.SQLDetailModel;

/**
 * The state of the conversion of one project's database that its steps share: the status of the
 * conversion (that of the step that changed last), the pages each step's statements are split into,
 * the rows and statements that failed, and the pages of statements held in memory for display (the
 * current page with the pages before and after it).
 * <p>
 * Maps are keyed by step number. Steps are numbered a hundred apart, and a step may keep its
 * statements under its number plus a small offset (the post-conversion kinds).
 */
public class DBConvertModel {

  private final Project m_project;
  private volatile RunStatus m_status = RunStatus.NOT_START;
  private final Map<Integer, List<PageNumberWrapper>> m_pageNumbers = new HashMap<Integer, List<PageNumberWrapper>>();
  private final Map<Integer, Set<Integer>> m_errorSQLIndexes = new HashMap<Integer, Set<Integer>>();
  private final Map<Integer, SQLDefaultCachePage> m_errorSQLPages = new HashMap<Integer, SQLDefaultCachePage>();
  private SQLDefaultCachePage m_previousPage;
  private SQLDefaultCachePage m_currentPage;
  private SQLDefaultCachePage m_nextPage;

  public DBConvertModel(Project project) {
    m_project = project;
  }

  /**
   * @return the name the scripts exported by the conversion carry: the project's
   */
  public String getDBName() {
    return m_project.getProjectName();
  }

  public RunStatus getStatus() {
    return m_status;
  }

  void setStatus(RunStatus status) {
    m_status = status;
  }

  /**
   * @return whether a diagnostic package may be made now: not while a step runs
   */
  public boolean diagnosticPackageCreationEnabled() {
    return m_status != RunStatus.RUNNING;
  }

  public synchronized void addPageNumber(int step, PageNumberWrapper page) {
    List<PageNumberWrapper> pages = m_pageNumbers.get(step);
    if (pages == null) {
      pages = new ArrayList<PageNumberWrapper>();
      m_pageNumbers.put(step, pages);
    }
    pages.add(page);
  }

  /**
   * @return the page of the step that holds the row; null when none does
   */
  public synchronized PageNumberWrapper getPageNumber(int step, int row) {
    List<PageNumberWrapper> pages = m_pageNumbers.get(step);
    for (int i = 0; pages != null && i < pages.size(); i++) {
      PageNumberWrapper page = pages.get(i);
      if (page.getStartRowNumber() <= row && row <= page.getEndRowNumber()) {
        return page;
      }
    }
    return null;
  }

  /**
   * Records that the statement of the row failed.
   */
  public synchronized void addErrorSQLIndex(int step, int row) {
    Set<Integer> rows = m_errorSQLIndexes.get(step);
    if (rows == null) {
      rows = new TreeSet<Integer>();
      m_errorSQLIndexes.put(step, rows);
    }
    rows.add(row);
  }

  /**
   * Records that the statement of the row no longer counts as failed.
   */
  public synchronized void removeErrorSQLIndex(int step, int row) {
    Set<Integer> rows = m_errorSQLIndexes.get(step);
    if (rows != null) {
      rows.remove(row);
    }
  }

  /**
   * Keeps the failed statement on the step's page of failed statements.
   */
  public synchronized void addErrorSQLModel(int step, SQLDetailModel model) {
    SQLDefaultCachePage page = m_errorSQLPages.get(step);
    if (page == null) {
      page = new SQLDefaultCachePage(step);
      m_errorSQLPages.put(step, page);
    }
    List<SQLDetailModel> models = page.getSQLDetailModelList();
    if (!models.contains(model)) {
      models.add(model);
    }
  }

  /**
   * @return the pages of failed statements of the step; null when none failed
   */
  public synchronized Set<SQLDefaultCachePage> getErrorSQLCachePages(int step) {
    SQLDefaultCachePage page = m_errorSQLPages.get(step);
    return page == null ? null : Collections.singleton(page);
  }

  /**
   * @return the previous, current and next page where they hold statements of the step, else null
   */
  public synchronized SQLDefaultCachePage[] getCachedSQLPages(int step) {
    SQLDefaultCachePage[] pages = { m_previousPage, m_currentPage, m_nextPage };
    for (int i = 0; i < pages.length; i++) {
      if (pages[i] != null && pages[i].getStepValue() != step) {
        pages[i] = null;
      }
    }
    return pages;
  }

  /**
   * @return the page in memory of the step that starts at the row; null when there is none
   */
  public synchronized SQLDefaultCachePage getCachedSQLPage(int step, int startRow) {
    for (SQLDefaultCachePage page : getCachedSQLPages(step)) {
      if (page != null && page.getStartRowNumber() == startRow) {
        return page;
      }
    }
    return null;
  }

  /**
   * @return the page shown when it belongs to the step, else null
   */
  public synchronized SQLDefaultCachePage getCurrentPage(int step) {
    return m_currentPage != null && m_currentPage.getStepValue() == step ? m_currentPage : null;
  }

  public synchronized void setCurrentPage(SQLDefaultCachePage page) {
    m_currentPage = page;
  }

  public synchronized void setPreviousPage(SQLDefaultCachePage page) {
    m_previousPage = page;
  }

  public synchronized void setNextPage(SQLDefaultCachePage page) {
    m_nextPage = page;
  }

  /**
   * Forgets the pages, failed rows and pages in memory of the step and of its offsets.
   */
  synchronized void clearStep(int step) {
    removeStep(m_pageNumbers, step);
    removeStep(m_errorSQLIndexes, step);
    removeStep(m_errorSQLPages, step);
    if (m_previousPage != null && m_previousPage.getStepValue() == step) {
      m_previousPage = null;
    }
    if (m_currentPage != null && m_currentPage.getStepValue() == step) {
      m_currentPage = null;
    }
    if (m_nextPage != null && m_nextPage.getStepValue() == step) {
      m_nextPage = null;
    }
  }

  private static void removeStep(Map<Integer, ?> map, int step) {
    for (Iterator<Integer> keys = map.keySet().iterator(); keys.hasNext();) {
      int key = keys.next();
      if (key >= step && key < step + 100) {
        keys.remove();
      }
    }
  }
}
