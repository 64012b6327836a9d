/*
 * Paged message list response: infos holds the messages, and count and page are carried alongside.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class MessageListBean extends FMResponse<MessageListBean>{

    public ArrayList<Message> infos;
    public int count;
    public int page;

    /**
     * Collects each message id in list order. infos must be non-null, because the loop reads it
     * directly; an empty infos gives an empty list.
     */
    public ArrayList<String> getMessageIDs() {
        ArrayList<String> array = new ArrayList<String>();
        for(Message message : infos) {
            array.add(message.id);
        }
        return array;
    }

    public static class Message {
        public String id;
        public String title;
        public String pic;
        public String context;
        public String time;
        public int finish;
        public String redirectUrl;
    }
}
