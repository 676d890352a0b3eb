/*
 * Starts the program with -c and a temporary -logdir while System.out is captured. It then checks
 * that the two plain arguments and the mode banner each reach both the console and the log file,
 * and that no main frame or other window was created.
 */
package cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import de.melrotec.rp6loader.Init;

public class CommandLineTest
{
	@Test
	public void commandLineStartLogsToConsoleAndFileWithoutWindow() throws Exception
	{
		File dir = Files.createTempDirectory("robotloader").toFile();
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Restored in finally, so a failing start does not leave later output going into the
		// buffer.
		System.setOut(new PrintStream(out, true));
		try
		{
			Init.main(new String[] {"-c", "-logdir=" + dir + "/logs", "one", "two"});
		}
		finally
		{
			System.setOut(console);
		}
		String log = Files.readString(new File(dir, "logs/robotloader_logfile.log").toPath());
		for (String text : new String[] {"one\n", "two\n", "RobotLoader - COMMANDLINE MODE\n"})
			assertTrue(text, out.toString().contains(text) && log.contains(text));
		assertNull(RobotApp.mainFrame);
		assertEquals(0, Window.getWindows().length);
	}
}
