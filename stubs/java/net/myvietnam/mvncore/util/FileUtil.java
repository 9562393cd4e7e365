// Replacement of the support library (not its published build): classes folder path, stream reading, file deletion.
package net.myvietnam.mvncore.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FileUtil {

    private FileUtil() {
    }

    /** The folder the compiled classes and the settings files are in, with a trailing separator. */
    public static String getServletClassesPath() {
        try {
            File folder = new File(FileUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return folder.getPath() + File.separator;
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Cannot find the classes folder", e);
        }
    }

    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count = inputStream.read(buffer); count != -1; count = inputStream.read(buffer)) {
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    public static void deleteFile(String path) throws IOException {
        Files.delete(Paths.get(path));
    }
}
