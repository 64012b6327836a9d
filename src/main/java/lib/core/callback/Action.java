/*
 * A callback that takes no arguments and returns nothing.
 */
package lib.core.callback;

public interface Action {
    void run();
}
