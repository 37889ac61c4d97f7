/*
 * Immutable command passed to the task presenter, built through the nested builder. It bundles an
 * order, its tab status, the tapped button type, an integer action code and a list position. The
 * presenter's command handler reads the order, action and status and branches on the button type.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.ui.dispatch.state.ActionType;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;

public class CommandMessage {
    public final OrderStatus status;
    public final int position;
    public final Order order;
    public final ActionType button;
    public final int action;

    public static Builder builder() {
        return new Builder();
    }

    private CommandMessage(Builder builder) {
        status = builder.status;
        position = builder.position;
        order = builder.order;
        button = builder.button;
        action = builder.action;
    }


    public static final class Builder {
        private OrderStatus status;
        private int position;
        private Order order;
        private ActionType button;
        private int action;

        private Builder() {
        }

        public Builder action(int val) {
            action = val;
            return this;
        }

        public Builder button(ActionType val) {
            button = val;
            return this;
        }

        public Builder status(OrderStatus val) {
            status = val;
            return this;
        }

        /**
         * Copies the builder's current values into a new message. Any setter that was not called
         * leaves its field null or 0, and the builder can be reused for further messages.
         */
        public CommandMessage build() {
            return new CommandMessage(this);
        }

        public Builder order(Order val) {
            order = val;
            return this;
        }

        public Builder position(int val) {
            position = val;
            return this;
        }
    }
}
