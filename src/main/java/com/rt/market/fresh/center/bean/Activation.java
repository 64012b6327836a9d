/*
 * Serializable response holder whose only added field is an int code, which defaults to 0.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;

public class Activation extends FMResponse<Activation> implements Serializable {


    private static final long serialVersionUID = -695847361554224468L;
    public int code;
}
