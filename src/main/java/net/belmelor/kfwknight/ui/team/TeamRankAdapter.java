/*
 * Lists team rankings in a RecyclerView, one row per entry of getData().getN(). pageType sets row
 * behaviour for the whole adapter: 2 hides the row arrow, 1 shows an award badge for rewarded
 * teams, and 0 or 1 open a details popup when the leg area is tapped. The popup is filled from the
 * same entry's info, and it reports opening and dismissal through popupListener as true and false.
 * Row taps reach itemClickListener with the holder's current position.
 */
package net.belmelor.kfwknight.ui.team;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.TeamRankingBean;
import net.belmelor.kfwknight.global.BoolCallback;
import net.belmelor.kfwknight.global.OnViewPositionListener;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.popup.PopupPositioner;

public class TeamRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private TeamRankingBean rankingData;
    private OnViewPositionListener itemClickListener;
    /**
     * Holds the most recently shown popup, and the outside-touch interceptor dismisses it through
     * this field.
     */
    private PopupWindow popupWindow;
    private Context context;
    private int pageType;

    /**
     * Called without a null check whenever a popup opens or closes, so it has to be set before
     * pageType 0 or 1 rows are tapped.
     */
    private BoolCallback popupListener;

    /**
     * Builds a new PopupWindow for the entry at position on every call, then places it at
     * coordinates computed from the tapped leg layout and the popup content.
     */
    private void showPopup(LinearLayout view, int position) {

        //3.获取填充后的布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.popuplayout,null);

        //4.获取弹窗上的箭头
        ImageView arrowUp = contentView.findViewById(R.id.arrow_up);
        ImageView arrowDown = contentView.findViewById(R.id.arrow_down);

        //5.获取弹窗上的信息
        TextView orderLeg = contentView.findViewById(R.id.tv_order_leg);
        TextView inviteLeg = contentView.findViewById(R.id.tv_invite_leg);
        TextView evaPercent = contentView.findViewById(R.id.tv_eva_percent);
        TextView totalLeg = contentView.findViewById(R.id.tv_total_leg);
        TextView legRule = contentView.findViewById(R.id.tv_leg_rule);

        // Relies on the nested data being present and position being in range, which holds for a
        // row that has been bound.
        TeamRankingBean.DataBean.NBean.InfoBeanX infoBeanX = rankingData.getData().getN().get(position).getInfo();

        String rule = infoBeanX.getRule();

        orderLeg.setText(infoBeanX.getN());
        inviteLeg.setText(infoBeanX.getInv());
        evaPercent.setText(infoBeanX.getG());
        totalLeg.setText(infoBeanX.getSum());
        legRule.setText(rule);

        //6.根据contentView生成popup窗口
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from an outside touch or not, reports false to the
                // listener.
                popupListener.onResult(false);
            }
        });

        // Sets the same view that was already passed to the constructor, with full width and
        // content height.
        popupWindow.setContentView(contentView);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);

        //计算弹窗位置,并根据弹窗方向显示对应的箭头
        int[] displays = PopupPositioner.calculatePosition(view,contentView);
        // With too little room below the anchor, the down arrow shows and the up arrow hides;
        // otherwise it is the other way round.
        if (PopupPositioner.isNotEnoughSpaceBelow()) {
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
        } else {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
        }

        // displays holds x then y, measured from the top-start corner.
        popupWindow.showAtLocation(view, Gravity.START|Gravity.TOP,displays[0], displays[1]);

        //点击pop之外任何地方退出
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_OUTSIDE arrives for touches beyond the popup because it is
                // outside-touchable. That event is consumed after dismissing, and every other
                // event is passed on.
                if (motionEvent.getAction()==MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });


    }

    public TeamRankAdapter(Context context,int pageType) {
        this.context = context;
        this.pageType = pageType;
    }

    @Override
    public int getItemCount() {
        // A missing level in the nested data gives an empty list instead of an exception.
        if (rankingData != null && rankingData.getData() != null && rankingData.getData().getN() != null) {
            return rankingData.getData().getN().size();
        }
        return 0;
    }

    public void setPopupListener(BoolCallback popupListener) {
        this.popupListener = popupListener;
    }

    public void setRankingData(TeamRankingBean data) {
        LogUtils.log("刷新适配器数据成功");
        // Only swaps the reference, so rows change only after a notify method is called on this
        // adapter.
        this.rankingData = data;
    }

    public void setItemClickListener(OnViewPositionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ViewHolder instances, so the cast holds.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(position);

        if (itemClickListener != null) {
            // The listener is attached only if one was set before binding, and rows bound earlier
            // keep none.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time, so it reflects moves
                    // made since binding.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemPosition(v, pos);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.team_rank_item_detail, null);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        private TextView awardView;
        private ImageView headView;
        private TextView teamNameView;
        private TextView memberLegView;
        private ImageView arrowView;
        private LinearLayout legLayout;
        private TextView rankView;

        public ViewHolder(View itemView) {
            super(itemView);
            awardView = itemView.findViewById(R.id.tv_award);
            headView = itemView.findViewById(R.id.iv_team_member_head);
            teamNameView = itemView.findViewById(R.id.tv_team_name);
            memberLegView = itemView.findViewById(R.id.tv_team_member_leg);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            legLayout = itemView.findViewById(R.id.ll_leg);
            rankView = itemView.findViewById(R.id.tv_rank);

            // pageType is fixed for the adapter, so hiding the arrow once per holder covers every
            // later bind.
            if (pageType == 2) {
                arrowView.setVisibility(View.GONE);
            }

        }

        public void bind(final int position) {
            // Only rankingData is checked. The nested list must exist, as getItemCount already
            // required for this row to exist.
            if (TeamRankAdapter.this.rankingData != null) {

                String teamName = rankingData.getData().getN().get(position).getTi();
                int memberNum = rankingData.getData().getN().get(position).getPo();
                int logoFlag = rankingData.getData().getN().get(position).getLogo();
                int isAward = rankingData.getData().getN().get(position).getReward();
                int rank = rankingData.getData().getN().get(position).getI();

                teamNameView.setText(teamName);
                memberLegView.setText(memberNum+"");
                rankView.setText(rank+"");

                // Values outside 1..30 fall back to the first logo. Valid values are one-based:
                // logoFlag 1 uses index 0 and 30 uses index 29, while 0 and 31 both use index 0.
                if(logoFlag<0 || logoFlag>30 || logoFlag == 0){
                    headView.setImageResource(PrefKeys.rankingLogoIds[0]);
                }else{
                    headView.setImageResource(PrefKeys.rankingLogoIds[logoFlag-1]);
                }

               //待领取奖励团队设置背景
                if (pageType == 1) {
                    // Both branches set visibility and background because a recycled row still
                    // carries the state of the team it showed before.
                    if (isAward == 0) {
                        awardView.setVisibility(View.GONE);
                        rankView.setBackgroundResource(0);
                    } else {
                        awardView.setVisibility(View.VISIBLE);
                        rankView.setBackgroundResource(R.drawable.text_background);
                    }
                }

                // Uses the position given at bind time, unlike the row click, which reads the
                // holder's current position.
                legLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击弹出, 弹出框布局一致
                        if(pageType == 0 || pageType == 1){
                            // showPopup runs before the listener is told true, and the matching
                            // false comes from the popup's dismiss listener.
                            showPopup(legLayout, position);
                            popupListener.onResult(true);
                        }

                    }
                });

            }
        }
    }

}
