/*
 * Binds views into an activity or fragment by loading a class named after the target with the
 * suffix "$$ViewBinder", creating it by reflection and caching it by class name. Activities search
 * their own views through ActivityFinder, while fragments search the given content view through
 * ViewFinder. unbind calls the cached binder and drops it from the cache, so the next bind of that
 * class loads it again.
 */
package lib.core.binding;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class Bindings {
    private static final ActivityFinder ACTIVITY_FINDER = new ActivityFinder();
    private static final ViewFinder VIEW_FINDER = new ViewFinder();
    private static final Map<String, Binder> BINDERS = new LinkedHashMap<>();

    public static void bind(Activity activity) {
        bindInternal(activity, activity, ACTIVITY_FINDER);
    }

    public static void bind(Fragment fragment, View contentView) {
        bindInternal(fragment, contentView, VIEW_FINDER);
    }


    @SuppressWarnings("unchecked")
    private static void bindInternal(Object targetOfBinder, Object sourceOfFinder, Finder finder) {
        // For example, a target of class a.b.Main looks for a.b.Main$$ViewBinder, which needs a
        // public no-argument constructor for newInstance.
        String className = targetOfBinder.getClass().getName();
        // A target with no binder class ends in ClassNotFoundException, which is ignored, so
        // binding does nothing; instantiation errors are only printed.
        try {
            Binder binder = BINDERS.get(className);
            if (binder == null) {
                Class<?> clazz = Class.forName(className + "$$ViewBinder");
                binder = (Binder) clazz.newInstance();
                BINDERS.put(className, binder);
            }
            if (binder != null) {
                binder.bind(targetOfBinder, sourceOfFinder, finder);
            }

        } catch (ClassNotFoundException e) {
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("unchecked")
    public static void unbind(Object targetOfBinder){
        String className = targetOfBinder.getClass().getName();
        Binder binder = BINDERS.get(className);
        if(binder != null) {
            binder.unbind(targetOfBinder);
        }
        // The cache entry is removed even when no binder was cached.
        BINDERS.remove(className);
    }
}
