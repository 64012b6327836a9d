/*
 * Builds the request body for a comment submission by copying from a CommentEditBean: the delivery
 * rating, the goods-quality star, and one Good for each edited good. The nested constructors copy
 * values and fill new lists with addAll, so later changes to the source lists do not change the
 * lists held here.
 */
package com.rt.market.fresh.center.bean;

import java.util.ArrayList;

public class CommentSubmitBean {

    public DeliveryService       deliveryService;
    public GoodQuality           goodQuality;
    public ArrayList<Good>       goods = new ArrayList<Good>();

    /**
     * commentEditBean.deliveryService and goodQuality must be non-null, because their constructors
     * read fields directly; a null goods list only leaves goods empty.
     */
    public CommentSubmitBean(CommentEditBean commentEditBean) {
        deliveryService = new DeliveryService(commentEditBean.deliveryService);
        goodQuality = new GoodQuality(commentEditBean.goodQuality);
        if (commentEditBean.goods != null) {
            for (CommentEditBean.Good good : commentEditBean.goods) {
                Good newGood = new Good(good);
                goods.add(newGood);
            }
        }
    }

    public static class GoodQuality {
        public int star;

        public GoodQuality(CommentEditBean.GoodQuality goodQuality) {
            star = goodQuality.star;
        }
    }

    public static class DeliveryService {
        public int                       star;
        public String                    content;
        public ArrayList<String>         tags = new ArrayList<String>(); // 选中评论标签id

        public DeliveryService(CommentEditBean.DeliveryService deliveryService) {
            star = deliveryService.star;
            // deliveryService.tags must be non-null, since addAll throws NullPointerException on
            // null; the edit side's comment field becomes content.
            tags.addAll(deliveryService.tags);
            content = deliveryService.comment;
        }
    }

    public static class Good {
        public String                    goodSeqId;
        public String                    content;
        public int                       type; //0:好评 1:差评
        public ArrayList<String>         tags = new ArrayList<String>(); // 选中评论标签id
        public ArrayList<String>         photos = new ArrayList<String>(); // 已上传图片

        public Good(CommentEditBean.Good good){
            goodSeqId = good.goodSeqId;
            tags.addAll(good.tags);
            // content takes commentGood for type 0 and commentBad for type 1. Any other type
            // leaves content null, but that type value is still copied.
            if (good.type == 0) {
                content = good.commentGood;
            } else if (good.type == 1) {
                content = good.commentBad;
            }
            type = good.type;

            // good.photos must be non-null, and so must good.tags above, because addAll throws
            // NullPointerException on null.
            photos.addAll(good.photos);
        }

    }

}
