/*
 * A process-wide registry of queued Call objects, reached through a lazily created singleton over
 * a static list capped at ten entries. containsTag reports whether a call for a url with matching
 * params is already queued.
 */
package lib.core.callback2;

import java.util.LinkedList;
import lib.core.util.EmptyUtils;

public class RequestQueue {

    private static LinkedList<Call> queue = new LinkedList<>();

    private RequestQueue() {
    }

    public static final RequestQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void add(Call param) {
        if (queue.size() < 10)
            queue.add(param);
    }

    public void removeByUrl(String url) {
        for (Call p : queue) {
            if (url.equals(p.getUrl())) {
                queue.remove(p);
                // Breaking right after the removal stops iteration over the list just modified and
                // removes only the first call with that url.
                break;
            }
        }
    }

    public void remove(Call p) {
        queue.remove(p);
    }

    public LinkedList<Call> getQueue() {
        return queue;
    }

    public boolean containsTag(String url, Object tag) {
        for (Call p : queue) {
            if (url.equals(p.getUrl())) {
                // An empty tag, as judged by EmptyUtils, matches any queued call with the same url
                // whatever its params.
                if (EmptyUtils.isEmpty(tag))
                    return true;
                if (tag instanceof android.support.v4.util.ArrayMap && p.getParams() instanceof android.support.v4.util.ArrayMap) {
                    if (((android.support.v4.util.ArrayMap) tag).equals(((android.support.v4.util.ArrayMap) p.getParams())))
                        return true;
                } else if (tag.equals(p.getParams())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static class InstanceHolder {
        private static final RequestQueue INSTANCE = new RequestQueue();
    }
}
