/*
 * Holds one encrypted upload payload with two labels for the URL sender's queue.
 */
package welvilio.transport;

public final class PendingData
{
  private String name;
  private String key;
  private byte[] data;

  /**
   * The first argument becomes name and the second becomes key.
   */
  public PendingData(String key, String monitorTime, byte[] data)
  {
    this.name = key;
    this.key = monitorTime;
    this.data = data;
  }

  public final String getName() {
    return this.name;
  }

  public final String getKey() {
    return this.key;
  }

  public final byte[] getData() {
    return this.data;
  }
}
