/*
 * Stops the hide timer first so it fires only once, then disposes the splash window that Init
 * holds.
 */
package cls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.melrotec.rp6loader.Init;

/** Closes the splash. */
public class SplashHideListener implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Init.getHideTimer().stop();
		Init.getSplashWindow().dispose();
	}
}
