/*
 * Keeps all of Metal's behaviour and only reports RP6 as the name and the ID.
 */
package de.melrotec.plaf.rp6loader;

import javax.swing.plaf.metal.MetalLookAndFeel;

/** The program's look and feel: Metal, with the theme that Init sets through setCurrentTheme. */
public class RP6LookAndFeel extends MetalLookAndFeel
{
	@Override
	public String getName()
	{
		return "RP6";
	}

	@Override
	public String getID()
	{
		return "RP6";
	}
}
