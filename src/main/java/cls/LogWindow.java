/*
 * Puts the given document into the given pane before wrapping the pane in a scroll pane, so the
 * window opens showing every line logged so far.
 */
package cls;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;

/** A window showing the log; the main window opens it. */
public class LogWindow extends JFrame
{
	public LogWindow(JTextPane textPane, DefaultStyledDocument document)
	{
		super("RobotLoader Log");
		textPane.setStyledDocument(document);
		getContentPane().add(new JScrollPane(textPane));
		setSize(640, 400);
	}
}
