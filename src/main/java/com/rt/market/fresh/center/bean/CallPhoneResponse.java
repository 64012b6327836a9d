/*
 * Serializable response holding an employee phone number, a description, a start and end time, and
 * a canCall flag.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.io.Serializable;

public class CallPhoneResponse extends FMResponse<CallPhoneResponse> implements Serializable {
    public String phone;//员工手机号
    public String desc;
    public String startTime;
    public String endTime;
    public int canCall;

    /**
     * canCall starts at -1, so it reads as unset until a value is assigned.
     */
    public CallPhoneResponse(){canCall= -1;}
}
