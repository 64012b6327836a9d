/*
 * 代替：welvilio SDK 的 AgentException（原 SDK 未随应用带来）：上传中探针自身的错误。
 */
package welvilio.com.welvilio.agent.android.util;

public class AgentException extends Exception {
    public AgentException(String message) {
        super(message);
    }
}
