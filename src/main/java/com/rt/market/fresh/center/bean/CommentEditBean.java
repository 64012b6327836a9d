/*
 * Holds a comment being edited: a star rating and label for goods quality, a delivery-service
 * rating with comment text and tags, and a list of goods. Each Good keeps one combined list of
 * photo paths plus a copy split by its type field. A type of 0 sends paths to the good lists and
 * any other value to the bad lists, so type must be set before photos are added. Uploaded paths go
 * to photos and to addImgGood or addImgBad, while paths not yet uploaded go to addLocalImg and to
 * addLocalImgGood or addLocalImgBad.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.ObjectUtils;

public class CommentEditBean extends FMResponse<CommentEditBean> {

    public GoodQuality goodQuality;
    public DeliveryService deliveryService;
    public ArrayList<Good> goods = new ArrayList<Good>();

    public static class GoodQuality{
        public int star;
        public String label;
    }

    public static class DeliveryService{
        public int star;
        public String comment;
        public String label;
        public ArrayList<String> tags = new ArrayList<String>();       // 选中评论标签id
        public ArrayList<String> impression = new ArrayList<String>(); // 印象标签
        public List<Integer> selectedTag = new ArrayList<Integer>();   // 选中的印象标签id
    }

    public static class Good{
        public ArrayList<String>         photos     = new ArrayList<String>(); // 已上传图片
        public String                    goodSeqId;
        public String                    commentGood;
        public String                    commentBad;
        public int                       type; //0:好评 1:差评
        public ArrayList<String>         tags       = new ArrayList<String>(); // 选中评论标签id
        public ArrayList<String>         impression = new ArrayList<String>(); // 印象标签
        public List<Integer>             selectedTag= new ArrayList<Integer>();// 选中的印象标签id
        public String                    content;
        public String                    img;
        public String                    title;


        public ArrayList<String> addLocalImg = new ArrayList<String>(); // 未上传的图片路径
        public ArrayList<String> addImgGood = new ArrayList<String>(); // 好评图片
        public ArrayList<String> addImgBad = new ArrayList<String>(); // 差评图片
        public ArrayList<String> addLocalImgGood = new ArrayList<>();
        public ArrayList<String> addLocalImgBad = new ArrayList<>();


        /**
         * Skips the path entirely when photos already holds it, even if the type list lacks it.
         * For example, with photos [a] and type 0, adding a changes nothing, while adding b gives
         * photos [a, b] and appends b to addImgGood.
         */
        public void imgsAddOnePath(String picPath){
            if(photos.indexOf(picPath) == -1) {
                photos.add(picPath);
                if(type == 0) {
                    if(addImgGood.indexOf(picPath) == -1) {
                        addImgGood.add(picPath);
                    }
                } else {
                    if(addImgBad.indexOf(picPath) == -1) {
                        addImgBad.add(picPath);
                    }
                }
            }
        }

        /**
         * Replaces instead of appending: photos and the current type's list become copies of
         * photoList, duplicates included, while the other type's list keeps its old entries.
         */
        public void imgsAddPathList(ArrayList<String> photoList){
            photos.clear();
            photos.addAll(photoList);
            if(type == 0) {
                addImgGood.clear();
                addImgGood.addAll(photoList);
            } else {
                addImgBad.clear();
                addImgBad.addAll(photoList);
            }
        }

        public void localImgsAddPathList(ArrayList<String> photoList){
            addLocalImg.clear();
            addLocalImg.addAll(photoList);
            if(type == 0) {
                addLocalImgGood.clear();
                addLocalImgGood.addAll(photoList);
            } else {
                addLocalImgBad.clear();
                addLocalImgBad.addAll(photoList);
            }
        }

        /**
         * Uses the same duplicate rule as imgsAddOnePath, applied to the lists of paths not yet
         * uploaded.
         */
        public void localImgsAddOnePath(String picPath){
            if(addLocalImg.indexOf(picPath) == -1) {
                addLocalImg.add(picPath);
                if(type == 0) {
                    if(addLocalImgGood.indexOf(picPath) == -1) {
                        addLocalImgGood.add(picPath);
                    }
                } else {
                    if(addLocalImgBad.indexOf(picPath) == -1) {
                        addLocalImgBad.add(picPath);
                    }
                }
            }
        }

        /**
         * Removes index i separately from each list that is long enough to hold it, so entries
         * line up only if the lists were filled in the same order. With photos [a, b], addLocalImg
         * [c] and i = 1, b is removed from photos and addLocalImg stays as it is. i must not be
         * negative.
         */
        public void removeImg(int i){
            if(!ObjectUtils.isEmpty(photos) && photos.size() > i){
                photos.remove(i);
            }
            if(!ObjectUtils.isEmpty(addLocalImg) && addLocalImg.size() > i){
                addLocalImg.remove(i);
            }
                // Only the current type's lists are touched.
                if(type == 0) {
                    if(!ObjectUtils.isEmpty(addImgGood) && addImgGood.size() > i){
                        addImgGood.remove(i);
                    }
                    if(!ObjectUtils.isEmpty(addLocalImgGood) && addLocalImgGood.size() > i){
                        addLocalImgGood.remove(i);
                    }
                } else {
                    if(!ObjectUtils.isEmpty(addImgBad) && addImgBad.size() > i){
                        addImgBad.remove(i);
                    }
                    if(!ObjectUtils.isEmpty(addLocalImgBad) && addLocalImgBad.size() > i){
                        addLocalImgBad.remove(i);
                    }
                }
        }
    }

}
