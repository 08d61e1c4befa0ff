/*
 * Named source or sink of data that can be read or written either as byte streams or as character
 * streams.
 */
package rus.sketchpad.helpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public interface IResource {

  public String getName();

  public InputStream getInputStream();

  public OutputStream getOutputStream();

  public Reader getReader();

  public Writer getWriter();
}
