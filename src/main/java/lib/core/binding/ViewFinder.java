/*
 * Finder that casts its object to View and searches beneath it by id.
 */
package lib.core.binding;

import android.view.View;

public class ViewFinder implements Finder {

    @Override
    public View findView(Object object, int id) {
        return ((View)object).findViewById(id);
    }
}
