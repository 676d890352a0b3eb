/*
 * Every line goes first to the log file; in command-line mode it is then echoed to the console,
 * and otherwise it is appended in colour to both the LogDisplay document and the LogPanelModel
 * document. logColored is synchronized, so lines from the serial listener, the network thread and
 * the event thread do not interleave, and the named variants (log, info, print, warning, error)
 * all go through it. Terminal traffic takes a separate path and reaches only the file.
 */
package cls;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.Date;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Writes each line to the log file, and to the console in command-line mode or to the log
 * window's document and the log tab's document in GUI mode.
 */
public class Logger
{
	private final PrintWriter file;
	/**
	 * Copied from RobotApp.commandLineMode when the Logger is built; a later change to that flag
	 * reaches the Logger only through setCommandMode or setGuiMode.
	 */
	private boolean commandMode = RobotApp.commandLineMode;
	private final LogDisplay logDisplay = new LogDisplay();
	private final LogPanelModel logPanelModel = new LogPanelModel();

	/** Creates the log file's folder and starts the file anew. */
	public Logger(String fileName, String name)
	{
		// Made absolute so that getParentFile is not null for a bare name such as robotloader.log.
		File f = new File(fileName).getAbsoluteFile();
		f.getParentFile().mkdirs();
		try
		{
			// FileWriter without append truncates an existing log, and the true flag flushes on
			// every println, so the file is current even if the program dies.
			file = new PrintWriter(new FileWriter(f), true);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		file.println(name + " log, " + new Date());
	}

	public synchronized void logColored(String text, Color color)
	{
		file.println(text);
		if (commandMode)
		{
			System.out.println(text);
			return;
		}
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, color);
		for (LogPanelModel model : new LogPanelModel[] {logDisplay, logPanelModel})
		{
			try
			{
				// A model whose document is not set yet is skipped, so lines logged before the log
				// tab exists reach only the file and LogDisplay.
				if (model.document != null)
					model.document.insertString(model.document.getLength(), text + "\n", style);
			}
			catch (BadLocationException e)
			{
				e.printStackTrace(file);
			}
		}
	}

	public void log(String text)
	{
		logColored(text, Color.LIGHT_GRAY);
	}

	public void logLine(String text)
	{
		log(text);
	}

	public void info(String text)
	{
		log(text);
	}

	public void print(String text, Color color)
	{
		logColored(text, color);
	}

	/** Only in debug mode (-d). */
	public void debug(String text)
	{
		if (RobotApp.debugMode)
			log("DEBUG: " + text);
	}

	public void logException(Exception e, String text)
	{
		logColored("ERROR: " + text + ": " + e, Color.RED);
		// Only the file gets the stack trace; warning writes no trace at all.
		e.printStackTrace(file);
	}

	public void error(Exception e, String text)
	{
		logException(e, text);
	}

	public void warning(Exception e, String text)
	{
		logColored("WARNING: " + text + ": " + e, Color.YELLOW);
	}

	public void logSeparator()
	{
		log("----------------------------------------------------------------");
	}

	/** Terminal traffic goes to the log file only. */
	public void logTerminal(String text)
	{
		file.println(text);
	}

	public void terminalTrimmed()
	{
		logTerminal("TERMINAL: output trimmed by 20 %");
	}

	public void setCommandMode()
	{
		commandMode = true;
	}

	public void setGuiMode()
	{
		commandMode = false;
	}

	public LogDisplay getLogDisplay()
	{
		return logDisplay;
	}

	public LogPanelModel getLogPanelModel()
	{
		return logPanelModel;
	}
}
