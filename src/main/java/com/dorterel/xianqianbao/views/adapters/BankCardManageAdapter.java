/*
 * Shows the user's bank cards in a swipeable list, where an entry whose id is -1 is a placeholder
 * drawn as the footer with add-card, web page and hotline buttons. Card rows show the bank name,
 * the grouped masked number, the icon and a master or secondary tag. Only secondary cards can be
 * swiped to reveal a delete area, which asks for confirmation in a NormalDialogFragment. The
 * RecyclerSwipeAdapter item manager tracks which swipe layouts are open. BankCardListener receives
 * deletes, the all-closed event and footer taps. setFragmentManager and setListener must be called
 * before a user confirms a delete, because the delete path uses both.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.BankListBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.views.dialog.NormalDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class BankCardManageAdapter extends RecyclerSwipeAdapter {

    /**
     * View types returned by getItemViewType: VIEW_TYPE_ADD for an id -1 placeholder,
     * VIEW_TYPE_CARD for every real card.
     */
    private static final int VIEW_TYPE_CARD = 0x01;
    private static final int VIEW_TYPE_ADD = 0x02;

    /**
     * Real cards come first with the placeholder last; setCards, addPlaceholderCard and
     * removePlaceholderCard keep it that way, and getMasterCard treats the first entry as the
     * master card.
     */
    private List<MyBankCardInfoBean> cards;

    private FragmentManager fragmentManager;
    private BankCardListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    /**
     * AddCardViewHolder extends BankCardViewHolder, so both view types fit the return type; the
     * footer layout is inflated only for VIEW_TYPE_ADD.
     */
    public BankCardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ADD) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bankmanage_bottom, parent, false);
            return new AddCardViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_bank_card, parent, false);
        return new BankCardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast also covers the footer, because AddCardViewHolder is a subclass.
        bindCard((BankCardViewHolder) holder, position);
    }

    public void bindCard(final BankCardViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The footer has no card data to show; its buttons were wired once in the
        // AddCardViewHolder constructor.
        if (holder.getItemViewType() == VIEW_TYPE_ADD) {
            return;
        }
        MyBankCardInfoBean card = cards.get(position);
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        holder.bankName.setText(card.bank);
        holder.cardNumber.setText(CommonUtils.formatWithGroupSpaces(card.accountHidden));
        holder.bankIcon.setImageResource(BankListBean.getBankIcon(card.bankNo));
        holder.bankIcon.setBackgroundResource(R.drawable.bg_bank_card_icon);
        //计算透明图片
        Bitmap bitmap = BitmapFactory.decodeResource(holder.cardAlpha.getContext().getResources(), BankListBean.getBankIcon(card.bankNo));
        // Crops the top-left 85% of the icon rather than scaling it. For example, a 100 x 80
        // bitmap gives an 85 x 68 region, with the int casts truncating fractions.
        double scaleFactor = 0.85;
        int width = (int) (bitmap.getWidth() * scaleFactor);
        int height = (int) (bitmap.getHeight() * scaleFactor);
        Bitmap miniBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        holder.cardAlpha.setImageBitmap(miniBitmap);

        // Holders are recycled, so the listener attached during a previous bind is removed first.
        // Without this, a holder reused for the master card would keep reporting closes.
        if (holder.slaveCardListener != null) {
            holder.swipeLayout.removeSwipeListener(holder.slaveCardListener);
            holder.slaveCardListener = null;
        }
        // The master card cannot be swiped right, so it never shows the delete area; secondary
        // cards can be swiped.
        if (card.isMasterCard()) {
            holder.hostTag.setText("主卡");
            holder.swipeLayout.setRightSwipeEnabled(false);
            holder.hostTag.setBackgroundResource(R.drawable.bg_r2_f75224);
            holder.hostTag.setTextColor(holder.itemView.getResources().getColor(R.color.color_F75224));
        } else {
            holder.hostTag.setText("副卡");
            holder.swipeLayout.setRightSwipeEnabled(true);

            holder.hostTag.setBackgroundResource(R.drawable.bg_r2_999999);
            holder.hostTag.setTextColor(holder.itemView.getResources().getColor(R.color.color_999999));

            // Only onClose reacts: once the item manager reports no open items, the listener is
            // told that every secondary card swipe is closed.
            holder.slaveCardListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    if (BankCardManageAdapter.this.getOpenItems().isEmpty()) {
                        if (listener != null) {
                            listener.onSlaveCardsEmpty();
                        }
                    }
                }

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity) {

                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {

                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {

                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }
            };
            holder.swipeLayout.addSwipeListener(holder.slaveCardListener);
        }
        // The confirmation dialog is built on every tap of the revealed area; onLeftBtnClick
        // performs the delete and onRightBtnClick does nothing.
        holder.bottomWrapper.setOnClickListener(v -> {
            NormalDialogFragment dialogFragment = NormalDialogFragment.newInstance(false, "", "是否删除此副卡，删除后此副卡 将在银行卡管理列表消失！", "确定", "取消");
            dialogFragment.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {
                @Override
                public void onLeftBtnClick() {
                    //删除
                    listener.onDeleteCard(cards.get(position).id);
                    // After the listener has the card id, this removes the row's swipe layout from
                    // the item manager's shown set and then removes the card.
                    // notifyItemRangeChanged makes later rows rebind, because each bind captured
                    // its own position.
                    mItemManger.removeShownLayouts(holder.swipeLayout);
                    cards.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, cards.size());
                    mItemManger.closeAllItems();
                    //删除后如果不存在占位卡片则添加
                    if (cards.get(cards.size() - 1).id != -1) {
                        addPlaceholderCard();
                    }
                }

                @Override
                public void onRightBtnClick() {

                }
            });
            dialogFragment.show(fragmentManager, "BankCardManageAdapter");
        });
        // Hands the row to the RecyclerSwipeAdapter item manager, which tracks open state by
        // position and backs getOpenItems, closeItem and closeAllItems.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry with id -1 is drawn as the footer, wherever it sits in the list.
        return cards.get(position).id == -1 ? VIEW_TYPE_ADD : VIEW_TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * 第一张银行卡，只有占位卡或列表为空时返回null
     */
    public MyBankCardInfoBean getMasterCard() {
        if (cards.size() != 0) {
            if (cards.get(0).id == -1) {
                return null;
            }
            return cards.get(0);
        }
        return null;
    }

    /**
     * 替换
     */
    public void setCards(ArrayList<MyBankCardInfoBean> cardInfoBeans) {
        if (cards == null) {
            cards = new ArrayList<>();
        }
        cards.clear();
        // 默认拼一个空白卡片
        if (cards.size() < 5) {
            MyBankCardInfoBean realUserBalance = new MyBankCardInfoBean();
            realUserBalance.id = -1;
            cardInfoBeans.add(realUserBalance);
        }
        cards.addAll(cardInfoBeans);
        notifyDataSetChanged();
    }

    /**
     * 末尾不是占位卡时添加占位卡
     */
    public void addPlaceholderCard() {
        // Needs at least one entry. A placeholder is added only when the last entry is a real
        // card, so repeated calls never stack placeholders.
        if (cards.get(cards.size() - 1).id != -1) {
            MyBankCardInfoBean balanceInfoBeans = new MyBankCardInfoBean();
            balanceInfoBeans.id = -1;
            cards.add(balanceInfoBeans);
            notifyDataSetChanged();
        }
    }

    /**
     * 末尾是占位卡时移除占位卡
     */
    public void removePlaceholderCard() {
        // Removes the trailing placeholder so the footer disappears; a placeholder anywhere else
        // is left in place.
        if (cards.get(cards.size() - 1).id == -1) {
            cards.remove(cards.size() - 1);
            notifyDataSetChanged();
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setListener(BankCardListener listener) {
        this.listener = listener;
    }

    /**
     * 主动关闭副卡Swipe
     */
    public void closeSlaveCardSwipes() {
        if (cards == null) {
            return;
        }
        //这里不处理最后一张占位虚拟卡
        for (int i = 0; i < cards.size(); i++) {
            // Skips the placeholder and the master card; closeItem goes through the item manager
            // by position.
            if (cards.get(i).id != -1 && !cards.get(i).isMasterCard()) {
                closeItem(i);
            }
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    /**
     * onDeleteCard fires after a confirmed delete, onSlaveCardsEmpty when a secondary card closes
     * and no swipe stays open, and the other three on footer button taps.
     */
    public interface BankCardListener {
        void onDeleteCard(int cardId);

        void onSlaveCardsEmpty();

        void onAddCard();

        void onOpenH5();

        void onCallHotline();
    }

    /**
     * Holds the views of a card row. slaveCardListener keeps the swipe listener attached during
     * the last bind, so the next bind can remove it.
     */
    class BankCardViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        ImageView bankIcon;
        ImageView cardAlpha;
        TextView bankName;
        TextView cardNumber;
        TextView hostTag;
        View bottomWrapper;
        SwipeLayout.SwipeListener slaveCardListener;

        BankCardViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            bankIcon = (ImageView) itemView.findViewById(R.id.iv_BankIcon);
            cardAlpha = (ImageView) itemView.findViewById(R.id.iv_aplha);
            bankName = (TextView) itemView.findViewById(R.id.tv_BankName);
            cardNumber = (TextView) itemView.findViewById(R.id.tv_BankCardNum);
            hostTag = (TextView) itemView.findViewById(R.id.tv_host);
            bottomWrapper = itemView.findViewById(R.id.bottom_wrapper);
        }
    }

    /**
     * Footer holder for the placeholder entry; its inherited card views are never bound. Each
     * click reads the adapter's listener at that moment, so setListener may run after the footer
     * is created, and clicks are ignored while the listener is null.
     */
    private class AddCardViewHolder extends BankCardViewHolder implements View.OnClickListener {

        TextView addCardButton;
        TextView h5Button;
        TextView telButton;

        AddCardViewHolder(View itemView) {
            super(itemView);
            addCardButton = (TextView) itemView.findViewById(R.id.tv_AddBankCard);
            h5Button = (TextView) itemView.findViewById(R.id.tv_h5);
            telButton = (TextView) itemView.findViewById(R.id.tv_tel);

            addCardButton.setOnClickListener(this);
            h5Button.setOnClickListener(this);
            telButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_AddBankCard:
                    listener.onAddCard();
                    break;
                case R.id.tv_h5:
                    listener.onOpenH5();
                    break;
                case R.id.tv_tel:
                    listener.onCallHotline();
                    break;
            }
        }
    }
}
