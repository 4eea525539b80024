package oracle.duma.gui.common.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import oracle.duma.cli.util.CmdUtil;
import oracle.duma.util.DMULogger;
import oracle.duma.util.IBackgroundTask;
import oracle.duma.util.IObservable;
import oracle.duma.util.IObserver;
import oracle.duma.util.ProgressEvent;

/**
 * Runs a task in a thread of its own under a modal dialog that shows its progress and lets the
 * user cancel it; invokeAndWait returns when the task ends. With no screen, as on the command
 * line, no dialog is shown and the task just runs in the calling thread. The progress comes from
 * propertyChange calls and from the ProgressEvents of an observed IObservable.
 */
public class ProgressMonitor implements IObserver {

  private final JDialog m_dialog;
  private final JLabel m_info = new JLabel();
  private final JProgressBar m_progressBar = new JProgressBar(0, 100);
  private final JButton m_cancelButton = new JButton("Cancel");
  private volatile boolean m_active;
  private volatile boolean m_abort;
  private volatile IBackgroundTask<Object> m_task;
  private DMULogger m_logger = DMULogger.getLogger(ProgressMonitor.class.getName());

  public ProgressMonitor(Component parent, String message) {
    this(parent, message, message);
  }

  public ProgressMonitor(Component parent, String title, String message) {
    this(parent, title, message, null, null);
  }

  public ProgressMonitor(Component parent, String title, String message, IObservable observable) {
    this(parent, title, message, null, observable);
  }

  /**
   * @param description a text shown above the progress, or null
   * @param observable an IObservable whose ProgressEvents the monitor shows, or null
   */
  public ProgressMonitor(Component parent, String title, String message, String description, Object observable) {
    if (observable instanceof IObservable) {
      ((IObservable) observable).addObserver(this);
    }
    m_info.setText(message);
    m_progressBar.setIndeterminate(true);
    if (GraphicsEnvironment.isHeadless() || CmdUtil.isCmd()) {
      m_dialog = null;
      return;
    }
    Window owner = parent instanceof Window ? (Window) parent
        : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
    m_dialog = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
    m_dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    JPanel panel = new JPanel(new BorderLayout(8, 8));
    panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    if (description != null) {
      panel.add(new JLabel(description), BorderLayout.NORTH);
    }
    JPanel progress = new JPanel(new BorderLayout(4, 4));
    progress.add(m_info, BorderLayout.NORTH);
    progress.add(m_progressBar, BorderLayout.CENTER);
    panel.add(progress, BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.add(m_cancelButton);
    panel.add(buttons, BorderLayout.SOUTH);
    m_cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel();
      }
    });
    m_dialog.getContentPane().add(panel);
    m_dialog.setSize(420, description == null ? 150 : 180);
    m_dialog.setLocationRelativeTo(parent);
  }

  /**
   * @return the dialog, or null when there is no screen
   */
  public JDialog getGUI() {
    return m_dialog;
  }

  /**
   * Runs the task and returns when it has ended.
   */
  public void invokeAndWait(final Runnable task) {
    m_active = true;
    if (m_dialog == null) {
      try {
        task.run();
      }
      finally {
        m_active = false;
      }
      return;
    }
    Thread worker = new Thread(new Runnable() {
      public void run() {
        try {
          task.run();
        }
        finally {
          m_active = false;
          dispose();
        }
      }
    }, "ProgressMonitor");
    worker.start();
    if (SwingUtilities.isEventDispatchThread()) {
      // a modal dialog keeps handling events until the worker disposes it
      m_dialog.setVisible(true);
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (m_active) {
            m_dialog.setVisible(true);
          }
        }
      });
      try {
        worker.join();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Runs a task that the cancel button cancels; an exception of the task is logged.
   *
   * @param indeterminate whether the progress shows no percentage
   */
  public void invokeAndWait(boolean indeterminate, final IBackgroundTask<Object> task) {
    setIndeterminate(indeterminate);
    m_task = task;
    invokeAndWait(new Runnable() {
      public void run() {
        try {
          task.doWork();
        }
        catch (Exception e) {
          m_logger.logException(Level.SEVERE, e);
        }
      }
    });
  }

  /**
   * Shows the percentage (the new value) and the message (the old value, when there is one) of a
   * progress event.
   */
  public void propertyChange(ProgressEvent event) {
    final Object percent = event.getNewValue();
    final Object message = event.getOldValue();
    runOnScreen(new Runnable() {
      public void run() {
        if (percent instanceof Integer) {
          m_progressBar.setValue((Integer) percent);
        }
        if (message != null) {
          m_info.setText(message.toString());
        }
      }
    });
  }

  public void update(IObservable source, Object event) {
    if (event instanceof ProgressEvent) {
      propertyChange((ProgressEvent) event);
    }
  }

  public void updateInfo(final String info) {
    runOnScreen(new Runnable() {
      public void run() {
        m_info.setText(info);
      }
    });
  }

  public void setIndeterminate(boolean indeterminate) {
    m_progressBar.setIndeterminate(indeterminate);
  }

  public void HidCancelButton() {
    m_cancelButton.setVisible(false);
  }

  /**
   * @return whether the task runs and was neither cancelled nor aborted
   */
  public boolean isActive() {
    return m_active && !m_abort;
  }

  /**
   * @return whether the user cancelled the task or its owner aborted it
   */
  public boolean isAbort() {
    return m_abort;
  }

  /**
   * Stops showing the progress; the task learns of it through isAbort.
   */
  public void abort() {
    m_abort = true;
    dispose();
  }

  public void dispose() {
    if (m_dialog != null) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          m_dialog.dispose();
        }
      });
    }
  }

  private void cancel() {
    m_abort = true;
    m_cancelButton.setEnabled(false);
    IBackgroundTask<Object> task = m_task;
    if (task != null) {
      task.cancel();
    }
  }

  private void runOnScreen(Runnable update) {
    if (m_dialog == null || SwingUtilities.isEventDispatchThread()) {
      update.run();
    }
    else {
      SwingUtilities.invokeLater(update);
    }
  }
}
