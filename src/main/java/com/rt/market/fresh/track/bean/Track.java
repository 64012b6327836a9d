/*
 * Holds one tracking record as public string fields that start out empty rather than null. Each
 * setter assigns its field and returns the same instance, so a record is built in one chained
 * expression, as in new Track().setPage_id(..).setTrack_type(..). The Map overloads of setRemarks
 * and setAbtest store the map serialized to a JSON string with fastjson.
 */
package com.rt.market.fresh.track.bean;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 打点信息：事件类型、页面id， 打点维度id，打点位置，打点内容， 备注等。
 */
public class Track extends BaseTrack {

    /**
     * 打点事件类型，1、PV 2、事件点击，3、错误上报
     */
    public String track_type = "";
    /**
     * 页面id
     */
    public String page_id = "";
    /**
     * 打点维度id
     */
    public String page_col = "";
    /**
     * 打点位置：坐标点[x,y]
     */
    public String col_position = "";
    /**
     * 打点内容ID
     */
    public String col_pos_content = "";
    /**
     * 备注
     */
    public String remarks = "";
    /**
     * 打点原页面
     */
    public String entry_method = "";
    /**
     * AB测试信息
     */
    public String abtest = "";

    public Track setTrack_type(String track_type) {
        this.track_type = track_type;
        return this;
    }

    public Track setPage_id(String page_id) {
        this.page_id = page_id;
        return this;
    }

    public Track setPage_col(String page_col) {
        this.page_col = page_col;
        return this;
    }

    public Track setCol_position(String col_position) {
        this.col_position = col_position;
        return this;
    }

    public Track setCol_pos_content(String col_pos_content) {
        this.col_pos_content = col_pos_content;
        return this;
    }

    public Track setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    /**
     * A null or empty map leaves remarks unchanged, empty or a value set earlier, instead of
     * writing an empty JSON object; a map such as {k=v} is stored as {"k":"v"}.
     */
    public Track setRemarks(Map<String, String> map) {
        if (null != map && map.size() > 0) {
            remarks = JSON.toJSONString(map);
        }
        return this;
    }

    public Track setEntry_method(String entry_method) {
        this.entry_method = entry_method;
        return this;
    }

    public Track setAbtest(String abtest) {
        this.abtest = abtest;
        return this;
    }

    /**
     * Same rule as the Map form of setRemarks: null or empty maps keep the current abtest value.
     */
    public Track setAbtest(Map<String, String> map) {
        if (null != map && map.size() > 0) {
            abtest = JSON.toJSONString(map);
        }
        return this;
    }

}
