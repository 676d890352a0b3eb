/*
 * The constructor opens the port with the baud rate from the settings and blocking writes, then
 * registers this object as the port's data listener. jSerialComm calls serialEvent on its own
 * thread. Each event's bytes are decoded as ISO-8859-1, appended to received for CommandSender's
 * polling, and passed to show, which moves the printing onto the event thread. NetworkLink also
 * uses show, so both terminals print received text the same way.
 */
package cls;

import java.awt.Color;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

/**
 * The serial port named in the settings, opened at the GUI start. What it receives is printed
 * into the serial terminal and kept in received for CommandSender.
 */
public class SerialLink implements SerialPortDataListener
{
	private final SerialPort port;
	private final SerialTerminalPanel terminal;
	/** What arrived lately; CommandSender empties it before each command. */
	final StringBuffer received = new StringBuffer();

	public SerialLink(SerialTerminalPanel terminal)
	{
		this.terminal = terminal;
		String name = RobotApp.setting("serialPort");
		port = SerialPort.getCommPort(name);
		port.setBaudRate(Integer.parseInt(RobotApp.setting("serialBaudRate")));
		// Write-blocking mode with zero timeouts makes writeBytes return only after every byte has
		// been written.
		port.setComPortTimeouts(SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);
		// The port counts as open only if both calls succeed; if openPort fails, addDataListener
		// is not tried.
		if (port.openPort() && port.addDataListener(this))
			RobotApp.log.log("Serial port " + name + " open.");
		else
			RobotApp.log.print("ERROR: Serial port " + name + " could not be opened!", Color.RED);
	}

	public boolean isOpen()
	{
		return port.isOpen();
	}

	/** Sends nothing while the port is not open. */
	public void write(String text)
	{
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		port.writeBytes(bytes, bytes.length);
	}

	/** Writes the low 8 bits of value. */
	public void writeByte(int value)
	{
		port.writeBytes(new byte[] {(byte) value}, 1);
	}

	/** Writes block until the bytes are handed on, so nothing is left to flush. */
	public void flush()
	{
	}

	@Override
	public int getListeningEvents()
	{
		return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
	}

	@Override
	public void serialEvent(SerialPortEvent event)
	{
		String text = new String(event.getReceivedData(), StandardCharsets.ISO_8859_1);
		received.append(text);
		// Keeps only the newest 4096 chars. For example, with 4100 chars held, the first 4 are
		// deleted.
		if (received.length() > 4096)
			received.delete(0, received.length() - 4096);
		show(terminal, text);
	}

	/** Prints received text into a terminal, on the event thread. */
	static void show(SerialTerminalPanel terminal, String text)
	{
		// Carriage returns are dropped, so pong\r\n prints as pong followed by a single line
		// break.
		SwingUtilities.invokeLater(() -> terminal.printColoredLine(text.replace("\r", ""), Color.LIGHT_GRAY));
	}
}
