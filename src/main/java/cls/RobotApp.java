/*
 * All state is static, so every class reaches the settings, the logger and the links through this
 * class. A constructor call only loads the settings and sets the mode flags. The Logger must
 * already be in logger before a constructor runs, because log is copied from it first and then
 * reports how reading went. The settings are read once from configDir, so configDir must be set
 * before that; a key that is not in the file makes setting return null.
 */
package cls;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import de.melrotec.rp6loader.Init;

/**
 * The program's shared state: the settings from <configDir>/robotloader.properties, the logger,
 * the main window, the serial port and the network link.
 */
public class RobotApp
{
	public static String[] commandLineArgs;
	public static String configDir = "config";
	public static boolean commandLineMode = false;
	public static boolean debugMode = false;
	public static boolean specialMode = false;
	public static String terminalColorTheme;
	/** The terminal that MainFrame.setMode brings to the front: 0 serial, 1 network. */
	public static int mode = 0;

	public static Logger logger;
	/** The same Logger as logger. */
	public static Logger log;
	public static LogPanel logPanel;
	public static MainFrame mainFrame;
	public static SerialLink serialPort;
	public static NetworkLink networkClient;
	/**
	 * Loaded during class initialisation, so if the messages bundle cannot be found, the first use
	 * of RobotApp fails.
	 */
	public static ResourceBundle messages = ResourceBundle.getBundle("messages");

	static Properties settings = new Properties();

	/** GUI start: also builds the log tab. */
	public RobotApp(Init init)
	{
		// The two-argument constructor runs first, so the settings are loaded and the mode is set
		// before the LogPanel is built.
		this(init, false);
		logPanel = new LogPanel();
	}

	public RobotApp(Init init, boolean commandLine)
	{
		log = logger;
		commandLineMode = commandLine;
		File file = new File(configDir, "robotloader.properties");
		// A file that cannot be read is only logged. Later setting calls then return null; for
		// example, parseBoolean(null) leaves specialMode false.
		try (Reader reader = new FileReader(file))
		{
			settings.load(reader);
		}
		catch (IOException e)
		{
			log.error(e, "RobotApp: settings not read from " + file);
		}
		terminalColorTheme = setting("terminalColorTheme");
		specialMode = Boolean.parseBoolean(setting("specialMode"));
		log.log("Global->Settings read from " + file);
	}

	static String setting(String key)
	{
		return settings.getProperty(key);
	}

	public static String serialLineEnding()
	{
		return setting("serialLineEnding");
	}

	public static String networkLineEnding()
	{
		return setting("networkLineEnding");
	}

	public static void showInfo(String text, String title)
	{
		show(text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/** id is the caller's number for the message; it is not shown. */
	public static void showMessage(String text, String title, int id)
	{
		show(text, title, JOptionPane.WARNING_MESSAGE);
	}

	/** Logs the message, and in GUI mode shows it in a dialog until it is closed. */
	private static void show(String text, String title, int type)
	{
		log.log(title + ": " + text);
		// JOptionPane uses a default frame when mainFrame is still null. The call blocks the
		// calling thread, so a worker thread that reports an error waits here.
		if (!commandLineMode)
			JOptionPane.showMessageDialog(mainFrame, text, title, type);
	}
}
