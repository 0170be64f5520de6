/*
 * Runs the payment screen for investing payAmount in a bid: the account balance covers what it
 * can, a red packet can cut the amount or a rate-hike voucher can be attached, and any shortfall
 * is recharged from a bound bank card. onCreate reads the arguments, onResume fetches missing
 * bank-card or red-packet data, and each server reply arrives as a Message on RedPacketHandler.
 * The red-packet reply triggers the automatic best-packet pick and then the rate-hike fetch. Done
 * leads through the password dialog and a pay-password-key fetch to submitPayment; choices made in
 * child fragments return as EventBus events.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.log.Logger;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.VibratorUtil;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.lianlianPay.BaseHelper;
import com.dorterel.xianqianbao.lianlianPay.MobileSecurePayer;
import com.dorterel.xianqianbao.models.BankListBean;
import com.dorterel.xianqianbao.models.BidPayRateHikeBean;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.LianLianPayBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.TenderBefore;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.PayBindChecker;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.PsdKeyBoardDialogFragment;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Gets the entered payment password through onPasswordComplete, and clicks on Done and on the
 * bank, red-packet and voucher rows through onClick.
 */
public class BidPayFragment extends BaseFragmentManager implements View.OnClickListener, PsdKeyBoardDialogFragment.PasswordListener {

    /**
     * Keys of the argument Bundle; onCreate reads the bid number, packet id, bid password, bid
     * type, tender info and PAY_AMOUNT_KEY.
     */
    public static final String INPUT_BID_NO_KEY = "input_bid_no";
    public static final String INPUT_TITLE_KEY = "input_title";
    public static final String INPUT_MAX_BUY_KEY = "input_max_buy";
    public static final String INPUT_MIN_BUY_KEY = "input_min_buy";
    public static final String INPUT_BID_PSD_KEY = "input_bid_psd";
    public static final String INPUT_TENDER_INFO_KEY = "input_tender_info";
    public static final String INPUT_BID_ASSWT_PACKET_KEY = "input_bid_asswt_packet";
    public static final String INPUT_BID_TYPE_KEY = "input_bid_type";
    public static final String PAY_AMOUNT_KEY = "payAmount";

    public static final String BUNDLE_KEY = "BidPayFragmentManager.bund";
    /**
     * Amount being invested, read once in onCreate; every deduction, balance and recharge figure
     * on the screen is derived from it.
     */
    private double payAmount;

    private TenderBefore tenderInfo;

    /**
     * Card used for a recharge; filled by message 26 or by a card posted from BankSelectFragment,
     * and null until one arrives, which blocks Done.
     */
    private MyBankCardInfoBean bankCard;
    private ImageView bankImage;
    private TextView bankCardNumText, limitTipsText, redPacketCountText, useRedPacketText;
    private TextView voucherCountText, voucherUseText, balanceOutText, couponText, needPayText;

    /**
     * Red packets from message 66; null means not fetched yet or a null reply, so requestData
     * fetches them again on the next resume.
     */
    private List<RedPacketInfo> redPackets;
    private String password;
    /**
     * LianLian order number saved in message 48 and reported back with the pay result in message
     * 36.
     */
    private String orderNo;

    /**
     * Holds the fragment only weakly so a queued reply does not keep a destroyed fragment alive,
     * and ignores messages once the fragment is no longer added.
     */
    private static class RedPacketHandler extends Handler {
        private WeakReference<BidPayFragment> contentViewWeakReference;

        RedPacketHandler(BidPayFragment fragment) {
            contentViewWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BidPayFragment fragment = contentViewWeakReference.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }

