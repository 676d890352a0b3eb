/*
 * Pairs one pane with its document; Logger skips any model whose document is still null.
 */
package cls;

import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;

/** The log tab's pane and document, set by Init once the tab exists; null until then. */
public class LogPanelModel
{
	public JTextPane textPane;
	public DefaultStyledDocument document;
}
