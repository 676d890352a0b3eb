/*
 * Starts the program once for all tests, with 1 as the network port, and drives the serial
 * terminal. It checks typed lines and dot commands against what the robot end of the pty receives,
 * then saving and clearing the output, and a colour theme. All tests share one running program and
 * one device stream, so each test must leave nothing unread on the device.
 */
package cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.BeforeClass;
import org.junit.Test;

public class SerialTerminalTest
{
	static SerialTerminalPanel terminal;

	@BeforeClass
	public static void start() throws Exception
	{
		Rig.start(1);
		terminal = RobotApp.mainFrame.serialTerminal;
	}

	static void waitForText(String text) throws Exception
	{
		Rig.waitFor(() -> terminal.outputPane.getText().contains(text));
	}

	@Test
	public void sendsTypedTextAndShowsWhatArrives() throws Exception
	{
		Rig.type(terminal, "hello");
		// Seven bytes: hello plus the \r\n that Rig sets as serialLineEnding.
		assertEquals("hello\r\n", Rig.readDevice(7));
		Rig.deviceOut.write("pong\r\n".getBytes());
		// The robot's \r\n shows as a single line break, because SerialLink.show drops \r.
		waitForText("pong\n");
		Rig.type(terminal, ".$$$");
		assertEquals("$$$", Rig.readDevice(3));
		Rig.type(terminal, ".help");
		waitForText("Terminal - HELP");
		// The pause gives any stray write time to arrive before the check that .help sent nothing
		// to the robot.
		Thread.sleep(300);
		assertEquals(0, Rig.deviceIn.available());
	}

	@Test
	public void numberListIsWrittenAsBytesOrRejected() throws Exception
	{
		Rig.type(terminal, ".n0x44,255,077");
		// .n takes a comma list: 0x44 is hex for 68, 255 is decimal, and 077 is octal for 63
		// (8*7+7); each goes out as one byte before the line ending.
		assertEquals("\u0044\u00ff\u003f\r\n", Rig.readDevice(5));
		Rig.type(terminal, ".n300");
		// The value above 255 is not written as a byte; only a comma and the line ending reach the
		// robot.
		assertEquals(",\r\n", Rig.readDevice(3));
		waitForText("Warning: One or more numbers are greater than 255!");
		Rig.type(terminal, ".n12,zz");
		waitForText("ERROR: WRONG NUMBER FORMAT!");
		// As in the first test, the pause lets any wrongly sent byte arrive before the check that
		// a bad number sent nothing.
		Thread.sleep(300);
		assertEquals(0, Rig.deviceIn.available());
	}

	@Test
	public void saveWritesTheTextAndClearEmptiesIt() throws Exception
	{
		Field f = SerialTerminalPanel.class.getDeclaredField("fileChooser");
		f.setAccessible(true);
		JFileChooser chooser = (JFileChooser) f.get(terminal);
		File file = new File(Rig.dir, "terminal.txt");
		// invokeLater rather than invokeAndWait, because SAVE_TERM opens a modal chooser that
		// would block until it is closed.
		SwingUtilities.invokeLater(() -> terminal.actionPerformed(new ActionEvent(this, 0, "SAVE_TERM")));
		Rig.waitFor(chooser::isShowing);
		// Selecting and approving on the event thread closes the chooser with this file chosen.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		Rig.waitFor(file::exists);
		assertTrue(Files.readString(file.toPath()).contains("RobotLoader Serial Terminal"));
		SwingUtilities.invokeAndWait(() -> terminal.actionPerformed(new ActionEvent(this, 0, "CLEAR_TERM")));
		// After CLEAR_TERM only the panel's own notice is left.
		assertEquals("Terminal cleared!", terminal.outputPane.getText().trim());
	}

	@Test
	public void blueWhiteThemeKeepsPrintedTextReadable() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> terminal.setColorTheme("Blue/White"));
		Color printed = StyleConstants.getForeground(terminal.outputPane.getStyledDocument().getCharacterElement(0).getAttributes());
		// Character 0 was printed before the switch, so the theme change must also recolour text
		// already in the pane.
		assertEquals(terminal.outputPane.getForeground(), printed);
	}
}
