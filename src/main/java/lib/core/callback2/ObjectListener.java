/*
 * Implements the raw ResponseListener with empty bodies for every event, so subclasses override
 * only the callbacks they need and receive untyped Object results.
 */
package lib.core.callback2;

import lib.core.callback2.api.ResponseListener;

public class ObjectListener implements ResponseListener
{
    @Override
    public void onRequestStart(int flags)
    {
    }
    
    @Override
    public void onSucceed(int flags, Object result)
    {
    }
    
    @Override
    public void onFailed(int flags, int responseCode, String errorMsg, Object result)
    {
    }
    
    @Override
    public void onResponseFinish(int flags)
    {
    }
    
    @Override
    public void onProgress(long currentLength, long totalLength, boolean done)
    {
    }
}
