/*
 * Creates FileResource content sources from a path, content type, access flag and name, passing
 * along the factory's buffer size and its root directory field.
 */
package bridalia;

import java.io.File;

public class ResourceFactory implements StreamProvider {

    private int bufferSize;
    private File root;

    public ResourceFactory() {
        // 10 * 1024 = 10240, handed to every FileResource this factory creates.
        bufferSize = 10 * 1024;
    }

    public ContentSource create(String path, String contentType,
        boolean limitedAccess, String name
    ) {

        return new FileResource(
            path
            , contentType
            , limitedAccess
            , name
            , bufferSize
            , root
        );

    }
}
