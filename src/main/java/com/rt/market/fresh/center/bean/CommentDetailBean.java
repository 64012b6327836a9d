/*
 * Response giving a star rating and label for goods quality, a delivery rating with content, label
 * and tags, and a per-good list with content, type, tags, photos, image and title.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class CommentDetailBean extends FMResponse<CommentDetailBean> {

    public GoodQualityDetail goodQualityDetail;
    public DeliveryService deliveryService;
    /**
     * goods and each nested tags and photos list start empty, not null, so loops over them run
     * before any data arrives.
     */
    public ArrayList<Good> goods = new ArrayList<Good>();

    public static class GoodQualityDetail{
        public int star;
        public String label;
    }

    public static class DeliveryService{
        public int star;
        public String content;
        public String label;
        public ArrayList<String> tags = new ArrayList<String>();
    }

    public static class Good{
        public String goodId;
        public String content;
        public int type; //0:好评: 1:差评
        public ArrayList<String> tags = new ArrayList<String>();
        public ArrayList<String> photos = new ArrayList<String>();
        public String img;
        public String title;
    }

}
