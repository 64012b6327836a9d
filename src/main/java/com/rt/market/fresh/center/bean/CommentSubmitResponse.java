/*
 * Response to a comment submission, with a title, a notice, an outcome type code and the ids of
 * goods whose comment failed.
 */
package com.rt.market.fresh.center.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

public class CommentSubmitResponse extends FMResponse<CommentSubmitResponse>{
    public String title;
    public String notice;
    public int type;                    //  0: 完全成功  1:商品评论成功，快递评论失败   2:商品评论失败，快递评论成功   3:商品和快递评论都失败
    public ArrayList<String> goodIds;   //  type为3时，描述商品评论的失败的商品码

}
