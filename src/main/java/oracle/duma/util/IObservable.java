package oracle.duma.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An object whose changes IObservers follow: a change is marked with setChanged and then handed
 * to every observer by notifyObservers. Observers may be notified from several threads.
 */
public class IObservable
{
  private final List<IObserver> m_observers = new CopyOnWriteArrayList<IObserver>();

  private boolean m_changed;

  public void addObserver(IObserver observer)
  {
    if (!m_observers.contains(observer))
    {
      m_observers.add(observer);
    }
  }

  public void deleteObservers()
  {
    m_observers.clear();
  }

  /**
   * @return the first observer, or null when there is none
   */
  public IObserver getIObserver()
  {
    for (IObserver observer : m_observers)
    {
      return observer;
    }
    return null;
  }

  public synchronized void setChanged()
  {
    m_changed = true;
  }

  /**
   * Hands the event to every observer if a change was marked, and clears the mark
   */
  public void notifyObservers(Object event)
  {
    synchronized (this)
    {
      if (!m_changed)
      {
        return;
      }
      m_changed = false;
    }
    for (IObserver observer : m_observers)
    {
      observer.update(this, event);
    }
  }
}
