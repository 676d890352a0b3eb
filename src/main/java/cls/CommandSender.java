/*
 * Runs the list in order on the caller's thread. Each plain entry is written as one line to the
 * shared SerialLink, and each wait marker polls that link's received buffer until the text shows
 * up. The buffer is emptied just before every write, so a marker only matches text that arrived
 * after the most recent command. Sleeps and polling make the call block for up to WAIT_TIMEOUT per
 * marker.
 */
package cls;

import java.awt.Color;
import java.util.Vector;

/**
 * Sends a command list to the WIFI module over the serial port. "### WAIT_FOR:X" waits until X
 * has arrived since the command before it, "### DELAY" pauses; every other entry is a command.
 */
public class CommandSender
{
	/**
	 * Milliseconds each wait marker may poll before the whole run is abandoned; WifiConfigTest
	 * waits for its task for this long plus a margin.
	 */
	static final long WAIT_TIMEOUT = 3000;
	static final long DELAY = 500;

	private SerialLink port;

	public void setPort(SerialLink port)
	{
		this.port = port;
	}

	/** Stops at the first answer that does not come in time. */
	public void send(Vector<String> commands)
	{
		if (port == null || !port.isOpen())
		{
			RobotApp.showMessage(RobotApp.messages.getString("boot.error.portNotOpen"), RobotApp.messages.getString("error.msgTitle"), 224);
			return;
		}
		try
		{
			for (String command : commands)
			{
				if (command.startsWith("### WAIT_FOR:"))
				{
					String answer = command.substring("### WAIT_FOR:".length());
					long end = System.currentTimeMillis() + WAIT_TIMEOUT;
					// Polls every 20 ms. indexOf sees everything the serial listener thread has
					// appended so far, so an answer split over two events is found once both parts
					// are in.
					while (port.received.indexOf(answer) < 0)
					{
						if (System.currentTimeMillis() > end)
						{
							RobotApp.log.print("ERROR: The WIFI module did not answer " + answer + " in time, nothing more is sent!", Color.RED);
							return;
						}
						Thread.sleep(20);
					}
				}
				else if (command.equals("### DELAY"))
					Thread.sleep(DELAY);
				else
				{
					// Emptied before the write, not after it, so a quick answer is kept, while a
					// stale answer to an earlier command cannot satisfy the next marker.
					port.received.setLength(0);
					port.write(command + RobotApp.serialLineEnding());
					port.flush();
				}
			}
			RobotApp.log.log("WIFI module configuration sent.");
		}
		catch (InterruptedException e)
		{
			RobotApp.log.warning(e, "CommandSender interrupted");
		}
	}
}
