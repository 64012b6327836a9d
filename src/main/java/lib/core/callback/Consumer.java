/*
 * A callback that takes one untyped Object value and returns nothing.
 */
package lib.core.callback;

public interface Consumer {
    void accept(Object value);
}
