/*
 * Freight info response holding a title and description lines.
 */
package com.rt.market.fresh.shopcart.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class FreightInfoResponse extends FMResponse<FreightInfoResponse> {
    public String title;
    public ArrayList<String> descriptions;

    /**
     * Begins with an empty descriptions list rather than null.
     */
    public FreightInfoResponse() {
        this.descriptions = new ArrayList<>();
    }
}
