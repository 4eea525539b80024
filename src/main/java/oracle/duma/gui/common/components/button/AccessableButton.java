package oracle.duma.gui.common.components.button;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A button that can also be pressed with a key anywhere in its window.
 */
public class AccessableButton extends JButton {

  public AccessableButton(String text) {
    super(text);
  }

  /**
   * Runs the listener when the key with the modifiers is typed in the button's window.
   */
  public void setHotKey(int keyCode, int modifiers, final ActionListener listener) {
    KeyStroke key = KeyStroke.getKeyStroke(keyCode, modifiers);
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, key);
    getActionMap().put(key, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        listener.actionPerformed(new ActionEvent(AccessableButton.this, ActionEvent.ACTION_PERFORMED,
            getActionCommand()));
      }
    });
  }
}
