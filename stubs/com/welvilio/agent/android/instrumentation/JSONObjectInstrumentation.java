/*
 * 代替：welvilio SDK 的 JSONObjectInstrumentation（原 SDK 未随应用带来）：插桩后的 JSONObject.toString()。
 */
package com.welvilio.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}
