/*
 * Per-target-class binder that Bindings loads by reflection and caches by name.
 */
package lib.core.binding;

public interface Binder<T> {
    void bind(T targetOfBinder, Object sourceOfFinder, Finder finder);
    void unbind(T ctx);
}
