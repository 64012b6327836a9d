/*
 * 代替：welvilio SDK 的 ParseState（混淆包 welvilio.k，原件未随应用带来）：StreamParser 解析一条 HTTP 消息的进度。
 * HEADER_INCOMPLETE_0 之后的都是“头未收全”。
 */
package welvilio.k;

public enum ParseState {
    /** 尚未开始 */
    INIT,
    /** 头与消息体都已收全 */
    COMPLETE,
    /** 不是 HTTP 数据 */
    NOT_HTTP,
    /** 头已收全，等待消息体 */
    HEADER_INCOMPLETE_WAITH,
    /** 头未收全 */
    HEADER_INCOMPLETE_0
}
