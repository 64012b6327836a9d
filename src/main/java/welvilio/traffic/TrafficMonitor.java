/*
 * Holds static slots for a monitor and a shared TrafficSnapshot. Constructing a monitor creates
 * the snapshot only if none exists yet.
 */
package welvilio.traffic;

import welvilio.log.Logger;
import welvilio.log.Logs;

public final class TrafficMonitor
{

    public static TrafficMonitor instance;
    public static TrafficSnapshot usageCalculator;

    public TrafficMonitor()
    {
        final Logger logger = Logs.getLogger();
        if (TrafficMonitor.usageCalculator == null)
            TrafficMonitor.usageCalculator = new TrafficSnapshot();
    }

}
