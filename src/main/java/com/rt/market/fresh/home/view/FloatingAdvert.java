/*
 * Shows a home-page advertisement as a transparent MaterialDialog holding an image and an exit
 * button. Each factory copies the image and link fields into an AdvertData, and the constructor
 * calls showAdvert at once, so every returned instance has already tried to show its dialog.
 * showAdvert starts a Fresco load whose listener resizes the image and reveals the exit button
 * once the final image arrives. Both click handlers end by calling dismiss, and the dialog field
 * is the state that dismiss and setOnDismissListener act on.
 */
package com.rt.market.fresh.home.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calmebex.actogo.R;
import com.rt.market.fresh.common.promo.JsBridge;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.bean.PopupContent;

import lib.core.util.ConvertUtil;
import lib.core.util.EmptyUtils;
import lib.core.util.Preferences;

/**
 * 首页浮层广告弹框
 */
public class FloatingAdvert {


  private Context context;
  private MaterialDialog dialog;
  private AdvertData advert;

  private FloatingAdvert(Context context, AdvertData advert) {
    this.context = context;
    this.advert = advert;
    showAdvert();
  }

  public static FloatingAdvert createFromPopup(Context context, PopupContent data) {
    AdvertData advert = new AdvertData();
    advert.imgUrl = data.imgUrl;
    advert.linkType = data.linkType;
    advert.linkUrl = data.linkUrl;
    FloatingAdvert floatingAd = new FloatingAdvert(context, advert);
    // Written after the dialog has been built, and written even when showAdvert returned early
    // because the image URL was empty.
    Preferences.getInstance().applyString("app_advert_bomb_time", String.valueOf(data.popupBombTime));
    Preferences.getInstance().applyString("app_advert_bomb_period", data.popupBombPeriods);
    return floatingAd;
  }

  public static FloatingAdvert createFromPic(Context context, HomePic pic) {
    AdvertData advert = new AdvertData();
    advert.imgUrl = pic.imgUrl;
    advert.linkType = pic.linkType;
    advert.linkUrl = pic.linkUrl;
    advert.title = pic.title;
    return new FloatingAdvert(context, advert);
  }

  public void showAdvert() {
    // An empty image URL leaves dialog untouched; on a new instance it stays null, so dismiss and
    // setOnDismissListener do nothing.
    if (EmptyUtils.isEmpty(advert) || EmptyUtils.isEmpty(advert.imgUrl)) {
      return;
    }
    try {
      // Closes a dialog this instance is still showing, so calling showAdvert again replaces it
      // instead of stacking a second one.
      dismiss();
      final View view = LayoutInflater.from(context).inflate(R.layout.view_home_floating_advert, null);
      final SimpleDraweeView pic = (SimpleDraweeView) view.findViewById(R.id.pic);
      ImageView exit = (ImageView) view.findViewById(R.id.exit);

      // autoDismiss(false) leaves closing to the click handlers below, while back press and
      // touches outside still cancel it.
      MaterialDialog.Builder builder = new MaterialDialog.Builder(context).cancelable(true).canceledOnTouchOutside(true)
          .autoDismiss(false).customView(view, false).backgroundColor(context.getResources().getColor(android.R.color.transparent)).dividerColor(context.getResources().getColor(android.R.color.transparent));
      loadImage(pic, advert.imgUrl, exit);
      dialog = builder.show();
      Window window = dialog.getWindow();
      if (window != null) {
        // 弹框宽高（dp）、背景变暗程度与进出动画
        window.setLayout(ConvertUtil.getInstance().dpToPx(context, 240), ConvertUtil.getInstance().dpToPx(context, 368));
        window.setDimAmount(0.5f);
        window.setWindowAnimations(R.style.HomeFloatingDialogAnimation);
      }
      pic.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CrashTrail.getInstance().onClickEventEnter(v, FloatingAdvert.class);
          // A non-empty link is handed to JsBridge; the dialog closes whether or not a link was
          // followed.
          if (!EmptyUtils.isEmpty(advert.linkUrl)) {
            new JsBridge().handleUrl(advert.linkUrl);
          }
          dismiss();
        }
      });
      exit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CrashTrail.getInstance().onClickEventEnter(v, FloatingAdvert.class);
          dismiss();
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Acts only on a dialog that already exists, and a later showAdvert builds a new dialog that
   * lacks this listener.
   */
  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    if (dialog != null) {
      dialog.setOnDismissListener(listener);
    }
  }

  public void dismiss() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * 使用fresco加载图片，同时调整iamgeview尺寸
   */
  private void loadImage(final SimpleDraweeView pic, String url, final View exit) {

    final ViewGroup.LayoutParams params = pic.getLayoutParams();
    ControllerListener listener = new BaseControllerListener() {
      @Override
      public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
        showImage(id, (ImageInfo) imageInfo, anim);
      }

      @Override
      public void onIntermediateImageSet(String s, @Nullable Object o) {
        ImageInfo info = (ImageInfo) o;
        showIntermediate(s, info);
      }

      @Override
      public void onFailure(String id, Throwable throwable) {
        throwable.printStackTrace();
      }

      public void showIntermediate(String s, @Nullable ImageInfo info) {
      }

      public void showImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

        if (imageInfo == null) {
          return;
        }
        int width = imageInfo.getWidth();
        int height = imageInfo.getHeight();
        // Fits the image inside a 240 x 320 dp box and keeps its aspect ratio, scaling up or down.
        // At 2 px per dp the box is 480 x 640 px, and a 1000 x 500 image gets scale min(0.48,
        // 1.28) = 0.48, becoming 480 x 240.
        float scale = Math.min((float) ConvertUtil.getInstance().dpToPx(context, 240) / width,
            (float) ConvertUtil.getInstance().dpToPx(context, 320) / height);
        params.width = (int) (width * scale);
        params.height = (int) (height * scale);
        pic.setLayoutParams(params);
        LinearLayout parent = (LinearLayout) pic.getParent();
        if (parent != null) {
          LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
          // Centres the container vertically in the 368 dp window after reserving 48 dp; for the
          // example, (736 - 240 - 96) / 2 = 200 px.
          linearParams.topMargin = (ConvertUtil.getInstance().dpToPx(context, 368) - params.height - ConvertUtil.getInstance().dpToPx(context, 48)) / 2;
          parent.setLayoutParams(linearParams);
        }
        // Intermediate images and failures never reach this line, so exit is made visible only
        // after a final image loads.
        exit.setVisibility(View.VISIBLE);
      }
    };
    DraweeController controller = Fresco.newDraweeControllerBuilder()
        .setControllerListener(listener)
        .setUri(Uri.parse(url))
        .setAutoPlayAnimations(true)
        .build();
    pic.setController(controller);

  }

  private static final class AdvertData {
    public String title;
    public String imgUrl;
    public int linkType;
    public String linkUrl;
  }
}
