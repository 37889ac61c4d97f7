/*
 * Single-method callback that carries a SubmitOrderCodeBean to onSubmitCode.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener;

import net.belmelor.kfwknight.bean.SubmitOrderCodeBean;

public interface SubmitCodeListener {

    void onSubmitCode(SubmitOrderCodeBean codeBean);
}
