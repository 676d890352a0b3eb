/*
 * Plays the WIFI module as a loopback server on a free port passed to Rig.start. Typed lines must
 * arrive with the network line ending, answers must show without \r, and .$$$ must send $$$. After
 * the module closes, typing must report that no port is open.
 */
package cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class NetworkTerminalTest
{
	@Test
	public void sendsAndShowsOverTheSocketUntilThePeerCloses() throws Exception
	{
		// Port 0 asks the system for a free port, and a backlog of 1 covers the single NetworkLink
		// connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			Rig.start(server.getLocalPort());
			SerialTerminalPanel terminal = RobotApp.mainFrame.networkTerminal;
			try (Socket module = server.accept())
			{
				InputStream in = module.getInputStream();
				Rig.waitFor(NetworkLink::isConnected);
				Rig.type(terminal, "hello");
				// Six bytes: hello plus the \n that Rig sets as networkLineEnding.
				assertEquals("hello\n", new String(in.readNBytes(6)));
				module.getOutputStream().write("answer\r\n".getBytes());
				Rig.waitFor(() -> terminal.outputPane.getText().contains("answer\n"));
				Rig.type(terminal, ".$$$");
				assertEquals("$$$", new String(in.readNBytes(3)));
			}
			// The link thread notices the close and resets connected, and only then does typing
			// take the not-open path.
			Rig.waitFor(() -> !NetworkLink.isConnected());
			Rig.type(terminal, "hello");
			assertTrue(Rig.dialogMessage().endsWith(RobotApp.messages.getString("boot.error.portNotOpen")));
		}
	}
}
