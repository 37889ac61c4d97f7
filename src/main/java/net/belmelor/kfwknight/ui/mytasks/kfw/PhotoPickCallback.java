/*
 * Resumes a photo-dependent order action after the user picks an image. For the upload and finish
 * photo actions, it stores the chosen path as the order's pickup or finish picture. It then reruns
 * the owner's action on the same OrderActions with the given listener. Any other action skips the
 * store step and is rerun directly.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CombinedListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderActions;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;

class PhotoPickCallback implements ResultCallback {
    final TaskActionListener owner;
    final OrderInfo order;
    final CombinedListener listener;

    PhotoPickCallback(final TaskActionListener owner, final OrderInfo order, final CombinedListener combinedListener) {
        this.owner = owner;
        this.order = order;
        this.listener = combinedListener;
    }

    @Override
    public void onResult(String filePath) {
        // 这两个action有点特殊，需要选择照片
        final int action = owner.action;
        if (action == OrderActions.ACTION_UPLOAD_PHOTO) {
            new OrderDao().updateFetchPics(order.getOrderIdCompat(), filePath, null);
        } else if (action == OrderActions.ACTION_FINISH_PHOTO) {
            new OrderDao().updateFinishPics(order.getOrderIdCompat(), filePath, null);
        }

        owner.actions.performAction(action, listener);
    }
}
