/*
 * Overrides the three primary colours of Metal's default theme, from darkest to lightest, and
 * names the theme RP6; the secondary colours stay Metal's own.
 */
package cls;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/** The program's Metal theme: blue-grey primary colours. */
public class RP6Theme extends DefaultMetalTheme
{
	@Override
	public String getName()
	{
		return "RP6";
	}

	@Override
	protected ColorUIResource getPrimary1()
	{
		return new ColorUIResource(60, 90, 120);
	}

	@Override
	protected ColorUIResource getPrimary2()
	{
		return new ColorUIResource(120, 150, 180);
	}

	@Override
	protected ColorUIResource getPrimary3()
	{
		return new ColorUIResource(180, 205, 225);
	}
}
