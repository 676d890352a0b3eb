/*
 * Fired by the terminal's refreshTimer; stopping the timer first means each start of the timer
 * leads to exactly one refreshLayout.
 */
package cls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Runs the terminal's delayed relayout once. */
public class TerminalRefreshListener implements ActionListener
{
	private final SerialTerminalPanel terminal;

	public TerminalRefreshListener(SerialTerminalPanel terminal)
	{
		this.terminal = terminal;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		terminal.refreshTimer.stop();
		terminal.refreshLayout();
	}
}
