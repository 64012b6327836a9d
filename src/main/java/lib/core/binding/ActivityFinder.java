/*
 * Finder that casts its object to Activity and searches that activity's views by id.
 */
package lib.core.binding;

import android.app.Activity;
import android.view.View;

public class ActivityFinder implements Finder {


    @Override
    public View findView(Object object, int id) {
        return ((Activity) object).findViewById(id);
    }
}
