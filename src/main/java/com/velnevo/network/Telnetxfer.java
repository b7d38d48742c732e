package com.velnevo.network;

import com.velnevo.thread.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.telnet.TelnetClient;

public class Telnetxfer 
{
    /** The telnet client. */
    private TelnetClient tc = new TelnetClient();

    /** The input stream. */
    private InputStream is;

    /** The output stream. */
    private OutputStream os;

    /** The text received by the last execute call. */
    private String readbytes;

    /**
     * Instantiates a new telnetxfer.
     *
     * @param server
     *            the server
     * @param port
     *            the port
     *
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public Telnetxfer(String server, int port) throws IOException
    {
      tc.connect(server, port);
      is = tc.getInputStream();
      os = tc.getOutputStream();
    }

    /**
     * Execute.
     *
     * @param commands
     *            the commands
     * @param end
     *            the end
     * @param timeout
     *            the timeout in ms
     *
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public void execute(String[] commands, String end, long timeout) throws IOException 
    {
      for (int i = 0; i<commands.length; i++)
      {
          // Each command is encoded with the platform default charset, terminated by a single LF
          // and flushed before the next.
          os.write(commands[i].getBytes());
          os.write('\n');//10
          os.flush();
      }

      // A timeout does not throw; getResult then holds whatever arrived before it.
      waitForString(end, timeout);
    }


    /**
     * Gets the result.
     *
     * @return the result
     */
    public String getResult()
    {
      return readbytes;
    }

    /**
     * Terminate.
     *
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    public void terminate() throws IOException
    {
      tc.disconnect();
    }


    /**
     * Wait for string.
     *
     * @param end
     *            the end
     * @param timeout
     *            the timeout in ms
     *
     * @return true, if successful
     *
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private boolean waitForString(String end, long timeout) throws IOException 
    {
      byte[] buffer = new byte[32];
      int ret_read = 0;

      long starttime = System.currentTimeMillis();
      // Reset on every call, so getResult returns only the output of the last execute.
      readbytes = "";

      // Stops when the end marker appears in the text gathered so far or the timeout elapses. Text
      // accumulates across reads, so a marker split between two chunks is still found.
      while(readbytes.indexOf(end) < 0 && ((System.currentTimeMillis() - starttime) < timeout))
      {
          // Polling available() keeps the loop from blocking in read() past the timeout. The 500
          // ms sleep means the loop can overrun the timeout by up to half a second.
          if( is.available() > 0 )
          {
            ret_read = is.read(buffer);
            readbytes = readbytes + new String( buffer, 0, ret_read );
          }
          else
              Util.Sleep(500);
      }

      return readbytes.indexOf(end) >= 0;
    }

}
