package com.welvilio.sdk.proto;

import welvilio.l.aW;
import welvilio.l.an;
import welvilio.l.ao;
import welvilio.l.bg;

public enum PBSDKData$OrientationType implements bg
{
  Portrait(0, 1), Landscape(1, 2);

	private static final PBSDKData$OrientationType[] values = { Portrait, Landscape };
  private static aW valueMap = new OrientationTypeValueMap();
  private final int index;
  private final int number;

  private PBSDKData$OrientationType(int index, int number)
  {
    this.index = index;
    this.number = number;
  }

  public static final an getDescriptor()
  {
    return (an)PBSDKData.getDescriptor().e().get(1);
  }

  public static aW internalGetValueMap()
  {
    return valueMap;
  }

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

  public static PBSDKData$OrientationType valueOf(ao valueDescriptor)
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
