/*
 * Reads a log file on whatever thread runs it, publishes the text through the static content field
 * and then sets ready. Reading stops at the end of the file or at a line such as "----- end 12
 * -----" once text has been collected, or after 3000 reads.
 */
package welvilio.diagnostics;

import welvilio.log.Logs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public final class LogFileReader implements Runnable {
    static {
        // sets up the shared logger before the fields are used
        Logs.getLogger();
    }

    /**
     * Both fields are static and volatile, so all instances share one result. ready is set even
     * when reading throws something other than IOException, and content is then left unchanged.
     */
    public static volatile boolean ready;
    public static volatile String content = "";

    private volatile String path;

    public LogFileReader(String path) {
        this.path = path;
    }

    private String readLog() {
        try {
            File file = new File(path);
            StringBuilder buffer = new StringBuilder();

            BufferedReader in = new BufferedReader(new FileReader(file));
            String line;
            Pattern p = Pattern.compile("-{5}\\send\\s\\d+\\s-{5}");
            boolean isMatch;
            // index counts every read, including the one that ends the loop, so at most 2999 lines
            // are kept. An empty file keeps reading null until that limit and returns an empty
            // string, and an end marker met before any text is kept as text.
            int maxLine = 3000;
            int index = 0;
            // stops at the end of the file once something was read, after maxLine reads,
            // or at an end marker line once something was read
            while (true) {
                line = in.readLine();
                isMatch = line != null && p != null && p.matcher(line).matches();
                if ((line == null && buffer.toString().length() != 0) || ++index >= maxLine
                        || (isMatch && buffer.toString().length() != 0)) {
                    break;
                }
                if (line != null) {
                    buffer.append(line);
                    buffer.append('\n');
                }
            }

            in.close();

            return buffer.toString();

        } catch (IOException e) {
            return e.toString();
        }
    }

    @Override
    public final void run() {
        try {
            content = readLog();
            ready = true;
        } catch (Exception e) {
            ready = true;
        }
    }
}
