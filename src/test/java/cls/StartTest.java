/*
 * Starts with -c, -gui and -d, and waits until the splash is disposed. It then checks that the
 * debug warning and the ready line with a separator right after it are in the log file, and that
 * the ready line reached both the log tab and the log window, which holds the LogDisplay pane. It
 * also checks that the later -gui left command-line mode off.
 */
package cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

import de.melrotec.rp6loader.Init;

public class StartTest
{
	/** -c before -gui: the GUI starts all the same. */
	@Test
	public void guiStartEndsWithReadyLineInFileTabAndWindow() throws Exception
	{
		Rig.start(1, "-c", "-gui", "-d");
		Rig.waitFor(() -> !Init.getSplashWindow().isDisplayable());
		String ready = "RobotLoader is ready to go.";
		String log = Rig.logFile();
		assertTrue(log.contains("WARNING: DEBUG MODE"));
		// The separator directly after the ready line shows that nothing was logged between them.
		assertTrue(log.contains(ready + "\n----"));
		assertTrue(RobotApp.logPanel.textPane.getText().contains(ready));
		assertTrue(RobotApp.logger.getLogDisplay().logWindow.getContentPane().isAncestorOf(RobotApp.logger.getLogDisplay().textPane));
		assertTrue(RobotApp.logger.getLogDisplay().textPane.getText().contains(ready));
		assertFalse(RobotApp.commandLineMode);
		// the colour theme comes from the settings in -configdir
		assertEquals(new Color(225, 235, 240), RobotApp.mainFrame.serialTerminal.outputPane.getBackground());
	}
}
