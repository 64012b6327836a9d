/*
 * 代替：welvilio SDK 打包进来的 protobuf 的字节序列接口（混淆名，原件未随应用带来）：按下标读字节。
 */
package welvilio.bytes;

public interface ByteSequence {
    int length();

    byte byteAt(int index);
}
