// Replacement of the support library (not its published build): writes CSV rows field by field.
package net.myvietnam.mvncore.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class CSVUtil {

    private final Writer writer;
    private boolean lineStarted = false;

    public CSVUtil(OutputStream outputStream, String encoding) throws IOException {
        this.writer = new OutputStreamWriter(outputStream, encoding);
    }

    /** Writes one field; a field holding a comma, quote or line break is quoted, its quotes doubled. null is empty. */
    public void print(String value) throws IOException {
        if (lineStarted) {
            writer.write(',');
        }
        lineStarted = true;
        if (value == null) {
            return;
        }
        if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
            writer.write('"');
            writer.write(value.replace("\"", "\"\""));
            writer.write('"');
        } else {
            writer.write(value);
        }
    }

    /** Ends the line and flushes, so that the caller's stream holds every finished row. */
    public void println() throws IOException {
        writer.write("\r\n");
        writer.flush();
        lineStarted = false;
    }
}
