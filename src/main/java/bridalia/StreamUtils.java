package bridalia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

   private StreamUtils() {
   }

   public static long copy(
        InputStream in,
        OutputStream out,
        boolean closeOut
    ) throws IOException {
        // A new buffer of BUFFER_SIZE (8192) bytes for each call.
        return copy(in, out, closeOut, new byte[BUFFER_SIZE]);
    }

   /**
    * Copies all bytes from the input to the output (which may be null), closes the input
    * and closes or flushes the output.
    *
    * @return the number of bytes read
    */
   public static long copy(
        InputStream in,
        OutputStream out,
        boolean close,
        byte[] buffer
    ) throws IOException {

        try {
            long length = 0;
            for(;;) {
                int rc = in.read(buffer);
                if(rc == -1) break;
                // A zero-byte read is skipped; only -1 ends the loop.
                if(rc > 0) {
                    length += rc;
                    if(out != null) out.write(buffer, 0, rc);
                }
            }
            if(out != null) {
                if(close) {
                    out.close();
                }
                else {
                    out.flush();
                }
                // Set to null after a normal close or flush so the finally block leaves it alone;
                // with close false the output is never closed.
                out = null;
            }
            // The input is always closed, even when the output is kept open.
            in.close();
            in = null;
            return length;
        }
        finally {
            // Only reached after an exception; close errors are swallowed so that exception
            // propagates.
            if(in != null) try { in.close(); } catch(final Throwable ignore) { /* ignore */ }
            if(close && out != null) try { out.close(); } catch(final Throwable ignore) { /* ignore */ }
        }
    }

   public static final int BUFFER_SIZE = 0x2000;
}
