package oracle.duma.gui.conversion.model;

import oracle.duma.gui.panel.SQLDetailModel;

/**
 * Told when a statement of a conversion step starts or changes its status. A step hands one to
 * each cache page it shows, and the page to each of its statements.
 */
public interface SQLDetailModelListener {

  void sqlDetailModelChanged(SQLDetailModel model);
}
