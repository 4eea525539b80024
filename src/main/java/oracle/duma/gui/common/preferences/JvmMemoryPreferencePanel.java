/*
 * A Swing preference page that lets the user edit the IDE's maximum and minimum JVM heap in MB and
 * passes changes to JvmMemoryPreferences. onEntry fetches the preferences from the traversal
 * context, shows the current values and keeps them as a baseline in oldMaxValue and oldMinValue.
 * onExit compares the fields with that baseline and adjusts them. It then asks whether to save and
 * restart, save only, or discard. m_prefs is set only in onEntry, and onExit and resetDefault both
 * use it.
 */
package oracle.duma.gui.common.preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

import oracle.duma.gui.common.Translations;
import oracle.duma.gui.common.properties.PropertiesCache;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogUtil;
import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.MessageDialog;

public final class JvmMemoryPreferencePanel extends DefaultTraversablePanel {
	
	private static final long serialVersionUID = -1353297300319077733L;

	private ResourceBundle bundle = ResourceBundle.getBundle(Translations.class.getName());
	
	private JLabel max_label = new JLabel(bundle.getString("PREFE_MAX_MEMORY")+": ");
    private JLabel min_label = new JLabel(bundle.getString("PREFE_MIN_MEMORY")+": ");
    
    /**
     * Reassigned for each of the two MB unit labels, so after construction it refers to the second
     * one.
     */
    private JLabel byte_label;

    /**
     * Integer parser bounded to 1..Integer.MAX_VALUE whose document filter drops non-digits, so
     * signs and separators never reach the text and values below 1 fail to commit.
     */
    private InternationalFormatter amountFormat;
    private JFormattedTextField max_text;
    private JFormattedTextField min_text;
    
    private JButton setDefault = new JButton(bundle.getString("PREFE_DEFAULT"));
    /**
     * Values shown on entry; onExit does nothing unless a field differs from them.
     */
    private int oldMaxValue;
    private int oldMinValue;
    private JvmMemoryPreferences m_prefs;
    
    private DMULogger m_logger = LogUtil.getInstance().getLogger(this.getClass().getName());
    
