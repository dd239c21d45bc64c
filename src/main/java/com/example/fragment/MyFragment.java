/*
 * Builds the user page: login name and department labels, an optional statistics row, and entries
 * that each open another screen through the host's JumpToActivityListener. Views are bound in
 * onActivityCreated, after the host is attached, and refreshed in onHiddenChanged at most once per
 * login, guarded by the static initFlag. Changing user asks for confirmation, then clears the
 * initFlag of this and two other fragments before asking the host to reset app data.
 */
package com.example.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gpstest1.MainActivity;
import com.example.gpstest1.R;
import com.example.listener.JumpToActivityListener;
import com.example.util.LogUtil;
import com.example.util.MyToast;
import com.example.util.Util;

public class MyFragment extends Fragment implements View.OnClickListener {

	private TextView userTextView;
	private TextView departTextView;
	private TextView aboutTextView;
	private TextView SystemSetTextView;
	private TextView tongjiTextView;
	private TextView changeUserTextView;
	private TextView modifyTextView;
	private TextView returnAdvTextView;
	private LinearLayout system_tongjiLayout;

	private AlertDialog dialog;

	private JumpToActivityListener mListener;

	private View mView;
	private Context mContext;
	private MainActivity myActivity;
	/**
	 * Static so it outlives this instance; true once the labels show the current login, and
	 * cleared again on a confirmed user change.
	 */
	public static boolean initFlag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.my_fragment, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// The host must be MainActivity, or this cast throws ClassCastException.
		myActivity = (MainActivity) mContext;
		findViews();
		setListeners();
	}

	private void findViews() {

		system_tongjiLayout = (LinearLayout) mView
				.findViewById(R.id.system_tongji);
		// Department code 9999 hides the statistics row and any other code shows it; a null code
		// throws NullPointerException here.
		if (MainActivity.p_strCurrentDepCode.equals("9999")) {
			system_tongjiLayout.setVisibility(View.GONE);
		} else {
			system_tongjiLayout.setVisibility(View.VISIBLE);
		}

		SystemSetTextView = (TextView) mView.findViewById(R.id.systemset);
		tongjiTextView = (TextView) mView.findViewById(R.id.tongji_textview);
		aboutTextView = (TextView) mView.findViewById(R.id.aboutus);
		userTextView = (TextView) mView.findViewById(R.id.my_name);
		departTextView = (TextView) mView.findViewById(R.id.my_departname);
		userTextView.setText(MainActivity.p_strWGLoginName);
		// The third column of the first department row is shown as the department name; an empty
		// list throws here.
		departTextView.setText(MainActivity.p_strDepList[0][2]);
		changeUserTextView = (TextView) mView.findViewById(R.id.changeuser);
		modifyTextView = (TextView) mView.findViewById(R.id.modifypaw);
		returnAdvTextView = (TextView) mView.findViewById(R.id.returnAdv_rel);
	}

	private void setListeners() {
		SystemSetTextView.setOnClickListener(this);
		tongjiTextView.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		changeUserTextView.setOnClickListener(this);
		modifyTextView.setOnClickListener(this);
		returnAdvTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each entry delegates to mListener, set in onAttach, so the host decides how to navigate.
		switch (v.getId()) {
		case R.id.systemset:
			mListener.jumpToSystemSetActivity();
			break;
		case R.id.tongji_textview:
			mListener.jumpToTongjiActivity();
			break;
		case R.id.modifypaw:
			mListener.jumpToModifyPawActivity();
			break;
		case R.id.returnAdv_rel:
			mListener.jumpToReturnAdvActivity();
			break;
		case R.id.aboutus:
			mListener.jumpToAboutActivity();
			break;
		case R.id.changeuser:
			// Without the centre link the change is refused with a toast, and no dialog opens.
			if (!MainActivity.p_bLinkCenterON) {
				MyToast.showTextToast(mContext, "网络连接中断");
			} else {
				showMydialog(mContext);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement JumpToActivityListener, or this cast throws
		// ClassCastException.
		mListener = (JumpToActivityListener) activity;
	}

	public void showMydialog(Context context) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_changeuser, null);
		contentView.findViewById(R.id.confirm_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing this fragment's flag makes its next showing rewrite the labels
						// for the new login; the same-named flags of two other fragments are
						// cleared alongside.
						FindCarFragment.initFlag = false;
						FixCarFragment.initFlag = false;
						initFlag = false;
						mListener.resetAppData();

						// dialog is the field assigned from Util.alertDialog below; it is nulled
						// after dismissal.
						dialog.dismiss();
						dialog = null;

					}
				});

		contentView.findViewById(R.id.confirm_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
					}
				});

		// The returned dialog is stored so both buttons above can dismiss it through the field.
		dialog = Util.alertDialog(context, contentView);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.d("dfy", "myFragment onHiddenChanged = " + hidden);
		if (!hidden) {
			// Labels are refreshed only for enterType 1 or 2 and only while initFlag is false, so
			// repeated showings after the first do no work.
			if (MainActivity.enterType == 1 || MainActivity.enterType == 2) {
				if (!initFlag) {
					if (MainActivity.p_strCurrentDepCode.equals("9999")) {
						system_tongjiLayout.setVisibility(View.GONE);
					} else {
						system_tongjiLayout.setVisibility(View.VISIBLE);
					}

					userTextView.setText(MainActivity.p_strWGLoginName);
					departTextView.setText(MainActivity.p_strDepList[0][2]);
					initFlag = true;
				}
			}
		}
	}
}
