/*
 * Builds an AlertDialog from a context and an optional theme resource; both constructors store the
 * given click listener and context in fields before calling setup(), which currently adds nothing
 * to the dialog.
 */
package net.belmelor.kfwknight.utils.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ClickDialogBuilder extends AlertDialog.Builder {
	private DialogInterface.OnClickListener clickListener;
	private Context ctx;

	@SuppressLint("NewApi")
	public ClickDialogBuilder(Context context, int themeResId,
			DialogInterface.OnClickListener listener) {
		super(context, themeResId);
		clickListener = listener;
		ctx = context;
		setup();
	}

	public ClickDialogBuilder(Context context, DialogInterface.OnClickListener listener) {
		super(context);
		clickListener = listener;
		ctx = context;
		setup();
	}
	private void setup(){
		
				
	}
}
