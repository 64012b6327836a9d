/*
 * 代替：welvilio SDK 的 ApHolder（原 SDK 未随应用带来）；TrafficState 只声明了这一字段类型，未用到任何成员。
 */
package welvilio.common;

public final class ApHolder {
}
