/*
 * Converts the two action values, Click with wire number 0 and Touch with wire number 1, between
 * protobuf wire numbers, descriptor entries and Java constants. Its descriptor is the third enum
 * type (index 2) of the PBSDKData file descriptor. Each constant's index selects its entry in that
 * descriptor's value list.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Descriptors.EnumDescriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.ProtocolMessageEnum;

public enum PBSDKData$ActionType implements ProtocolMessageEnum
{
	Click(0, 0),
	Touch(1, 1);
  
  /**
   * The order matches the index of each constant, so values[descriptor index] returns the matching
   * constant.
   */
  private static final PBSDKData$ActionType[] values = { Click, Touch };
  private static EnumLiteMap valueMap = new ActionTypeValueMap();
  private final int index;
  private final int number;

  private PBSDKData$ActionType(int index, int number)
  {
    this.index = index;
    this.number = number;
  }

  public static final EnumDescriptor getDescriptor()
  {
    return (EnumDescriptor)PBSDKData.getDescriptor().getEnumTypes().get(2);
  }

  public static EnumLiteMap internalGetValueMap()
  {
    return valueMap;
  }

  /**
   * Any number other than 0 or 1 returns null. For 1, control leaves the switch and reaches the
   * final return, which gives Touch.
   */
  public static PBSDKData$ActionType valueOf(int number)
  {
    switch (number)
    {
    default:
      return null;
    case 0:
      return Click;
    case 1:
    }
    return Touch;
  }

  public static PBSDKData$ActionType valueOf(EnumValueDescriptor valueDescriptor)
  {
    // Rejects a descriptor from another enum so that a foreign index cannot select a constant from
    // values.
    if (valueDescriptor.getType() != getDescriptor())
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    return values[valueDescriptor.getIndex()];
  }

  public final EnumDescriptor getDescriptorForType()
  {
    return getDescriptor();
  }

  @Override
  public final int getNumber()
  {
    return this.number;
  }

  public final EnumValueDescriptor getValueDescriptor()
  {
    return (EnumValueDescriptor)getDescriptor().getValues().get(this.index);
  }
}