            // Every message, including unknown codes, ends the loading indicator, so with two
            // requests outstanding the first reply already hides it.
            fragment.hideLoading();
            switch (msg.what) {
                case 0:
                    String serverMsg = msg.getData().getString("str_server_message");
                    fragment.showStatusToast(serverMsg, true);
                    break;

                case 26:
                    fragment.bankCard = msg.getData().getParcelable(MyBankCardInfoBean.class.getSimpleName());
                    fragment.updateBankCardInfo();
                    break;

                case 66:
                    fragment.redPackets = msg.getData().getParcelableArrayList(RedPacketInfo.class.getSimpleName());
                    // A null list counts as zero packets: the count badge is hidden, but
                    // refreshRedPacketState still runs to reset the amounts.
                    int packetCount = 0;
                    if (fragment.redPackets != null) {
                        packetCount = fragment.redPackets.size();
                    }
                    if (packetCount > 0) {
                        fragment.redPacketCountText.setVisibility(View.VISIBLE);
                        fragment.redPacketCountText.setText(String.format(fragment.getString(R.string.bidPay_formatRedPacket),
                                String.valueOf(packetCount)));
                    } else {
                        fragment.redPacketCountText.setVisibility(View.GONE);
                    }
                    // The rate-hike fetch starts only after the packet pick, so
                    // updateRateHikeState can see whether a packet was chosen and skip its own
                    // pick.
                    fragment.refreshRedPacketState();
                    fragment.requestRateHikes();
                    break;

                case 49:
                    String payPsdKey = msg.getData().getString("str_pay_psd_key");
                    // Reply to the pay-password-key fetch started in onPasswordComplete; the bid
                    // is submitted from here.
                    fragment.submitPayment(payPsdKey);
                    break;

                case 48:
                    LianLianPayBean payBean = msg.getData().getParcelable(LianLianPayBean.class.getSimpleName());
                    if (payBean != null) {
                        // Kept so that message 36 can report this order number.
                        fragment.orderNo = payBean.no_order;
                        String precreateNetId = BaseHelper.toJSONString(payBean.constructGesturePayOrder());
                        Logger.e(precreateNetId);
                        MobileSecurePayer msp = new MobileSecurePayer();
                        // the pay result comes back to this handler as message 36
                        msp.payAuth(precreateNetId, fragment.handler, 36, fragment.activity, false);
                    }
                    break;

                case 36:
                    JSONObject jsonObject = BaseHelper.string2JSON((String) msg.obj);

                    String retCode = jsonObject.optString("ret_code");
                    String retMsg = jsonObject.optString("ret_msg");
                    // The pay result is reported to the server for every return code, before the
                    // branch below decides what to show.
                    ServerApi.notifyRechargeCallback(fragment.handler, retCode, retMsg, fragment.orderNo, fragment.application.getUid(), fragment.application.getSid(), fragment.application.getAccessToken());

                    // 0000 opens the success page; 2008 shows a dialog only when result_pay is
                    // PROCESSING and otherwise shows nothing; any other code shows ret_msg in a
                    // dialog.
                    if ("0000".equals(retCode)) {
                        fragment.navigateToSuccess();
                    } else if ("2008".equals(retCode)) {
                        String payState = jsonObject.optString("result_pay");
                        if ("PROCESSING".equalsIgnoreCase(payState)) {
                            BaseHelper.showDialog(fragment.activity, "提示",
                                    jsonObject.optString("ret_msg"),
                                    android.R.drawable.ic_dialog_alert);
                        }
                    } else {
                        BaseHelper.showDialog(fragment.activity, "提示", retMsg, android.R.drawable.ic_dialog_alert);
                    }

                    break;

                case 43:
                    fragment.navigateToSuccess();
                    break;
                case 122:
                    fragment.rateHikes = msg.getData().getParcelableArrayList(BidPayRateHikeBean.class.getSimpleName());
                    int rateHikesCount = 0;
                    if (fragment.rateHikes != null) {
                        rateHikesCount = fragment.rateHikes.size();
                    }
                    if (rateHikesCount > 0) {
                        fragment.voucherCountText.setVisibility(View.VISIBLE);
                        fragment.voucherCountText.setText(String.format(fragment.getString(R.string.bidPay_formatRedPacket),
                                String.valueOf(rateHikesCount)));
                    } else {
                        fragment.voucherCountText.setVisibility(View.GONE);
                    }
                    fragment.updateRateHikeState();
                    break;
                case 117:
                    // Vibrates for 70 ms and opens the password dialog again.
                    VibratorUtil.vibrate3(fragment.activity, 70L);
                    fragment.showPasswordDialog();
                    break;
                default:
                    break;
            }
        }
    }

    public static BaseFragmentManager newInstance(Bundle bundle) {
        BidPayFragment fragment = new BidPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reply target passed to every ServerApi call and to MobileSecurePayer; it is created with the
     * fragment, so it uses the looper of the thread that constructs the fragment.
     */
    private RedPacketHandler handler = new RedPacketHandler(this);

    /**
     * Formats amount into the bid_pay_needPay string and colors from index 7 to length - 1; these
     * offsets depend on the fixed text around the number, so rewording that resource moves the
     * highlight.
     */
    private CharSequence buildNeedPayText(double amount) {
        String text = String.format(getString(R.string.bid_pay_needPay), CommonUtils.format2Decimals(amount));
        return CommonUtils.applyColorSpanRange(text, 7, text.length() - 1, Color.parseColor("#FF3F00"));
    }

    private int bidNo;
    private String bidPsd;
    private String packetId;
    private int bidType;
    private double deductionAmount;
    private RedPacketInfo selectedRedPacket;
    private BidPayRateHikeBean selectedRateHike;
    private List<BidPayRateHikeBean> rateHikes;
    private double balance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            bidNo = getArguments().getInt(INPUT_BID_NO_KEY, 0);
            packetId = getArguments().getString(INPUT_BID_ASSWT_PACKET_KEY);
            payAmount = getArguments().getDouble(PAY_AMOUNT_KEY);
            bidPsd = getArguments().getString(INPUT_BID_PSD_KEY);
            // A missing bid password becomes an empty string, so submitBid never gets null for it.
            bidPsd = bidPsd == null ? "" : bidPsd;
            bidType = getArguments().getInt(INPUT_BID_TYPE_KEY, 0);
            tenderInfo = getArguments().getParcelable(INPUT_TENDER_INFO_KEY);
            // tenderInfo is required: missing arguments and a missing tender info both throw,
            // since balance is read from it.
            if (tenderInfo == null) {
                throw new IllegalArgumentException("TenderBefore is null");
            }
            balance = tenderInfo.balance;
        }
        if (tenderInfo == null) {
            throw new IllegalArgumentException("input data is err!!!!");
        }
        // Registered for the whole fragment life; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {

        bankImage = (ImageView) contentView.findViewById(R.id.iv_BankImage);
        bankCardNumText = contentView.findViewById(R.id.tv_BankCardNum);
        limitTipsText = contentView.findViewById(R.id.tv_pay_limitTips);
        redPacketCountText = (TextView) contentView.findViewById(R.id.tv_countRedPacket);
        useRedPacketText = (TextView) contentView.findViewById(R.id.tv_useRedPacket);

        voucherCountText = (TextView) contentView.findViewById(R.id.tv_countVoucher);
        voucherUseText = (TextView) contentView.findViewById(R.id.tv_useVoucher);

        TextView amountCalText = contentView.findViewById(R.id.tv_amount_cal);
        balanceOutText = contentView.findViewById(R.id.tv_balance_out);
        couponText = contentView.findViewById(R.id.tv_coupon);
        needPayText = contentView.findViewById(R.id.tv_needPay);

        contentView.findViewById(R.id.btn_Done).setOnClickListener(this);
        contentView.findViewById(R.id.rl_useRedPacket).setOnClickListener(this);
        contentView.findViewById(R.id.rl_useVoucher).setOnClickListener(this);
        contentView.findViewById(R.id.rl_bankSelect).setOnClickListener(this);

        Nav_Top top = contentView.findViewById(R.id.nav_top);
        top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTVRightClick() {
                Navigator.openWebPage(activity, "https://app.lendingapp.example/sys/quotaExplainPage?at=" + application.getAccessToken());
            }
        });

        String amountText = CommonUtils.formatDoubleOptional(payAmount);
        amountCalText.setText(amountText + "元");
        // The balance line shows the smaller of balance and payAmount: payAmount 1000 with balance
        // 300 shows -300元, and payAmount 200 with balance 500 shows -200元.
        if (balance > payAmount) {
            amountText = CommonUtils.formatDoubleOptional(payAmount);
        } else {
            amountText = CommonUtils.formatDoubleOptional(balance);
        }
        balanceOutText.setText("-" + amountText + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Done: {
                onDoneClick();
                break;
            }
            case R.id.rl_bankSelect: {
                openBankSelect();
                break;
            }
            case R.id.rl_useRedPacket: {
                openRedPacketSelect();
                break;
            }
            case R.id.rl_useVoucher: {
                openVoucherSelect();
                break;
            }
        }
    }

    /**
     * Set by opening either picker, so that the next red-packet and rate-hike replies skip their
     * automatic pick and do not overwrite the choice sent back by EventBus. Each flag stays set
     * until such a reply consumes it.
     */
    private boolean skipVoucherUpdate;
    private boolean skipRedPacketUpdate;

    private void openBankSelect() {
        // The chosen card comes back through the MyBankCardInfoBean subscriber.
        addFragment(BankSelectFragment.newInstance());
    }

    private void openRedPacketSelect() {
        skipVoucherUpdate = true;
        skipRedPacketUpdate = true;

        // The picker gets its own prefixed keys; a RedPacketInfo it posts on EventBus reaches
        // onRedPackSelect.
        Bundle bundle = new Bundle();
        bundle.putInt("RedPacketUseableFragment.bidtype", bidType);
        bundle.putInt("RedPacketUseableFragment.bidno", bidNo);
        bundle.putString("RedPacketUseableFragment.PACKETID", packetId);
        bundle.putDouble("RedPacketUseableFragment.payamount", payAmount);

        addFragment(RedPacketUseableFragment.newInstance(bundle));
    }

    private void openVoucherSelect() {
        skipRedPacketUpdate = true;
        skipVoucherUpdate = true;

        Bundle bundle = new Bundle();
        bundle.putInt("VoucherUseableFragment.bidtype", bidType);
        bundle.putInt("VoucherUseableFragment.bidno", bidNo);
        bundle.putString("VoucherUseableFragment.PACKETID", packetId);
        bundle.putDouble("VoucherUseableFragment.payamount", payAmount);

        addFragment(VoucherUseableFragment.newInstance(bundle));
    }

    private void onDoneClick() {
        // A card is required even when the balance covers the whole payment, and PayBindChecker
        // can also stop the flow here.
        if (bankCard == null) {
            showToast(getString(R.string.getBankCardInfoFailure));
            return;
        }
        if (!PayBindChecker.checkBankCard(this, bankCard)) {
            return;
        }
        showPasswordDialog();
    }

    private void showPasswordDialog() {
        PsdKeyBoardDialogFragment mPsdKeyBoardDialog = new PsdKeyBoardDialogFragment();
        mPsdKeyBoardDialog.setListener(this);
        mPsdKeyBoardDialog.show(getFragmentManager(), PsdKeyBoardDialogFragment.class.getSimpleName());
    }

    @SuppressLint("SetTextI18n")
    private void refreshRedPacketState() {
        if (skipRedPacketUpdate) {
            skipRedPacketUpdate = false;
            return;
        }
        // With no packets nothing is deducted, and the amount to pay is payAmount minus balance,
        // floored at 0.
        if (redPackets == null || redPackets.size() == 0) {
            deductionAmount = 0;
            couponText.setText("0元");
            if (payAmount >= balance) {
                needPayText.setText(buildNeedPayText(payAmount - balance));
            } else {
                needPayText.setText(buildNeedPayText(0));
            }
            useRedPacketText.setText("无可用红包");
            useRedPacketText.setTextColor(getResources().getColor(R.color.color_666666));
            return;
        }
        RedPacketInfo pickedPacket = null;
        // Picks the packet with the largest amount whose minAmount does not exceed payAmount, and
        // ties keep the earlier one. With payAmount 1000 and packets (min 500, 10), (min 2000,
        // 50), (min 1000, 20), the packet worth 20 wins.
        for (RedPacketInfo packet : redPackets) {
            if (packet.minAmount <= payAmount) {
                if (pickedPacket == null) {
                    pickedPacket = packet;
                } else if (pickedPacket.amount < packet.amount) {
                    pickedPacket = packet;
                }
            }
        }
        selectedRedPacket = pickedPacket;
        // When no packet qualifies, the figures match the empty case and the label is left blank.
        if (selectedRedPacket == null) {
            deductionAmount = 0;
            useRedPacketText.setText("");
            couponText.setText("0元");
            if (payAmount <= balance) {
                needPayText.setText(buildNeedPayText(0));
            } else {
                needPayText.setText(buildNeedPayText(payAmount - balance));
            }
        } else {
            deductionAmount = selectedRedPacket.getDeductionAmount(payAmount);
            useRedPacketText.setTextColor(getResources().getColor(R.color.color_222222));
            useRedPacketText.setText(deductionAmount + "元抵扣券");
            couponText.setText("-" + deductionAmount + "元");
            // The balance pays what the deduction leaves: payAmount 1000, deduction 20 and balance
            // 500 give outResult 980, so the balance line shows -500元 and 480 remains to pay.
            double outResult = payAmount - deductionAmount;
            if (outResult <= balance) {
                balanceOutText.setText("-" + CommonUtils.formatGrouped2Decimals(outResult) + "元");
                needPayText.setText(buildNeedPayText(0));
            } else {
                balanceOutText.setText("-" + balance + "元");
                needPayText.setText(buildNeedPayText(outResult - balance));
            }
        }
    }

    @Override
    public void onPasswordComplete(String payPsd) {
        // The password is kept until submitPayment sends it; the key reply arrives as message 49.
        this.password = payPsd;
        showLoading(null);
        ServerApi.fetchPayPasswordKey(handler, application.getUid(), application.getSid(), application.getAccessToken());
    }

    private void submitPayment(String payPsdKey) {
        // A recharge is needed only when the amount left after the deduction exceeds the balance;
        // this uses the same deductionAmount the screen showed.
        boolean needRecharge = (payAmount - deductionAmount) > balance;
        String useAwsCoupons = "";
        String sourceCode = "";
        String redPacketRecordId = "";
        if (selectedRedPacket != null) {
            redPacketRecordId = selectedRedPacket.recordId;
            sourceCode = selectedRedPacket.redpackSource;
        }
        String rateHikeRecordId = "";
        if (selectedRateHike != null) {
            rateHikeRecordId = selectedRateHike.getRecordId();
        }

        if (needRecharge) {
            showLoading(null);
            if (bankCard != null) {
                // The recharge is (payAmount - balance) - deductionAmount, which matches the
                // displayed amount to pay: 1000, 500 and 20 give 480.
                double rechargeAmount = CommonUtils.subtract2(
                        CommonUtils.subtract2(payAmount, balance),
                        deductionAmount);
                // bidType 12 goes to the server as a boolean flag, as in the other bid fetches.
                ServerApi.submitBid(handler,
                        bidType == 12,
                        bidNo,
                        bidPsd,
                        payAmount,
                        password,
                        bankCard.userName,
                        bankCard.idNumber,
                        bankCard.account,
                        bankCard.getBinkId(),
                        rechargeAmount,
                        redPacketRecordId,
                        useAwsCoupons,
                        sourceCode,
                        application.getUid(),
                        application.getSid(), application.getAccessToken(),
                        rateHikeRecordId);
            }
        } else {
            showLoading(null);
            // The balance alone covers the payment, so the card details are null and the recharge
            // amount is 0.
            ServerApi.submitBid(handler,
                    bidType == 12,
                    bidNo,
                    bidPsd,
                    payAmount,
                    password,
                    null,
                    null,
                    null,
                    null,
                    0,
                    redPacketRecordId,
                    useAwsCoupons,
                    sourceCode,
                    application.getUid(),
                    application.getSid(), application.getAccessToken(),
                    rateHikeRecordId);
        }
    }

    private void updateBankCardInfo() {
        // Guarded because this also runs from a 100 ms delayed runnable that may fire after the
        // fragment is detached.
        if (!isAdded()) {
            return;
        }
        if (bankCard == null) {
            showToast(getString(R.string.getBankCardInfoFailure));
            return;
        }
        if (!PayBindChecker.checkBankCard(this, bankCard)) {
            return;
        }
        // Only a bound card updates the row, and asterisks are removed from the masked account
        // number before it is shown.
        if (bankCard.hasBindCard()) {
            bankCardNumText.setText(String.format(getString(R.string.format_bankInfo), bankCard.bank, bankCard.accountHidden.replaceAll("\\*", "")));
            limitTipsText.setText(bankCard.info);
            bankImage.setImageResource(BankListBean.getBankIcon(bankCard.bankNo));
            bankImage.setBackgroundResource(R.drawable.bg_bank_card_icon);
        }
    }

    private void requestData() {
        // Fetches only what is still null, so coming back from a picker does not reload data
        // already loaded; loading is shown if any request went out.
        boolean needRefresh = false;
        if (bankCard == null) {
            ServerApi.fetchBankCard(handler);
            needRefresh = true;
        }
        if (redPackets == null) {
            ServerApi.fetchBidRedPackets(handler, bidType == 12, bidNo, packetId, payAmount, application.getUid(), application.getAccessToken());
            needRefresh = true;
        }

        if (needRefresh) {
            showLoading(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies and the 100 ms runnables so that none of them reach the views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private void requestRateHikes() {
        showLoading(null);
        ServerApi.fetchBidRateHikes(handler, bidType == 12,
                bidNo, packetId, payAmount, application.getUid(), application.getAccessToken());
    }

    @SuppressLint("SetTextI18n")
    public void updateRateHikeState() {
        // An auto-picked or chosen red packet blocks the automatic voucher pick; in that case
        // skipVoucherUpdate stays set.
        if (selectedRedPacket != null) {
            return;
        }
        if (skipVoucherUpdate) {
            skipVoucherUpdate = false;
            return;
        }
        if (rateHikes == null || rateHikes.size() == 0) {
            voucherUseText.setText("无可用加息券");
            voucherUseText.setTextColor(getResources().getColor(R.color.color_666666));
            return;
        }
        BidPayRateHikeBean pickedVoucher = null;
        // Picks the highest interest rate, and ties keep the earlier voucher.
        for (BidPayRateHikeBean voucher : rateHikes) {
            if (pickedVoucher == null || pickedVoucher.getInterestRate() < voucher.getInterestRate()) {
                pickedVoucher = voucher;
            }
        }
        selectedRateHike = pickedVoucher;
        if (selectedRateHike == null) {
            voucherUseText.setText("");
        } else {
            voucherUseText.setText(selectedRateHike.getInterestRate() + "%加息券");
            voucherUseText.setTextColor(getResources().getColor(R.color.color_222222));
        }
    }

    private void navigateToSuccess() {
        Bundle bundle = new Bundle();
        bundle.putDouble("SuccessedFragment.INPUT_AMOUNT", payAmount);
        bundle.putInt("SuccessedFragment.TAG_BID", bidNo);
        bundle.putString("SuccessedFragment.TAG_apBID", packetId);
        bundle.putInt("SuccessedFragment.TAG_BIDTYPE", bidType);

        // Reached from result code 0000 and from message 43; the hosting activity is finished
        // after the success page is opened.
        Navigator.openPaySuccessFromFragment(this, 2, bundle);
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bidpay;
    }

    /**
     * POSTING runs this on the poster's thread; the selection is stored at once, and the views are
     * updated 100 ms later on the handler's looper.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRedPackSelect(RedPacketInfo packetInfo) {
        selectedRedPacket = packetInfo;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyRedPacket();
            }
        }, 100);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRateHikeSelect(BidPayRateHikeBean rateHikeBean) {
        selectedRateHike = rateHikeBean;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyRateHike();
            }
        }, 100);
    }

    @SuppressLint("SetTextI18n")
    private void applyRedPacket() {
        // A null packet, or one without a recordId, means no packet: the deduction drops to 0 and
        // the balance covers the smaller of payAmount and balance.
        if (selectedRedPacket == null || TextUtils.isEmpty(selectedRedPacket.recordId)) {
            deductionAmount = 0;
            selectedRedPacket = null;
            useRedPacketText.setText("不使用红包");
            useRedPacketText.setTextColor(getResources().getColor(R.color.color_666666));
            couponText.setText("0元");
            if (payAmount <= balance) {
                balanceOutText.setText("-" + payAmount + "元");
                needPayText.setText(buildNeedPayText(0));
            } else {
                balanceOutText.setText("-" + balance + "元");
                needPayText.setText(buildNeedPayText(payAmount - balance));
            }
            return;
        }
        // Choosing a packet drops any rate-hike voucher; the voucher label goes back to 请选择 unless
        // it already contains 无.
        selectedRateHike = null;

        String voucherUseText = this.voucherUseText.getText().toString();
        if (TextUtils.isEmpty(voucherUseText) || !voucherUseText.contains("无")) {
            this.voucherUseText.setText("请选择");
            this.voucherUseText.setTextColor(getResources().getColor(R.color.color_666666));
        }

        // The label shows the packet's face amount, while couponText and the totals use
        // getDeductionAmount(payAmount).
        deductionAmount = selectedRedPacket.getDeductionAmount(payAmount);
        useRedPacketText.setText(CommonUtils.formatDoubleOptional(selectedRedPacket.amount) + "元抵扣券");
        useRedPacketText.setTextColor(getResources().getColor(R.color.color_222222));
        couponText.setText("-" + deductionAmount + "元");
        double outResult = payAmount - deductionAmount;
        if (outResult <= balance) {
            balanceOutText.setText("-" + outResult + "元");
            needPayText.setText(buildNeedPayText(0));
        } else {
            balanceOutText.setText("-" + balance + "元");
            needPayText.setText(buildNeedPayText(outResult - balance));
        }
    }

    @SuppressLint("SetTextI18n")
    private void applyRateHike() {
        // A voucher without a recordId means none, and the red-packet selection is left as it was.
        if (selectedRateHike == null || TextUtils.isEmpty(selectedRateHike.getRecordId())) {
            selectedRateHike = null;
            voucherUseText.setText("不使用加息券");
            voucherUseText.setTextColor(getResources().getColor(R.color.color_666666));
            return;
        }
        // Choosing a voucher cancels the red packet, so the deduction returns to 0 and the balance
        // split is worked out again without it.
        deductionAmount = 0;
        selectedRedPacket = null;

        String useRedPacketTextString = useRedPacketText.getText().toString();
        if (TextUtils.isEmpty(useRedPacketTextString) || !useRedPacketTextString.contains("无")) {
            useRedPacketText.setText("请选择");
        }

        voucherUseText.setText(selectedRateHike.getInterestRate() + "%加息券");
        voucherUseText.setTextColor(getResources().getColor(R.color.color_222222));
        couponText.setText("0元");

        if (payAmount <= balance) {
            balanceOutText.setText("-" + payAmount + "元");
            needPayText.setText(buildNeedPayText(0));
        } else {
            balanceOutText.setText("-" + balance + "元");
            needPayText.setText(buildNeedPayText(payAmount - balance));
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseInfo(EventBusMsg msg) {
        // Any EventBusMsg with isUseInfo set closes the hosting activity.
        if (msg.isUseInfo) {
            activity.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseInfo(MyBankCardInfoBean myBankCardInfoBean) {
        if (myBankCardInfoBean != null) {
            bankCard = myBankCardInfoBean;
            handler.postDelayed(() -> updateBankCardInfo(), 100);
        }
    }
}
