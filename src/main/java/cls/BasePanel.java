package cls;

import javax.swing.JPanel;

/** The panels of the main window's tabs. */
public class BasePanel extends JPanel
{
}
