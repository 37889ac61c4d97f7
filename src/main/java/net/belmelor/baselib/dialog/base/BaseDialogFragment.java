package net.belmelor.baselib.dialog.base;

import androidx.fragment.app.DialogFragment;

/**
 * Base of baselib's fragment dialogs.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
