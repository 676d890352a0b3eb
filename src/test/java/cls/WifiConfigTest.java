/*
 * A daemon thread plays the module on the robot end. It splits incoming bytes at each \n, records
 * each trimmed line and, while answering is set, replies to save with Storing in config, to reboot
 * with *Reboot* and to anything else with AOK. The first test checks the exact command sequence
 * from a filled form. The second checks that bad input stops a run before anything is sent, that
 * silence stops it after the first command, and that a CommandSender without a port sends nothing.
 */
package cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WifiConfigTest
{
	/** What the module received, a line each. */
	static List<String> received = new Vector<String>();
	/**
	 * volatile so the module thread sees the test switch answering off.
	 */
	static volatile boolean answering;

	/** Plays the module in command mode: each command is answered as the module does. */
	@BeforeClass
	public static void start() throws Exception
	{
		Rig.start(1);
		Thread module = new Thread(() -> {
			StringBuilder line = new StringBuilder();
			try
			{
				for (int c; (c = Rig.deviceIn.read()) >= 0;)
					if (c == '\n')
					{
						// trim removes the \r of the \r\n line ending, so commands compare as
						// plain text.
						String command = line.toString().trim();
						received.add(command);
						line.setLength(0);
						if (answering)
							Rig.deviceOut.write((command.equals("save") ? "Storing in config\r\n" : command.equals("reboot") ? "*Reboot*\r\n" : "AOK\r\n").getBytes());
					}
					else
						line.append((char) c);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		module.setDaemon(true);
		module.start();
	}

	@Before
	public void clear()
	{
		// Reset before each test, so each test sees only its own commands and starts with a module
		// that answers.
		received.clear();
		answering = true;
	}

	static WifiConfigForm form()
	{
		return RobotApp.mainFrame.wifiConfigForm;
	}

	@Test
	public void formSendsCommandsSaveAndReboot() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			form().ssidField.setText("my net");
			form().passphraseField.setText("secret pass");
			form().dhcpModeBox.setSelectedIndex(1);
			form().authModeBox.setSelectedIndex(4);
			form().deviceIdField.setText("rp6");
			form().sendButton.doClick();
		});
		Rig.waitFor(() -> received.contains("reboot"));
		// The spaces in the SSID and passphrase go out as $, and the untouched fields and boxes
		// send nothing.
		assertEquals(List.of("set wlan ssid my$net", "set ip dhcp 1", "set wlan auth 4", "set wlan passphrase secret$pass",
				"set wlan hide 1", "set opt deviceid rp6", "save", "reboot"), received);
		// Both answers reach the serial terminal with their \r removed.
		Rig.waitFor(() -> RobotApp.mainFrame.serialTerminal.outputPane.getText().contains("Storing in config\n*Reboot*"));
	}

	@Test
	public void specialCharsAndSilenceStopTheRun() throws Exception
	{
		// This SSID leads to the special-chars dialog; neither this run nor the next one, with a
		// spaced device ID, sends anything, as the empty received list shows.
		form().ssidField.setText("a b$c");
		new Thread(new WifiConfigTask(form())).start();
		assertTrue(Rig.dialogMessage().startsWith("SSID Special Chars Info"));
		form().ssidField.setText("x");
		form().deviceIdField.setText("a b");
		new Thread(new WifiConfigTask(form())).start();
		assertEquals("No spaces allowed!: The Device ID must not contain any spaces!", Rig.dialogMessage());
		// The pause lets any command that was sent anyway reach the module thread before the
		// check.
		Thread.sleep(300);
		assertTrue(received.isEmpty());

		answering = false;
		form().deviceIdField.setText("");
		Thread task = new Thread(new WifiConfigTask(form()));
		task.start();
		// With answering off, the wait after set wlan ssid x times out, so nothing more goes out
		// and the log names AOK.
		task.join(CommandSender.WAIT_TIMEOUT + 5000);
		assertEquals(List.of("set wlan ssid x"), received);
		assertTrue(Rig.logFile().contains("did not answer AOK"));

		// A new CommandSender has no port, so send shows the not-open message; it runs on its own
		// thread because the dialog blocks until dialogMessage closes it.
		new Thread(() -> new CommandSender().send(new Vector<String>(List.of("save")))).start();
		assertTrue(Rig.dialogMessage().endsWith(RobotApp.messages.getString("boot.error.portNotOpen")));
		assertFalse(received.contains("save"));
	}
}
