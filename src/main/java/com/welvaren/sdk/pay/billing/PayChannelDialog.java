/*
 * Shows a dialog built in code that asks the user to choose Google Play billing or a third-party
 * top-up, and reports the choice through PayChannelListener. show keeps the context and listener
 * and builds a vertical layout with a title bar, a prompt row and a row of two buttons. It stores
 * both buttons so that PayChannelClickListener can tell them apart by identity. Every call
 * rebuilds the whole view tree and creates a new AlertDialog on the shared instance, replacing the
 * earlier references.
 */
package com.welvaren.sdk.pay.billing;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.LocalizedText;
import com.welvaren.sdk.base.ui.UiUtils;

public class PayChannelDialog {
	private static PayChannelDialog instance;
	private Context context;
	ImageView googlePayButton;
	TextView thirdPartyButton;
	AlertDialog dialog;
	PayChannelListener listener;
	View.OnClickListener clickListener = new PayChannelClickListener(this);

	public static PayChannelDialog getInstance() {
		if (instance == null) {
			instance = new PayChannelDialog();
		}
		return instance;
	}

	public void show(Context context, PayChannelListener listener) {
		this.context = context;
		// The listener is stored before the buttons exist. The click listener reads owner.listener
		// at click time, so it reaches the listener from the latest show call.
		this.listener = listener;
		// 弹出框
		LinearLayout mainLayout = new LinearLayout(this.context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				UiUtils.dpToPx(400), LinearLayout.LayoutParams.WRAP_CONTENT));
		int bgRadius = UiUtils.dpToPx(2);
		// Two equal gradient stops give a flat white fill, and the corner radius set below rounds
		// the dialog body.
		GradientDrawable mainBg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				(new int[] { 0xffffffff, 0xffffffff }));
		mainBg.setCornerRadius(bgRadius);
		// 标题
		LinearLayout titleLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(50));
		GradientDrawable bg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffe3ebed,
						0xffe3ebed });
		titleLayout.setBackgroundDrawable(bg);
		titleLayout.setLayoutParams(titleLayoutParams);
		TextView titleText = new TextView(this.context);
		LinearLayout.LayoutParams titleTextLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(50));
		// The left margin indents the title text inside its full-width bar.
		titleTextLayoutParams.leftMargin = UiUtils.dpToPx(10);
		titleText.setLayoutParams(titleTextLayoutParams);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTextSize(20f);
		titleText.setText(LocalizedText.get("4399海外平台"));
		titleText.setTextColor(0xff137f94);
		titleLayout.addView(titleText);
		mainLayout.setBackgroundDrawable(mainBg);
		mainLayout.addView(titleLayout);

		LinearLayout content = new LinearLayout(this.context);
		LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(70));
		content.setLayoutParams(contentLayoutParam);
		mainLayout.addView(content);

		TextView contentText = new TextView(this.context);
		LinearLayout.LayoutParams contentTextLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(70));
		contentTextLayoutParams.leftMargin = UiUtils.dpToPx(10);
		contentText.setLayoutParams(contentTextLayoutParams);
		contentText.setTextSize(20f);
		contentText.setGravity(Gravity.CENTER_VERTICAL);
		contentText.setText(LocalizedText.get("请选择充值方式"));
		contentText.setTextColor(0xff000000);
		content.addView(contentText);
		// 按钮
		LinearLayout buttonLayout = new LinearLayout(this.context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mainLayout.addView(buttonLayout);
		// google pay
		ImageView googleAndPayPalPayImage = new ImageView(this.context);
		// The two buttons are 180 wide with a 4 margin between them, 364 in total, which fits
		// inside the 400 given to the main layout.
		googleAndPayPalPayImage.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dpToPx(180),
				UiUtils.dpToPx(50)));
		// The image is drawn as the button's background, so this button has no text of its own.
		googleAndPayPalPayImage.setBackgroundDrawable(UiUtils.loadDrawable("googlepay.png"));
		googleAndPayPalPayImage.setOnClickListener(clickListener);
		// The stored reference is what PayChannelClickListener compares the clicked view against.
		googlePayButton = googleAndPayPalPayImage;
		buttonLayout.addView(googleAndPayPalPayImage);
		// third-party
		TextView payButton = new TextView(context);
		LinearLayout.LayoutParams payButtonLayoutParams = new LinearLayout.LayoutParams(
		        UiUtils.dpToPx(180), UiUtils.dpToPx(50));
		payButtonLayoutParams.leftMargin = UiUtils.dpToPx(4);
		payButton.setLayoutParams(payButtonLayoutParams);
		payButton.setBackgroundDrawable(new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xffe3ebed, 0xffe3ebed }));
		payButton.setGravity(Gravity.CENTER);
		payButton.setTextSize(20f);
		payButton.setTextColor(0xff000000);
		payButton.setText(LocalizedText.get("第三方充值"));
		payButton.setOnClickListener(clickListener);
		thirdPartyButton = payButton;
		buttonLayout.addView(payButton);
		dialog = new AlertDialog.Builder(context).create();
		// The content view is set after show because AlertDialog installs its own layout when it
		// is first shown, which would replace content set earlier. After this call the window
		// holds only mainLayout.
		dialog.show();
		dialog.getWindow().setContentView(mainLayout);
	}
}
