/*
 * Replaces the default caret drawing with a bar 2 pixels wide and one line high at the dot, in the
 * public color field. Painting returns early while the caret is not visible, so it still blinks.
 */
package cls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

/** The terminal's input caret, drawn as a bar in its color. */
public class TerminalCaret extends DefaultCaret
{
	public Color color = Color.WHITE;

	@Override
	public void paint(Graphics g)
	{
		if (!isVisible())
			return;
		try
		{
			Rectangle r = getComponent().modelToView2D(getDot()).getBounds();
			g.setColor(color);
			g.fillRect(r.x, r.y, 2, r.height);
		}
		catch (BadLocationException e)
		{
			RobotApp.log.warning(e, "TerminalCaret->paint");
		}
	}
}
