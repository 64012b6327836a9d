/*
 * Sends log messages to Android's Log and filters them by a level from 1 to 5 that defaults to 3.
 * Higher levels let more through: errors from 1, warnings from 2, info from 3, and debug only at
 * 5.
 */
package welvilio.log;

import android.util.Log;

public final class AndroidLogger implements Logger {
	private static final String LOG_TAG = "BRSDK-Agent";

    private int level = 3;
    
    public void setLevel(int level) {
        // A value outside 1 to 5 throws IllegalArgumentException and keeps the old level. Level 4
        // behaves like 3 because no check tests for it.
        if (level <= 5 && level > 0) {
            this.level = level;
        } else {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        }
    }

    public void debug(String message) {
        if (this.level == 5) {
            Log.d(LOG_TAG, message);
        }

    }

    public void error(String message, Throwable throwable) {
        // setLevel keeps the level at 1 or more, so this check always passes.
        if (this.level > 0) {
            Log.e(LOG_TAG, message, throwable);
        }

    }

    public void info(String message) {
        if (this.level >= 3) {
            Log.i(LOG_TAG, message);
        }

    }

    @Override
    public void infoDhx(String message) {
        if (level >= 3) {
        	// infoDhx and infoBfc log under their own tags instead of LOG_TAG.
        	Log.i("DHX", message);
        }
    }

    @Override
    public void infoBfc(String message) {
        if (level >= 3) {
        	Log.i("BFC", message);
        }
    }

    public void warn(String message) {
        if (this.level >= 2) {
            Log.w(LOG_TAG, message);
        }

    }

	@Override
	public void errorMessage(String message) {
		if (this.level > 0) {
			Log.e(LOG_TAG, message);
		}
	}

}
