/*
 * Accepts every folder so the chooser can browse, plus files whose name ends in .txt in any case,
 * such as NOTES.TXT.
 */
package cls;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Folders and .txt files. */
public class TextFileFilter extends FileFilter
{
	@Override
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt");
	}

	@Override
	public String getDescription()
	{
		return "Text files (*.txt)";
	}
}
