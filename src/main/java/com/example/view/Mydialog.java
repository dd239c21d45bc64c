/*
 * Pops up a map-type chooser placed above an anchor, letting the user pick a normal or satellite
 * map. show builds the dialog and binds its views through initViews, which wires each image to
 * report its view id to the static listener. showSelect and the image clicks mark the chosen type
 * with the lanse colour and a visible marker image. Call setListener before any image is tapped,
 * and call dismissDialog to dismiss and clear the stored instance.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gpstest1.R;

/**
 * Views, context and listener are all static, so only the most recently shown dialog is reachable.
 * showSelect, initViews and dismissDialog act on that one.
 */
public class Mydialog extends Dialog {
	private static Mydialog dialog;
	private static Context mContext;
	private static ImageView normalImg;
	private static ImageView statliteImg;
	private static ImageView closeImg;
	private static ImageView normalSelectImg;
	private static ImageView statliteSelectImg;
	private static TextView normalText;
	private static TextView statliteText;
	private static OnItemClickListener mlistener;

	public interface OnItemClickListener {
		public void onItemClick(int id);
	}

	public Mydialog(Context context) {
		super(context);
	}

	public static void setListener(OnItemClickListener listener) {
		mlistener = listener;
	}

	public Mydialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 

	}
 
	/**
	 * Values other than 1 or 2 leave the highlight unchanged. This relies on show having run,
	 * since the views and context are set there.
	 */
	public static void showSelect(int mapType) {
		//1普通地图，2卫星地图
		if (mapType == 1) {
			normalSelectImg.setVisibility(View.VISIBLE);
			statliteSelectImg.setVisibility(View.INVISIBLE);
			normalText.setTextColor(mContext.getResources().getColor(
					R.color.lanse));
			statliteText.setTextColor(mContext.getResources().getColor(
					R.color.black));
		} else if (mapType == 2) {
			statliteSelectImg.setVisibility(View.VISIBLE);
			normalSelectImg.setVisibility(View.INVISIBLE);
			normalText.setTextColor(mContext.getResources().getColor(
					R.color.black));
			statliteText.setTextColor(mContext.getResources().getColor(
					R.color.lanse));
		}
	}

	/**
	 * coords holds an anchor's x and y. The dialog's top-left corner is placed deplayrlayoutheight
	 * plus 10 px above it. For example, {40, 900} with height 200 gives x 40, y 690.
	 */
	public static Mydialog show(Context context, CharSequence message,
			boolean cancelable, OnCancelListener cancelListener, int coords[],
			int deplayrlayoutheight, int maptype)
	{
		mContext = context;
		// Stored before initViews because initViews reads the static dialog to find its views.
		dialog = new Mydialog(context, R.style.Custom_Progress);
		dialog.setTitle("");
		dialog.setContentView(R.layout.switchmapdialog);
		// Views exist only after setContentView, so initViews must follow it.
		initViews();

		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		// Gravity LEFT|TOP makes lp.x and lp.y offsets from the top-left corner, which the
		// coordinate maths below assumes.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = coords[0];
		lp.y = coords[1] - deplayrlayoutheight -10;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setWindowAnimations(R.style.DialogBottom);//出现动画
		dialog.show();
		return dialog;
	}

	public static void initViews() {
		normalImg = (ImageView) dialog.findViewById(R.id.normal);
		statliteImg = (ImageView) dialog.findViewById(R.id.stalite);
		closeImg = (ImageView) dialog.findViewById(R.id.closedialog);
		normalSelectImg = (ImageView) dialog.findViewById(R.id.normalmapSelect);
		statliteSelectImg = (ImageView) dialog
				.findViewById(R.id.stalitemapSelect);
		normalText = (TextView) dialog.findViewById(R.id.normaltext);
		statliteText = (TextView) dialog.findViewById(R.id.statliteText);

		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close image only reports its id; the caller decides whether to dismiss.
				mlistener.onItemClick(v.getId());
			}
		});
		normalImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mlistener.onItemClick(view.getId());
				// The highlight is updated here after notifying the listener, matching
				// showSelect(1), so the choice shows without a separate call.
				normalSelectImg.setVisibility(View.VISIBLE);
				statliteSelectImg.setVisibility(View.INVISIBLE);
				normalText.setTextColor(mContext.getResources().getColor(
						R.color.lanse));
				statliteText.setTextColor(mContext.getResources().getColor(
						R.color.black));
			}
		});
		statliteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mlistener.onItemClick(view.getId());
				// Same effect as showSelect(2), applied after notifying the listener.
				statliteSelectImg.setVisibility(View.VISIBLE);
				normalSelectImg.setVisibility(View.INVISIBLE);
				normalText.setTextColor(mContext.getResources().getColor(
						R.color.black));
				statliteText.setTextColor(mContext.getResources().getColor(
						R.color.lanse));
			}
		});
	}

	public static void dismissDialog() {
		if (dialog != null) {
			// Nulling the reference makes a second call a no-op.
			dialog.dismiss();
			dialog = null;
		}
	}

}
