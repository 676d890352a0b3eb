/*
 * Builds its own read-only black pane and takes that pane's document, so Logger can fill it from
 * the first line, before any LogWindow shows it.
 */
package cls;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;

/** The log window's pane and document; they collect the log from the start. */
public class LogDisplay extends LogPanelModel
{
	public LogWindow logWindow;

	public LogDisplay()
	{
		textPane = new JTextPane();
		textPane.setEditable(false);
		textPane.setBackground(Color.BLACK);
		document = (DefaultStyledDocument) textPane.getStyledDocument();
	}
}
