/*
 * Holds two lists of comment entries, content and packages, and keeps each entry's uploaded and
 * local image paths in step. Each Content keeps a combined list plus one good list and one bad
 * list for both path kinds, and commentType picks the list: 0 sends paths to the good lists, any
 * other value to the bad lists. Adding one path skips duplicates. Replacing a list overwrites the
 * combined list and the list for the current type. Removing by index touches the combined lists
 * and the current type's lists. A static helper removes repeated strings from a list in place and
 * keeps the order of first occurrences.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lib.core.util.ObjectUtils;

public class CommentBean extends FMResponse<CommentBean> {

    public List<Content> content = new ArrayList<Content>();
    public List<Content> packages = new ArrayList<Content>();



    /**
     * One commented item; set commentType before calling the image methods, because it decides
     * which good or bad list gains or loses paths.
     */
    public static class Content {
        public String img;
        public String comment_id;//评论id
        public int type;
        public String title;
        public int star;
        public String comment;
        public String goodId;
        public ArrayList<String> impression = new ArrayList<String>(); //印象
        public ArrayList<String> impressive = new ArrayList<String>();
        public ArrayList<String> addImg = new ArrayList<String>(); //添加图片 加了后台返回的地址，含有服务器上图片的路径
        public List<Integer> selectedTag = new ArrayList<Integer>();//选中下标
        public ArrayList<String> addLocalImg = new ArrayList<String>(); //添加图片 只有本地的地址

        public ArrayList<String> addImgGood = new ArrayList<String>(); //添加好评图片 加了后台返回的地址，含有服务器上图片的路径
        public ArrayList<String> addImgBad = new ArrayList<String>(); //添加差评图片 加了后台返回的地址，含有服务器上图片的路径
        public ArrayList<String> addLocalImgGood = new ArrayList<String>(); //添加好评图片 只有本地的地址
        public ArrayList<String> addLocalImgBad = new ArrayList<String>(); //添加差评图片 只有本地的地址

        public String commentGood;
        public String commentBad;
        /**
         * 0 selects the good image lists in every image method below; any other value selects the
         * bad lists.
         */
        public int commentType;

        /**
         * Adds a server path only if addImg lacks it, and only then adds it to the current type's
         * list, so a path already in addImg is not added to that list even if the list is missing
         * it. Example: with commentType 1, adding "a" twice leaves addImg=[a] and addImgBad=[a].
         */
        public void imgsAddOnePath(String picPath){
            if(addImg.indexOf(picPath) == -1) {
                addImg.add(picPath);
                if(commentType == 0) {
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
         * Replaces addImg and the current type's list with photoList and keeps any duplicates it
         * holds; the other type's list is left as it was, so images added under the earlier
         * commentType stay there.
         */
        public void imgsAddPathList(ArrayList<String> photoList){
            addImg.clear();
            addImg.addAll(photoList);
            if(commentType == 0) {
                addImgGood.clear();
                addImgGood.addAll(photoList);
            } else {
                addImgBad.clear();
                addImgBad.addAll(photoList);
            }
        }

        /**
         * Same rule as imgsAddOnePath, applied to the local-path lists.
         */
        public void localImgsAddOnePath(String picPath){
            if(addLocalImg.indexOf(picPath) == -1) {
                addLocalImg.add(picPath);
                if(commentType == 0) {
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
         * Same replacement as imgsAddPathList, applied to the local-path lists.
         */
        public void localImgsAddPathList(ArrayList<String> photoList){
            addLocalImg.clear();
            addLocalImg.addAll(photoList);
            if(commentType == 0) {
                addLocalImgGood.clear();
                addLocalImgGood.addAll(photoList);
            } else {
                addLocalImgBad.clear();
                addLocalImgBad.addAll(photoList);
            }
        }

        /**
         * Removes index i from each list only where that list is non-empty and longer than i, so
         * an index past the end of a list is skipped for that list and does not throw. A negative
         * i passes the check and remove throws IndexOutOfBoundsException. The same index is used
         * for every list, so the lists must stay aligned. Example: i=2 with an addImg of size 2
         * removes nothing from addImg, but it still removes an entry from a local list of size 3.
         */
        public void removeImg(int i){
            if(!ObjectUtils.isEmpty(addImg) && addImg.size() > i){
                addImg.remove(i);
            }
            if(!ObjectUtils.isEmpty(addLocalImg) && addLocalImg.size() > i){
                addLocalImg.remove(i);
            }
            if(commentType == 0) {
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



    /**
     * Removes duplicates in place and keeps first occurrences in order. HashSet.add returns false
     * for a repeat, so only first sightings reach newList. Example: [a,b,a,c] becomes [a,b,c]. A
     * null element is kept once; a null list throws NullPointerException.
     */
    public static void removeDuplicateWithOrder(ArrayList<String> list) {
       Set set = new HashSet();
       List newList = new ArrayList();
       for (Iterator iter = list.iterator(); iter.hasNext();) {
           Object element = iter.next();
           if (set.add(element))
              newList.add(element);
       }
       // Clearing and refilling the same list object means callers holding that reference see the
       // result.
       list.clear();
       list.addAll(newList);
    }

}
