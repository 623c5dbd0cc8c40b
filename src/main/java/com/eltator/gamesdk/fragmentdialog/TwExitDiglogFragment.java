/*
 * Shows an exit confirmation dialog with two buttons. Confirm passes 100001 to the optional
 * TwExitListener and dismisses; the other button opens a web page through an ACTION_VIEW intent
 * and dismisses. A one-shot global layout listener sends a report once the view is laid out and
 * visible, and onStart sizes the window to 80% of a screen dimension.
 */
package com.eltator.gamesdk.fragmentdialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.logreport.LogReportUtils;

public class TwExitDiglogFragment extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
	private Button mBtnExitSure;
	private Button mBtnExitCancel;
	private TwExitListener mExitListener;

	/**
	 * The no-argument constructor leaves mExitListener null, so confirming only dismisses; Android
	 * also uses this constructor when it recreates the fragment, which drops any listener passed
	 * before.
	 */
	public TwExitDiglogFragment() {

	}

	public TwExitDiglogFragment(TwExitListener exitListener) {
		this.mExitListener = exitListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature must be requested before the content view is attached, so this runs
		// before inflation.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_exit_fragment"), container);
		mBtnExitSure = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_exit_sure"));
		mBtnExitSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogReportUtils.getDefault().onIntervalReport("660");
				if(mExitListener !=null){
					mExitListener.exitSuccess(100001);
				}
				TwExitDiglogFragment.this.dismiss();
			}
		});
		mBtnExitCancel = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_exit_cencal"));
		mBtnExitCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogReportUtils.getDefault().onIntervalReport("650");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://m.gameportal.example/wap/");
				intent.setData(content_url);
				// If no app can handle the view intent, startActivity throws and the dismiss below
				// is not reached.
				startActivity(intent);
				TwExitDiglogFragment.this.dismiss();
			}
		});
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);
		return view;
	}

	public interface TwExitListener {
		void exitSuccess(int code);
	}


	/**
	 * 全局布局监听回调
	 */
	@Override
	public void onGlobalLayout() {
		// Layout passes can come before the fragment is visible; the listener stays attached until
		// a pass sees a visible view, so the report is sent only once.
		if (isVisible() && getView() != null) {
			LogReportUtils.getDefault().onIntervalReport("640");
			getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}

	/**
	 * 设置弹框的宽高
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			window.findViewById(android.R.id.content);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			//对宽度进行判断 设置弹框的默认宽度
			if (metrics.widthPixels > metrics.heightPixels) {
				int  screenHeight= TwUtils.getScreenHeight(getActivity());
				int dialogWidth = (int) (screenHeight * 0.8);
				getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				int dialogWidth = (int) (TwUtils.getScreenWidth(getActivity()) * 0.8);
				getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}
}
