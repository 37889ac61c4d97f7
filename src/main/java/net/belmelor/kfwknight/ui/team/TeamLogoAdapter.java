/*
 * Lists the team logos as round images, one per entry of the shared PrefKeys.rankingLogoIds array
 * in array order, with a count of zero when that array is null. Taps are forwarded to the callback
 * with the holder's position at the moment of the tap.
 */
package net.belmelor.kfwknight.ui.team;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.ItemClickCallback;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.ui.RoundImageView;

public class TeamLogoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ItemClickCallback itemClickListener;

    public TeamLogoAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return PrefKeys.rankingLogoIds == null ? 0 : PrefKeys.rankingLogoIds.length;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LogoViewHolder logoViewHolder = (LogoViewHolder) holder;
        logoViewHolder.bind(position);
        // The click handler is attached during binding, so a callback set after items are bound
        // reaches only items bound afterwards.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time instead of capturing position, so the reported index
                    // follows the holder if its item has moved since binding.
                    int itemPosition = holder.getLayoutPosition();
                    itemClickListener.onItemClick(view, itemPosition);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = View.inflate(context, R.layout.team_logo_select, null);
        LogoViewHolder viewHolder = new LogoViewHolder(root);
        return viewHolder;
    }

    private class LogoViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView logoView;

        public LogoViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.round_head);
        }

        public void bind(int position) {
            // position indexes rankingLogoIds, whose entries are drawable resource ids.
            logoView.setImageResource(PrefKeys.rankingLogoIds[position]);
        }
    }
}
