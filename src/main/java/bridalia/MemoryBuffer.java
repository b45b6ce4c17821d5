package bridalia;

import java.io.ByteArrayOutputStream;

/**
 * In-memory buffer of a SpoolingOutputStream.
 */
public class MemoryBuffer extends ByteArrayOutputStream {
}
