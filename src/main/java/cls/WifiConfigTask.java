/*
 * Turns the fields of a WifiConfigForm into an ordered list of WIFI-module command lines and hands
 * it to a new CommandSender on RobotApp.serialPort. Each "set ..." entry is followed by a "###
 * WAIT_FOR:AOK" entry, and some by "### DELAY", and the list always ends with save and reboot.
 * Empty fields and out-of-range selections are skipped. An SSID or passphrase containing both a
 * space and "$", or a device ID containing a space, shows a dialog and returns before anything is
 * sent.
 */
package cls;

import java.util.Vector;

final class WifiConfigTask implements Runnable
{
	private WifiConfigForm form;
	
	WifiConfigTask(WifiConfigForm form)
	{
		this.form = form;
	}

	@Override
	public void run()
	{		
        RobotApp.mainFrame.setMode(RobotApp.mode);
	
       	// The marker entries starting with "###" go into the same list as the commands; what they
       	// do is up to CommandSender.
       	Vector<String> sToWifi = new Vector<String>();
    	String s;

    	s = form.ssidField.getText();

    	if ((s != null) && (s.length() >= 1))	
    	{
    		if (s.contains(" "))
    		{
    			if (s.contains("$"))
    			{
    				RobotApp.showInfo("Your SSID contains spaces and the char $.\n"
    						+ "Spaces can not be used directly and in the default configuration of the WIFI\n"
    						+ "Module these are replaced with $. As you have both, $ and spaces in your\n"
    						+ "SSID, you must manually configure the module to use ANOTHER\n"
    						+ "replacement char! You can do this in WIFI Module commandline mode:\n"
    						+ "set opt replace $\n"
    						+ "save\n"
    						+ "reboot\n"
    						+ "Replace $ with another special char that is NOT contained in your\n"
    						+ "SSID, e.g. µ, @ or #! Then try to configure the module again.", "SSID Special Chars Info");
    				return;
    			} 
    			else
    			{
    				RobotApp.log.info("SSID contains spaces, replaced with $. Please check manually if this is OK!");
    				// Replaces spaces with "$", the module's default replacement character
    				// according to the message above.
    				s = s.replace(" ", "$");
    			}		
    		}

    		sToWifi.add("set wlan ssid " + s);    		
    		
    		sToWifi.add("### WAIT_FOR:AOK");    			
    	}

    	int dhcpMode;    	
    	// The combo-box index is sent directly as the DHCP mode; for example, index 2 gives "set
    	// ip dhcp 2".
    	if (((dhcpMode = form.dhcpModeBox.getSelectedIndex()) >= 0) && (dhcpMode <= 3))	
    	{
    		sToWifi.add("set ip dhcp " + dhcpMode);   			
    		sToWifi.add("### WAIT_FOR:AOK");
    	}

      	String ipNetMask; 	
      	if ((ipNetMask = form.netmaskField.getText()) != null && (ipNetMask.length() >= 7))	
      	{
    		sToWifi.add("set ip netmask " + ipNetMask);
    		sToWifi.add("### WAIT_FOR:AOK");    			
      	}
      
      	String ip;
    	if (((ip = form.ipField.getText()) != null) && (ip.length() >= 7))		// min 7 chars can contain an IP	
    	{
    		sToWifi.add("set ip adr " + ip);
    		sToWifi.add("### WAIT_FOR:AOK");    			
    	}

    	String p = form.localPortField.getText();
    	if ((ipNetMask != null) && (p.length() >= 1))	
    	{
    		sToWifi.add("set ip localport " + p);
    		sToWifi.add("### WAIT_FOR:AOK");    			
    	}

    	String ipGateway = form.gatewayField.getText();
    	if ((ip != null) && (ipGateway.length() >= 7))	// min 7 chars can contain an IP	
    	{
    		sToWifi.add("set ip gateway " + ipGateway);
    		sToWifi.add("### WAIT_FOR:AOK");  			
    	}

    	String dns;
    	if (((dns = form.dnsField.getText()) != null) && (dns.length() >= 7))	// min 7 chars can contain an IP	
    	{
    		sToWifi.add("set dns address " + dns);
    		sToWifi.add("### WAIT_FOR:AOK");  		
    	}

    	int i;
    	if ((i = form.joinModeBox.getSelectedIndex()) >= 0)
    	{
    		if (i >= 3)  // index 3 and above map to join mode 4
    			i = 4;
    		sToWifi.add("set wlan join " + i);
    		sToWifi.add("### WAIT_FOR:AOK");
    	}
    	
    	// Indexes 0 to 13 are sent unchanged as the channel number.
    	if (((i = form.channelBox.getSelectedIndex()) >= 0) && (i <= 13))	
    	{
    		sToWifi.add("set wlan channel " + i);
    		sToWifi.add("### WAIT_FOR:AOK");    			
    	}
    	
    	i = form.authModeBox.getSelectedIndex();
    	if (i >= 0 && i <= 4)
    	{	
    		sToWifi.add("set wlan auth " + i);
    		sToWifi.add("### WAIT_FOR:AOK"); 	
    		// Authentication is the only setting outside the passphrase block with an extra delay
    		// after its acknowledgement.
    		sToWifi.add("### DELAY");
    	}

    	// A passphrase needs at least two characters. The space and "$" handling matches the SSID
    	// handling above.
    	if (((s = form.passphraseField.getText()) != null) && (s.length() >= 2))	
    	{
    		if (s.contains(" "))
    		{
    			if (s.contains("$"))
    			{
    				RobotApp.showInfo("Your Passphrase contains spaces and the char $.\n"
    						+ "Spaces can not be used directly and in the default configuration of the WIFI\n"
    						+ "Module these are replaced with $. As you have both, $ and spaces in your\n"
    						+ "passphrase, you must manually configure the module to use ANOTHER\n"
    						+ "replacement char! You can do this in WIFI Module commandline mode:\n"
    						+ "set opt replace $\n"
    						+ "save\n"
    						+ "reboot\n"
    						+ "Replace $ with another special char that is NOT contained in your\n"
    						+ "passphrase, e.g. µ, @ or #! Then try to configure the module again.", "Password Special Chars Info");
    				return;
    			} 
    			else
    			{
    				RobotApp.log.info("Passphrase contains spaces, replaced with $. Please check manually if this is OK!");
    				s = s.replace(" ", "$");
    			}
    		}
    		sToWifi.add("set wlan passphrase " + s);
    		sToWifi.add("### WAIT_FOR:AOK");
    		sToWifi.add("### DELAY");
    		sToWifi.add("### DELAY");
    		// "set wlan hide 1" is added only when a passphrase is sent.
    		sToWifi.add("set wlan hide 1");  		
    		sToWifi.add("### WAIT_FOR:AOK");
    	}

    	// device id
     	if ((s = form.deviceIdField.getText()) != null && (s.length() >= 1) && (s.length() <= 32))		
    	{
    		if (s.contains(" "))
    		{
    			RobotApp.showMessage("The Device ID must not contain any spaces!", "No spaces allowed!", 1222);
    			return;
    		}
    		else
    			sToWifi.add("set opt deviceid " + s);
    			sToWifi.add("### WAIT_FOR:AOK");  
    	}

    	// Save and reboot are always appended, separated by delays, even when no field produced a
    	// command.
    	sToWifi.add("### DELAY");
    	sToWifi.add("save");
    	sToWifi.add("### DELAY");
    	sToWifi.add("### DELAY");
    	sToWifi.add("reboot");

    	for (String sTemp : sToWifi)  
    	{
    		RobotApp.log.info(sTemp);
    	}
    	
    	// Each run replaces the form's CommandSender, then sends the complete list in the order it
    	// was built.
    	form.commandSender = new CommandSender();
    	form.commandSender.setPort(RobotApp.serialPort);
    	form.commandSender.send(sToWifi);	
		
	}
}
