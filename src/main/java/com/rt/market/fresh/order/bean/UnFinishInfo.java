/*
 * A serializable holder for delivery notices, the courier's mobile number and the progress steps
 * of an unfinished delivery.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UnFinishInfo implements Serializable{
    private static final long serialVersionUID = 6359219019125432743L;

    public String deliverNotice = "";//顶部提示语
    /**
     * This field has no initializer, so it stays null until it is assigned, unlike the string
     * fields, which start empty.
     */
    public ArrayList<DeliveryProgress> steps;//配送进度
    public String expressManNotice = "";//配送员提示语
    public String expressManMobile = "";//配送人手机号
}
