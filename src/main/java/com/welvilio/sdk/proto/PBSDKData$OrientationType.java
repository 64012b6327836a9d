/*
 * Converts the two screen orientations, Portrait with wire number 1 and Landscape with wire number
 * 2, between protobuf wire numbers, descriptor entries and Java constants. Its descriptor is the
 * second enum type (index 1) of the PBSDKData file. Each constant's index, 0 or 1, selects its
 * descriptor entry, so the index and the wire number always differ by one.
 */
package com.welvilio.sdk.proto;

import com.google.protobuf.Internal.EnumLiteMap;
import com.google.protobuf.Descriptors.EnumDescriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.ProtocolMessageEnum;

public enum PBSDKData$OrientationType implements ProtocolMessageEnum
{
  Portrait(0, 1), Landscape(1, 2);

	/**
	 * Kept in index order so values[descriptor index] resolves a descriptor back to its constant.
	 */
	private static final PBSDKData$OrientationType[] values = { Portrait, Landscape };
  private static EnumLiteMap valueMap = new OrientationTypeValueMap();
  private final int index;
  private final int number;

  private PBSDKData$OrientationType(int index, int number)
  {
    this.index = index;
    this.number = number;
  }

  public static final EnumDescriptor getDescriptor()
  {
    return (EnumDescriptor)PBSDKData.getDescriptor().getEnumTypes().get(1);
  }

  public static EnumLiteMap internalGetValueMap()
  {
    return valueMap;
  }

  /**
   * Wire number 0 and every number other than 1 and 2 return null. For 2, control leaves the
   * switch and returns Landscape.
   */
  public static PBSDKData$OrientationType valueOf(int number)
  {
    switch (number)
    {
    default:
      return null;
    case 1:
      return Portrait;
    case 2:
    }
    return Landscape;
  }

  public static PBSDKData$OrientationType valueOf(EnumValueDescriptor valueDescriptor)
  {
    // The type check keeps an index from a different enum from being used to read values.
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
