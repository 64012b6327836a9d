/*
 * Serializable holder of an activity id, title and a list of GiftInfo entries.
 */
package com.rt.market.fresh.search.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo implements Serializable {
    public String activityId;
    public List<GiftInfo> giftList;
    public String title;
}
