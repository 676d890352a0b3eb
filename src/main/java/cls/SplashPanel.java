/*
 * Paints the inherited background first and then the icon at the top-left corner, unscaled.
 */
package cls;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/** Paints the splash image. */
public class SplashPanel extends JPanel
{
	private final ImageIcon image;

	public SplashPanel(ImageIcon image)
	{
		this.image = image;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		image.paintIcon(this, g, 0, 0);
	}
}
