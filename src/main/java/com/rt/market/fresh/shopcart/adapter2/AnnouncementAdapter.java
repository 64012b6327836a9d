/*
 * Drives the cart header row, which shows either an arrival reminder or an announcement. While an
 * arrival reminder exists and autoHide is still true, the row shows the reminder text. A tap on
 * close, or a three-second timer that runs only when an announcement is also present, sets
 * autoHide to false and reports to the CartActionListener. Once autoHide is false, or when there
 * is no reminder, the row shows the announcement through bindAnnouncement, or is set to GONE when
 * there is none. The autoHide and countDown fields are shared between bind calls and the click and
 * tick callbacks.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.shopcart.bean.Announcement;
import com.rt.market.fresh.shopcart.bean.ArrivalRemind;
import com.rt.market.fresh.shopcart.callback.CartActionListener;
import lib.core.util.EmptyUtils;
import lib.core.util.TaskScheduler;
import lib.core.util.TimedTask;

public class AnnouncementAdapter extends ShopCartItemDelegate {
    private Announcement announcement;
    private ArrivalRemind arrivalRemind;
    private CartActionListener actionListener;
    /**
     * Timer started for the reminder. It is kept so that either close click can remove it before
     * it fires and reports the dismissal a second time.
     */
    private TimedTask countDown;
    /**
     * True until the reminder is dismissed by a close click or by the timer. Nothing in this class
     * sets it back to true, so after dismissal every bind takes the announcement branch even
     * though arrivalRemind is still set.
     */
    private boolean autoHide = true;

    public AnnouncementAdapter(Context context, Announcement announcement, ArrivalRemind arrivalRemind, CartActionListener actionListener) {
        super(context);

        this.announcement = announcement;
        this.arrivalRemind = arrivalRemind;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemType() {
        // Item type 0 marks the header row; the other delegates here return 2, 7, 8 and 12.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        //加载布局
        View item = View.inflate(parent.getContext(), com.calmebex.actogo.R.layout.shopcart_item_header, null);
        return new AnnouncementViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AnnouncementViewHolder announcementViewHolder = (AnnouncementViewHolder) holder;

        // Clears the link listener a recycled holder may still carry from bindAnnouncement, so the
        // reminder text is not clickable. bindAnnouncement sets the listener again when it runs.
        announcementViewHolder.descLayout.setOnClickListener(null);

        if (arrivalRemind != null) {
            if (autoHide) {
                announcementViewHolder.descText.setText(arrivalRemind.content);
                // The close icon and the close area act alike. Each cancels the pending timer,
                // flips autoHide, then reports onItemRemoved when there is no announcement to fall
                // back to, or onPackageSelected for the same position otherwise.
                announcementViewHolder.closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, AnnouncementAdapter.class);
                        if (countDown != null) {
                            TaskScheduler.getInstance().removeTask(countDown);
                        }

                        autoHide = false;
                        if (announcement == null) {
                            actionListener.onItemRemoved(position);
                        } else {
                            actionListener.onPackageSelected(position);
                        }
                    }
                });

                announcementViewHolder.closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, AnnouncementAdapter.class);
                        if (countDown != null) {
                            TaskScheduler.getInstance().removeTask(countDown);
                        }

                        autoHide = false;
                        if (announcement == null) {
                            actionListener.onItemRemoved(position);
                        } else {
                            actionListener.onPackageSelected(position);
                        }
                    }
                });

                // The timer runs only when an announcement can replace the reminder; with no
                // announcement the reminder stays until it is closed. A null task from addTask is
                // skipped, which also leaves the reminder until closed.
                if (announcement != null) {
                    countDown = TaskScheduler.getInstance().addTask("shopcart_header_show", 3000L);
                    if (countDown != null) {
                        countDown.setListener(new TimedTask.TickListener() {
                            @Override
                            public void onTick(long miniSeconds) {
                                // Acts only when the remaining time reaches 0. It then takes the
                                // same path as a close click, without the timer removal.
                                if (miniSeconds == 0) {
                                    autoHide = false;
                                    if (announcement == null) {
                                        actionListener.onItemRemoved(position);
                                    } else {
                                        actionListener.onPackageSelected(position);
                                    }
                                }
                            }
                        });
                        countDown.start();
                    }
                }
            } else {
                // After dismissal the row falls back to the same announcement-or-GONE choice used
                // when there is no reminder.
                if (announcement != null) {
                    announcementViewHolder.itemView.setVisibility(View.VISIBLE);

                    bindAnnouncement(position, announcementViewHolder);
                } else {
                    announcementViewHolder.itemView.setVisibility(View.GONE);
                }
            }
        } else {
            if (announcement != null) {
                announcementViewHolder.itemView.setVisibility(View.VISIBLE);

                bindAnnouncement(position, announcementViewHolder);
            } else {
                announcementViewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    private void bindAnnouncement(final int position, final AnnouncementViewHolder announcementViewHolder) {
        announcementViewHolder.itemView.setVisibility(View.VISIBLE);

        String content = announcement.content;
        String urlDesc = announcement.urlName;
        // Without link text, the plain content is shown. Otherwise the link text is appended and
        // only that tail is underlined. Example: content of 14 characters plus urlName "Details"
        // gives a 21-character message with the underline on indexes 14 to 21.
        if (EmptyUtils.getInstance().isEmpty(urlDesc)) {
            announcementViewHolder.descText.setText(content);
        } else {
            String message = content + urlDesc;
            Spannable span = new SpannableString(message);

            CharacterStyle cs;
            if (!EmptyUtils.getInstance().isEmpty(message) && !EmptyUtils.getInstance().isEmpty(urlDesc)) {
                cs = new UnderlineSpan();
                span.setSpan(cs, content.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            announcementViewHolder.descText.setText(span);
        }

        // The whole description area opens announcement.url, using a new JsBridge on each tap.
        announcementViewHolder.descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AnnouncementAdapter.class);
                JsBridge bridge = new JsBridge();
                bridge.handleUrl(announcement.url);
            }
        });

        // In announcement mode, both close targets report onItemRemoved for this position, without
        // the onPackageSelected choice used for the reminder.
        announcementViewHolder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AnnouncementAdapter.class);
                actionListener.onItemRemoved(position);
            }
        });

        announcementViewHolder.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, AnnouncementAdapter.class);
                actionListener.onItemRemoved(position);
            }
        });
    }

    /**
     * Caches the header views found by id. The casts require the layout's views with these ids to
     * have these types.
     */
    private class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout descLayout;
        private ImageView logoView;
        private TextView descText;
        private LinearLayout closeLayout;
        private ImageView closeIcon;

        public AnnouncementViewHolder(View item) {
            super(item);

            descLayout = (RelativeLayout) item.findViewById(com.calmebex.actogo.R.id.layout_vvip_desc);
            logoView = (ImageView) item.findViewById(com.calmebex.actogo.R.id.iv_logo);
            descText = (TextView) item.findViewById(com.calmebex.actogo.R.id.tv_vvip_desc);
            closeLayout = (LinearLayout) item.findViewById(com.calmebex.actogo.R.id.ll_close);
            closeIcon = (ImageView) item.findViewById(com.calmebex.actogo.R.id.iv_close);
        }
    }
}
