/*
 * A ResponseListener typed to Bitmap results whose callbacks all do nothing, so a subclass
 * overrides only the start, success, failure, finish or progress events it needs.
 */
package lib.core.callback2;

import android.graphics.Bitmap;
import lib.core.callback2.api.ResponseListener;

public class BitmapListener implements ResponseListener<Bitmap>
{
    @Override
    public void onRequestStart(int flags)
    {
    }
    
    @Override
    public void onSucceed(int flags, Bitmap result)
    {
    }
    
    @Override
    public void onFailed(int flags, int responseCode, String errorMsg, Bitmap result)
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
