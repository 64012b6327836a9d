/*
 * Looks up a view by id in an object whose type each implementation assumes.
 */
package lib.core.binding;

import android.view.View;

public interface Finder {
    View findView(Object object, int id);
}
