package com.rt.market.fresh.shopcart.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.calmebex.actogo.R;

import lib.core.util.EmptyUtils;

/**
 * 
 * 商品数量加减控件
 * 
 */
public class ShopCartNumControl extends LinearLayout {

	private ImageButton minButton;
	private ImageButton plusButton;
	private EditText numEdit;
	private TextView specText;

	private int maxLimit = -1;
	private int minLimit = -1;
	private int num = 1;
	private int rate = 1;
	private Context context;
	private Object tag;

	private boolean flag;

	public ShopCartNumControl(Context context) {
		this(context, null);
	}

	public ShopCartNumControl(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.shopcart_num_control, this, true);
		bindViews(view);
	}

	private void bindViews(View view) {
		minButton = (ImageButton) view.findViewById(R.id.min);
		plusButton = (ImageButton) view.findViewById(R.id.plus);
		numEdit = (EditText) view.findViewById(R.id.editNum);
		specText = (TextView) view.findViewById(R.id.txt_spec);
		specText.setVisibility(GONE);
		numEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (TextUtils.isEmpty(s.toString())) {
					if (minLimit != -1) {
						num = minLimit;
					} else {
						num = 1;
					}

				} else {

					int result = Integer.valueOf(s.toString());
					if (lastNum == result) {
						return;
					}

					lastNum = result;// 用于保存上一个最新的数

					// 能改变数量
					if (maxLimit != -1 && result >= maxLimit) {
						updatePlusIcon(false, true);
					} else {
						updatePlusIcon(true, false);
					}

					if (minLimit != -1 && result <= minLimit) {
						updateMinIcon(false, true);
					} else {
						updateMinIcon(true, false);
					}

					ShopCartNumControl.this.setNumInternal(result, false);

					Spannable etext = numEdit.getText();
					Selection.setSelection(etext, numEdit.length());
				}
			}
		});
		numEdit.setFocusable(false);
		numEdit.setFocusableInTouchMode(false);
	}

	public void reset() {
		num = 1;
		minLimit = -1;
		maxLimit = -1;
		lastNum = -1;
		numEdit.setText("1");
	}

	/**
	 * 减一按钮控件
	 * 
	 * @param isOpen
	 */
	public void updateMinIcon(boolean isOpen, boolean showTip) {

		if (isOpen) {
			minButton.setImageResource(R.drawable.icon_nu_reduce_1);

		} else {
			minButton.setImageResource(R.drawable.icon_nu_reduce_2);
		}
	}

	/**
	 * 加一按钮控件
	 * 
	 * @param isOpen
	 */
	public void updatePlusIcon(boolean isOpen, boolean showTip) {

		if (isOpen) {
			plusButton.setImageResource(R.drawable.icon_nu_add_1);
		} else {
			plusButton.setImageResource(R.drawable.icon_nu_add_2);
			Spannable etext = numEdit.getText();
			Selection.setSelection(etext, numEdit.getText().length());
		}
	}

	public void setNumEnable(boolean isEnable) {
		minButton.setEnabled(isEnable);
		plusButton.setEnabled(isEnable);
		numEdit.setEnabled(isEnable);

		if (isEnable) {
			minButton.setImageResource(R.drawable.icon_nu_reduce_1);
		} else {
			minButton.setImageResource(R.drawable.icon_nu_reduce_2);
		}

		if (isEnable) {
			plusButton.setImageResource(R.drawable.icon_nu_add_1);
		} else {
			plusButton.setImageResource(R.drawable.icon_nu_add_2);
		}
	}

	/**
	 * 设置数量，必要时同步到输入框
	 * 
	 * @param number
	 * @param withAnimate
	 */
	private void setNumInternal(int number, boolean withAnimate) {
		String currentString = numEdit.getText().toString();

		if (EmptyUtils.isEmpty(currentString)) {
			if (minLimit != -1) {
				num = minLimit;
			} else {
				num = 1;
			}

		} else {
			num = number;
			int digit4Number = Integer.parseInt(currentString);
			if (number != digit4Number) {
				numEdit.setText(String.valueOf(number));
			}

			if (withAnimate) {
				playScaleAnimation();
			}
		}
	}

	/**
	 * 商品规格信息
	 * 
	 * @param spec
	 */
	public void setSpec(String spec) {

		if (EmptyUtils.isEmpty(spec)) {
			specText.setVisibility(View.GONE);
		} else {
			specText.setVisibility(View.VISIBLE);
			specText.setText(spec);
		}
	}

	public void setNum(int number) {
		this.setNumInternal(number, false);
	}

	private void playScaleAnimation() {
		ValueAnimator animScaleX = ObjectAnimator.ofFloat(numEdit, "scaleX", 1.0f, 1.5f, 0.7f, 1.0f);
		animScaleX.setDuration(800);
		animScaleX.setInterpolator(new DecelerateInterpolator());
		ValueAnimator animScaleY = ObjectAnimator.ofFloat(numEdit, "scaleY", 1.0f, 1.5f, 0.7f, 1.0f);
		animScaleY.setDuration(800);
		animScaleY.setInterpolator(new DecelerateInterpolator());
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animScaleX).with(animScaleY);
		animatorSet.start();
	}

	// 设置增加
	public void setMaxlimit(int maxLimit) {
		this.maxLimit = maxLimit;

		if (num < maxLimit) {
			updatePlusIcon(true, false);
		} else {
			updatePlusIcon(false, false);
		}

		if (maxLimit != -1 && maxLimit < minLimit) {
			this.maxLimit = minLimit;
		}
	}

	// 设置减少
	public void setMinlimit(int minLimit) {
		this.minLimit = minLimit;
		if (num > minLimit) {
			updateMinIcon(true, false);
		} else {
			updateMinIcon(false, false);
		}

		if (maxLimit != -1 && maxLimit < minLimit) {
			maxLimit = minLimit;
		}
	}

	public int getNum() {
		String currentString = numEdit.getText().toString();
		if (EmptyUtils.isEmpty(currentString)) {
			return 0;
		}

		return Integer.parseInt(currentString);
	}

	public ImageButton getPlus() {
		return plusButton;
	}

	public ImageButton getMin() {
		return minButton;
	}

	public EditText getEditNum() {
		return numEdit;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public interface ShopCartNumListener {
		/**
		 * 商品已添加到购物车监听
		 *
		 * @param num
		 */
		void onNumChanged(int num);

		/**
		 * 商品数量达到边界监听
		 *
		 * @param num 上限边界 或 下限边界
		 */
		void onNumLimit(int num);

		/**
		 * 商品数量增加或减少监听_带标记
		 *
		 * @param num
		 * @param tag
		 */
		void onNumChangedWithTag(int num, Object tag);

	}

	private int lastNum = -1;

}
