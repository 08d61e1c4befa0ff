package rus.sketchpad.helpers;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/**
 * Common static utilities.
 */
public final class Commons
{
	private Commons()
	{
	}

	/**
	 * Tests if both objects are either <code>null</code> or equal.
	 */
	public static boolean nullSafeEquals(Object o1, Object o2)
	{
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	/**
	 * Encodes image in given format (e.g. "png").
	 * @return encoded bytes, or null for null image
	 */
	public static byte[] writeImage(Image image, String format) throws IOException
	{
		if (image == null)
		{
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(toBufferedImage(image), format, out);
		return out.toByteArray();
	}

	/**
	 * @return copy of image, or null for null image
	 */
	public static Image copyImage(Image image)
	{
		if (image == null)
		{
			return null;
		}
		BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics g = copy.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	private static BufferedImage toBufferedImage(Image image)
	{
		return image instanceof BufferedImage ? (BufferedImage) image : (BufferedImage) copyImage(image);
	}

	/**
	 * Appends default extension when file name ends with none of extensions.
	 * @param extensions extensions without leading dot
	 */
	public static File appendOmittedExtension(File file, String[] extensions, String defaultExtension)
	{
		String name = file.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++)
		{
			if (name.endsWith("." + extensions[i].toLowerCase()))
			{
				return file;
			}
		}
		return new File(file.getPath() + "." + defaultExtension);
	}

	/**
	 * @return class name without package (nested classes keep '$')
	 */
	public static String getShortClassName(Class aClass)
	{
		String name = aClass.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Creates file with all its parent folders.
	 */
	public static void createFileRecursive(File file) throws IOException
	{
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs())
		{
			throw new IOException("Can't create folder " + parent);
		}
		file.createNewFile();
	}

	/**
	 * Copies stream content. Streams are not closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		in.transferTo(out);
	}

	public static void copyFile(File source, File target) throws IOException
	{
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static String readStreamFully(Reader reader) throws IOException
	{
		StringWriter result = new StringWriter();
		reader.transferTo(result);
		return result.toString();
	}

	/**
	 * @return stack trace of the caller, for logging
	 */
	public static String hierarchyLog()
	{
		StringWriter writer = new StringWriter();
		new Throwable("called from").printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
