/*
 * Lays out labelled fields and combo boxes in a two-column grid above the send button. The fields
 * are package-visible, and WifiConfigTask receives the form itself, so it reads them on its own
 * thread. Every click starts a new thread.
 */
package cls;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The main window's WIFI tab. Empty fields and boxes with no selection send nothing; the button
 * runs WifiConfigTask on its own thread.
 */
public class WifiConfigForm extends BasePanel
{
	JTextField ssidField = new JTextField();
	JTextField passphraseField = new JTextField();
	JTextField ipField = new JTextField();
	JTextField netmaskField = new JTextField();
	JTextField gatewayField = new JTextField();
	JTextField dnsField = new JTextField();
	JTextField localPortField = new JTextField();
	JTextField deviceIdField = new JTextField();
	/**
	 * A leading number need not match the index: in joinModeBox, index 3 holds "4 ad-hoc".
	 * WifiConfigTest selects index 1 here and index 4 in authModeBox and expects set ip dhcp 1 and
	 * set wlan auth 4.
	 */
	JComboBox<String> dhcpModeBox = box("0 off", "1 on", "2 auto-IP", "3 cache");
	JComboBox<String> joinModeBox = box("0 manual", "1 stored SSID", "2 any open network", "4 ad-hoc");
	/**
	 * Index 0 is automatic, so the index and the channel number match for channels 1 to 13.
	 */
	JComboBox<String> channelBox = box("0 automatic", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13");
	JComboBox<String> authModeBox = box("0 open", "1 WEP-128", "2 WPA1", "3 mixed WPA1/WPA2", "4 WPA2-PSK");
	JButton sendButton = new JButton("Configure WIFI Module");
	CommandSender commandSender;

	public WifiConfigForm()
	{
		setLayout(new BorderLayout());
		JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
		// Labels and components alternate. The loop takes them in pairs, so the array must have an
		// even length with a String at every even index.
		Object[] rows = {"SSID", ssidField, "Passphrase", passphraseField, "DHCP mode", dhcpModeBox,
				"IP address", ipField, "Netmask", netmaskField, "Gateway", gatewayField, "DNS", dnsField,
				"Local port", localPortField, "Join mode", joinModeBox, "Channel", channelBox,
				"Authentication", authModeBox, "Device ID", deviceIdField};
		for (int i = 0; i < rows.length; i += 2)
		{
			fields.add(new JLabel((String) rows[i]));
			fields.add((JComponent) rows[i + 1]);
		}
		add(fields, BorderLayout.NORTH);
		add(sendButton, BorderLayout.SOUTH);
		// The listener runs on the event thread and only starts the worker, so the module's
		// answers and timeouts never freeze the window.
		sendButton.addActionListener(e -> new Thread(new WifiConfigTask(this), "WifiConfigTask").start());
	}

	private static JComboBox<String> box(String... entries)
	{
		JComboBox<String> box = new JComboBox<String>(entries);
		// Clears the default that JComboBox sets, which selects the first entry.
		box.setSelectedIndex(-1);
		return box;
	}
}
