// Replacement of the support library (not its published build): JPEG thumbnails scaled to fit a box.
package net.myvietnam.mvncore.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class ImageUtil {

    private ImageUtil() {
    }

    public static void createThumbnail(InputStream inputStream, ByteArrayOutputStream outputStream,
            int maxWidth, int maxHeight, Object unused) throws IOException {
        ImageIO.write(scale(inputStream, maxWidth, maxHeight), "jpeg", outputStream);
    }

    public static void createThumbnail(InputStream inputStream, String outputFilePath,
            int maxWidth, int maxHeight, Object unused) throws IOException {
        ImageIO.write(scale(inputStream, maxWidth, maxHeight), "jpeg", new File(outputFilePath));
    }

    /** Scales down (never up) keeping the aspect ratio; transparent parts become white for JPEG. */
    private static BufferedImage scale(InputStream inputStream, int maxWidth, int maxHeight) throws IOException {
        BufferedImage source = ImageIO.read(inputStream);
        if (source == null) {
            throw new IOException("The input is not an image in a known format");
        }
        double ratio = Math.min(1.0, Math.min((double) maxWidth / source.getWidth(), (double) maxHeight / source.getHeight()));
        int width = Math.max(1, (int) Math.round(source.getWidth() * ratio));
        int height = Math.max(1, (int) Math.round(source.getHeight() * ratio));
        BufferedImage thumbnail = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumbnail.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, width, height, Color.WHITE, null);
        g.dispose();
        return thumbnail;
    }
}
