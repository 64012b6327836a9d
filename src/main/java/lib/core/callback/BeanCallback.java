/*
 * A callback handed one ResponseBean that returns nothing to its caller.
 */
package lib.core.callback;

import lib.core.bean.ResponseBean;

public interface BeanCallback
{
    void accept(ResponseBean bean);
}
