/*
 * start must run first. It makes a temp folder, writes robotloader.properties there with
 * serialPort on the tty link and networkHost localhost, calls Init.main with -logdir and
 * -configdir on that folder ahead of the caller's arguments, and waits until the main frame shows.
 * dir, deviceIn and deviceOut are then shared by every helper and test in the JVM. waitFor polls
 * every 20 ms and fails after 10 s, and the other helpers rely on it to wait.
 */
package cls;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import de.melrotec.rp6loader.Init;

/**
 * Starts the program through Init with its settings and log in a new folder; the serial port is
 * one end of a socat pty pair, and the test plays the robot on the other end (device).
 */
class Rig
{
	static File dir;
	static InputStream deviceIn;
	static FileOutputStream deviceOut;

	static void start(int networkPort, String... args) throws Exception
	{
		dir = Files.createTempDirectory("robotloader").toFile();
		// raw,echo=0 keeps the pty from translating or echoing bytes, so what the program writes
		// arrives unchanged at robot.
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/tty", "pty,raw,echo=0,link=" + dir + "/robot").start();
		// The hook ends socat when the JVM exits; nothing stops it earlier.
		Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
		// socat creates its links a moment after it starts, and opening robot before then would
		// fail.
		waitFor(() -> new File(dir, "robot").exists());
		deviceIn = new BufferedInputStream(new FileInputStream(dir + "/robot"));
		deviceOut = new FileOutputStream(dir + "/robot");
		// The doubled backslashes leave \r\n as text in the file, which Properties.load reads back
		// as a real carriage return and line feed; that is why a typed hello reaches the robot end
		// as seven bytes.
		Files.writeString(new File(dir, "robotloader.properties").toPath(), "serialPort=" + dir + "/tty\nserialBaudRate=38400\n"
				+ "serialLineEnding=\\r\\n\nnetworkHost=localhost\nnetworkPort=" + networkPort + "\nnetworkLineEnding=\\n\n"
				+ "terminalColorTheme=Light-Blue/Black\n");
		String[] all = new String[args.length + 2];
		// The caller's arguments go after the two folder options; for example, with args -c -gui,
		// all becomes -logdir, -configdir, -c, -gui.
		System.arraycopy(args, 0, all, 2, args.length);
		all[0] = "-logdir=" + dir;
		all[1] = "-configdir=" + dir;
		Init.main(all);
		waitFor(() -> RobotApp.mainFrame != null && RobotApp.mainFrame.isShowing());
	}

	static String logFile() throws Exception
	{
		return Files.readString(new File(dir, "robotloader_logfile.log").toPath());
	}

	/** Types text into the terminal's input field and presses Enter, as its key listeners see it. */
	static void type(SerialTerminalPanel terminal, String text) throws Exception
	{
		Field f = SerialTerminalPanel.class.getDeclaredField("inputField");
		// inputField is private in SerialTerminalPanel, so reflection opens it.
		f.setAccessible(true);
		JTextField input = (JTextField) f.get(terminal);
		SwingUtilities.invokeLater(() -> {
			input.setText(text);
			for (KeyListener listener : input.getKeyListeners())
				listener.keyTyped(new KeyEvent(input, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
		});
	}

	static String readDevice(int count) throws Exception
	{
		return new String(deviceIn.readNBytes(count), StandardCharsets.ISO_8859_1);
	}

	/** The message of the dialog that shows next; the dialog is closed. */
	static String dialogMessage() throws Exception
	{
		JDialog[] dialog = new JDialog[1];
		waitFor(() -> {
			// If several dialogs are showing, the last one found is kept; the loop repeats until
			// one appears.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog[0] = (JDialog) w;
			return dialog[0] != null;
		});
		// Title, colon and text give the same form RobotApp.show writes to the log. The option
		// pane is the first component of the dialog's content pane.
		String message = dialog[0].getTitle() + ": " + ((JOptionPane) dialog[0].getContentPane().getComponent(0)).getMessage();
		// Disposing the dialog on the event thread lets the blocked showMessageDialog call return.
		SwingUtilities.invokeAndWait(dialog[0]::dispose);
		return message;
	}

	static void waitFor(BooleanSupplier condition) throws Exception
	{
		// The condition is checked before the first sleep, so a condition that is already true
		// returns at once.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
	}
}
