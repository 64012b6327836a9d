/*
 * Renders the delivery-time row of the order submit list and runs a bottom popup with two wheels,
 * one for the day and one for the time slot, to change it. bindSubmit stores the day list and
 * builds the adapters and popups. getView binds the row, preselects a default slot through
 * resetSelection and opens the picker on click. The chosen slot is kept in the hosting
 * SubmitOrderActivity as ExpectedTimeData and read back through getExpectedTime. So bindSubmit
 * must run before getView, and getView before the picker or tip can be shown, because both popups
 * anchor to the bound holder's views.
 */
package com.rt.market.fresh.order.adapter.submit;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.text.TagRenderer;
import com.rt.market.fresh.order.activity.SubmitOrderActivity;
import com.rt.market.fresh.order.bean.ExpectedTimeData;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitSetTime;
import com.rt.market.fresh.order.view.TextSizeSpan;
import com.rt.market.fresh.track.TrackHelper;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

import wheelview.OnWheelChangedListener;
import wheelview.WheelView;
import wheelview.adapters.AbstractWheelTextAdapter;

/**
 * 配送时间，包括全预约的修改交互
 */
public class SubmitTimeRow extends SubmitRow {

    /**
     * Holder of the most recently bound row view. refreshRow writes into it and both popups anchor
     * to its views, so it stays null until getView has run.
     */
    private TimeViewHolder timeHolder;
    private WheelView dayWheel;
    private WheelView timeWheel;
    private DayWheelAdapter dayAdapter;
    private TimeWheelAdapter timeAdapter;
    private PopupWindow pickerPopup;
    private PopupWindow tipPopup;
    private TextView confirmView;
    /**
     * Day entries from the last bound FMNetSubmit, each with a day label, a date key and slot
     * strings. Any slot containing the full-appointment string cannot be confirmed.
     */
    private ArrayList<SubmitSetTime> setTimeList;
    /**
     * Slot strings of the day the time wheel currently shows. It is reassigned whenever the day
     * changes, and TimeWheelAdapter reads it for both its count and its item text.
     */
    private ArrayList<String> times;
    /**
     * When true, buildPopups opens the picker right after building it, provided there are days. It
     * is cleared once used, so that request opens the picker only once.
     */
    private boolean pendingShow = false;
    /**
     * Position of the first non-full slot found by resetSelection. restoreSelection moves the
     * wheels here when the activity holds no chosen time.
     */
    private int defaultDateIndex = 0;
    private int defaultTimeIndex = 0;
    /**
     * True only when resetSelection ran with no chosen time and found a non-full slot. It does not
     * mean that slot was stored, which happens only when its day is the today entry.
     */
    private boolean defaultSelected;

    public SubmitTimeRow(Context context) {
        super(context);
    }

    public void setPendingShow(boolean pendingShow) {
        this.pendingShow = pendingShow;
    }

