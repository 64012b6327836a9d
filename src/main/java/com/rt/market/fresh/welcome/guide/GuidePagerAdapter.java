/*
 * Builds one welcome or guide page per GuideBean: a background image, an optional button image
 * fetched as a bitmap, and a skip area. With exactly one page, that page counts down once per
 * second on the UI handler and then opens the home page itself. Skipping, the countdown and the
 * button click each finish the activity and then clear the shared activity field. Every later
 * callback checks that field first, so navigation happens only once and pending timers stop.
 */
package com.rt.market.fresh.welcome.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.application.ApiRequest;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;
import com.rt.market.fresh.welcome.bean.GuideBean;

import java.util.ArrayList;

import lib.core.callback2.BitmapListener;
import lib.core.handler.UiHandler;
import lib.core.util.EmptyUtils;

/**
 * 引导页适配器
 */
public class GuidePagerAdapter extends PagerAdapter {
    /**
     * Set to null once the activity has been finished; null therefore means navigation has already
     * happened.
     */
    private Activity activity;
    private ArrayList<GuideBean> guideItems;

    public GuidePagerAdapter(Activity context, ArrayList<GuideBean> items) {
        this.activity = context;
        this.guideItems = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // Each page is a freshly inflated view, with no view reuse; destroyItem removes it again
        // and isViewFromObject matches it by identity.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.adapter_welcome_page_item, null);
        SimpleDraweeView imageView = (SimpleDraweeView)rootView.findViewById(R.id.itemImg);
        final ImageView button = (ImageView)rootView.findViewById(R.id.itemBtn);
        final LinearLayout skipLayout = (LinearLayout)rootView.findViewById(R.id.skipBtn);
        final TextView timeView = (TextView)rootView.findViewById(R.id.time);
        final GuideBean item = guideItems.get(pos);

        if(item != null) {
            imageView.setImageURI(Uri.parse(item.bgImg));
            // The button stays visible only when an image URL exists; a failed download hides it
            // again.
            if(!EmptyUtils.isEmpty(item.buttonImg)) {
                ApiRequest.Builder builder = new ApiRequest.Builder(item.buttonImg);
                builder.setCallback(new BitmapListener() {
                    @Override
                    public void onSucceed(int requestId, Bitmap response) {
                        super.onSucceed(requestId, response);
                        button.setImageBitmap(response);
                    }

                    @Override
                    public void onFailed(int requestId, int errorType, String errorNo, Bitmap response) {
                        super.onFailed(requestId, errorType, errorNo, response);
                        button.setVisibility(View.GONE);
                    }
                });
                builder.build().execute();
                // The click handler is attached only when the item has a target URL, so a button
                // without one does nothing when tapped.
                if(!EmptyUtils.isEmpty(item.url)) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v, GuidePagerAdapter.class);
                            if(activity != null) {
                                Intent intent = new Intent(activity, MainActivity.class);
                                // The item's URL is passed to MainActivity under the "PAYLOAD"
                                // extra instead of opening the home page through JsBridge.
                                intent.putExtra("PAYLOAD", item.url);
                                activity.startActivity(intent);
                                activity.finish();
                                activity = null;
                            }
                        }
                    });
                }
            } else {
                button.setVisibility(View.GONE);
            }
            skipLayout.setVisibility(View.VISIBLE);
            // Only a single-page adapter gets a countdown; in a multi-page guide the user leaves
            // by skipping or tapping the button.
            if(getCount() == 1) {
                // A zero duration falls back to 3 seconds. The value is written back into the
                // bean, so the countdown mutates the shared item.
                if(item.second == 0) {
                    item.second = 3;
                }
                timeView.setText(item.second + "s");
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // Once the activity has been cleared by skip or button, the runnable stops
                        // rescheduling itself.
                        if(activity != null) {
                            // With second = 3 the screen shows 3s, then 2s and 1s. On the third
                            // tick second reaches 0, the text is clamped to show 1s rather than
                            // 0s, and the home page opens.
                            timeView.setText(((--item.second) <= 0 ? 1 : item.second) + "s");
                            if(item.second <= 0) {
                                openHomepageAndFinish();
                            } else {
                                UiHandler.getInstance().postDelayed(this, 1000L);
                            }
                        }
                    }
                };
                UiHandler.getInstance().postDelayed(task, 1000L);
            } else {
                // Multi-page case: a non-guide item keeps a centered skip label without the timer,
                // and a guide item hides skipping entirely.
                if(!item.isGuide) {
                    skipLayout.setGravity(Gravity.CENTER);
                    timeView.setVisibility(View.GONE);
                } else {
                    skipLayout.setVisibility(View.GONE);
                }
            }
            skipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, GuidePagerAdapter.class);
                    Track track = new Track();
                    // Logs the skip click as a type "2" event for page "2", column "100051",
                    // before navigating.
                    track.setPage_id("2").setPage_col("100051").setTrack_type("2");
                    TrackHelper.recordTrack(track);
                    openHomepageAndFinish();
                }
            });
        }
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return guideItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Hands the home-page deep link to JsBridge and finishes the activity, unless an earlier path
     * already cleared it.
     */
    private void openHomepageAndFinish() {
        if(activity != null) {
            new JsBridge().handleUrl("actogo://homepage?isrefresh=1");
            activity.finish();
            activity = null;
        }
    }
}
