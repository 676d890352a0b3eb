/*
 * Builds the four tabs and a button that shows the LogDisplay's window, then the two links, which
 * come after the terminals they print into. RobotApp.logPanel must already exist, because the Log
 * tab adds it directly. A SerialPortInvalidPortException from SerialLink is logged and does not
 * stop the window. The network link connects on its own daemon thread.
 */
package cls;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.fazecast.jSerialComm.SerialPortInvalidPortException;

/**
 * The main window: the serial and network terminals, the WIFI form and the log tab. It opens the
 * serial port and the network link once their terminals exist; a port that is not found stays
 * null.
 */
public class MainFrame extends JFrame
{
	SerialTerminalPanel serialTerminal = new SerialTerminalPanel(SerialTerminalPanel.MODE_SERIAL);
	SerialTerminalPanel networkTerminal = new SerialTerminalPanel(SerialTerminalPanel.MODE_NETWORK);
	WifiConfigForm wifiConfigForm = new WifiConfigForm();
	private JTabbedPane tabs = new JTabbedPane();

	public MainFrame()
	{
		super("RobotLoader");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		tabs.addTab("Serial Terminal", terminalTab(serialTerminal));
		tabs.addTab("Network Terminal", terminalTab(networkTerminal));
		tabs.addTab("WIFI Configuration", wifiConfigForm);
		// The tab order fixes the indexes that setMode selects: serial terminal 0, network
		// terminal 1, WIFI form 2, log 3.
		tabs.addTab("Log", RobotApp.logPanel);
		JButton logWindowButton = new JButton("Log Window");
		// logWindow is read when the button is clicked, not when the frame is built, so it only
		// has to be set by the first click.
		logWindowButton.addActionListener(e -> RobotApp.logger.getLogDisplay().logWindow.setVisible(true));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		top.add(logWindowButton);
		add(top, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
		setSize(800, 600);
		setLocationRelativeTo(null);
		try
		{
			// Opened only after the serial terminal exists, so the port's listener can print into
			// it from its first event.
			RobotApp.serialPort = new SerialLink(serialTerminal);
		}
		catch (SerialPortInvalidPortException e)
		{
			// The port name comes from the same setting that SerialLink tried to open.
			RobotApp.log.error(e, "Serial port " + RobotApp.setting("serialPort") + " not found");
		}
		// The constructor starts the connecting thread itself; nothing here waits for the
		// connection.
		RobotApp.networkClient = new NetworkLink(networkTerminal);
	}

	/** A terminal with its Save and Clear buttons. */
	private static JPanel terminalTab(SerialTerminalPanel terminal)
	{
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Both buttons send their action command to the terminal's own actionPerformed, which
		// tells them apart by SAVE_TERM and CLEAR_TERM.
		buttons.add(button("Save", "SAVE_TERM", terminal));
		buttons.add(button("Clear", "CLEAR_TERM", terminal));
		JPanel tab = new JPanel(new BorderLayout());
		tab.add(terminal, BorderLayout.CENTER);
		tab.add(buttons, BorderLayout.SOUTH);
		return tab;
	}

	private static JButton button(String text, String command, SerialTerminalPanel terminal)
	{
		JButton button = new JButton(text);
		button.setActionCommand(command);
		button.addActionListener(terminal);
		return button;
	}

	/** Brings the terminal of the mode to the front: 0 serial, 1 network. Any thread may call it. */
	public void setMode(int mode)
	{
		// invokeLater queues the change on the event thread, so a serial or network thread never
		// touches Swing directly. For example, mode 1 selects index 1, the Network Terminal.
		SwingUtilities.invokeLater(() -> tabs.setSelectedIndex(mode));
	}
}
