/*
 * The logging contract that AndroidLogger, FileLogger and NoopLogger implement and that Logs hands
 * out.
 */
package welvilio.log;

public interface Logger {

    void debug(String message);

	void error(String message, Throwable throwable);

	void errorMessage(String message);

    void info(String message);

    void infoBfc(String message);

    void infoDhx(String message);

    void setLevel(int level);

    void warn(String message);
}