    /**
     * Dismisses the tip early and drops the reference, so the timer's later onFinish finds nothing
     * to dismiss.
     */
    public void hideTipPopup() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    /**
     * A null submit leaves all state untouched. The time adapter starts on the first day's slots,
     * so the time wheel has content before any day change. Both adapters must exist before
     * buildPopups, which attaches them to the wheels.
     */
    public void bindSubmit(FMNetSubmit submit) {
        if (submit != null) {
            setTimeList = submit.set_time_list;
            if (!EmptyUtils.isEmpty(setTimeList)) {
                times = setTimeList.get(0).times;
            }
            dayAdapter = new DayWheelAdapter(context);
            dayAdapter.setTextSize(18);
            dayAdapter.setTextColor(context.getResources().getColor(R.color.color_black));
            timeAdapter = new TimeWheelAdapter(context);
            timeAdapter.setTextSize(18);
            timeAdapter.setTextColor(context.getResources().getColor(R.color.color_black));
            buildPopups();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_submit_time_row, viewGroup, false);
            timeHolder = new TimeViewHolder();
            timeHolder.icon = (ImageView) convertView.findViewById(R.id.img_time);
            timeHolder.expectedLabel = (TextView) convertView.findViewById(R.id.tv_expected);
            timeHolder.submitTimeText = (TextView) convertView.findViewById(R.id.tv_submit_expected_time);
            timeHolder.tagText = (TextView) convertView.findViewById(R.id.tv_time_tag);
            convertView.setTag(timeHolder);
        } else {
            timeHolder = (TimeViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind because convertView may be recycled. The click
        // records a track event before it opens the picker.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SubmitTimeRow.class);
                Track track = new Track();
                track.setPage_id("16")
                        .setPage_col("100097")
                        .setTrack_type("2");
                TrackHelper.recordTrack(track);
                showPicker();
            }
        });
        // Recomputes the default on each bind and writes the row text through refreshRow, so it
        // must come after the holder is assigned above.
        resetSelection();
        return convertView;
    }

    @Override
    public int getType() {
        return RowType.TIME.getIndex();
    }

    /**
     * The scan runs only when the activity has no chosen time. It walks days and slots in order,
     * looking for the first slot without the full-appointment string. Example: day 0 is today with
     * slots [full, open]. The scan stops at (0,1), stores that slot with its tag and shows the
     * tip. If the first open slot falls on a day other than today, only the default indices are
     * kept, and the row still asks the user to choose.
     */
    private void resetSelection() {
        defaultSelected = false;
        defaultDateIndex = 0;
        defaultTimeIndex = 0;
        ExpectedTimeData expectedTimeData = getExpectedTime();
        if (expectedTimeData == null && !EmptyUtils.isEmpty(setTimeList)) {
            for (int dayPosition = 0; dayPosition < setTimeList.size(); dayPosition++) {
                // 选出第一个未约满的配送时间
                if (setTimeList.get(dayPosition).times == null) {
                    // A day with a null slot list ends the whole scan, not just that day, so later
                    // days are never checked.
                    break;
                }
                for (int timePosition = 0; timePosition < setTimeList.get(dayPosition).times.size(); timePosition++) {
                    if (!setTimeList.get(dayPosition).times.get(timePosition).contains(
                            context.getString(R.string.submit_time_full_appointment))) {
                        if (context.getString(R.string.submit_time_today).equals(setTimeList.get(dayPosition).day)) {
                            applySelection(dayPosition, timePosition, true);
                        }
                        defaultDateIndex = dayPosition;
                        defaultTimeIndex = timePosition;
                        defaultSelected = true;
                        break;
                    }
                }
                // Leaves the day loop once a slot is found. Without this, a later day would
                // overwrite the indices and could store a second selection.
                if (defaultSelected) {
                    break;
                }
            }
        }
        refreshRow();
    }

    /**
     * Builds the picker on every bind. The wheels take the adapters created in bindSubmit.
     */
    private void buildPopups() {
        // init picker popup
        View pickerView = LayoutInflater.from(context).inflate(R.layout.view_select_time, null);
        confirmView = (TextView) pickerView.findViewById(R.id.tv_confirm);
        ImageView cancelBtn = (ImageView) pickerView.findViewById(R.id.img_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SubmitTimeRow.class);
                if (pickerPopup != null && pickerPopup.isShowing()) {
                    pickerPopup.dismiss();
                }
            }
        });
        dayWheel = (WheelView) pickerView.findViewById(R.id.wv_data);
        dayWheel.setVisibleItems(3);
        dayWheel.setViewAdapter(dayAdapter);
        // A day change swaps in that day's slots with a fresh adapter and resets the time wheel to
        // its first slot. It then sets the confirm button from that slot. If the new day has no
        // slots, the button keeps its previous state.
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldPos, int newPos) {
                times = setTimeList.get(newPos).times;
                timeAdapter = new TimeWheelAdapter(context);
                timeAdapter.setTextSize(14);
                timeAdapter.setTextColor(context.getResources().getColor(R.color.color_black));
                timeWheel.setViewAdapter(timeAdapter);
                timeWheel.setCurrentItem(0);
                if (!EmptyUtils.isEmpty(times)) {
                    updateConfirmButton(times.get(0));
                }
                timeAdapter.refreshItems();
            }
        });
        timeWheel = (WheelView) pickerView.findViewById(R.id.wv_time);
        timeWheel.setVisibleItems(3);
        timeWheel.setViewAdapter(timeAdapter);
        // Items are refreshed on every move because TimeWheelAdapter styles a full slot
        // differently when it is the current item.
        timeWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldPos, int newPos) {
                updateConfirmButton(times.get(newPos));
                timeAdapter.refreshItems();
            }
        });

        // The popup is full screen width and 270dp tall. It is focusable and outside-touchable,
        // and has a non-null background so that a tap outside dismisses it.
        pickerPopup = new PopupWindow(pickerView, context.getResources().getDisplayMetrics().widthPixels,
                ConvertUtil.getInstance().dpToPx(context, 270.0F), true);
        pickerPopup.setAnimationStyle(R.style.GradientAnim);
        pickerPopup.setBackgroundDrawable(new BitmapDrawable());
        pickerPopup.setFocusable(true);
        pickerPopup.setOutsideTouchable(true);
        pickerPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Every dismissal, whether by cancel, confirm or an outside tap, undoes the 0.5 dimming
        // set in showPicker.
        pickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EmptyUtils.setWindowAlpha(context, 1.0f);
            }
        });
        if (pendingShow && !EmptyUtils.isEmpty(setTimeList)) {
            pendingShow = false;
            showPicker();
        }
    }

    /**
     * Rebinds the confirm button for the given slot. A full slot greys the button and makes it
     * only show a toast; any other slot makes it confirm the wheels' current positions. An empty
     * name leaves the previous listener in place.
     */
    private void updateConfirmButton(String optionName) {
        if (!EmptyUtils.isEmpty(optionName)) {
            if (optionName.contains(context.getString(R.string.submit_time_full_appointment))) {
                confirmView.setBackgroundResource(R.drawable.bg_choose_time_grey);
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, SubmitTimeRow.class);
                        ToastUtil.showShort(R.string.submit_time_full_appointment_toast);
                    }
                });
            } else {
                confirmView.setBackgroundResource(R.drawable.bg_choose_time);
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, SubmitTimeRow.class);
                        // Reads the positions at click time, not the slot passed in, so the stored
                        // choice matches where the wheels stand. Passing false keeps the earlier
                        // today-tag indices instead of computing new ones.
                        applySelection(dayWheel.getCurrentItem(), timeWheel.getCurrentItem(), false);
                        refreshRow();
                        pickerPopup.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Does nothing when there are no days. Otherwise it positions the wheels from the stored or
     * default choice, dims the window and anchors the popup to the row's label.
     */
    private void showPicker() {
        if (!EmptyUtils.isEmpty(setTimeList)) {
            restoreSelection();
            EmptyUtils.setWindowAlpha(context, 0.5F);
            pickerPopup.showAtLocation(timeHolder.expectedLabel, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * With a stored choice, it finds the day by date string and the slot by exact string match,
     * falling back to index 0 when either is not found. With no stored choice, it uses the
     * defaults from resetSelection.
     */
    private void restoreSelection() {
        ExpectedTimeData expectedTimeData = getExpectedTime();
        int dayPosition = 0;
        int timePosition = 0;
        if (expectedTimeData != null) {
            String selectedDate = expectedTimeData.selected_date;
            String selectedTime = expectedTimeData.selected_time;
            for (int i = 0; i < setTimeList.size(); i++) {
                if (selectedDate.equals(setTimeList.get(i).date)) {
                    dayPosition = i;
                    times = setTimeList.get(dayPosition).times;
                    if (EmptyUtils.isEmpty(times)) {
                        break;
                    }
                    for (int k = 0; k < times.size(); k++) {
                        if (selectedTime.equals(times.get(k))) {
                            timePosition = k;
                            break;
                        }
                    }
                    break;
                }
            }
            times = setTimeList.get(dayPosition).times;
            // The day wheel is set first. If that move fires the day listener, the listener resets
            // the time wheel to 0, so the time position has to be set afterwards.
            dayWheel.setCurrentItem(dayPosition);
            timeWheel.setCurrentItem(timePosition);
            if (!EmptyUtils.isEmpty(times)) {
                updateConfirmButton(times.get(timePosition));
            }
        } else {
            dayPosition = defaultDateIndex;
            timePosition = defaultTimeIndex;
            times = setTimeList.get(dayPosition).times;
            dayWheel.setCurrentItem(dayPosition);
            timeWheel.setCurrentItem(timePosition);
            if (!EmptyUtils.isEmpty(times)) {
                updateConfirmButton(times.get(timePosition));
            }
        }
    }

    /**
     * Shows the stored day and slot in black. When nothing is stored, it shows the choose prompt
     * in the main color with the red icon.
     */
    private void refreshRow() {
        ExpectedTimeData expectedTimeData = getExpectedTime();
        boolean highlight = true;
        if (expectedTimeData != null) {
            highlight = false;
            String formattedTime = expectedTimeData.selected_day + " " + expectedTimeData.selected_time;
            timeHolder.submitTimeText.setText(formattedTime);
            // The today tag appears only while the stored indices equal the tag indices.
            // applySelection sets these for the today default and carries them over on manual
            // picks. So picking another slot hides the tag, and picking the default again brings
            // it back.
            if (expectedTimeData.selected_date_index == expectedTimeData.tag_date_index
                    && expectedTimeData.selected_time_index == expectedTimeData.tag_time_index) {
                ArrayList<MTag> tags = new ArrayList<MTag>();
                MTag todayTag = new MTag();
                todayTag.form = 3;
                todayTag.name = context.getString(R.string.submit_time_today_tag);
                todayTag.color = "#d7063b";
                todayTag.bordercolor = "#d7063b";
                tags.add(todayTag);
                TagRenderer.render(context, timeHolder.tagText, tags, "");
            } else {
                timeHolder.tagText.setText("");
            }
        } else {
            timeHolder.tagText.setText("");
            timeHolder.submitTimeText.setText(R.string.submit_to_choose);
        }
        if (highlight) {
            timeHolder.icon.setImageResource(R.drawable.service_time_red);
            timeHolder.expectedLabel.setTextColor(context.getResources().getColor(R.color.color_main));
            timeHolder.submitTimeText.setTextColor(context.getResources().getColor(R.color.color_main));
        } else {
            timeHolder.icon.setImageResource(R.drawable.service_time_black);
            timeHolder.expectedLabel.setTextColor(context.getResources().getColor(R.color.color_black));
            timeHolder.submitTimeText.setTextColor(context.getResources().getColor(R.color.color_black));
        }
    }

    /**
     * Builds a new ExpectedTimeData from the given positions and hands it to the activity. Outside
     * SubmitOrderActivity the result is dropped, and getExpectedTime keeps returning null. An
     * empty slot list stores an empty time string.
     */
    private void applySelection(int dayPosition, int timePosition, boolean byDefault) {
        times = setTimeList.get(dayPosition).times;
        ExpectedTimeData expectedTimeData = new ExpectedTimeData();
        expectedTimeData.selected_date_index = dayPosition;
        expectedTimeData.selected_time_index = timePosition;
        expectedTimeData.selected_day = setTimeList.get(dayPosition).day;
        expectedTimeData.selected_date = setTimeList.get(dayPosition).date;
        expectedTimeData.selected_time = EmptyUtils.isEmpty(times) ? "" : times.get(timePosition);
        if (byDefault) {
            if (context.getString(R.string.submit_time_today).equals(setTimeList.get(dayPosition).day)) {
                expectedTimeData.tag_date_index = dayPosition;
                expectedTimeData.tag_time_index = timePosition;
            }
            // (0,0) is the very first slot, so no tip is needed. Any other default means every
            // earlier slot held the full-appointment string, so the tip is shown under the time
            // text.
            if (dayPosition == 0 && timePosition == 0) {
                // do nothing.
            } else {
                showTipPopup();
            }
        } else {
            // Manual picks inherit the tag position from the previous choice, so refreshRow can
            // still mark the original today default.
            if (getExpectedTime() != null) {
                expectedTimeData.tag_date_index = getExpectedTime().tag_date_index;
                expectedTimeData.tag_time_index = getExpectedTime().tag_time_index;
            }
        }
        if (context instanceof SubmitOrderActivity) {
            SubmitOrderActivity submitOrderActivity = (SubmitOrderActivity) context;
            submitOrderActivity.setExpectedTime(expectedTimeData);
        }
    }

    /**
     * Requires a bound holder. The tip is non-focusable, so touches still reach the page, and the
     * shared timer closes it after four seconds.
     */
    private void showTipPopup() {
        if (timeHolder != null && timeHolder.submitTimeText != null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.view_submit_time_full_apointment, null);
            tipPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, false);
            tipPopup.setBackgroundDrawable(new BitmapDrawable());
            tipPopup.setFocusable(false);
            tipPopup.showAsDropDown(timeHolder.submitTimeText);
            tipTimer.start();
        }
    }

    private ExpectedTimeData getExpectedTime() {
        if (context instanceof SubmitOrderActivity) {
            return ((SubmitOrderActivity) context).getExpectedTime();
        }
        return null;
    }

    /**
     * Runs for four seconds and ignores its 100ms ticks. Only onFinish acts: it dismisses the tip
     * if it is still showing.
     */
    private CountDownTimer tipTimer = new CountDownTimer(4000, 100) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
        }
    };

    private class TimeViewHolder {
        private ImageView icon;
        private TextView expectedLabel;
        private TextView submitTimeText;
        private TextView tagText;
    }

    /**
     * Day labels come straight from setTimeList, so the item count follows that list. Text is
     * right-aligned with 54dp of right padding and 14dp above and below.
     */
    private class DayWheelAdapter extends AbstractWheelTextAdapter {
        private int textPadding = ConvertUtil.getInstance().dpToPx(context, 14.0F);
        protected DayWheelAdapter(Context context) {
            super(context);
        }

        @Override
        protected void configureTextView(TextView textView) {
            textView.setTextColor(context.getResources().getColor(R.color.color_black));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.RIGHT);
            textView.setPadding(0, textPadding, ConvertUtil.getInstance().dpToPx(context, 54.0F), textPadding);
            textView.setTextSize(18.0f);
            textView.setLines(1);
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }

        @Override
        public int getItemsCount() {
            return setTimeList.size();
        }

        @Override
        protected CharSequence getItemText(int i) {
            return setTimeList.get(i).day;
        }
    }

    /**
     * Lists the slots held in times, so its items change with the day and it reports 0 items when
     * that list is empty or null.
     */
    private class TimeWheelAdapter extends AbstractWheelTextAdapter {

        private int textPadding = ConvertUtil.getInstance().dpToPx(context, 14.0F);

        protected TimeWheelAdapter(Context context) {
            super(context);
        }

        /**
         * Lets the wheel listeners re-render items after the current item changes, since
         * getItemText depends on it.
         */
        public void refreshItems() {
            notifyDataChangedEvent();
        }

        @Override
        protected void configureTextView(TextView textView) {
            textView.setTextColor(context.getResources().getColor(R.color.color_black));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.LEFT);
            textView.setPadding(0, textPadding, 0, textPadding);
            textView.setTextSize(18.0f);
            textView.setLines(1);
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }

        @Override
        public int getItemsCount() {
            return EmptyUtils.isEmpty(times) ? 0 : times.size();
        }

        @Override
        protected CharSequence getItemText(int i) {
            // For a full slot, the text before the flag gets 18dp and the flag part gets 14dp.
            // Example: an 11-character range followed by the flag gives [0,11) at 18dp and
            // [11,end) at 14dp. The current item also draws the flag part in the main color. Other
            // items get black across the whole text and the single-argument TextSizeSpan on the
            // flag part.
            String time = times.get(i);
            if (!EmptyUtils.isEmpty(time)) {
                String fullAppointmentFlag = context.getString(R.string.submit_time_full_appointment);
                SpannableString spannableString = new SpannableString(time);
                if (time.contains(fullAppointmentFlag)) {
                    if (i == timeWheel.getCurrentItem()) {
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_black)), 0, time.indexOf(fullAppointmentFlag), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(context, 18.0f)), 0, time.indexOf(fullAppointmentFlag), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextSizeSpan(ConvertUtil.getInstance().dpToPx(context, 14.0f),
                                                                 context.getResources().getColor(R.color.color_main)),
                                                time.indexOf(fullAppointmentFlag), time.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_black)), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(context, 18.0f)), 0, time.indexOf(fullAppointmentFlag), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new TextSizeSpan(ConvertUtil.getInstance().dpToPx(context, 14.0f)), time.indexOf(fullAppointmentFlag), time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_black)), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(ConvertUtil.getInstance().dpToPx(context, 18.0f)), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return spannableString;
            }
            // Empty slot strings render as blank items.
            return "";
        }
    }
}
