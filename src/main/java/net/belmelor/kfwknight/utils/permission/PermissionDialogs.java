/*
 * Shows permission notices through DialogUtils, each method returning the Dialog built there.
 * Denied and never-ask-again messages take an optional permission name, null treated as empty, and
 * the overloads without a name pass an empty one. Rationale dialogs wire two buttons to a
 * PermissionsDispatcher PermissionRequest.
 */
package net.belmelor.kfwknight.utils.permission;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import net.belmelor.kfwknight.utils.DialogUtils;

import permissions.dispatcher.PermissionRequest;

/**
 * 权限通知类<br/>
 */
public final class PermissionDialogs {
	/**
	 * Private constructor keeps this static helper from being instantiated.
	 */
	private PermissionDialogs() {
	}

	public static Dialog showDeniedMessage(Activity context, String rp) {
		return DialogUtils.showAckDialog(context, "",
				String.format("%s权限已被拒绝，操作无法继续！", (rp == null ? "" : rp)));
	}

	public static Dialog showDeniedMessage(Activity context) {
		return showDeniedMessage(context, "");
	}

	public static Dialog showNeverAskAgainDialog(Activity context, String rp) {
		return DialogUtils.showAckDialog(context, "",
				String.format("%s权限被拒绝，操作无法继续，若需重新开启请前往系统设置，应用权限管理里中开启", (rp == null ? "" : rp)));
	}

	public static Dialog showNeverAskAgainDialog(Activity context) {
		return showNeverAskAgainDialog(context, "");
	}

	public static Dialog showRationaleDialog(Activity context, String msg,
			final PermissionRequest cb) {
		// The first listener cancels the request and the second proceeds, so argument order
		// decides which button resumes the permission flow.
		return DialogUtils.showCustomTwoButtonDialog(context, "", msg, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.cancel();
			}
		}, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.proceed();
			}
		});
	}

	public static Dialog showCameraRationaleDialog(Activity context,
			final PermissionRequest cb) {
		final String msg = "该操作将调用系统照相机功能，需要相机权限，是否现在设置相关权限？";
		return showRationaleDialog(context, msg, cb);
	}
}
