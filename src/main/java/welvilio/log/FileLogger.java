/*
 * Writes timestamped log lines to a file that the constructor opens. It uses the same level rules
 * as AndroidLogger: errors from 1, warnings from 2, info from 3, debug only at 5. Each write is
 * flushed at once, so lines reach the file even though the writer is never closed.
 */
package welvilio.log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger implements Logger {
    private final PrintWriter writer;
    private int level = 3;

    public FileLogger(String filePath) {
        try {
            // FileOutputStream truncates an existing file. A path that cannot be opened fails with
            // an unchecked RuntimeException that wraps the FileNotFoundException.
            writer = new PrintWriter(new FileOutputStream(filePath));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void writeLine(String prefix, String value) {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads. Each line is the time as yyyy-MM-dd HH:mm:ss, then the bracketed
        // prefix, then the message.
        writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + prefix + "] " + value + '\n');
        writer.flush();
    }

    @Override
    public void setLevel(int level) {
        if (level > 0 && level <= 5) {
            this.level = level;
        } else {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        }
    }

    @Override
    public void debug(String message) {
        if (this.level == 5) {
            writeLine("debug", message);
        }
    }

    @Override
    public void error(String message, Throwable throwable) {
        // The level is never below 1, so every error is written.
        if (this.level > 0) {
            writeLine("error", message);
            // A null throwable throws NullPointerException here, after the message line has
            // already been written.
            throwable.printStackTrace(this.writer);
            this.writer.flush();
        }
    }

    @Override
    public void info(String message) {
        if (level >= 3) {
            writeLine("info", message);
        }
    }

    @Override
    public void infoDhx(String message) {
        if (level >= 3) {
            // In the file, infoDhx and infoBfc lose their separate tags and look like any other
            // info line.
            writeLine("info", message);
        }
    }

    @Override
    public void infoBfc(String message) {
        if (level >= 3) {
            writeLine("info", message);
        }
    }

    @Override
    public void warn(String message) {
        if (level >= 2) {
            writeLine("warn", message);
        }
    }

    @Override
    public void errorMessage(String message) {
        if (level > 0) {
            writeLine("error", message);
        }
    }
}
