package com.rt.market.fresh.center.activity;

import static com.rt.market.fresh.center.CenterTests.await;
import static com.rt.market.fresh.center.CenterTests.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calmebex.actogo.R;
import com.rt.market.fresh.application.UserSession;
import com.rt.market.fresh.order.OrderTests;
import com.rt.market.fresh.stub.OrderStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import lib.component.ptr.PullToRefreshRecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommentEditActivityTest {

    /** 评价：送达的订单列在评价列表里；打分、写评价、晒一张图提交后，它离开待评价列表，评价详情里是这条评价和上传后的图 */
    @Test
    public void writesACommentWithAPictureAndSeesItInTheDetail() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        String orderId = OrderTests.paidOrder(host, OrderTests.login(true));
        UserSession.getInstance().setGuid("guid-" + orderId);
        OrderStub.deliver(orderId);
        CommentListActivity.start(host);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), open.getComponent().getClassName());
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, open).setup().get();
        final RecyclerView orders = ((PullToRefreshRecyclerView) comments.findViewById(R.id.rv_comment)).getRefreshableView();
        await(() -> orders.getAdapter().getItemCount() == 1);
        layout(orders);
        View order = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(orderId, ((TextView) order.findViewById(R.id.tv_comment_order_id)).getText().toString());
        order.findViewById(R.id.tv_comment_order_btn).performClick();
        CommentEditActivity edit = open(shadowOf(comments).getNextStartedActivity());
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.rv_comment_edit);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        ((RatingBar) header.findViewById(R.id.rb_comment_delivery)).setRating(5);
        ((RatingBar) header.findViewById(R.id.rb_comment_quality)).setRating(4);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_comment_good).performClick();
        layout(list);
        View good = list.findViewHolderForAdapterPosition(1).itemView;
        ((EditText) good.findViewById(R.id.edt_comment_content)).setText("苹果很新鲜");

        // 晒图：经选图页选一张本地图片
        good.findViewById(R.id.iv_comment_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        UserImgSelectActivity picker = Robolectric.buildActivity(UserImgSelectActivity.class, pick.intent).setup().get();
        File image = File.createTempFile("apple", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        ArrayList<String> images = new ArrayList<>();
        images.add(image.getPath());
        picker.onSelectionChanged(images);
        picker.findViewById(R.id.title_right).performClick();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        layout(list);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_comment_submit).performClick();
        await(edit::isFinishing);
        CommentListActivity after = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        final View pending = after.findViewById(R.id.rv_comment);
        await(() -> pending.getVisibility() == View.GONE);

        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        final RecyclerView detailList = (RecyclerView) detail.findViewById(R.id.rv_comment_detail);
        await(() -> detailList.getAdapter().getItemCount() == 2);
        layout(detailList);
        View item = detailList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("苹果很新鲜", ((TextView) item.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals(1, ((ViewGroup) item.findViewById(R.id.ll_comment_images)).getChildCount());
        assertEquals(5f, ((RatingBar) detailList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.rb_comment_delivery)).getRating(), 0f);
    }

    /** 没给配送服务打分：提示先打分，评价不提交 */
    @Test
    public void asksForTheDeliveryScoreFirst() throws Exception {
        CommentEditActivity edit = open(new Intent().putExtra("orderId", OrderTests.createOrder(OrderTests.login(true))));
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.rv_comment_edit);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_comment_submit).performClick();
        assertEquals("记得对订单的配送服务打分哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    /** 打开订单的发表评价页，等评价内容（头部、一个商品、提交按钮）到来 */
    private static CommentEditActivity open(Intent intent) throws Exception {
        CommentEditActivity edit = Robolectric.buildActivity(CommentEditActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) edit.findViewById(R.id.rv_comment_edit);
        await(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        return edit;
    }
}
