/*
 * Carries member promotion content: text and image fields for two entries, and a store's latest
 * activity, which has a title and a list of items that each hold an image, a title and a link URL.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberPromotionBean extends FMResponse<MemberPromotionBean> implements Serializable {

    public String busInquiry;

    public String busInquiryImg;

    public String salesPromotion;

    public String salesPromotionImg;

    public StoreLatestActivity storeLatestActivity;

    public static class StoreLatestActivity implements Serializable {

        public ArrayList<ContentItem> contentList;
        public String title;
    }

    public static class ContentItem implements Serializable {

        public String img;
        public String title;
        public String url;
    }
}
