package com.welvilio.sdk.proto;

import welvilio.l.aW;
import welvilio.l.an;
import welvilio.l.ao;
import welvilio.l.bg;

public enum PBSDKData$ActionType implements bg
{
	Click(0, 0),
	Touch(1, 1);
  
  private static final PBSDKData$ActionType[] values = { Click, Touch };
  private static aW valueMap = new ActionTypeValueMap();
  private final int index;
  private final int number;

  private PBSDKData$ActionType(int index, int number)
  {
    this.index = index;
    this.number = number;
  }

  public static final an getDescriptor()
  {
    return (an)PBSDKData.getDescriptor().e().get(2);
  }

  public static aW internalGetValueMap()
  {
    return valueMap;
  }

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

  public static PBSDKData$ActionType valueOf(ao valueDescriptor)
  {
    if (valueDescriptor.e() != getDescriptor())
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    return values[valueDescriptor.d()];
  }

  public final an getDescriptorForType()
  {
    return getDescriptor();
  }

  @Override
  public final int getNumber()
  {
    return this.number;
  }

  public final ao getValueDescriptor()
  {
    return (ao)getDescriptor().d().get(this.index);
  }
}
