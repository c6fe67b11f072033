package application.tools.parallel;

import application.tools.PlagiarismTool;

import java.io.IOException;
import java.io.InputStream;

/**
 *This class represents a tool that is ran in parallel
 */
abstract public class ParallelTool implements PlagiarismTool
{
  /**
   * Constructs and calls the tool
   * @param cmd Cmd line command
   * @return    Array of the output
   */
  protected String[] processing( String cmd )
  {
    // Stdout is read byte by byte, with each byte cast to a char. It is split on "\n" only. The
    // method returns null if starting or reading the process fails.
    try
    {
      Process p = Runtime.getRuntime().exec( cmd );
      InputStream in = p.getInputStream();
      StringBuilder b = new StringBuilder();

      int c = 0;
      while ( (c = in.read()) > -1 )
      {
        b.append( (char) c );
      }

      in.close();
      return b.toString().split( "\n" );

    } catch ( IOException e )
    {
      e.printStackTrace();
      return null;
    }
  }
}
