package com.rt.market.fresh.center.adapter.comment;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.actogo.R;
import com.rt.market.fresh.center.bean.CommentEditBean;

import java.io.File;
import java.util.ArrayList;

import lib.core.util.ObjectUtils;

/**
 * 发表评价列表：头部为配送服务与商品质量打分，中间每个商品一项（好评/差评、评价内容、晒图），底部为提交按钮
 */
public class CommentEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GOOD = 1;
    private static final int TYPE_FOOTER = 2;
    /** 每个商品最多晒图数 */
    private static final int MAX_IMAGES = 4;

    public interface CommentEditAdapterListener {
        void onSubmit();

        void onImageRemoved(int position);

        void onItemChanged(int position, int statu);

        void onImagesSelected(int position, ArrayList<String> images);

        void onAddImage(int position);

        void onPreviewImage(int currentIndex, int position, ArrayList<String> images, ArrayList<String> locaImages);
    }

    private Context context;
    private CommentEditAdapterListener listener;
    private CommentEditBean bean;
    /** 最近操作图片的商品 */
    private CommentEditBean.Good imageGood;

    public CommentEditAdapter(Context context, CommentEditAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(CommentEditBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    public CommentEditBean getBean() {
        return bean;
    }

    /** 删除最近操作的商品的第 index 张图 */
    public void removeImage(int index) {
        if (imageGood != null) {
            imageGood.removeImg(index);
            notifyDataSetChanged();
        }
    }

    /** 商品设为好评(0)或差评(1) */
    public void updateItem(int position, int statu) {
        CommentEditBean.Good good = goodAt(position);
        if (good != null) {
            good.type = statu;
            notifyItemChanged(position);
        }
    }

    public void setImage(int position, String photo, String localImage) {
        CommentEditBean.Good good = goodAt(position);
        if (good != null) {
            good.imgsAddOnePath(photo);
            good.localImgsAddOnePath(localImage);
        }
    }

    public void setImages(int position, ArrayList<String> photos, ArrayList<String> localImages) {
        CommentEditBean.Good good = goodAt(position);
        if (good != null && photos != null) {
            good.imgsAddPathList(photos);
            good.localImgsAddPathList(localImages == null ? photos : localImages);
        }
    }

    /** 浏览大图后（可能删除了图片）更新商品的图片 */
    public void setBrowseImages(int position, ArrayList<String> images, ArrayList<String> localImages) {
        CommentEditBean.Good good = goodAt(position);
        if (good != null && images != null) {
            ArrayList<String> photos = new ArrayList<String>(images);
            ArrayList<String> locals = localImages == null ? null : new ArrayList<String>(localImages);
            good.photos.clear();
            good.addLocalImg.clear();
            setImages(position, photos, locals);
        }
        notifyItemChanged(position);
    }

    private CommentEditBean.Good goodAt(int position) {
        if (bean == null || position < 1 || position > bean.goods.size()) {
            return null;
        }
        return bean.goods.get(position - 1);
    }

    @Override
    public int getItemCount() {
        return bean == null ? 0 : bean.goods.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_GOOD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_comment_edit_header, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.item_comment_edit_footer, parent, false));
        }
        return new GoodHolder(inflater.inflate(R.layout.item_comment_edit_good, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind();
        } else if (holder instanceof GoodHolder) {
            ((GoodHolder) holder).bind(goodAt(position), position);
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        RatingBar deliveryBar;
        RatingBar qualityBar;
        EditText deliveryEdit;

        HeaderHolder(View itemView) {
            super(itemView);
            deliveryBar = (RatingBar) itemView.findViewById(R.id.rb_comment_delivery);
            qualityBar = (RatingBar) itemView.findViewById(R.id.rb_comment_quality);
            deliveryEdit = (EditText) itemView.findViewById(R.id.edt_comment_delivery);
            deliveryBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    bean.deliveryService.star = (int) rating;
                }
            });
            qualityBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    bean.goodQuality.star = (int) rating;
                }
            });
            deliveryEdit.addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    bean.deliveryService.comment = s.toString();
                }
            });
        }

        void bind() {
            deliveryBar.setRating(bean.deliveryService.star);
            qualityBar.setRating(bean.goodQuality.star);
        }
    }

    private class GoodHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView goodImage;
        TextView titleView;
        RadioGroup typeGroup;
        EditText contentEdit;
        LinearLayout imagesLayout;
        View addImageView;
        CommentEditBean.Good good;

        GoodHolder(View itemView) {
            super(itemView);
            goodImage = (SimpleDraweeView) itemView.findViewById(R.id.img_comment_good);
            titleView = (TextView) itemView.findViewById(R.id.tv_comment_good_title);
            typeGroup = (RadioGroup) itemView.findViewById(R.id.rg_comment_type);
            contentEdit = (EditText) itemView.findViewById(R.id.edt_comment_content);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.ll_comment_images);
            addImageView = itemView.findViewById(R.id.iv_comment_add_image);
            contentEdit.addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (good == null) {
                        return;
                    }
                    if (good.type == 1) {
                        good.commentBad = s.toString();
                    } else {
                        good.commentGood = s.toString();
                    }
                }
            });
        }

        void bind(final CommentEditBean.Good good, final int position) {
            this.good = null;
            if (!ObjectUtils.isEmpty(good.img)) {
                goodImage.setImageURI(Uri.parse(good.img));
            }
            titleView.setText(good.title);
            typeGroup.setOnCheckedChangeListener(null);
            typeGroup.check(good.type == 0 ? R.id.rb_comment_good : good.type == 1 ? R.id.rb_comment_bad : -1);
            typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    listener.onItemChanged(position, checkedId == R.id.rb_comment_bad ? 1 : 0);
                }
            });
            contentEdit.setText(good.type == 1 ? good.commentBad : good.commentGood);
            this.good = good;

            imagesLayout.removeAllViews();
            final ArrayList<String> locals = good.addLocalImg;
            for (int i = 0; i < locals.size(); i++) {
                final int index = i;
                View imageItem = LayoutInflater.from(context).inflate(R.layout.item_comment_edit_image, imagesLayout, false);
                ((SimpleDraweeView) imageItem.findViewById(R.id.img_comment_image))
                        .setImageURI(Uri.fromFile(new File(locals.get(i))));
                imageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPreviewImage(index, position, good.photos, good.addLocalImg);
                    }
                });
                imageItem.findViewById(R.id.iv_comment_image_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageGood = good;
                        listener.onImageRemoved(index);
                    }
                });
                imagesLayout.addView(imageItem);
            }
            addImageView.setVisibility(locals.size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageGood = good;
                    listener.onImagesSelected(position, good.addLocalImg);
                }
            });
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.tv_comment_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSubmit();
                }
            });
        }
    }

    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
