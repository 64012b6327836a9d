package com.rt.market.fresh.common.activity;

import static com.rt.market.fresh.TestApp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.calmebex.actogo.R;
import com.rt.market.fresh.common.umeng.WeiboShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static final String URL = "https://m.actogo.example/goods/100001";

    /** 商详分享到微信（小程序）：友盟替身答复取消，App 提示“分享取消”并关闭面板 */
    @Test
    public void sharesAProductToWeChat() {
        Activity detail = Robolectric.setupActivity(Activity.class);
        WXShareActivity.shareSmallTalk(detail, URL, "", "pages/detail?smseq=100001", "gh_actogo", "欧尚生鲜好货", "烟台红富士苹果 1kg");
        WXShareActivity board = next(detail, WXShareActivity.class);
        board.findViewById(R.id.wechatBtn).performClick();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(board.isFinishing());
    }

    /** 分享面板：复制链接写入剪贴板；分享到微博，微博替身答复取消，App 提示“分享取消” */
    @Test
    public void copiesTheLinkAndSharesToWeibo() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ShareActivity.start(host, URL, "", "欧尚生鲜", "新鲜直达", 2);
        ShareActivity board = next(host, ShareActivity.class);
        board.findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) board.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("新鲜直达 " + URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        ShareActivity.start(host, URL, "", "欧尚生鲜", "新鲜直达", 2);
        board = next(host, ShareActivity.class);
        board.findViewById(R.id.sina).performClick();
        WeiboShareActivity weibo = next(board, WeiboShareActivity.class);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());
    }
}
