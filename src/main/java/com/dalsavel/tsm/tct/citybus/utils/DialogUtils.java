/*
 * Keeps at most one dialog per activity in a static map, shown either on a given activity or on
 * the one CLCApp tracks as current. Showing a new dialog first removes and dismisses the old one.
 * removeOnDismiss drops the entry however the dialog closes, but only while the map still points
 * at that exact dialog. Every method and the dismiss listener lock on DialogUtils.class, so map
 * updates never interleave.
 */
package com.dalsavel.tsm.tct.citybus.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.dalsavel.tsm.tct.citybus.CLCApp;
import com.dalsavel.tsm.tct.citybus.widget.ProgressDialog;
import com.dalsavel.tsm.tct.citybus.widget.ToastDialog;

import java.util.HashMap;

public class DialogUtils {
	private static HashMap<Activity, Dialog> mHashDialog = new HashMap<Activity, Dialog>();

	public static synchronized void ShowProgressDialog(String title) {
		// Acts only when the current-activity holder is set and still returns an activity;
		// otherwise the call does nothing.
		if (CLCApp.mCurrentActivity != null && CLCApp.mCurrentActivity.get() != null) {
			Dialog dialog = mHashDialog.get(CLCApp.mCurrentActivity.get());
			if (dialog != null) {
				mHashDialog.remove(CLCApp.mCurrentActivity.get());
				dialog.dismiss();
			}

			dialog = new ProgressDialog(CLCApp.mCurrentActivity.get(), title);
			removeOnDismiss(CLCApp.mCurrentActivity.get(), dialog);
			// Passing the flag as both value and mask turns on only that bit and leaves the
			// window's other flags unchanged.
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.setCanceledOnTouchOutside(false); // 设置点击进度对话框外的区域对话框不消失
			mHashDialog.put(CLCApp.mCurrentActivity.get(), dialog);
			dialog.show();
		}
	}

	public static synchronized void ShowProgressDialog(String title, Activity activity) {
		// Unlike the overload above, this one also skips activities that are finishing.
		if (activity != null && !activity.isFinishing()) {
			Dialog dialog = mHashDialog.get(activity);
			if (dialog != null) {
				mHashDialog.remove(activity);
				dialog.dismiss();
			}

			dialog = new ProgressDialog(activity, title);
			removeOnDismiss(activity, dialog);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.setCanceledOnTouchOutside(false); // 设置点击进度对话框外的区域对话框不消失
			mHashDialog.put(activity, dialog);
			dialog.show();
		}
	}

	private static void removeOnDismiss(final Activity activity, final Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				synchronized (DialogUtils.class) {
					// The identity check matters because dismissing a replaced dialog can run this
					// listener after the new one is stored; without it the new dialog's entry
					// would be removed.
					if (mHashDialog.get(activity) == dialog) {
						mHashDialog.remove(activity);
					}
				}
			}
		});
	}

	public static synchronized void DismissProgressDialog(Activity activity) {
		if (activity != null) {
			Dialog dialog = mHashDialog.get(activity);
			if (dialog != null) {
				mHashDialog.remove(activity);
                dialog.dismiss();
			}
		}

        // Also clears the current activity's dialog, so passing null still dismisses that one;
        // when both are the same activity, this second lookup finds nothing.
        if (CLCApp.mCurrentActivity != null && CLCApp.mCurrentActivity.get() != null) {
            Dialog dialog = mHashDialog.get(CLCApp.mCurrentActivity.get());
            if (dialog != null) {
                mHashDialog.remove(CLCApp.mCurrentActivity.get());
                dialog.dismiss();
            }
        }
	}

	public static synchronized void ShowToastDialog(String title, String body) {
		if (CLCApp.mCurrentActivity != null && CLCApp.mCurrentActivity.get() != null) {
			Dialog dialog = mHashDialog.get(CLCApp.mCurrentActivity.get());
			if (dialog != null) {
				mHashDialog.remove(CLCApp.mCurrentActivity.get());
				dialog.dismiss();
			}

			// Unlike the progress dialogs, this one leaves touch-outside behavior and window flags
			// at the dialog's defaults.
			dialog = new ToastDialog(CLCApp.mCurrentActivity.get(), title, body);
			removeOnDismiss(CLCApp.mCurrentActivity.get(), dialog);
			mHashDialog.put(CLCApp.mCurrentActivity.get(), dialog);
			dialog.show();
		}

	}

}
