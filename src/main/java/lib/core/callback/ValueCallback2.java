/*
 * Accepts untyped values and exposes a completion flag through isDone.
 */
package lib.core.callback;

public interface ValueCallback2
{
    void accept(Object value);
    
    boolean isDone();
}
