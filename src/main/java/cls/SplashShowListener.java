/*
 * Stops its own timer so it fires once, shows RobotApp.mainFrame, and only then starts the hide
 * timer, so the splash closes after the main window appears.
 */
package cls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.melrotec.rp6loader.Init;

/** Shows the main window, then hands over to the timer that closes the splash. */
public class SplashShowListener implements ActionListener
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Init.getShowTimer().stop();
		RobotApp.mainFrame.setVisible(true);
		Init.getHideTimer().start();
	}
}
