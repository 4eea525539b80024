/*
 * Stand-in for the widget library's multi-line label (oracle.bali.ewt.text.MultiLineLabel),
 * written from its callers: a Swing label showing the wrapped lines.
 */
package oracle.bali.ewt.text;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A read-only label whose text is broken into lines of the preferred number of columns by its
 * WordWrapper. Without a wrapper or columns only the text's own line breaks count.
 */
public class MultiLineLabel extends JComponent {

	private final JLabel m_label = new JLabel();
	private WordWrapper m_wrapper;
	private int m_columns;
	private String m_text = "";

	public MultiLineLabel() {
		setLayout(new BorderLayout());
		add(m_label, BorderLayout.CENTER);
	}

	public void setTextWrapper(WordWrapper wrapper) {
		m_wrapper = wrapper;
		showText();
	}

	public void setPreferredColumns(int columns) {
		m_columns = columns;
		showText();
	}

	public void setText(String text) {
		m_text = text == null ? "" : text;
		showText();
	}

	private void showText() {
		List<String> lines = m_wrapper == null || m_columns <= 0
				? Arrays.asList(m_text.split("\n", -1)) : m_wrapper.wrap(m_text, m_columns);
		StringBuilder html = new StringBuilder("<html>");
		for (int i = 0; i < lines.size(); i++) {
			if (i > 0) {
				html.append("<br>");
			}
			html.append(lines.get(i).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		m_label.setText(html.append("</html>").toString());
	}
}
