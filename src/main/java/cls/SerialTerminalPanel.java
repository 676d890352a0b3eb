/*
 * Implements a Swing terminal: colored output goes into a read-only styled text pane, and a
 * one-line input field with a "# " prompt sits just below it inside a scrolled panel that has no
 * layout manager. When Enter is typed, the input line is echoed, then either handled as a dot
 * command or sent over the serial port or network client, as chosen by terminalMode. All output
 * passes through printColoredLine, which logs, trims, appends to the document and refreshes the
 * layout now or through refreshTimer. sLineStart and bnewLine carry line-break state from one
 * print to the next. Focus, mouse and component listeners keep typing in the input field and
 * recompute the layout when the panel is resized or shown.
 */
package cls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public final class SerialTerminalPanel extends BasePanel implements ActionListener, AdjustmentListener, ComponentListener, FocusListener, KeyListener, MouseListener
{
	/**
	 * Set once by the constructor. Only MODE_SERIAL and MODE_NETWORK are tested; any other value
	 * prints no banner and sends nothing on Enter.
	 */
	int terminalMode = MODE_SERIAL;

	//constants
	static final int MODE_SERIAL = 0;
	static final int MODE_NETWORK = 1;
	
    private JPanel outerPanel = new JPanel();       //for the scrollbars
    /**
     * Uses a null layout, so outputPane and inputPanel get positions and sizes only from the
     * setBounds calls in refreshLayout.
     */
    private JPanel contentPanel = new JPanel();     // panel which holds the output panel and the input field   
    private JPanel inputPanel = new JPanel();
    private JTextField inputField = new JTextField("",2);		// JTextField instead of JTextArea 

    private TerminalCaret inputCaret;
    public JTextPane outputPane = new JTextPane();
    
    private JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    /**
     * Taken from outputPane when the field is initialized; every append, trim and theme recolor
     * works on this document.
     */
    private DefaultStyledDocument document = (DefaultStyledDocument) outputPane.getStyledDocument();

    /**
     * One attribute set shared by all prints and theme changes; each print overwrites its
     * foreground just before inserting.
     */
    private SimpleAttributeSet sas_Text = new SimpleAttributeSet();

    private JTextField promptField = new JTextField("# ");
    
    private int errorCount = 0;
    
    /**
     * Holds the line break owed by the previous print and is prepended to the next text. It is ""
     * after a bare printColoredLine, so the next text continues the same line, and "\n" after
     * printLine or printColoredLine2.
     */
    private String sLineStart = new String("");		//new line start normally blank, append new lines with \n, to make sure all lines are there
    /**
     * True when the last text was appended with no leading break, that is, onto the open line.
     * keyTyped reads it so the echoed command starts on a fresh line.
     */
    private boolean bnewLine = false;
    
    /**
     * Color used by printLine. The Light-Blue/Black remap in printColoredLine also substitutes it
     * for white and light gray.
     */
    private Color colorNormal = Color.LIGHT_GRAY;
    private Color colorDefaultText = Color.WHITE;
    
    /**
     * printColoredLine calls equals on this, so setColorTheme must run before the first print. The
     * constructor does this.
     */
    private String colorTheme;

    private Color backgroundColor = new Color(225, 235, 240);
    private Color textColor = new Color(0, 0, 0);
    private Color caretColor = new Color(0, 0, 0);

    public SerialTerminalPanel()
    {
    	this(MODE_SERIAL);  // default
    }

    //I use JTextPane because it supports changing of colors, putAttributes
    public SerialTerminalPanel(int terminalMode)
    {
            // Must be created before setColorTheme, because every theme branch writes
            // inputCaret.color.
            inputCaret = new TerminalCaret();
        	this.terminalMode = terminalMode;

            // Runs before the banner is printed, so colorTheme, colorNormal and colorDefaultText
            // are already set when printColoredLine first reads them.
            setColorTheme(RobotApp.terminalColorTheme);
            
            inputField.setEditable(true);
            inputField.setCaret(inputCaret);
            inputField.addKeyListener(this);
            inputField.setFont(new Font( "Monospaced", Font.PLAIN, 11));
            inputField.setBorder(BorderFactory.createEmptyBorder());

            outputPane.setFont(new Font( "Monospaced", Font.PLAIN, 11));
            outputPane.setEditable(false);
            // Clicking the output pane calls mouseClicked, which hands focus back to the input
            // field.
            outputPane.addMouseListener(this);
            
            // avoid focus is lost in output pane if it is in special mode!
            if (!RobotApp.specialMode)
            	outputPane.addFocusListener(this);
            addFocusListener(this);

        inputPanel.setLayout(new BorderLayout());

            promptField.setBorder(new javax.swing.border.EmptyBorder(0, 3, 0, 0));
            promptField.setEditable(false);
            promptField.setPreferredSize(new Dimension(16, 10));
            promptField.setBounds(0, 0, 16, 10);
            promptField.setFont(new Font("Monospaced", Font.PLAIN, 11));
            inputPanel.add(promptField, BorderLayout.WEST);
            inputPanel.add(inputField, BorderLayout.CENTER);
            // Because the layout is null, the added components stay invisible until refreshLayout
            // gives them bounds.
            contentPanel.setLayout(null);
            contentPanel.add(outputPane);
            outputPane.setAutoscrolls(true);
            contentPanel.add(inputPanel);
            contentPanel.setAutoscrolls(true);
            // contentPanel is the viewport's view, so output and input scroll together as one
            // block.
            scrollPane.setViewportView(contentPanel);
            scrollPane.setAutoscrolls(true);
            scrollPane.setDoubleBuffered(true);
            outerPanel.setLayout(new BorderLayout());
            outerPanel.add(scrollPane, BorderLayout.CENTER);
            setLayout(new GridLayout(1, 1));
            add(outerPanel);
            addComponentListener(this);
            // Both listeners go to componentResized, but it acts only when the source is the panel
            // itself, so outputPane resizes are ignored there.
            outputPane.addComponentListener(this);
            scrollPane.updateUI();
            scrollPane.getViewport().updateUI();
            scrollPane.getVerticalScrollBar().setBlockIncrement(25);
            scrollPane.getVerticalScrollBar().setUnitIncrement(10);
            promptField.repaint();
            promptField.updateUI();
            outerPanel.addFocusListener(this);
            promptField.addFocusListener(this);
            contentPanel.addMouseListener(this);
            outerPanel.addMouseListener(this);
            addMouseListener(this);
            outputPane.setText("");
            inputField.setText("");
 
		// The banner is printed with printColoredLine, which leaves sLineStart empty. The " - type
		// ..." hint below therefore continues on the same line as the banner.
		if (this.terminalMode == MODE_SERIAL)
			printColoredLine("RobotLoader Serial Terminal", colorDefaultText);
		else if (this.terminalMode == MODE_NETWORK)
			printColoredLine("RobotLoader Network / WIFI Terminal", Color.GREEN);
		
		printLine(" - type \".help\" for command list!");
        
        // fileChooser already exists here, because field initializers run before the constructor
        // body, even though the field is declared further down. It is used by SAVE_TERM.
        fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
        fileChooser.setFileFilter(new TextFileFilter());
    }

    
    /**
     * Exact names select the two light themes. Any other non-null name gets the black theme. Null
     * recurses once with the standard name, which also falls through to the black branch.
     */
    public void setColorTheme(String sColorTheme)
    {	
    	colorTheme = sColorTheme;		// for extra color processing in printColoredLine

        if (sColorTheme != null)
        {
	        if (sColorTheme.equals("Light-Blue/Black"))
	        {
	            inputField.setBackground(backgroundColor);
	            inputField.setForeground(caretColor);
	            inputField.setCaretColor(caretColor);
	            outputPane.setBackground(backgroundColor);
	            outputPane.setForeground(Color.BLACK);
	            outputPane.setCaretColor(Color.BLACK);
	            promptField.setForeground(caretColor);
	            promptField.setBackground(backgroundColor);            
	            contentPanel.setBackground(backgroundColor);
	            inputPanel.setBackground(backgroundColor);
	            
	            colorNormal = Color.BLACK;
	            colorDefaultText = caretColor;
	            
	            this.inputCaret.color = Color.BLACK;	
	            
	            // truly ugly, StyleConstants from the JTextPane is responsible for color and style,
	            // so I have to forcibly change the color back... 
	            StyleConstants.setForeground(sas_Text, Color.BLACK);
	            // With replace set to true, the whole attribute set of every existing character is
	            // replaced, so text printed in other colors becomes uniform black.
	            document.setCharacterAttributes(0, document.getLength(), sas_Text, true);
	        }
		    else if (sColorTheme.equals("Blue/White"))
		    {
		        inputField.setBackground(backgroundColor);
		        inputField.setForeground(caretColor);
		        inputField.setCaretColor(caretColor);
		        outputPane.setBackground(backgroundColor);
 		        outputPane.setForeground(textColor);
		        outputPane.setCaretColor(textColor);
		        promptField.setForeground(caretColor);
		        promptField.setBackground(backgroundColor);            
		        contentPanel.setBackground(backgroundColor);
		        inputPanel.setBackground(backgroundColor);
		        
		        colorNormal = textColor;
		        colorDefaultText = caretColor;
		 
		        this.inputCaret.color = textColor;	
		        
		        // truly ugly, StyleConstants from the JTextPane is responsible for color and style,
		        // so I have to forcibly change the color back to the text color ... 
		        StyleConstants.setForeground(sas_Text, textColor);
		        document.setCharacterAttributes(0, document.getLength(), sas_Text, true);
	       }
	       else
	       {
	            inputField.setBackground(Color.BLACK);
	            inputField.setForeground(Color.GRAY);
	            inputField.setCaretColor(Color.GRAY);
	        
	            outputPane.setBackground(Color.BLACK);
		        outputPane.setForeground(Color.WHITE);
		        outputPane.setCaretColor(Color.WHITE);
	            
	            promptField.setForeground(Color.GRAY);
	            promptField.setBackground(Color.BLACK);
	            
	            contentPanel.setBackground(Color.BLACK);
	            
	            inputPanel.setBackground(Color.BLACK);
	            
	            colorNormal = Color.LIGHT_GRAY;
	            colorDefaultText = Color.WHITE;
	            
	            inputCaret.color = Color.WHITE;	
	            
	            StyleConstants.setForeground(sas_Text, colorNormal);
	            document.setCharacterAttributes(0, document.getLength(), sas_Text, true);
	       }
        }
        else
        	setColorTheme("Black/White (Standard)");
    }
    
    
    public final void printColoredLine(String text, Color c)
    {
        try
        {
        	// Under Light-Blue/Black, the colors callers use for a dark background are remapped:
        	// WHITE and lightGray become colorNormal and GRAY becomes colorDefaultText. Other
        	// colors such as GREEN or RED pass through unchanged.
        	if (colorTheme.equals("Light-Blue/Black"))
        	{
        		if (c.equals(Color.WHITE)) 
        			c = colorNormal;
        		else if (c.equals(Color.GRAY)) 
        			c = colorDefaultText;
        		else if (c.equals(Color.lightGray)) 
        			c = colorNormal;
        	}
        	
        	StyleConstants.setForeground(sas_Text, c);
            
        	// Every line is also written to the log, tagged by mode, before it reaches the
        	// document.
        	if (terminalMode == MODE_NETWORK)
        		RobotApp.log.logTerminal("NETWORK TERMINAL: " + text);
        	else
        		RobotApp.log.logTerminal("TERMINAL: " + text);

        	// keep the document from growing without limit
        	if (document.getLength() > 231072 )
            {
            	// cut 20 % off all what we have now
            	int cutLen = document.getLength() / 5  + text.length();
            	document.remove( 0, cutLen);
            	RobotApp.log.terminalTrimmed();
        		// After a trim, the layout refresh is deferred to refreshTimer, which calls back
        		// after 50 ms.
        		document.insertString(document.getLength(), sLineStart + text, sas_Text); 
        		// Must be computed before sLineStart is reset, because it records whether this
        		// text carried a leading break.
        		bnewLine = sLineStart.equals("");
        		sLineStart = "";
        		
        		if (!refreshTimer.isRunning())
        			refreshTimer.start();	
            }
            else
            {
        		document.insertString(document.getLength(), sLineStart + text, sas_Text); 
        		bnewLine = sLineStart.equals("");
        		sLineStart = "";       			
       			// If the timer is already running, the layout refresh is left to it; otherwise the
       			// layout is refreshed at once.
       			if (!refreshTimer.isRunning())
        			refreshLayout();		
           }
        } catch (Exception ex)
        {     	
        	 RobotApp.log.error(ex, "RP6Console->printToConsole->Exception");
             errorCount++;
        }
    }

    
    /**
     * Prints like printColoredLine, then owes a line break, so the next output starts on a new
     * line.
     */
    private void printColoredLine2(String text, Color c)
    {
       printColoredLine(text, c);
       sLineStart = "\n";      
    }
    
    /**
     * Prints in colorNormal and ends the line; printColoredLine2 does the same with a
     * caller-chosen color.
     */
    private void printLine(String text)
    {
        printColoredLine(text, colorNormal);
        sLineStart = "\n";      
    }

    
    private void clearOutput()
    {
            // Empties the document. sLineStart keeps its value, so after a printLine the
            // confirmation is inserted with a leading "\n".
            outputPane.setText("");
            printLine("Terminal cleared!");
    }
    
    private JFileChooser fileChooser = new JFileChooser();
    
    
    /**
     * Handles the SAVE_TERM and CLEAR_TERM action commands. Saving writes the pane's plain text,
     * without colors, to the chosen file, and only when the user approves the dialog.
     */
    public final void actionPerformed(ActionEvent evt)
    {
    	try
    	{
            RobotApp.log.debug("RP6Terminal.actionPerformed: " + evt.getActionCommand());
            
            if (evt.getActionCommand().equals("SAVE_TERM"))
            {
            	int returnVal = fileChooser.showSaveDialog(RobotApp.mainFrame);

            	if (returnVal == JFileChooser.APPROVE_OPTION)
            		TextFileWriter.write(outputPane.getText(), fileChooser.getSelectedFile());
            }
            if (evt.getActionCommand().equals("CLEAR_TERM"))
            	clearOutput();
    	} 
    	catch (Exception ex)
    	{
    		RobotApp.log.error(ex, "ERROR SAVE/CLEAR TERMINAL!");
         	errorCount++;
	   	}
	   
    }

    public final void keyPressed(KeyEvent keyEvent)
    {
    	// triggered for special keys not in keyTyped
    }
       
    public final void keyReleased(KeyEvent keyEvent)
    {
    	
    }
    
    /**
     * Only Enter is handled here; other typed characters go into inputField as usual. Dot commands
     * are matched against the lowercased text, but plain text is sent exactly as typed.
     */
    public final void keyTyped(KeyEvent keyEvent)
    {
        try
        {
            char cCh = keyEvent.getKeyChar();

            // <enter>-key pressed
            if (cCh == '\n')
            {
            	String preAppend = new String();
            	if (bnewLine != false)	// the previous output did not end its line
            		preAppend = "\n";
            	          			
                // The echo includes a gray "# " prompt copy. printColoredLine2 leaves a line break
                // pending so the command's output starts below it.
                printColoredLine2(preAppend + "# " + inputField.getText(), Color.gray);
                bnewLine = false;
                String s;
                if ((s = inputField.getText().toLowerCase()) != null)
                {
                    // Matching is exact, so surrounding spaces keep .help, .clear and .$$$ from
                    // being recognized, while the .n check trims first.
                    if (s.equals(".help"))
                    {
                        printLine("Terminal - HELP");
                        printLine("");
                        printLine("Command:");
                        printLine("1.> .help  - display this message");
                        printLine("2.> .clear  - clear the terminal");
                        printLine("3.> .$$$  - send $$$ with 250ms pause and without CR/LF to enter WIFI Module command mode!");
                        printLine("4.> .n<number>  - write number to Port.\nNumber in hexadecimal, decimal or octal format!\nThe Numbers should be in range of 0 - 255!");
                        printLine("Hint: Numbers can be separated by commas and will be\ntransmitted sequencially!");
                        printLine("Example: .n0x44,0x88,0xFA,0xCD,0x00,255,0,128,077");
                        printLine("");
                        printLine("Take care of the \".\" in front of the commands!");
                        printLine("Any other string will be transmitted over the selected\ncomport when you hit return!");
                        printColoredLine2(" ", Color.gray);           
                     }
                     else if (s.equals(".clear"))
                        clearOutput();
                      else if (s.equals(".$$$"))
                      {
                       	  // Sends "$$$" with no line ending, then sleeps 250 ms on the thread that
                       	  // delivered the key event.
                       	  printColoredLine2("Enter Command Mode...", Color.cyan);
                    	  if (terminalMode == MODE_SERIAL)
                    	  {
                              if (RobotApp.serialPort != null && RobotApp.serialPort.isOpen())
                              {
                            	  RobotApp.serialPort.write("$$$");
                            	  RobotApp.serialPort.flush();
                            	  try
                            	  {
                            		  Thread.sleep(250);
                            	  }
                            	  catch (Exception ex) {}
                              }
                    	  }
                    	  else if (terminalMode == MODE_NETWORK)
                    	  {
                              if (RobotApp.networkClient != null && NetworkLink.isConnected())
                              {
                                RobotApp.log.logTerminal("NET TERMINAL ENTER CMD MODE >>: $$$ \n");
                                RobotApp.networkClient.send("$$$");
                            	  try
                            	  {
                            		  Thread.sleep(250);
                            	  }
                            	  catch (Exception ex) {}
                              }
                    	  }
                      }
                      else if (s.trim().startsWith(".n"))
                      {
                            int[] values;
                            // Each flag goes from 0 to 1, so each warning is printed at most once,
                            // however many values trigger it.
                            int iOutOfRangeError = 0;  // only warn about 1 error
                            int iNegError = 0;
                            int iNotOpenError = 0;
                            
                            if ((values = parseNumberList(s)) != null)
                            {
                              if (terminalMode == MODE_SERIAL)
                              {
                            	  // With no serial port object, nothing is sent or reported. In
                            	  // network mode, this branch sends nothing at all.
                            	  if (RobotApp.serialPort != null)
                            	  {
	                                    printColoredLine("TX:", Color.BLUE);
	                                    for (int i : values)
	                                    {
	                                        if (i > 255)
	                                            iOutOfRangeError = 1;
	                                        if (i < 0)
	                                            iNegError = 1;  
	                                        if (RobotApp.serialPort.isOpen())
	                                        {
	                                        	// In-range values print green and out-of-range ones
	                                        	// yellow, but both are passed to writeByte.
	                                        	printColoredLine(" ->" + i, i >= 0 && i <= 255 ? Color.GREEN : Color.YELLOW);
	                                        	RobotApp.serialPort.writeByte(i);
	                                            RobotApp.serialPort.flush();
	                                        }
	                                        else  // comport not open!
	                                        {
	                                            printColoredLine(" ->" + i, Color.RED);
	                                            iNotOpenError = 1;
	                                        }
	                                    }
	                                    
	                                   // One line ending is written after all values, not one
	                                   // after each value.
	                                   if (terminalMode == MODE_SERIAL)
	                                	   RobotApp.serialPort.write(RobotApp.serialLineEnding());
	                                   else if (terminalMode == MODE_NETWORK)
	                                	   RobotApp.serialPort.write(RobotApp.networkLineEnding()); 
	                          	  
	                                    printLine("");
                            	  }             
                              }

                                // The warnings come after the whole list has been processed, so
                                // all TX lines appear first.
                                if (iOutOfRangeError != 0)
                                    printColoredLine2("Warning: One or more numbers are greater than 255!\nCorrect Data Transmission can not be guaranteed.", Color.YELLOW);
                                if (iNegError != 0)
                                    printColoredLine2("Warning: One or more numbers are negative!\nCorrect Data Transmission can not be guaranteed.", Color.YELLOW);
                                if (iNotOpenError != 0)
                                    printColoredLine2("Error: Comport is not open!", Color.RED);                              	
                            }
                        }
                        else
                        {
                        	if (terminalMode == MODE_SERIAL)
                        	{
                                // Plain text gets the configured line ending appended. A closed or
                                // missing port shows an error dialog instead of sending.
                                if (RobotApp.serialPort != null && RobotApp.serialPort.isOpen())
                                {
                                    String outputString = inputField.getText();
                                   
                                	if (RobotApp.serialPort != null)
                                	{
	                                    RobotApp.serialPort.write(outputString + RobotApp.serialLineEnding());
	                                    RobotApp.serialPort.flush();
                                	}
                                 }
                                 else
                                 {
                                     RobotApp.showMessage(RobotApp.messages.getString("boot.error.portNotOpen"), RobotApp.messages.getString("error.msgTitle"), 223);
                                 }
                        		
                        	}
                        	else if (terminalMode == MODE_NETWORK)
                        	{
                                if (RobotApp.networkClient != null && NetworkLink.isConnected())
                                {
                                    String outputString = inputField.getText();
                                    RobotApp.log.logTerminal("NET TERMINAL OUT >>: " + outputString + "\n");
                                    RobotApp.networkClient.send(outputString + RobotApp.networkLineEnding());
                                }
                                 else
                                 {
                                     RobotApp.showMessage(RobotApp.messages.getString("boot.error.portNotOpen"), RobotApp.messages.getString("error.msgTitle"), 223);
                                 }                        		
                        	}

                       }
                  }

                  // Runs after every Enter, including failed parses and unsent text, so the input
                  // is always cleared.
                  inputField.setText("");
             }

        } catch (Exception ex)
        {
            RobotApp.log.error(ex, "ERROR WHILE TYPING TEXT TO TERMINAL!");
            errorCount++;           
       }
    }

    /**
     * Strips ".n" and decodes each comma-separated item with Integer.decode. Example:
     * ".n0x44,255,077" gives 68, 255 and 63, since 077 is octal. Items are not trimmed, so ".n1,
     * 2" fails on " 2", and ".n" alone fails on the empty item. Any failure prints an error and
     * returns null, so nothing is sent.
     */
    private int[] parseNumberList(String cmd)
    {
        cmd = cmd.trim();
        String[] numbers = cmd.substring(2).split("\\,");
        int[] values = new int[numbers.length];
        
        for (int i = 0; i < numbers.length; i++)
        {
            try
            {
                values[i] = Integer.decode(numbers[i]).intValue();
            }
            catch (NumberFormatException e)
            {
                RobotApp.log.warning(e, "Wrong Number Format in Terminal input!");
                printColoredLine2("ERROR: WRONG NUMBER FORMAT!", Color.RED);
                return null;
            }
        }
        return values;
    }

    /**
     * Fires every 50 ms with TerminalRefreshListener. As a field initializer it exists before the
     * constructor prints the banner.
     */
    Timer refreshTimer = new Timer(50, new TerminalRefreshListener(this));
    
    /**
     * Sizes contentPanel to the output pane's preferred height plus room for the input row. It
     * places inputPanel 4 px above the bottom of the output text, then scrolls fully down and to
     * the left edge so the newest line and the prompt stay visible.
     */
    public final void refreshLayout()
    {
    	try
    	{
             if (outputPane == null || inputField == null || contentPanel == null || inputPanel == null  || scrollPane.getViewport() == null || outputPane.getPreferredSize() == null || outputPane.getPreferredScrollableViewportSize() == null)
                    return;

             try
             {
            	   contentPanel.setPreferredSize(new Dimension(outputPane.getPreferredScrollableViewportSize().width, outputPane.getPreferredScrollableViewportSize().height + 16));
                   contentPanel.setBounds(0, 0, contentPanel.getPreferredSize().width, outputPane.getPreferredSize().height + 18);
                   outputPane.setBounds(0, 0, contentPanel.getWidth(), outputPane.getPreferredSize().height);
                    
                   // Repeats the preceding three sizing steps, now reading the sizes left by the
                   // first pass.
                   contentPanel.setPreferredSize(new Dimension(outputPane.getPreferredScrollableViewportSize().width, outputPane.getPreferredScrollableViewportSize().height + 16));
                   contentPanel.setBounds(0, 0, contentPanel.getPreferredSize().width, outputPane.getPreferredSize().height + 18);
                   outputPane.setBounds(0, 0, contentPanel.getWidth(), outputPane.getPreferredSize().height);
                    
                   // Keeps the input field 36 px wider than the output text.
                   inputField.setPreferredSize(new Dimension(outputPane.getPreferredSize().width + 36, inputField.getPreferredSize().height));
                   inputPanel.setBounds(0, outputPane.getPreferredSize().height - 4, contentPanel.getWidth() - 18, 18);
                   inputField.repaint();
                   promptField.repaint();
                   // Scrolling to the scrollbar maximum lets new output and the input row follow
                   // the bottom.
                   scrollPane.getViewport().setViewPosition(new Point(0, scrollPane.getVerticalScrollBar().getMaximum()));
                   scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getMaximum());
                   scrollPane.getHorizontalScrollBar().setValue(0);
                   scrollPane.repaint();
                   return;
             }
             catch (ArrayIndexOutOfBoundsException ex)
             {
            	 RobotApp.log.print("ERROR WHILE UPDATING TERMINAL OUTPUT!", Color.RED);
            	 RobotApp.log.warning(ex, "ERROR WHILE UPDATING TERMINAL OUTPUT!");
             }
         }
         catch (Exception ex)
         {
       	   RobotApp.log.print("ERROR WHILE UPDATING TERMINAL OUTPUT!", Color.RED);
           RobotApp.log.warning(ex, "ERROR WHILE UPDATING TERMINAL OUTPUT!");
           errorCount++;
        }
    }
    
    /**
     * Pulls focus into the input field, except when the output pane has selected text, so the user
     * can still copy from the output. The output pane gets this listener only when
     * RobotApp.specialMode is off.
     */
    public final void focusGained(FocusEvent e)
    {
        try
        {
            if (e.getSource().equals(outputPane))
            {
                String str = outputPane.getSelectedText();
                if (str != null && str.length() != 0)
                    return;
                inputField.requestFocus();
            } else
            {
                inputField.requestFocus();
            }

        } catch (Exception ex)
        {
            RobotApp.log.error(ex, "ERROR WHILE REQUESTING FOCUS IN TERMINAL!");
            errorCount++;
        }
    }

    public final void focusLost(FocusEvent e)
    {
    }

    public final void componentHidden(ComponentEvent e)
    {
    }

    public final void componentMoved(ComponentEvent e)
    {
    }

    public final void componentResized(ComponentEvent e)
    {
       if (e.getSource() == this)
           refreshLayout();
    }

    public final void componentShown(ComponentEvent e)
    {
          try
          {		  
            // Focus moves to the input field only if no output text is selected; refreshLayout
            // runs in both cases.
            String str = outputPane.getSelectedText();
            if (str == null || str.length() == 0)
                inputField.requestFocus();
                refreshLayout();
            } catch (Exception ex)
            {
                RobotApp.log.error(ex, "ERROR WHILE REQUESTING FOCUS IN TERMINAL!");
                errorCount++;
            }
    }

    /**
     * Repaints the input and prompt fields only for events from this scroll pane's own two
     * scrollbars.
     */
    public final void adjustmentValueChanged(AdjustmentEvent e)
    {
        try
        {
        	Object source = e.getSource();

        	if (source == scrollPane.getHorizontalScrollBar() || source == scrollPane.getVerticalScrollBar())
            {
                inputField.repaint();
                promptField.repaint();
            }

        } catch (Exception ex)
        {
            //never forward exceptions to the main event queue!
            RobotApp.log.error(ex, "ERROR WHILE ADJUSTMENT CHANGED IN TERMINAL!");
            errorCount++;
        }
    }


	  /**
	   * Registered on the panel, outerPanel, contentPanel and outputPane, so a click anywhere in
	   * the terminal returns focus to the input field.
	   */
	  @Override
	  public void mouseClicked(MouseEvent e)
	  {
		    inputField.requestFocus();    		  
	  }

	  @Override
	  public void mouseEntered(MouseEvent e)
	  {
	  }

	  @Override
	  public void mouseExited(MouseEvent e)
	  {
	  }

	  @Override
	  public void mousePressed(MouseEvent e)
	  {
	  }

	  @Override
	  public void mouseReleased(MouseEvent e)
	  {
	  }

}
