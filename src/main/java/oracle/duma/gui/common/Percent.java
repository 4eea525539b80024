package oracle.duma.gui.common;

/**
 * A percentage that progress messages print, such as "35%".
 */
public class Percent {

  private volatile int m_percent;

  public void setPercent(int percent) {
    m_percent = percent;
  }

  @Override
  public String toString() {
    return m_percent + "%";
  }
}
