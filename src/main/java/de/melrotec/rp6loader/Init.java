/*
 * Starts the loader by reading command-line arguments into static settings on RobotApp, creating
 * the logger, and then building either the GUI behind a splash window or a console-only RobotApp.
 * The arguments are scanned twice: first for the log directory, the config directory and the
 * command flag, then again after the logger exists to log them and apply -c, -gui and -d. In the
 * second pass the last of -c or -gui wins. In GUI mode, main shows the splash, builds an Init
 * through reflection and then starts the show timer.
 */
package de.melrotec.rp6loader;

import cls.SplashPanel;
import cls.LogPanelModel;
import cls.LogDisplay;
import cls.LogWindow;
import cls.SplashHideListener;
import cls.SplashShowListener;
import cls.RobotApp;
import cls.RP6Theme;
import cls.Logger;
import cls.MainFrame;

import de.melrotec.plaf.rp6loader.RP6LookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.text.DefaultStyledDocument;

public class Init {
	
	
	

	
	/**
	 * Set in main and read by the constructor to choose GUI or console setup.
	 */
	private static boolean commandLineMode 	= false;
	private static long startTime 			= 0;
	private static Timer showTimer;
	private static Timer hideTimer;

	private static JWindow splashWindow;
	private static SplashPanel splashPanel;
	
	public static void main(String[] args) {
		
		startTime = System.currentTimeMillis();

		String logdir = "logfiles";
		
		RobotApp.commandLineArgs = args;
		
		if (args.length>0)
		{
			for(String s: args)
			{
				// Takes everything after the marker, which is 8 characters long, so
				// "-logdir=out/logs" yields "out/logs".
				if (s.contains("-logdir="))
					logdir = s.substring(s.indexOf("-logdir=") + 8);
				
				// 11 is the length of "-configdir=".
				if (s.contains("-configdir="))
					RobotApp.configDir = s.substring(s.indexOf("-configdir=") + 11);

				if (s.equals("-c") || s.equals("-command"))
				{
					commandLineMode = true;
					RobotApp.commandLineMode = true;
				}
			}
		}
		
		// The logger is created only after the first pass, so a -logdir value takes effect;
		// otherwise the file is logfiles/robotloader_logfile.log.
		RobotApp.logger = new Logger(logdir+"/robotloader_logfile.log",
				"RobotLoader");
		
		if (args.length>0)
		{
			RobotApp.logger.logLine("Commandline Arguments:");
			
			for(String s: args)
			{
				RobotApp.logger.logLine(s);
				
				// The logger's mode can only be set here, because the logger did not exist during
				// the first pass.
				if (s.equals("-c") || s.equals("-command"))
				{
					RobotApp.logger.setCommandMode();
					commandLineMode = true;
					RobotApp.commandLineMode = true;
				}
				else if (s.equals("-gui"))
				{
					RobotApp.logger.setGuiMode();
					commandLineMode = false;
					RobotApp.commandLineMode = false;
				}
				else if (s.equals("-d"))
				{
					RobotApp.logger.logLine("WARNING: DEBUG MODE");
					RobotApp.debugMode = true;
				}

				
			}
			RobotApp.logger.logLine("-----------------------");
		}
		

		if (!commandLineMode)
		{
			
			// Only the show timer is started in main; the hide timer is reached through
			// getHideTimer.
			showTimer = new Timer(250, new SplashShowListener());
			hideTimer = new Timer(400, new SplashHideListener());

			splashPanel = new SplashPanel(new ImageIcon(
					ClassLoader.getSystemResource("splash4.png")));
			splashPanel.setDoubleBuffered(true);
			splashPanel.setBounds(0, 0, 251, 175);

			splashWindow = new JWindow();
			splashWindow.getContentPane().setLayout(null);
			splashWindow.getContentPane().add(splashPanel, BorderLayout.CENTER);
			
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres the 251x175 window, for example at 834,455 on a 1920x1080 screen.
			splashWindow.setBounds(size.width / 2 - 126, size.height / 2 - 85, 251,
					175);
			// Raising the window and then clearing the flag brings it to the front without keeping
			// it above later windows.
			splashWindow.setAlwaysOnTop(true);
			splashWindow.setVisible(true);
			splashWindow.setAlwaysOnTop(false);
			
			try {
				// Create the GUI through the constructor, loaded by reflection
				Class cls = Class.forName(Init.class.getName());
				// Runs the no-argument constructor, which builds the whole GUI while the splash is
				// showing; a failure is logged and main still starts the timer.
				cls.newInstance();
			} catch (Exception e) {
				RobotApp.logger.logException(e,"Init->main->Exception");
			}
			splashWindow.setVisible(true);
			showTimer.start();
		} else {
			new Init();
		}
	}

	public Init() {
		try {
			if (!commandLineMode) {
				// The decoration flags and the theme must be set before the look and feel is
				// installed and before any frame exists.
				JFrame.setDefaultLookAndFeelDecorated(true);
				JDialog.setDefaultLookAndFeelDecorated(true);
				RP6Theme theme = new RP6Theme();
				RP6LookAndFeel.setCurrentTheme(theme);
				ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
				
				UIManager.setLookAndFeel("de.melrotec.plaf.rp6loader.RP6LookAndFeel");
				RobotApp.logger.logSeparator();
				LogDisplay windowLog = RobotApp.logger.getLogDisplay();
				if (!RobotApp.commandLineMode)
					windowLog.logWindow = new LogWindow(windowLog.textPane, windowLog.document);

				new RobotApp(this);
				RobotApp.logger.logSeparator();
				RobotApp.logger.log("Global->Enabling log panel...");
				LogPanelModel panelLog = RobotApp.logger.getLogPanelModel();
				// This runs after new RobotApp(this) and points the panel model at
				// RobotApp.logPanel's text pane; the cast requires that document to be a
				// DefaultStyledDocument.
				panelLog.textPane = RobotApp.logPanel.textPane;
				panelLog.document = (DefaultStyledDocument) panelLog.textPane.getStyledDocument();
				JPopupMenu.setDefaultLightWeightPopupEnabled(false);
				// Repaints the log window and the main frame with the newly installed look and
				// feel.
				SwingUtilities.updateComponentTreeUI(RobotApp.logger.getLogDisplay().logWindow);
				RobotApp.mainFrame = new MainFrame();
				SwingUtilities.updateComponentTreeUI(RobotApp.mainFrame);
				
				RobotApp.logger.logColored("RobotLoader is ready to go.", Color.green);
				RobotApp.logger.logSeparator();
			} else {
				RobotApp.logger.log("RobotLoader - COMMANDLINE MODE");
				new RobotApp(this, true);
				RobotApp.logger.logSeparator();
			}
		} catch (Exception ex) {
			// Exceptions are logged and not rethrown, so main continues.
			RobotApp.logger.logException(ex,"Init: Loading failed!");
		}
	}

	
	 /**
	  * The splash window and both timers are assigned only in GUI mode, so in command-line mode
	  * these getters return null.
	  */
	 public static JWindow getSplashWindow(){
		 return splashWindow; 
	 } 
	
	 public static Timer getHideTimer(){
		 return hideTimer; 
	 } 
	 public static Timer getShowTimer(){
		 return showTimer; 
	 } 
}
