/*
 * Fills the tab with a read-only black text pane inside a scroll pane; the pane is public so
 * others can read it.
 */
package cls;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/** The main window's log tab. */
public class LogPanel extends BasePanel
{
	public JTextPane textPane = new JTextPane();

	public LogPanel()
	{
		setLayout(new BorderLayout());
		textPane.setEditable(false);
		textPane.setBackground(Color.BLACK);
		add(new JScrollPane(textPane));
	}
}
