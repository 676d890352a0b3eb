/*
 * The constructor starts a daemon thread whose run opens the socket, reads 1024-byte chunks and
 * hands each one to SerialLink.show until the peer closes or an IOException ends the loop; either
 * way, connected is reset afterwards. connected is static and volatile, so isConnected shows the
 * latest link's state to any thread. send writes through the socket that run stored, and both
 * directions use ISO-8859-1 so that each byte maps to one char.
 */
package cls;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The TCP link to the WIFI module's host and port from the settings, connected in the background
 * at the GUI start. What it receives is printed into the network terminal.
 */
public class NetworkLink implements Runnable
{
	private static volatile boolean connected = false;
	private final SerialTerminalPanel terminal;
	private Socket socket;

	public NetworkLink(SerialTerminalPanel terminal)
	{
		this.terminal = terminal;
		Thread thread = new Thread(this, "NetworkLink");
		thread.setDaemon(true);
		thread.start();
	}

	public static boolean isConnected()
	{
		return connected;
	}

	public void send(String text) throws IOException
	{
		socket.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	@Override
	public void run()
	{
		String host = RobotApp.setting("networkHost");
		String port = RobotApp.setting("networkPort");
		String address = host + ":" + port;
		// try-with-resources closes the socket as soon as reading ends or fails.
		try (Socket s = new Socket(host, Integer.parseInt(port)))
		{
			socket = s;
			connected = true;
			RobotApp.log.log("Network link to " + address + " connected.");
			InputStream in = s.getInputStream();
			byte[] buffer = new byte[1024];
			int n;
			// read returns -1 when the peer closes, which ends the loop; a blocking read into a
			// non-empty buffer never returns 0.
			while ((n = in.read(buffer)) > 0)
				SerialLink.show(terminal, new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
			RobotApp.log.log("Network link to " + address + " closed.");
		}
		catch (IOException e)
		{
			RobotApp.log.print("ERROR: Network link to " + address + " failed: " + e, Color.RED);
		}
		// Reached after both a normal close and a failure.
		connected = false;
	}
}
