/*
 * Implements every Logger method with an empty body. Installing it discards all messages and
 * accepts any setLevel value, including the levels the other loggers reject.
 */
package welvilio.log;

public final class NoopLogger implements Logger {


    @Override
    public void debug(String message) {

    }

    @Override
    public void error(String message, Throwable throwable) {

    }

    @Override
    public void errorMessage(String message) {

    }

    @Override
    public void info(String message) {

    }

    @Override
    public void infoBfc(String message) {

    }

    @Override
    public void infoDhx(String message) {

    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void warn(String message) {

    }
}
