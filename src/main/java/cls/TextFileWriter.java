/*
 * Writes the whole text to the file as UTF-8, replacing any existing content, and passes an
 * IOException to the caller.
 */
package cls;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class TextFileWriter
{
	public static void write(String text, File file) throws IOException
	{
		Files.writeString(file.toPath(), text);
	}
}
