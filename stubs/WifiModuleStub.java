/*
 * STAND-IN, not part of RobotLoader: the robot's serial side with its WIFI module, a device that
 * is not rebuilt here. It answers on one end of a socat pty pair and, for the module's network
 * side, on a local TCP port, with the same answers:
 *   data mode: each line is echoed back; "$$$" (no line ending) enters command mode: "CMD"
 *   command mode: "set ..." -> "AOK", "save" -> "Storing in config",
 *                 "reboot" -> "*Reboot*" and back to data mode, anything else -> "ERR"
 * Start: java stubs/WifiModuleStub.java PTY_END [TCP_PORT, default 2000]
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class WifiModuleStub
{
	public static void main(String[] args) throws IOException
	{
		String pty = args[0];
		new Thread(() -> answer(pty, () -> new FileInputStream(pty), () -> new FileOutputStream(pty))).start();
		try (ServerSocket server = new ServerSocket(args.length > 1 ? Integer.parseInt(args[1]) : 2000, 5, InetAddress.getLoopbackAddress()))
		{
			while (true)
			{
				Socket s = server.accept();
				new Thread(() -> answer("tcp " + s.getPort(), s::getInputStream, s::getOutputStream)).start();
			}
		}
	}

	interface Opener<T>
	{
		T open() throws IOException;
	}

	static void answer(String name, Opener<InputStream> inOpener, Opener<OutputStream> outOpener)
	{
		try (InputStream in = inOpener.open(); OutputStream out = outOpener.open())
		{
			System.out.println(name + ": ready");
			boolean commandMode = false;
			StringBuilder line = new StringBuilder();
			int c;
			while ((c = in.read()) >= 0)
			{
				String reply = null;
				if (c != '\r' && c != '\n')
				{
					line.append((char) c);
					if (!commandMode && line.toString().equals("$$$"))
					{
						commandMode = true;
						reply = "CMD";
					}
				}
				else if (line.length() > 0)
				{
					String cmd = line.toString();
					System.out.println(name + (commandMode ? " command: " : " data: ") + cmd);
					if (!commandMode)
						reply = cmd;
					else if (cmd.startsWith("set "))
						reply = "AOK";
					else if (cmd.equals("save"))
						reply = "Storing in config";
					else if (cmd.equals("reboot"))
					{
						reply = "*Reboot*";
						commandMode = false;
					}
					else
						reply = "ERR";
				}
				if (reply != null)
				{
					line.setLength(0);
					out.write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
			}
		}
		catch (IOException e)
		{
			System.out.println(name + ": " + e);
		}
	}
}
