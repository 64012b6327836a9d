/*
 * Supplies an untyped Object on demand and takes no arguments.
 */
package lib.core.callback;

public interface Supplier
{
    Object get();
}