    public JvmMemoryPreferencePanel() {
        super();
        setHelpID("DUMAC1196");

        amountFormat = new InternationalFormatter(NumberFormat.getIntegerInstance()) {
		
		private static final long serialVersionUID = 4597802682637564218L;
		
		// Overriding getDocumentFilter installs IntFilter on whichever field uses this formatter.
		private DocumentFilter filter = new IntFilter();

            protected DocumentFilter getDocumentFilter() {
                return filter;
            }
        };
        amountFormat.setMaximum(Integer.MAX_VALUE);
        amountFormat.setMinimum(1);

        max_text = new JFormattedTextField(amountFormat);
        try {
            // A formatter can be installed on only one JFormattedTextField at a time, so the
            // minimum field gets a copy; the copy keeps the anonymous subclass and with it the
            // digit filter.
            min_text = new JFormattedTextField((InternationalFormatter) amountFormat.clone());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }

        int INSET = 10;
        int BUTTON_DISTANCE = 6;
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridy = 0;
        c1.gridx = 0;
        c1.gridwidth = 1;
        c1. gridheight = 1;
        c1.insets = new Insets(INSET, INSET, 0, 0);
        c1.fill = GridBagConstraints.NONE;
        c1.anchor = GridBagConstraints.WEST;

        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 1;
        c2.gridy = 0;
        c2.gridwidth = 1;
        c2.gridheight = 1;
        c2.fill = GridBagConstraints.NONE;
        c2.anchor = GridBagConstraints.WEST;
        c2.insets = new Insets(INSET, INSET, 0, 0);


        // Minimum size equals preferred size because GridBagLayout falls back to minimum sizes
        // when space is short, so the fields stay 100 by 18.
        Dimension size = new Dimension(100, 18);
        max_text.setPreferredSize(size);
        max_text.setMinimumSize(size);
        min_text.setPreferredSize(size);
        min_text.setMinimumSize(size);
       
        mainPanel.add(max_label, c1);
        mainPanel.add(max_text, c2);
        // The label mnemonic is only drawn; the focus accelerator is what moves focus to the field
        // with the look-and-feel's modifier plus the letter.
        max_label.setDisplayedMnemonic('A');
        max_text.setFocusAccelerator('a');
        c2.gridx = 2;
        byte_label = new JLabel( "MB" );
        mainPanel.add(byte_label,c2);
               
        // Rows 1 to 5 hold nothing, so GridBagLayout gives them no height and the minimum row sits
        // directly under the maximum row.
        c1.gridy = 6;
        c2.gridy = 6;
        c2.gridx = 1;
        mainPanel.add(min_label, c1);
        mainPanel.add(min_text, c2);
        min_label.setDisplayedMnemonic('I');
        min_text.setFocusAccelerator('i');

        c2.gridx = 2;
        byte_label = new JLabel( "MB" );
        mainPanel.add(byte_label,c2);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints bc = new GridBagConstraints();
        bc.gridx = 0;
        bc.gridy = 0;
        bc.insets = new Insets(0, 0, 0, 0);
        bc.weightx = 1.0;
        bc.fill = GridBagConstraints.BOTH;
        // Glue carrying all the horizontal weight pushes the default button to the right edge.
        buttonPanel.add(Box.createGlue(), bc);
        bc.gridx++;
        bc.weightx = 0.0;
        bc.fill = GridBagConstraints.NONE;
        bc.insets = new Insets(BUTTON_DISTANCE, 8, INSET, INSET);
        buttonPanel.add(setDefault, bc);

        // Row 7 is vertical glue that takes the spare height, keeping the fields at the top and
        // the button panel at the bottom.
        c1.gridy++;
        c1.fill = GridBagConstraints.BOTH;
        c1.weighty = 1.0;
        mainPanel.add(Box.createGlue(), c1);

        c1.gridy = c1.gridy +1;
        c1.weightx = 1.0;
        c1.weighty = 0.0;
        // The button panel spans the rest of its row.
        c1.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(buttonPanel, c1);

        // Glue in column 3 of row 0 absorbs spare width so labels, fields and units stay packed to
        // the left.
        c1.gridx=3;
        c1.fill = GridBagConstraints.BOTH;
        c1.gridy = 0;
        c1.weightx = 1.0;
        c1.weighty = 0.0;
        mainPanel.add(Box.createGlue(), c1);

        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
        
        setDefault.setMnemonic('F');
        setDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetDefault();
            }
        });

    }
    
    /**
     * The values come from the running JVM's arguments through JvmMemoryPreferences, not from the
     * hash, and become the baseline for onExit.
     */
    public void onEntry(TraversableContext data) {
    	m_prefs = getPrefs(data);
    	oldMaxValue = m_prefs.getMaxMemory();
    	oldMinValue = m_prefs.getMinMemory();
        max_text.setValue(oldMaxValue);
        min_text.setValue(oldMinValue);
    }
	private JvmMemoryPreferences getPrefs(TraversableContext data) {
		return JvmMemoryPreferences.getInstance(data.getPropertyStorage());
	}

	/**
	 * Does nothing unless a field differs from its baseline. A maximum below
	 * PropertiesCache.memorySize is raised to that value after telling the user. The minimum is
	 * saved as entered, but no higher than the maximum.
	 */
	public void onExit(TraversableContext data) {
		// getValue returns the last committed value, which the formatter keeps within
		// 1..Integer.MAX_VALUE.
		Number maxNumber = (Number) max_text.getValue();
		Number minNumber = (Number) min_text.getValue();
		int maxValue = maxNumber.intValue();
		int minValue = minNumber.intValue();
    	if(maxValue != oldMaxValue || minValue != oldMinValue) {
    		// Example: with memorySize 1024, a maximum of 512 and a minimum of 800, the maximum
    		// becomes 1024 and the minimum stays 800, because the next check compares against the
    		// raised maximum.
    		if(maxValue < PropertiesCache.memorySize) {
    			MessageDialog.information(Ide.getMainWindow(), bundle.getString("JVM_MEMORY_SET_TIP")+ PropertiesCache.memorySize + "MB", null, null);
    			max_text.setText(String.valueOf(PropertiesCache.memorySize));
    			maxValue = PropertiesCache.memorySize;
    		}
    		if(minValue > maxValue) {
    			minValue = maxValue;
    			min_text.setValue(minValue);
    		}
    		// 1: save and restart now, 0: save only, anything else: discard
    		int optionDialog = MessageDialog.confirmOrCancel(Ide.getMainWindow(), bundle.getString("RESTART_TO_SAVE_CHANGE"), bundle.getString("CONFIRM_EXIT"), null);
    		if (optionDialog == 1) {
    			// Unchanged values are not rewritten, so save uses whatever the hash already holds
    			// for them, or the value read on entry if it holds none.
    			if(maxValue != oldMaxValue) {
    				m_prefs.setMaxMemory(maxValue);
				}
    			if(minValue != oldMinValue) {
				m_prefs.setMinMemory(minValue);
    			}
    			// The config file is written before the IDE is asked to quit, so the new heap
    			// lines are on disk first.
    			m_prefs.save();  
    			Ide.quit();
			}else if (optionDialog == 0) {
				if(maxValue != oldMaxValue) {
    				m_prefs.setMaxMemory(maxValue);
				}
    			if(minValue != oldMinValue) {
				m_prefs.setMinMemory(minValue);
    			}
    			m_prefs.save();
			} 		
    	}
    }
    
    /**
     * Puts 1024 and 128 straight into the preference hash without writing the file; the file
     * changes only if onExit later saves. The fields get the same values, so onExit sees a change
     * unless the baseline already matched.
     */
    private void resetDefault() {
		m_prefs.setMaxMemory(1024);
		m_prefs.setMinMemory(128);
        max_text.setValue(1024);
        min_text.setValue(128);
    }
    

    /**
     * A DocumentFilter that permits only numeric digits
     */
    static class IntFilter extends DocumentFilter {
        /**
         * Walks from the end so a deletion never shifts indices still to be checked, beeping once
         * per removed character; for example inserting "1,024" inserts "1024" after one beep.
         */
        public void insertString(DocumentFilter.FilterBypass fb, int offset,String text,AttributeSet attr) throws BadLocationException {

            StringBuilder sb = new StringBuilder(text);
            for (int i = sb.length()-1; i >= 0; i--) {
                int cp = sb.codePointAt(i);
                if (!Character.isDigit(cp) ) {
                    sb.deleteCharAt(i);
                    if (Character.isSupplementaryCodePoint(cp)) {
                        i--;
                        sb.deleteCharAt(i);
                    }
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            super.insertString(fb, offset, sb.toString(), attr);
        }

        public void replace(DocumentFilter.FilterBypass fb, int offset, int length,String text, AttributeSet attrs) throws BadLocationException {
            // Null text is a plain deletion and passes through unfiltered; otherwise the same
            // digit-only filtering as insertString applies.
            if (text != null) {
                StringBuilder sb = new StringBuilder(text);
                for (int i = sb.length()-1; i >= 0; i--) {
                    int cp = sb.codePointAt(i);
                    if (!Character.isDigit(cp) ) {
                        sb.deleteCharAt(i);
                        if (Character.isSupplementaryCodePoint(cp)) {
                            i--;
                            sb.deleteCharAt(i);
                        }
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
                text = sb.toString();

            }
            super.replace(fb, offset, length, text, attrs);
        }
    }
}
