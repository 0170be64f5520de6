/*
 * Each static method here sends one form POST to the app server through OkHttpUtils and turns the
 * asynchronous reply into Android Handler messages or values stored in preferences. A method adds
 * the access token and usually the uid and sid, then parses the body with Gson or org.json. A
 * result code of 1 counts as success and sends a fixed message code, either empty or carrying a
 * parcelable payload. Any other code goes to HandlerMessenger along with a Callable whose retry
 * sends the same request again, reading uid, sid and token afresh from PreferencesManager so that
 * credentials refreshed in the meantime are used. Results reach callers only through the handler
 * they pass in. fetchSystemToken, fetchNewSid and the fetchCd then loginUser pair write the
 * credentials that those retries read.
 */
package com.dorterel.xianqianbao.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.dorterel.xianqianbao.AppSession;
import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.callback.JsonResponseCallback;
import com.dorterel.xianqianbao.common.callback.StringResponseCallback;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.bean.AnnouncementBean;
import com.dorterel.xianqianbao.models.AutoTenderCfg;
import com.dorterel.xianqianbao.models.BankInfoList;
import com.dorterel.xianqianbao.models.BaseMsg;
import com.dorterel.xianqianbao.models.BidInfo;
import com.dorterel.xianqianbao.models.BidPayRateHikeBean;
import com.dorterel.xianqianbao.models.BidSuccess;
import com.dorterel.xianqianbao.models.BidTenderInfo;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.models.FriendItem;
import com.dorterel.xianqianbao.models.FriendMsgItem;
import com.dorterel.xianqianbao.models.FriendRedEnvelopeRecordBean;
import com.dorterel.xianqianbao.models.FriendRedEnvelopeRecordBeanItem;
import com.dorterel.xianqianbao.models.FullRecordBean;
import com.dorterel.xianqianbao.models.InvestBidInfo;
import com.dorterel.xianqianbao.models.InvestTransBidBean;
import com.dorterel.xianqianbao.models.InvitationUrlBean;
import com.dorterel.xianqianbao.models.LianLianPayBean;
import com.dorterel.xianqianbao.models.MoneyDetailBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.MyRegularBidList;
import com.dorterel.xianqianbao.models.NumberWithDrawl;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.RecommendBidInfo;
import com.dorterel.xianqianbao.models.RecordInvestDingQi;
import com.dorterel.xianqianbao.models.RecordRechargeItem;
import com.dorterel.xianqianbao.models.RecordWithdrawalInfo;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.Result;
import com.dorterel.xianqianbao.models.ResultData;
import com.dorterel.xianqianbao.models.ResultItem;
import com.dorterel.xianqianbao.models.SmsInfo;
import com.dorterel.xianqianbao.models.TenderBefore;
import com.dorterel.xianqianbao.models.TransInBidDetail;
import com.dorterel.xianqianbao.models.TransOutBidDetail;
import com.dorterel.xianqianbao.models.TurnWithdrawal;
import com.dorterel.xianqianbao.models.WalletBean;
import com.dorterel.xianqianbao.models.WalletRecordBean;
import com.dorterel.xianqianbao.models.bean.AssetPackageBean;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;
import com.dorterel.xianqianbao.models.shareDate;
import com.dorterel.xianqianbao.utils.DeviceUtils;
import com.dorterel.xianqianbao.utils.security.PasswordEncoder;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.util.log.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, and every member is static. All shared state lives in PreferencesManager and
 * the application object, so any screen can start a request without an instance and without setup
 * beyond having a token stored.
 */
public class ServerApi {

    /**
     * Requests one page of ads, with type fixed to 2, and reports them as an AnnouncementBean list
     * under message code 121. fetchAnnouncements sends the same code and element type.
     */
    public static void fetchAds(final Handler handler, final String accessToken, final int page, final int pageSize) {
        // The XQB tag groups every request from this class, so OkHttpUtils can cancel them
        // together by that tag. page and pageSize are sent as decimal text, so page 2 becomes the
        // string 2.
        OkHttpUtils
                .post()
                .url("http://app.xianqianbao.net/mobileAd/findAllAd")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("type","2")
                .build()
                .execute(new StringCallback() {
                    // This method uses the library's plain StringCallback rather than
                    // StringResponseCallback, so there is no showError hook and no message 0 for
                    // the caller.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged. The handler gets nothing, so a caller
                        // waiting for code 121 receives no callback for a network failure.
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    // Parses the body and branches on the result code. It runs inside the
                    // OkHttpUtils response callback, which is where every handler.send call below
                    // comes from.
                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the nested generic type at
                        // runtime, so Gson can build a ResultData whose data is an ArrayList of
                        // AnnouncementBean. A body that is not a JSON object makes fromJson throw.
                        ResultData<ArrayList<AnnouncementBean>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<AnnouncementBean>>>() {}.getType());
                        // Only code 1 counts as success. Every other value, whatever its meaning,
                        // is passed to handleErrorCode together with the server's msg text.
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 121, AnnouncementBean.class, result.data);
                        }else{
                            // handleErrorCode decides what each failure code means. It receives
                            // this Callable so that it can repeat the request itself, for example
                            // after new credentials are obtained.
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    // call delegates to retry and returns null, because the
                                    // Callable's result is never used.
                                    retry();
                                    return null;
                                }

                                // The retry keeps the original page and pageSize but reads the
                                // token from PreferencesManager at retry time, so a token replaced
                                // after the first attempt is the one sent.
                                public Void retry() throws Exception {
                                    fetchAds(handler, PreferencesManager.getInstance().getAccessToken(), page, pageSize);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Same flow as fetchAds but without the type parameter: one page of announcements parsed as
     * AnnouncementBean and sent under code 121.
     */
    public static void fetchAnnouncements(final Handler handler, final String accessToken, final int page, final int pageSize) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/announcement/mobilefindAll")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors are logged only, so no error message reaches the handler
                        // for this request.
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // The parse and success branch are the same as in fetchAds, so a handler
                        // that starts both requests receives both lists under code 121.
                        ResultData<ArrayList<AnnouncementBean>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<AnnouncementBean>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 121, AnnouncementBean.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry reuses the page and pageSize captured above, with
                                    // the current stored token.
                                    fetchAnnouncements(handler, PreferencesManager.getInstance().getAccessToken(), page, pageSize);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches one shareDate object for the uid and delivers it as a parcelable under code 120. The
     * payload comes from the item field of ResultItem, not from a data list.
     */
    public static void fetchShareData(final Handler handler, final String uid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/shareData")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // As in the two calls above, a transport failure is only logged and the
                        // handler gets no message.
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // ResultItem is used because the server returns a single object here. Gson
                        // fills item, and result.item is then passed on as-is, even if it is null.
                        ResultItem<shareDate> result = gson.fromJson(response, new TypeToken<ResultItem<shareDate>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 120, shareDate.class, result.item);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // Both uid and token are re-read for the retry, so a retry
                                    // after a re-login uses the new user's values.
                                    fetchShareData(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Reports the push client id, device id, a source of 100 and the distribution channel, then
     * records in preferences that the client id was sent. It has no handler parameter, so nothing
     * is delivered to a caller.
     */
    public static void uploadChannelAndPush(final String at) {
        // The push client id is read at call time. If the push SDK has none yet, an empty string
        // is sent in its place, as the next lines arrange.
        final String clientId = PushManager.getInstance().getClientid(MyApplication.getInstance());
        String umengChannel = CommonUtils.getUmengChannel(MyApplication.getInstance());
        // An empty or missing channel is replaced by a fixed Chinese text, so the ChannelName
        // field always has a value.
        String channel = TextUtils.isEmpty(umengChannel) ? "获取渠道失败" : umengChannel;
        String cid = TextUtils.isEmpty(clientId) ? "" : clientId;
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/qudaoAndPush")
                .tag("XQB")
                .addParams("at", at)
                .addParams("clientId", cid)
                .addParams("phoneSign", DeviceUtils.getDeviceId())
                .addParams("source", "100")
                .addParams("ChannelName", channel)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(e.getMessage());
                    }

                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        // The flag is set for any response body that arrives, whatever result code
                        // it carries. Only a transport failure in onError leaves it unset.
                        PreferencesManager.getInstance().setSendPushClientId(true);
                    }
                });
    }

    /**
     * Fetches the bids inside one asset package, identified by apId and paged, as an
     * AssetPackageBean list under code 119. From here on most calls use StringResponseCallback,
     * whose showError hook is overridden to forward the error text.
     */
    public static void fetchTenderBidInfoList(final Handler handler, final String apId, final String uid, final int page, final int pageSize, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/getTenderBidInfoList")
                .tag("XQB")
                .addParams("apId", apId)
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        // super.showError runs first so that the base class's own error handling
                        // is kept. The text then goes to the handler as message code 0, the code
                        // every showError override in this class uses.
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // Page results arrive in data, so ResultData is the wrapper, as it is for
                        // the other paged lists here.
                        ResultData<ArrayList<AssetPackageBean>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<AssetPackageBean>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 119, AssetPackageBean.class, result.data);
                        } else {
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // apId, page and pageSize are kept from the first call. Only
                                    // uid and token are refreshed for the retry.
                                    fetchTenderBidInfoList(handler, apId, PreferencesManager.getInstance().getUid(), page, pageSize, PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Asks whether the user has old repayments and stores the item value as a string flag in
     * preferences. It has no handler, and any result code other than 1 is ignored.
     */
    public static void checkOldRePay(final String uid, final String at) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/isHaveOldRePay")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("at", at)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    // JsonResponseCallback hands over a parsed JSONObject instead of raw text, so
                    // this path uses org.json and HandlerMessenger.getResultCode instead of Gson.
                    public void handleJson(JSONObject response, int id) {
                        Logger.e("isHaveOldRePay--->" + response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            try {
                                // On Android, getString converts a number or boolean to text, so
                                // whatever type item has is stored as a string. A missing item
                                // throws JSONException, which is only printed and leaves the
                                // stored flag as it was.
                                String isHave = response.getString("item");
                                PreferencesManager.getInstance().setHasOldRePay(isHave);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Resets the login password using an SMS code. accessToken must be at least 12 characters
     * long, because its first 12 and last 6 characters are cut out for the tag field; a shorter
     * token makes substring throw before any request is built.
     */
    public static void modifyPassword(final Handler handler, final String mobile, final String password, final String smsCode, final String uid, final String accessToken) {
        // Worked example: with the 24-character token ABCDEFGHIJKLMNOPQRSTUVWX and the password
        // abc, the tag is ABCDEFGHIJKL, then YWJj and a newline, then STUVWX.
        final String tagPrefix = accessToken.substring(0, 12);
        String tagSuffix = accessToken.substring(accessToken.length() - 6);
        // Base64.DEFAULT ends the encoded text with a newline and wraps long output every 76
        // characters, so the tag contains line breaks. getBytes uses the platform default charset,
        // which is UTF-8 on Android.
        String base64Password = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        // The SMS code is not sent as typed: code carries CommonUtils.md5 of the SMS code with the
        // token appended, for example md5 of 123456 followed by the token. The new password goes
        // out twice, once through PasswordEncoder and once inside the tag.
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/modifyPsw")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("code", CommonUtils.md5(smsCode + accessToken))
                .addParams("mobile", mobile)
                .addParams("password", PasswordEncoder.encode(password))
                .addParams("at", accessToken)
                .addParams("tag", tagPrefix + base64Password + tagSuffix)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            // Success sends the bare code 15 with no payload.
                            handler.sendEmptyMessage(15);
                        } else {
                            // handleResponse takes the whole JSONObject and reads the code and
                            // message from it itself. It is the JSON counterpart of
                            // handleErrorCode used by the Gson paths.
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps the plain password and SMS code and swaps in
                                    // the current token. Because modifyPassword runs again from
                                    // the top, the tag and the hashed code are rebuilt from the
                                    // new token.
                                    modifyPassword(handler, mobile, password, smsCode, uid, PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        // Transport and parsing failures reported by the base callback go to the
                        // handler as code 0 with the error text.
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                });
    }

    /**
     * Tenders on transfer tid of bid when the balance is short, sending bank card, identity, bank
     * id and SMS code along with the tender amount. The result is a LianLianPayBean under code
     * 116. Only password passes through PasswordEncoder; transPassword is sent exactly as given.
     */
    public static void submitNotEnoughTransBid(final Handler handler, final int tid, final String bid, final String password, final String transPassword, final double tenderAmount, final String cardNo, final String bankId, final String name, final String idNo, final String smsCode, final String uid, final String sid, final String accessToken) {
        // tenderAmount goes through String.valueOf(double), so 500 is sent as 500.0, and amounts
        // of ten million or more switch to exponent form such as 1.0E7. version is the fixed
        // number 21, appType 100 and isNewChannel 1.
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bank/notEnoughTransBid")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("tid", String.valueOf(tid))
                .addParams("bid", bid)
                .addParams("pwd", PasswordEncoder.encode(password))
                .addParams("transpwd", transPassword)
                .addParams("tenderAmount", String.valueOf(tenderAmount))
                .addParams("card_no", cardNo)
                .addParams("id_no", idNo)
                .addParams("name", name)
                .addParams("bankId", bankId)
                .addParams("appType", "100")
                .addParams("version", String.valueOf(21))
                .addParams("isNewChannel", "1")
                .addParams("sms_code", smsCode)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // The reply carries a single payment object in item, which is sent on
                        // unchanged under code 116.
                        ResultItem<LianLianPayBean> result = gson.fromJson(response, new TypeToken<ResultItem<LianLianPayBean>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 116, LianLianPayBean.class, result.item);
                        } else {
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // Every business field is carried into the retry unchanged.
                                    // Only uid, sid and token come from preferences again.
                                    submitNotEnoughTransBid(handler, tid, bid, password, transPassword, tenderAmount, cardNo, bankId, name, idNo, smsCode, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Binds a card for recharge. money is sent exactly as the caller's string, with no formatting.
     * The reply is a LianLianPayBean under code 35, the same code and type lianLianRecharge sends,
     * so both arrive in the same handler branch.
     */
    public static void bindLianLianCard(final Handler handler, final String accountName, final String mobile, final String cardNo, final String idCard, final String money, final String bankNo, final String uid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bank/lianlianRechargeBindCard")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("appType", "100")
                .addParams("accntnm", accountName)
                .addParams("mobile", mobile)
                .addParams("card_no", cardNo)
                .addParams("id_card", idCard)
                .addParams("money", money)
                .addParams("bankno", bankNo)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        // Errors from the base callback go to the handler as message 0, as in the
                        // other StringResponseCallback calls.
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<LianLianPayBean> result = gson.fromJson(response, new TypeToken<ResultItem<LianLianPayBean>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 35, LianLianPayBean.class, result.item);
                        } else {
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry resends the same account name, mobile, card, id
                                    // card, amount and bank number with fresh credentials.
                                    bindLianLianCard(handler, accountName, mobile, cardNo, idCard, money, bankNo, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Places a tender. bidPassword, name, id_no, card_no and bankId become empty strings when
     * null, so no null form value is added. recordId, redpackSource, sms_code and ratehikeId are
     * added as given.
     */
    public static void submitBid(final Handler handler, final boolean isInvestBid, final int bid, final String bidPassword, final double avaliableBalance, final String paypassword, final String CertifyName, final String IdCardNum, final String CrashNum, final String cashOutbankId, final double banlance, final String bank_Serial_No, final String notEnoughTransBidsms_code, final String redpackSource, final String uid, final String sid, final String accessToken, final String ratehikeId) {
        // true selects the invest-bid endpoint and false the plain bid endpoint. The parameter
        // list is identical for both.
        String url = isInvestBid ? "http://app.xianqianbao.net/bank/sdInvestBid" : "http://app.xianqianbao.net/bank/sdBid";
        // Note the mapping: avaliableBalance is sent as tenderAmount and banlance as
        // rechargeAmount, and both go through String.valueOf, so 1000 becomes 1000.0. The pay
        // password is encoded, while bidPassword is sent as given.
        OkHttpUtils.post()
                .url(url)
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("source", "100")
                .addParams("bid", String.valueOf(bid))
                .addParams("bidPassword", bidPassword == null ? "" : bidPassword)
                .addParams("tenderAmount", String.valueOf(avaliableBalance))
                .addParams("payPassword", PasswordEncoder.encode(paypassword))
                .addParams("name", CertifyName == null ? "" : CertifyName)
                .addParams("id_no", IdCardNum == null ? "" : IdCardNum)
                .addParams("card_no", CrashNum == null ? "" : CrashNum)
                .addParams("bankId", cashOutbankId == null ? "" : cashOutbankId)
                .addParams("rechargeAmount", String.valueOf(banlance))
                .addParams("recordId", bank_Serial_No)
                .addParams("isNewChannel", "1")
                .addParams("redpackSource", redpackSource)
                .addParams("sms_code", notEnoughTransBidsms_code)
                .addParams("ratehikeId", ratehikeId)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<LianLianPayBean> result = gson.fromJson(response, new TypeToken<ResultItem<LianLianPayBean>>() {}.getType());
                        if (1 == result.r) {
                            // A success without an item sends the bare code 43. A success with an
                            // item sends the LianLianPayBean under 48, the code undertakeTranBid
                            // also sends on success.
                            if (result.item == null) {
                                handler.sendEmptyMessage(43);
                            }else
                                HandlerMessenger.sendParcelableMessage(handler, 48, LianLianPayBean.class, result.item);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry passes every tender and card field back unchanged,
                                    // including ratehikeId, and refreshes only uid, sid and token.
                                    submitBid(handler, isInvestBid,bid,bidPassword,avaliableBalance,paypassword,CertifyName,IdCardNum,CrashNum,cashOutbankId,banlance,bank_Serial_No, notEnoughTransBidsms_code,redpackSource,PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken(),ratehikeId);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches a ranking list for one bid as BidTenderInfo items under code 92. strBid, uid and
     * accessToken are not declared final, but they are never reassigned, so the anonymous classes
     * may still capture them.
     */
    public static void fetchLangYaBang(final Handler handler, String strBid, String uid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bid/getLangYaBang")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("bid", strBid)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // The list comes back in data and is sent as a parcelable list. An empty
                        // list is passed on as empty.
                        ResultData<ArrayList<BidTenderInfo>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<BidTenderInfo>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 92, BidTenderInfo.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // Only strBid is kept for the retry. The uid and token come
                                    // from preferences at retry time.
                                    fetchLangYaBang(handler, strBid, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Takes over transfer tid of bid, with an encoded password and version fixed to 21. Success
     * sends the bare code 48 with no payload.
     */
    public static void undertakeTranBid(final Handler handler, final int tid, final String bid, final String password, final String uid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bid/undertakeTranBid")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("version", String.valueOf(21))
                .addParams("pwd", PasswordEncoder.encode(password))
                .addParams("tid", String.valueOf(tid))
                .addParams("bid", bid)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Gson gson = new Gson();
                        // The reply is read into BaseMsg only for its r and msg fields. No payload
                        // is expected on success.
                        BaseMsg baseMsg = gson.fromJson(response, BaseMsg.class);

                        if (1 == baseMsg.r) {
                            handler.sendEmptyMessage(48);
                        } else {
                            HandlerMessenger.handleErrorCode(handler, baseMsg.r, baseMsg.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps tid, bid and the plain password, which is
                                    // encoded again when the call runs.
                                    undertakeTranBid(handler, tid, bid, password, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Lists transferable bids with cate fixed to 2, paged by pageIndex, as an InvestTransBidBean
     * list under code 32. Only the token identifies the caller; no uid or sid is sent.
     */
    public static void fetchTransferBidList(final Handler handler, final int page, final int pageSize, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/transferBidList")
                .tag("XQB")
                .addParams("cate", "2")
                .addParams("pageIndex", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("at", accessToken)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<InvestTransBidBean>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<InvestTransBidBean>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 32, InvestTransBidBean.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps the page position and refreshes only the
                                    // token.
                                    fetchTransferBidList(handler, page, pageSize, PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Lists open bids filtered by month and bidType, paged by pageIndex, and sends them under code
     * 27.
     */
    public static void fetchUnderwayBids(final Handler handler, final boolean intent, final int month, final int bidType, final int page, final int pageSize, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/underwayBidListMoreWithBid")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("month", String.valueOf(month))
                .addParams("bidType", String.valueOf(bidType))
                .addParams("pageIndex", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // Result carries both a list in data and a separate single bid in item.
                        // Both are parsed as InvestBidInfo so the item can join the list.
                        Result<ArrayList<InvestBidInfo>, InvestBidInfo> result = gson.fromJson(response, new TypeToken<Result<ArrayList<InvestBidInfo>, InvestBidInfo>>() {}.getType());
                        if (1 == result.r) {
                            // When both parts are present, the item is flagged with isRookieNum 1
                            // and inserted at index 0. A reply with five listed bids and one item
                            // therefore yields six entries with the item first. If either part is
                            // null, data is sent as received.
                            if (null != result.item && null != result.data) {
                                result.item.setIsRookieNum("1");
                                result.data.add(0, result.item);
                            }
                            if (6 == bidType)
                                HandlerMessenger.sendParcelableListMessage(handler, 27, InvestBidInfo.class, result.data);
                            else
                                HandlerMessenger.sendParcelableListMessage(handler, 27, InvestBidInfo.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry repeats the same filters and page with the current
                                    // token.
                                    fetchUnderwayBids(handler, intent, month, bidType, page, pageSize, PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Sends a payment result code, its description and an order id to the server after a recharge.
     * A successful reply sends nothing to the handler; only failures reach handleResponse, whose
     * retry posts the same result again.
     */
    public static void notifyRechargeCallback(final Handler handler, final String paymentResult, final String resultDesc, final String orderId, final String uid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/phoneRechargeCallback")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .addParams("appType", "100")
                .addParams("code", paymentResult)
                .addParams("message", resultDesc)
                .addParams("orderid", orderId)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        // The reply is logged before the result code is checked, so both outcomes
                        // leave a trace.
                        Logger.e(response.toString());
                        if (1 != HandlerMessenger.getResultCode(response)) {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    notifyRechargeCallback(handler, paymentResult, resultDesc, orderId, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Starts a card recharge. money is a double sent through String.valueOf, so 300 becomes 300.0,
     * and pwd is encoded. The reply LianLianPayBean goes out under code 35.
     */
    public static void lianLianRecharge(final Handler handler, final double money, final String name, final String idNo, final String cardNo, final String bankId, final String pwd, final String uid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bank/lianlianRecharge")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("money", String.valueOf(money))
                .addParams("appType", "100")
                .addParams("name", name)
                .addParams("pwd", PasswordEncoder.encode(pwd))
                .addParams("id_no", idNo)
                .addParams("card_no", cardNo)
                .addParams("bankId", bankId)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<LianLianPayBean> result = gson.fromJson(response, new TypeToken<ResultItem<LianLianPayBean>>() {}.getType());
                        if (1 == result.r) {
                            // Same code 35 as bindLianLianCard, with the same payload type.
                            HandlerMessenger.sendParcelableMessage(handler, 35, LianLianPayBean.class, result.item);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps the plain pwd, which PasswordEncoder encodes
                                    // again on the next call.
                                    lianLianRecharge(handler, money, name, idNo, cardNo, bankId, pwd,  PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches one page of messages for a tab as an SmsInfo list under code 18. tab is sent as its
     * decimal value.
     */
    public static void fetchSmsList(final Handler handler, final int page, final int pageSize, String uid, String sid, String accessToken, final int tab) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/smsList")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid",sid)
                .addParams("at", accessToken)
                .addParams("pageIndex", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("tab",String.valueOf(tab))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<SmsInfo>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<SmsInfo>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 18, SmsInfo.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps page, pageSize and tab, and refreshes uid,
                                    // sid and token.
                                    fetchSmsList(handler, page, pageSize,  PreferencesManager.getInstance().getUid(),  PreferencesManager.getInstance().getSid(),  PreferencesManager.getInstance().getAccessToken(), tab);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the user's rate-hike coupons with status fixed to 1, and asks only for page 1 with 6
     * rows. They are delivered as a RateHikeBean list under code 122, the code fetchBidRateHikes
     * also uses for BidPayRateHikeBean.
     */
    public static void fetchRateHikes(final Handler handler, String uid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/userRatehike")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .addParams("status", "1")
                .addParams("page", "1")
                .addParams("rows", "6")
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<RateHikeBean>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<RateHikeBean>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 122, RateHikeBean.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry needs no captured arguments beyond the handler,
                                    // because the request values are fixed.
                                    fetchRateHikes(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches red packets filtered by status and paged by page and rows, as a RedPacketInfo list
     * under code 65.
     */
    public static void fetchRedCenter(final Handler handler, final int status, final int page, final int rows, String uid, String sid, String accessToken) {
        // status -1 becomes an empty status parameter; any other value is sent as its digits, so 0
        // stays 0 and 2 stays 2.
        String stat = String.valueOf(status);
        if (status == -1)
            stat = "";
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/userRedCenter")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .addParams("status", stat)
                .addParams("page", String.valueOf(page))
                .addParams("rows", String.valueOf(rows))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<RedPacketInfo>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<RedPacketInfo>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 65, RedPacketInfo.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry passes the original status, not the converted
                                    // string, so the -1 mapping is applied again.
                                    fetchRedCenter(handler, status, page, rows, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for binding card number acc_no to the given mobile. Success sends the
     * bare code 75. bindBaofuCard takes an SMS code as one of its fields.
     */
    public static void sendBaoFuBindSms(final Handler handler, final String mobile, final String accNo, final String uid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/sendBaoFuSmsForBindH")
                .tag("XQB")
                .addParams("sid", sid)
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .addParams("mobile", mobile)
                .addParams("acc_no", accNo)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            // No payload comes back on success; the code alone tells the screen
                            // that the SMS was requested.
                            handler.sendEmptyMessage(75);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    sendBaoFuBindSms(handler, mobile, accNo, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Binds the card with holder name, id card, bank number, city id and SMS code. Success sends
     * the bare code 76. Unlike most calls here, the reply is not logged.
     */
    public static void bindBaofuCard(final Handler handler, final String mobile, final String accNo, final String idCard, final String bankNo, final String smsCode, final String accountName, final String cityId, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/bindBaofuCardH")
                .tag("XQB")
                .addParams("sid", sid)
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .addParams("mobile", mobile)
                .addParams("acc_no", accNo)
                .addParams("id_card", idCard)
                .addParams("accntnm", accountName)
                .addParams("bankno", bankNo)
                .addParams("sms_code", smsCode)
                .addParams("cityId", cityId)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(76);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry resends every card field and the same SMS code
                                    // with fresh credentials.
                                    bindBaofuCard(handler, mobile, accNo, idCard, bankNo, smsCode, accountName, cityId, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Changes the login password given the old one. Like modifyPassword it needs a token of at
     * least 12 characters, and it builds tag from the first 12 token characters, the Base64 of the
     * new password and the last 6 token characters.
     */
    public static void modifyLoginPassword(final Handler handler, final String oldPassword, final String newPassword, final String uid, final String sid, final String accessToken) {
        String before = accessToken.substring(0, 12);
        String after = accessToken.substring(accessToken.length() - 6);
        // Only the new password goes into the tag. Both passwords are also sent through
        // PasswordEncoder in their own fields.
        String base64Password = Base64.encodeToString(newPassword.getBytes(), Base64.DEFAULT);
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/login/modifyPwd")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("oldpassword", PasswordEncoder.encode(oldPassword))
                .addParams("newpassword", PasswordEncoder.encode(newPassword))
                .addParams("tag", before + base64Password + after)
                .addParams("at", accessToken)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            // Success sends the bare code 16.
                            handler.sendEmptyMessage(16);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry re-runs the whole method, so the tag is rebuilt
                                    // from whatever token is stored at that moment.
                                    modifyLoginPassword(handler, oldPassword, newPassword, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        // Errors here show an error image toast instead of sending message 0, so
                        // the handler is not told about transport failures for this call.
                        ToastUtil.showImageToast(errorMsg, true, R.drawable.icon_toast_error, false);
                    }
                });
    }

    /**
     * Completes registration with mobile, SMS code, login and pay passwords, device sign and
     * channel. app is fixed to 6, and both passwords are encoded.
     */
    public static void registerSecond(final Handler handler, final String mobile, final String smsCode, final String password, final String payPwd, final String phoneSign, final String accessToken) {
        String umengChannel = CommonUtils.getUmengChannel(MyApplication.getInstance());
        // As in uploadChannelAndPush, a missing channel becomes a fixed Chinese text so the
        // ChannelName field is never empty.
        String channel = TextUtils.isEmpty(umengChannel) ? "获取渠道失败" : umengChannel;
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/login/registSecond")
                .tag("XQB")
                .addParams("mobile", mobile)
                .addParams("password", PasswordEncoder.encode(password))
                .addParams("code", CommonUtils.md5(smsCode + accessToken))
                .addParams("phoneSign", phoneSign)
                .addParams("at", accessToken)
                .addParams("payPwd", PasswordEncoder.encode(payPwd))
                .addParams("app", "6")
                .addParams("ChannelName", channel)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        // Three outcomes: 1 records the registration with TalkingData under the
                        // mobile and sends 9; -1 sends 10 without involving handleResponse; any
                        // other code goes to handleResponse with a retry.
                        int result = HandlerMessenger.getResultCode(response);
                        if (1 == result) {
                            TalkingDataAppCpa.onRegister(mobile);
                            handler.sendEmptyMessage(9);
                        } else if (-1 == result) {
                            handler.sendEmptyMessage(10);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The SMS code is hashed again with the token stored at retry
                                    // time, so the code field changes if the token did.
                                    registerSecond(handler, mobile, smsCode, password, payPwd, phoneSign, PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Offers a held bid for transfer, with the amount, capital, interest and remaining periods.
     * payPassword carries strPSD as given, while pwd is encoded into passWord. Success sends the
     * bare code 42.
     */
    public static void releaseTranBid(final Handler handler, final int bid, final double transAmount, final double investCapital, final double earnings, final int restPeriod, final String strPSD, final String uid, final String sid, final String accessToken, final String pwd) {
        // TextUtils.isEmpty treats null and an empty string alike, so both reach the form as an
        // empty string, never null.
        final String str_PSD = TextUtils.isEmpty(strPSD) ? "" : strPSD;
        // Logs the numeric inputs in the order bid, amount, capital, interest, periods, uid.
        // Doubles print in String.valueOf form, such as 1000.0.
        Logger.e(bid + " " + transAmount + " " + investCapital + " " + earnings + " " + restPeriod + " " + uid);
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/releaseTranBid")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("bid", String.valueOf(bid))
                .addParams("amonut", String.valueOf(transAmount))
                .addParams("capital", String.valueOf(investCapital))
                .addParams("interest", String.valueOf(earnings))
                .addParams("restPeriod", String.valueOf(restPeriod))
                .addParams("payPassword", str_PSD)
                .addParams("passWord", PasswordEncoder.encode(pwd))
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(42);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry passes the original strPSD, which is normalised
                                    // again at the top of the next call.
                                    releaseTranBid(handler, bid, transAmount, investCapital, earnings, restPeriod, strPSD, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken(),pwd);
                                    return null;
                                }
                            });
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                });
    }

    /**
     * Fetches detail for a bid the user is transferring out, as TransOutBidDetail under code 40.
     */
    public static void fetchTransferBidDetail(final Handler handler, String bid, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/getTransferBidDeatil")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("bid", bid)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // The detail comes back in item, and that object is sent even when it is
                        // null.
                        ResultItem<TransOutBidDetail> resultItem = gson.fromJson(response, new TypeToken<ResultItem<TransOutBidDetail>>() {}.getType());
                        if (1 == resultItem.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 40, TransOutBidDetail.class, resultItem.item);
                        } else {
                            HandlerMessenger.handleErrorCode(handler, resultItem.r, resultItem.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // Only bid is kept; the credentials are refreshed.
                                    fetchTransferBidDetail(handler, bid, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches detail for taking over transfer tid of bid, with version 21, as TransInBidDetail
     * under code 41.
     */
    public static void fetchTranList(final Handler handler, int tid, String bid, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/getTranList")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("tid", String.valueOf(tid))
                .addParams("bid", bid)
                .addParams("version", String.valueOf(21))
                .addParams("at", accessToken)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<TransInBidDetail> result = gson.fromJson(response, new TypeToken<ResultItem<TransInBidDetail>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 41, TransInBidDetail.class, result.item);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // tid and bid are passed back unchanged. tid is an int, so it
                                    // is converted to text again on the next call.
                                    fetchTranList(handler, tid, bid, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches a RecordInvestDingQi item for the uid and sends it under code 90.
     */
    public static void fetchMyEarning(final Handler handler, final String uid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/getMyEarning")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<RecordInvestDingQi> result = gson.fromJson(response, new TypeToken<ResultItem<RecordInvestDingQi>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 90, RecordInvestDingQi.class, result.item);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry reads uid and token again and needs nothing else.
                                    fetchMyEarning(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Pages red packets the user has sent to friends. fromId is sent as start and count as rows,
     * each converted to decimal text.
     */
    public static void fetchSentFriendRedpackets(final Handler handler, final int fromId, final int count, final String sendUid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/getSendFriendRedpacket")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("sendUid", sendUid)
                .addParams("sid", sid)
                .addParams("start", String.valueOf(fromId))
                .addParams("rows", String.valueOf(count))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // Result pairs a list of FriendRedEnvelopeRecordBean with a single
                        // FriendRedEnvelopeRecordBeanItem. Since both parts are needed, the whole
                        // Result is sent, not just data.
                        Result<ArrayList<FriendRedEnvelopeRecordBean>, FriendRedEnvelopeRecordBeanItem> result =
                                gson.fromJson(response, new TypeToken<Result<ArrayList<FriendRedEnvelopeRecordBean>, FriendRedEnvelopeRecordBeanItem>>() {}.getType());

                        if (1 == result.r) {
                            // The payload type is Result.class and the code is 103, exactly as in
                            // fetchReceivedFriendRedpackets.
                            HandlerMessenger.sendParcelableMessage(handler, 103, Result.class, result);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry sends the current uid as sendUid, so after a
                                    // re-login the new user's list is requested.
                                    fetchSentFriendRedpackets(handler, fromId, count, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Pages red packets the user has received from friends. It mirrors fetchSentFriendRedpackets
     * but sends receiveUid instead of sendUid.
     */
    public static void fetchReceivedFriendRedpackets(final Handler handler, final int fromId, final int count, final String receiveUid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/getRecFriendRedpacket")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("receiveUid", receiveUid)
                .addParams("sid", sid)
                .addParams("start", String.valueOf(fromId))
                .addParams("rows", String.valueOf(count))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        Result<ArrayList<FriendRedEnvelopeRecordBean>, FriendRedEnvelopeRecordBeanItem> result =
                                gson.fromJson(response, new TypeToken<Result<ArrayList<FriendRedEnvelopeRecordBean>, FriendRedEnvelopeRecordBeanItem>>() {}.getType());
                        if (1 == result.r) {
                            // Same code 103 and Result payload as the sent list, so one handler
                            // branch serves both directions.
                            HandlerMessenger.sendParcelableMessage(handler, 103, Result.class, result);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry sends the current uid as receiveUid.
                                    fetchReceivedFriendRedpackets(handler, fromId, count, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Sends a red packet of the given amount and type, with a title, to friendUid, paid with the
     * encoded trade password. businessType is fixed to 100. Success sends the bare code 102.
     */
    public static void sendFriendRedPacket(final Handler handler, final String friendUid, final String amount, final String type, final String title, final String tradePwd, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/sendFriendRedPacket")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("businessType", "100")
                .addParams("title", title)
                .addParams("type", type)
                .addParams("friendUid", friendUid)
                .addParams("amount", amount)
                .addParams("pwd", PasswordEncoder.encode(tradePwd))
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(102);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry reposts the same amount, type and title with fresh
                                    // credentials.
                                    sendFriendRedPacket(handler, friendUid, amount, type, title, tradePwd, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the user's friend relations as a FriendItem list under code 84.
     */
    public static void fetchFriendRelationList(final Handler handler, final String uid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/mobileBook/queryFriendRealtionList")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<FriendItem>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<FriendItem>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 84, FriendItem.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry reads uid and token again, so the captured uid
                                    // parameter is not reused.
                                    fetchFriendRelationList(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Looks up one mobile number. Token and uid are read from preferences when the request is
     * built, so the retry simply calls the method again. A match arrives as a FriendItem under
     * code 85.
     */
    public static void queryMobileFriend(final Handler handler, final String mobile) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/mobileBook/queryMobile")
                .tag("XQB")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .addParams("mobile", mobile)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // A single user is expected, so the reply is read from item.
                        ResultItem<FriendItem> resultItem = gson.fromJson(response, new TypeToken<ResultItem<FriendItem>>() {}.getType());
                        if (1 == resultItem.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 85, FriendItem.class, resultItem.item);
                        } else {
                            HandlerMessenger.handleErrorCode(handler, resultItem.r, resultItem.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    queryMobileFriend(handler, mobile);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Follows the user with friendMobile. Success sends the bare code 86.
     */
    public static void followFriend(final Handler handler, final String friendMobile, String uid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/mobileBook/followFriend")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("friendMobile", friendMobile)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(86);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps the friend's mobile and refreshes uid and
                                    // token.
                                    followFriend(handler, friendMobile, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Uploads the device's contacts, together with imei, as a JSON array string in the mobileBook
     * form field, and receives a FriendItem list back under code 88.
     */
    public static void uploadMobileBook(final Handler handler, final String imei, final List<FriendItem> friends, String uid, String accessToken) {
        JSONArray arr = new JSONArray();
        // size is read once, so the list must not change length while the array is built. An empty
        // list uploads the text [].
        for (int i = 0, size = friends.size(); i < size; ++i) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("bookName", friends.get(i).bookName);
                // Concatenating with an empty string turns mobileId into text whatever its
                // declared type, so the server gets "42" rather than 42.
                obj.put("mobileId", "" + friends.get(i).mobileId);
                obj.put("mobile", friends.get(i).mobile);
            } catch (JSONException e) {
                // A failed put leaves that object partly filled, but it is still appended, so the
                // array always has one entry per friend.
                e.printStackTrace();
            }
            // Entries keep the order of the list, and the whole array is serialised once in the
            // form call below.
            arr.put(obj);
        }
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/mobileBook/uploadData")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("imei", imei)
                .addParams("mobileBook", arr.toString())
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<FriendItem>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<FriendItem>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 88, FriendItem.class, result.data);
                        } else {
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry rebuilds the array from the same list object, so
                                    // changes made to the list before the retry are included.
                                    uploadMobileBook(handler, imei, friends, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the friend list for this device's imei as FriendItem entries under code 87.
     */
    public static void fetchFriendList(final Handler handler, final String imei, String uid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/mobileBook/queryFriendList")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("imei", imei)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<FriendItem>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<FriendItem>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 87, FriendItem.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // imei is kept from the first call; uid and token are
                                    // refreshed.
                                    fetchFriendList(handler, imei, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Like uploadMobileBook but also sends each friend's status. It expects no list back: success
     * sends the bare code 89.
     */
    public static void updateMobileFriendData(final Handler handler, final String imei, final List<FriendItem> friends, String uid, String accessToken) {
        JSONArray arr = new JSONArray();
        for (int i = 0, size = friends.size(); i < size; ++i) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("bookName", friends.get(i).bookName);
                obj.put("mobileId", "" + friends.get(i).mobileId);
                obj.put("mobile", friends.get(i).mobile);
                // status is turned into text the same way as mobileId, so an int status 1 becomes
                // "1".
                obj.put("status", "" + friends.get(i).status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arr.put(obj);
        }
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/mobileBook/updateOrInsertMoblieFriendData")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("imei", imei)
                .addParams("mobileBook", arr.toString())
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(89);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry re-serialises the current contents of the same
                                    // list, as uploadMobileBook does.
                                    updateMobileFriendData(handler, imei, friends, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Accepts a friend request from friendUid, logging both ids first. Success sends the bare code
     * 96.
     */
    public static void acceptFriend(final Handler handler, final String friendUid, String uid, String accessToken) {
        Logger.e(friendUid + "   " + uid);
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/mobileBook/acceptFriend")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("friendUid", friendUid)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(96);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps friendUid and uses the current uid.
                                    acceptFriend(handler, friendUid, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches pending friend messages as a FriendMsgItem list under code 95.
     */
    public static void fetchAcceptFriendList(final Handler handler, final String uid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/mobileBook/queryAcceptFriendList")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<FriendMsgItem>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<FriendMsgItem>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 95, FriendMsgItem.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchAcceptFriendList(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Requests a payment SMS for the given amount and card accNo. Credentials are read from
     * preferences when the request is built. Success sends the bare code 74.
     */
    public static void requestRbPaySms(final Handler handler, final String mobile, String money, String accNo) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/getRbPaySms")
                .tag("XQB")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .addParams("sid", PreferencesManager.getInstance().getSid())
                .addParams("money", money)
                .addParams("mobile", mobile)
                .addParams("acc_no", accNo)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(74);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // money and accNo are not declared final but are never
                                    // reassigned, so the retry can capture them and send them
                                    // again.
                                    requestRbPaySms(handler, mobile, money, accNo);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the invitation link data for the stored user as InvitationUrlBean under code 62.
     */
    public static void fetchShareUrl(final Handler handler) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/shareUrl")
                .tag("XQB")
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<InvitationUrlBean> result = gson.fromJson(response, new TypeToken<ResultItem<InvitationUrlBean>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 62, InvitationUrlBean.class, result.item);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // Because the method takes its credentials from preferences,
                                    // the retry only needs the handler.
                                    fetchShareUrl(handler);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Submits a withdrawal of withdrawMoney with an encoded pay password and businessType 100.
     * Success sends the bare code 52. The amount goes through String.valueOf, so 200 becomes
     * 200.0.
     */
    public static void withdraw(final Handler handler, double withdrawMoney, String strPSD) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/withDrawOperation")
                .tag("XQB")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .addParams("amount", String.valueOf(withdrawMoney))
                .addParams("businessType", "100")
                .addParams("payPassword", PasswordEncoder.encode(strPSD))
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }
                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(52);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry resends the same amount and plain password, which
                                    // is encoded again.
                                    withdraw(handler, withdrawMoney, strPSD);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches withdrawal totals for the stored user.
     */
    public static void fetchWithdrawSum(final Handler handler) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/sumWithDraw")
                .tag("XQB")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .addParams("sid", PreferencesManager.getInstance().getSid())
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }
                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // The reply is parsed straight into NumberWithDrawl, which carries r and
                        // msg itself, and that whole object is sent under code 53.
                        NumberWithDrawl result = gson.fromJson(response, NumberWithDrawl.class);
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 53, NumberWithDrawl.class, result);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchWithdrawSum(handler);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Drives a two-step withdrawal. The step field selects the phase, as its inline note says, and
     * the reply is parsed straight into TurnWithdrawal.
     */
    public static void changeWithdraw(final Handler handler, final String number, final String status, String strPSD) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/account/changeWithdraw")
                .tag("XQB")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .addParams("withdrawMoney", number)
                .addParams("payPassword", PasswordEncoder.encode(strPSD))
                .addParams("step", status)// 1：初始化提现金额；其他：提交提现
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }
                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        TurnWithdrawal result = gson.fromJson(response, TurnWithdrawal.class);
                        if (1 == result.r) {
                            // A step of exactly 1 sends the result under 79, and any other step
                            // under 80. status must not be null, since equals is called on it.
                            if(status.equals("1"))
                                HandlerMessenger.sendParcelableMessage(handler, 79, TurnWithdrawal.class, result);
                            else
                                HandlerMessenger.sendParcelableMessage(handler, 80, TurnWithdrawal.class, result);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry repeats the same step, so a first-phase retry
                                    // still reports under 79.
                                    changeWithdraw(handler, number, status, strPSD);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Starts the first phase of changeWithdraw with amount 0 and an empty password. The reply
     * arrives under code 79 because the step is 1.
     */
    public static void initWithdraw(final Handler handler) {
        changeWithdraw(handler, "0", "1","");
    }

    /**
     * Fetches money details filtered by cate and paged, as a MoneyDetailBean list under code 25.
     */
    public static void fetchRecDetail(final Handler handler, String cate, final int page, final int pageSize, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/recDetail")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid",sid)
                .addParams("pageIndex", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("cate", cate)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<MoneyDetailBean>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<MoneyDetailBean>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 25, MoneyDetailBean.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // cate and the page position are kept for the retry.
                                    fetchRecDetail(handler, cate, page, pageSize, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Cancels the withdrawal with the given id. Success sends the bare code 73, and the reply is
     * not logged.
     */
    public static void cancelWithdraw(final Handler handler, final String withdrawId, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/account/cancelWithdraw")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid",sid)
                .addParams("id", withdrawId)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(73);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps the withdrawal id and refreshes uid, sid and
                                    // token.
                                    cancelWithdraw(handler, withdrawId, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches withdrawal records, paged, as a RecordWithdrawalInfo list under code 30.
     */
    public static void fetchWithdrawRecords(final Handler handler, final int page, final int pageSize, String uid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/account/myWithdrawRecord")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("pageIndex", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }
                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<RecordWithdrawalInfo>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<RecordWithdrawalInfo>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 30, RecordWithdrawalInfo.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchWithdrawRecords(handler, page, pageSize, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches account flow records, paged, as a FullRecordBean list under code 104. fetchCoinFlow
     * sends code 104 too, with WalletRecordBean items.
     */
    public static void fetchFlowList(final Handler handler, final int page, final int pageSize, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/flowList")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid",sid)
                .addParams("pageIndex", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<FullRecordBean>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<FullRecordBean>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 104, FullRecordBean.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchFlowList(handler, page, pageSize, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches recharge records, paged, as a RecordRechargeItem list under code 33. pageSize is
     * added before pageIndex, which makes no difference to a form body.
     */
    public static void fetchRechargeRecords(final Handler handler, final int page, final int pageSize, String uid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/account/rechargeRecord")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("pageIndex", String.valueOf(page))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<RecordRechargeItem>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<RecordRechargeItem>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 33, RecordRechargeItem.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchRechargeRecords(handler, page, pageSize, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Lists tenders made on a bid or on an asset package. isApPackage picks both the endpoint and
     * the name of the id parameter.
     */
    public static void fetchTenderBidList(final Handler handler, final String targetId, final int page, final int pageSize, final String accessToken, boolean isApPackage) {
        final String url = isApPackage ? "http://app.xianqianbao.net/bidap/tenderBidList" : "http://app.xianqianbao.net/bid/tenderBidList";
        // true sends targetId as apId, false sends it as bid. For example, targetId 88 with
        // isApPackage false becomes bid=88.
        String idType = isApPackage ? "apId" : "bid";
        OkHttpUtils.post()
                .url(url)
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams(idType, targetId)
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf(pageSize))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        // This reply keeps its list in item rather than data, so ResultItem is
                        // parameterised with the list type. The list is sent under code 57.
                        ResultItem<ArrayList<BidTenderInfo>> result = gson.fromJson(response, new TypeToken<ResultItem<ArrayList<BidTenderInfo>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 57, BidTenderInfo.class, result.item);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // isApPackage is effectively final, so the retry repeats the
                                    // same endpoint choice.
                                    fetchTenderBidList(handler, targetId, page, pageSize, PreferencesManager.getInstance().getAccessToken(), isApPackage);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the detail of a bid or an asset package, with version 21, as BidInfo under code 29.
     * The shared parameters are added first; the branch then sets the endpoint and the id
     * parameter's name.
     */
    public static void fetchBidDetail(final Handler handler, final String targetId, final String accessToken, boolean isApPackage) {
        PostFormBuilder builder = OkHttpUtils.post().tag("XQB")
                .addParams("version", String.valueOf(21))
                .addParams("at", accessToken);
        // true sends targetId as apId to the package-detail endpoint, false sends it as bid to the
        // bid-detail endpoint.
        if (isApPackage) {
            builder.url("http://app.xianqianbao.net/bidap/portfoliosListDetail");
            builder.addParams("apId", targetId);
        } else {
            builder.url("http://app.xianqianbao.net/bid/bidDetail");
            builder.addParams("bid", targetId);
        }
        builder.build().execute(new StringResponseCallback() {
            @Override
            public void onResponse(String str, int id) {
                handleBody(str, id);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
                HandlerMessenger.sendMessage(handler, 0, errorMsg);
            }

            public void handleBody(String response, int id) {
                Logger.e(response);
                Gson gson = new Gson();
                ResultItem<BidInfo> result = gson.fromJson(response, new TypeToken<ResultItem<BidInfo>>() {
                }.getType());

                if (1 == result.r) {
                    // Both branches send BidInfo, so one parcelable type serves bids and packages
                    // alike.
                    HandlerMessenger.sendParcelableMessage(handler, 29, BidInfo.class, result.item);
                } else {
                    HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            retry();
                            return null;
                        }

                        public Void retry() throws Exception {
                            fetchBidDetail(handler, targetId, PreferencesManager.getInstance().getAccessToken(), isApPackage);
                            return null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks an SMS code for a mobile number. The code is sent as md5 of the typed code followed
     * by the token.
     */
    public static void checkSmsCode(final Handler handler, final String mobile, final String smsCode, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/checkSmsCode")
                .tag("XQB")
                .addParams("mobile", mobile)
                .addParams("code", CommonUtils.md5(smsCode + accessToken))
                .addParams("at", accessToken)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }
                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        // 1 sends 6, -1 sends 7 without going to handleResponse, and any other
                        // code goes to handleResponse with a retry.
                        int result = HandlerMessenger.getResultCode(response);
                        if (1 == result) {
                            handler.sendEmptyMessage(6);
                        } else if (-1 == result) {
                            handler.sendEmptyMessage(7);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry hashes the same SMS code with the token stored at
                                    // that time.
                                    checkSmsCode(handler, mobile, smsCode, PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Changes the trade password. Both the new and old values are encoded, and success sends the
     * bare code 58.
     */
    public static void modifyTradePassword(final Handler handler, final String newPay, final String oldPay, final String uid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/modTradePwd")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .addParams("newPay", PasswordEncoder.encode(newPay))
                .addParams("oldPwd", PasswordEncoder.encode(oldPay))
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        int result = HandlerMessenger.getResultCode(response);
                        if (1 == result) {
                            handler.sendEmptyMessage(58);
                        } else {
                            // Failure code 112 is queued before handleResponse runs, so the screen
                            // hears of the failure whatever handleResponse then does with the
                            // code.
                            handler.sendEmptyMessage(112);
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps both plain passwords, which are encoded
                                    // again.
                                    modifyTradePassword(handler, newPay, oldPay, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Sets a first trade password. Success sends 45; any failure sends 113 and then goes to
     * handleResponse. The reply is not logged.
     */
    public static void setTradePassword(final Handler handler, final String newPay, final String uid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/tradePwd")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .addParams("newPay", PasswordEncoder.encode(newPay))
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }
                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                    public void handleJson(JSONObject response, int id) {
                        int result = HandlerMessenger.getResultCode(response);
                        if (1 == result ) {
                            handler.sendEmptyMessage(45);
                        }  else {
                            // As in modifyTradePassword, the failure message is sent first and the
                            // generic handling follows.
                            handler.sendEmptyMessage(113);
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    setTradePassword(handler, newPay, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Resets the trade password with a verification code, sent as md5 of the code followed by the
     * token. Success sends 46, and failure sends 114 before handleResponse.
     */
    public static void resetTradePassword(final Handler handler, final String newPay, final String code, final String uid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/resetTradePwd")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .addParams("newPay", PasswordEncoder.encode(newPay))
                .addParams("code", CommonUtils.md5(code + accessToken))
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        int result = HandlerMessenger.getResultCode(response);
                        if (1 == result) {
                            handler.sendEmptyMessage(46);
                        } else {
                            handler.sendEmptyMessage(114);
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry recomputes the hashed code with the current token.
                                    resetTradePassword(handler, newPay, code, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Tenders coins on a bid, with the amount through String.valueOf and an encoded pay password.
     * Success sends 99. With no showError override, transport errors reach only the base callback.
     */
    public static void tenderCoin(final Handler handler, final String bid, final double tenderAmount, final String payPassword, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bank/tenderCoin")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("source", "100")
                .addParams("bid", bid)
                .addParams("tenderAmount", String.valueOf(tenderAmount))
                .addParams("payPassword", PasswordEncoder.encode(payPassword))
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(99);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps bid, amount and the plain pay password.
                                    tenderCoin(handler, bid, tenderAmount, payPassword, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the current balance and hands it to the handler as a double in a Bundle under the
     * key balance, with code 101.
     */
    public static void fetchCurrentBalance(final Handler handler, final String uid, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/getUserCurrentBalance")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            Bundle data = new Bundle();
                            // optDouble gives NaN when item is missing or not numeric, so the
                            // handler has to allow for NaN. A numeric string item such as "12.5"
                            // is converted to 12.5.
                            data.putDouble("balance",response.optDouble("item"));
                            Message msg = handler.obtainMessage();
                            msg.what = 101;
                            msg.setData(data);
                            // handleMessage is called directly instead of sendMessage, so the
                            // message is handled at once, on the thread running this callback, and
                            // is not queued.
                            handler.handleMessage(msg);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchCurrentBalance(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Removes coins from a bid, sending the same fields as tenderCoin. Success sends 100.
     */
    public static void removeCoin(final Handler handler, final String bid, final double tenderAmount, final String payPassword, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bank/removerCoin")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .addParams("source", "100")
                .addParams("bid", bid)
                .addParams("tenderAmount", String.valueOf(tenderAmount))
                .addParams("payPassword", PasswordEncoder.encode(payPassword))
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(100);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps bid, amount and the plain pay password, with
                                    // fresh credentials.
                                    removeCoin(handler, bid, tenderAmount, payPassword, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Pages coin flow records from start, asking for rows items, as a WalletRecordBean list under
     * code 104.
     */
    public static void fetchCoinFlow(final Handler handler, final String uid, final String sid, final String accessToken, final int start, final int rows) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bid/getCoinFlow")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .addParams("rows", String.valueOf(rows))
                .addParams("start", String.valueOf(start))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<WalletRecordBean>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<WalletRecordBean>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 104, WalletRecordBean.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // start and rows are kept, so the retry asks for the same
                                    // window.
                                    fetchCoinFlow(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken(), start, rows);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the wallet summary as WalletBean under code 98. Note that sid comes before uid in
     * this signature.
     */
    public static void fetchCoinInfo(final Handler handler, final String sid, final String uid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bid/getCoinInfo")
                .tag("XQB")
                .addParams("sid", sid)
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<WalletBean> result = gson.fromJson(response, new TypeToken<ResultItem<WalletBean>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableMessage(handler, 98, WalletBean.class, result.item);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry passes sid first, matching the parameter order of
                                    // this method.
                                    fetchCoinInfo(handler, PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches one recommended bid. The reply pairs a list with a single item of RecommendBidInfo,
     * and the whole Result is sent under code 47.
     */
    public static void fetchRecommendedBidDetail(final Handler handler, final String uid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bid/getOneRecommendedBidDetailByType")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        Result<ArrayList<RecommendBidInfo>, RecommendBidInfo> result = gson.fromJson(response, new TypeToken<Result<ArrayList<RecommendBidInfo>, RecommendBidInfo>>() {

                        }.getType());
                        if (1 == result.r) {
                            // Code 47 is shared with fetchPortfoliosList, which also sends a whole
                            // Result.
                            HandlerMessenger.sendParcelableMessage(handler, 47, Result.class, result);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchRecommendedBidDetail(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the asset package list using only the token. The reply is a Result with an
     * InvestBidInfo list and item, sent whole under code 47.
     */
    public static void fetchPortfoliosList(final Handler handler, final String uid, final String accessToken) {
        // The try guards only building and enqueuing the request. Exceptions thrown later inside
        // the callback are outside it.
        try {
            OkHttpUtils.post()
                    .url("http://app.xianqianbao.net/bidap/portfoliosList")
                    .tag("XQB")
                    .addParams("at", accessToken)
                    .build()
                    .execute(new StringResponseCallback() {
                        @Override
                        public void onResponse(String str, int id) {
                            handleBody(str, id);
                        }

                        @Override
                        public void showError(String errorMsg) {
                            super.showError(errorMsg);
                            HandlerMessenger.sendMessage(handler, 0, errorMsg);
                        }

                        public void handleBody(String response, int id) {
                            Logger.e(response);
                            Gson gson = new Gson();
                            Result<ArrayList<InvestBidInfo>, InvestBidInfo> result = gson.fromJson(response, new TypeToken<Result<ArrayList<InvestBidInfo>, InvestBidInfo>>() {

                            }.getType());
                            if (1 == result.r) {
                                HandlerMessenger.sendParcelableMessage(handler, 47, Result.class, result);
                            }else{
                                HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                    @Override
                                    public Object call() throws Exception {
                                        retry();
                                        return null;
                                    }

                                    public Void retry() throws Exception {
                                        // The retry passes a uid again, although only the token is
                                        // sent.
                                        fetchPortfoliosList(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                        return null;
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Fetches the coin rate and hands it over as a double under the Bundle key rate with code 98,
     * the code fetchCoinInfo uses for its WalletBean.
     */
    public static void fetchCoinRate(final Handler handler, final String sid, final String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bid/getCoin")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("sid", sid)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            // optDouble yields NaN if item is absent or not a number.
                            double rate = response.optDouble("item");
                            Bundle data = new Bundle();
                            data.putDouble("rate", rate);
                            Message msg = new Message();
                            msg.what = 98;
                            msg.setData(data);
                            // A new Message is handed to handleMessage directly, so it runs
                            // immediately and is never queued or recycled. There is no showError
                            // override for this call.
                            handler.handleMessage(msg);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchCoinRate(handler, PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Lists the bids under an asset package, or the bids recommended for a bid, as a BidSuccess
     * list under code 118. isApPackage picks the endpoint and sends targetId as apId or as bid.
     */
    public static void fetchAssetPackageBids(final Handler handler, final String targetId, final String uid, final String at, boolean isApPackage) {
        PostFormBuilder builder = OkHttpUtils.post().tag("XQB")
                .addParams("uid", uid)
                .addParams("at", at);
        if (isApPackage) {
            builder.url("http://app.xianqianbao.net/user/getAssetPackageBid");
            builder.addParams("apId", targetId);
        } else {
            builder.url("http://app.xianqianbao.net/user/getRecommendBidList");
            builder.addParams("bid", targetId);
        }
        builder.build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<BidSuccess>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<BidSuccess>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 118, BidSuccess.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry repeats the same endpoint choice with the current
                                    // uid and token.
                                    fetchAssetPackageBids(handler, targetId, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken(), isApPackage);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Lists the user's assets, paged. isExited false selects the current-asset endpoint and true
     * the closed-asset endpoint. Both send MyRegularBidList items under code 108.
     */
    public static void fetchAssetList(final Handler handler, boolean isExited, final int page, final int pageSize, String uid, String sid, String accessToken) {
        String url = !isExited ? "http://app.xianqianbao.net/user/myAssetList" : "http://app.xianqianbao.net/user/myAssetListByClose";
        OkHttpUtils.post()
                .url(url)
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("pageIndex", String.valueOf(page))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);

                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<MyRegularBidList>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<MyRegularBidList>>>() {
                        }.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 108, MyRegularBidList.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // isExited is kept, so a retry asks for the same group of
                                    // assets.
                                    fetchAssetList(handler, isExited, page, pageSize, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Lists red packets usable for a tender of tenderAmount. The id goes as apId for a package or
     * as bid otherwise, never both. The list arrives as RedPacketInfo under code 66.
     */
    public static void fetchBidRedPackets(Handler handler, boolean isApPackage, int bid, String apId, double tenderAmount, String uid, String accessToken) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bid/bidRedList")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .addParams("tenderAmount", String.valueOf(tenderAmount));
        // When isApPackage is false, the int bid is converted to text; when it is true, apId is
        // sent as given and bid is ignored.
        if (isApPackage)
            builder.addParams("apId", apId);
        else
            builder.addParams("bid", String.valueOf(bid));

        builder.build().execute(new StringResponseCallback() {
            @Override
            public void onResponse(String str, int id) {
                handleBody(str, id);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
                HandlerMessenger.sendMessage(handler, 0, errorMsg);
            }

            public void handleBody(String response, int id) {
                Logger.e(response);
                Gson gson = new Gson();
                ResultData<ArrayList<RedPacketInfo>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<RedPacketInfo>>>() {}.getType());
                if (1 == result.r) {
                    HandlerMessenger.sendParcelableListMessage(handler, 66, RedPacketInfo.class, result.data);
                }else{
                    HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            retry();
                            return null;
                        }

                        public Void retry() throws Exception {
                            // All inputs are effectively final, so the retry rebuilds the same
                            // request with new credentials.
                            fetchBidRedPackets(handler, isApPackage, bid, apId, tenderAmount, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                            return null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Lists the user's regular bids of the given type, paged, as MyRegularBidList under code 108,
     * the same code fetchAssetList uses.
     */
    public static void fetchRegularBidList(final Handler handler, final int type, final int page, final int pageSize, String uid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/myRegularBidList")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("uid", uid)
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("pageIndex", String.valueOf(page))
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<MyRegularBidList>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<MyRegularBidList>>>() {}.getType());
                        if (1 == result.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 108, MyRegularBidList.class, result.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchRegularBidList(handler, type, page, pageSize, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Posts a comma-separated id string, such as 3,7,9, as sidStr to update message status. The
     * reply is only logged, and there is no handler or retry.
     */
    public static void updateSmsStatus(String smsIdCommaSeperated, String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/updateSysSmsStatus")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .addParams("sidStr", smsIdCommaSeperated)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);

                    }
                });
    }

    /**
     * Lists rate hikes usable for a tender on a bid or a package, choosing apId or bid as
     * fetchBidRedPackets does. The list arrives as BidPayRateHikeBean under code 122.
     */
    public static void fetchBidRateHikes(Handler handler, boolean isApPackage, int bid, String apId, double tenderAmount, String uid, String accessToken) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url("http://app.xianqianbao.net/bid/bidRatehikeList")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("at", accessToken)
                .addParams("tenderAmount", String.valueOf(tenderAmount));
        if (isApPackage)
            builder.addParams("apId", apId);
        else
            builder.addParams("bid", String.valueOf(bid));

        builder.build().execute(new StringResponseCallback() {
            @Override
            public void onResponse(String str, int id) {
                handleBody(str, id);
            }

            @Override
            public void showError(String errorMsg) {
                super.showError(errorMsg);
                HandlerMessenger.sendMessage(handler, 0, errorMsg);
            }

            public void handleBody(String response, int id) {
                Logger.e(response);
                Gson gson = new Gson();
                ResultData<ArrayList<BidPayRateHikeBean>> result = gson.fromJson(response, new TypeToken<ResultData<ArrayList<BidPayRateHikeBean>>>() {}.getType());
                if (1 == result.r) {
                    HandlerMessenger.sendParcelableListMessage(handler, 122, BidPayRateHikeBean.class, result.data);
                }else{
                    HandlerMessenger.handleErrorCode(handler, result.r, result.msg, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            retry();
                            return null;
                        }

                        public Void retry() throws Exception {
                            // The retry keeps the tender amount and target, with fresh uid and
                            // token.
                            fetchBidRateHikes(handler, isApPackage, bid, apId, tenderAmount, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getAccessToken());
                            return null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the unread message count from the total field and stores it in preferences. Nothing is
     * reported to a caller.
     */
    public static void fetchUnreadSmsCount(String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/sysCountSms")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            try {
                                // total is read as text and parsed, so "5" stores 5. A missing or
                                // non-numeric value is swallowed by the empty catch, and the
                                // stored count is left as it was.
                                int count = Integer.parseInt(response.getString("total"));
                                PreferencesManager.getInstance().setUnreadSmsCount(count);
                            } catch (Exception e) {}
                        }
                    }
                });
    }

    /**
     * Like fetchUnreadSmsCount, but reads the friend message count from item and stores it
     * separately.
     */
    public static void fetchFriendSmsCount(String uid, String sid, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/mobileBook/friendSmsCount")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", accessToken)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            try {
                                // A parse failure leaves the stored friend count unchanged.
                                int count = Integer.parseInt(response.getString("item"));
                                PreferencesManager.getInstance().setFriendsSmsCount(count);
                            } catch (Exception e) {}
                        }
                    }
                });
    }

    /**
     * Stores the red packet amount from item.AMOUNT in preferences. This request carries no tag,
     * so cancelling by the XQB tag does not cancel it.
     */
    public static void fetchRedPacketAmount() {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/login/getRedPacketAmount")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        if (HandlerMessenger.getResultCode(response) == 1) {
                            try {
                                // item must be an object holding AMOUNT. If either is missing, the
                                // JSONException is printed and the stored amount stays as it was.
                                JSONObject item = response.getJSONObject("item");
                                PreferencesManager.getInstance().setRedAmount(item.getString("AMOUNT"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // No handler is passed, so handleResponse has no screen to report to
                            // and can act only through the retry.
                            HandlerMessenger.handleResponse(null, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchRedPacketAmount();
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the tender-success configuration and stores it only when its updatetime differs from
     * the stored one. It also carries no tag.
     */
    public static void fetchTenderSuccessConfig() {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/tender/getTenderSuccessConfig")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        if (HandlerMessenger.getResultCode(response) == 1) {
                            JSONObject item = response.optJSONObject("item");
                            try {
                                String updatetime = item.getString("updatetime");
                                // Example: stored updatetime t1 and received t2 means both the new
                                // time and the whole item are saved; receiving t1 again leaves
                                // both untouched.
                                if (updatetime != null && !updatetime.equals(PreferencesManager.getInstance().getRedupdate())) {
                                    PreferencesManager.getInstance().setRedupdate(updatetime);
                                    // String.valueOf on the JSONObject stores the whole item as
                                    // JSON text, not just one field.
                                    PreferencesManager.getInstance().setRedAmont(String.valueOf(item));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Obtains a new access token, stores it in preferences and in the application's AppSession,
     * then runs callback through HandlerMessenger.callSafely.
     */
    public static void fetchSystemToken(final Callable<Void> callback) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/sysAuth/sysTk")
                .tag("XQB")
                .addParams("app_id", "YOUR_APP_ID")
                .addParams("secret", "YOUR_APP_SECRET")
                .addParams("sign", "" )
                .addParams("tag", "" )
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        // The result code is not checked. Any body with an at field is accepted,
                        // and a body without one throws JSONException, which is printed, so the
                        // callback does not run.
                        try {
                            PreferencesManager.getInstance().setAccessToken(response.getString("at"));
                            // The application object is cast to AppSession, so MyApplication must
                            // implement it.
                            AppSession session = (AppSession) MyApplication.getInstance();
                            session.setAccessToken(response.getString("at"));
                            // The callback runs only after both stores, so anything it calls reads
                            // the new token.
                            HandlerMessenger.callSafely(callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Package-private. Asks the server for a new sid using the stored token, sid and uid, stores
     * it in preferences and on the application, and then runs the callback.
     */
    static void fetchNewSid(final Callable<Void> callback) {
        OkHttpUtils
                .post()
                .url("http://app.xianqianbao.net/login/gainSid")
                .tag("XQB")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .addParams("sid", PreferencesManager.getInstance().getSid())
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            try {
                                // A success reply without a sid throws JSONException. That is
                                // logged, and the callback is not run.
                                String sid = response.getString("sid");
                                PreferencesManager.getInstance().setSid(sid);
                                ((MyApplication) MyApplication.getInstance()).setSid(sid);
                                HandlerMessenger.callSafely(callback);
                            } catch (JSONException e) {
                                Logger.e("parse response of getNewSid failed!!");
                            }
                        } else {
                            // On failure there is no handler to notify. handleResponse receives a
                            // retry that calls fetchNewSid again with the same callback.
                            HandlerMessenger.handleResponse(null, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchNewSid(callback);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * First step of login: sends the mobile and token to obtain cd, salt and a login sid, then
     * calls loginUser with them and the plain password.
     */
    public static void fetchCd(final Handler handler, final String accessToken, final String mobile, final String password) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/login/getcd")
                .tag("XQB")
                .addParams("mobile", mobile)
                .addParams("at", accessToken)
                .build()
                .execute(new JsonResponseCallback() {

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            try {
                                String cd = response.getString("cd");
                                String salt = response.getString("salt");
                                String sid = response.getString("sid_login");
                                // All three fields must be present. If any is missing,
                                // JSONException is logged and loginUser is never called.
                                ServerApi.loginUser(handler, mobile, password, cd, salt, sid);
                            } catch (JSONException e) {
                                Logger.e("parse response of CD failed!!");
                            }
                        } else {

                            try {
                                Logger.e(response.getString("r"));
                                // r is compared as text. Either of the two listed codes sends
                                // message 3 to the handler; any other code goes to handleResponse
                                // without a handler.
                                if (response.getString("r").equals("-100010007") || response.getString("r").equals("-100010006"))
                                    handler.sendEmptyMessage(3);
                                else
                                    HandlerMessenger.handleResponse(null, response, new Callable() {
                                        @Override
                                        public Object call() throws Exception {
                                            retry();
                                            return null;
                                        }

                                        public Void retry() throws Exception {
                                            // The retry redoes the first step with the current
                                            // token, so loginUser is called again only if that
                                            // step succeeds.
                                            fetchCd(handler, PreferencesManager.getInstance().getAccessToken(), mobile, password);
                                            return null;
                                        }
                                    });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Second step of login. It sends the mobile, the encoded password, the stored token and the
     * login sid from fetchCd, plus the push client id and channel. cd and salt are kept only so
     * that the retry can pass them back.
     */
    private static void loginUser(final Handler handler, final String mobile, final String password, String cd, String salt, String sidLogin) {
        final String clientId = PushManager.getInstance().getClientid(MyApplication.getInstance());
        // An empty client id is sent as an empty string, as in uploadChannelAndPush.
        String cid = TextUtils.isEmpty(clientId) ? "" : clientId;
        String umengChannel = CommonUtils.getUmengChannel(MyApplication.getInstance());
        String channel = TextUtils.isEmpty(umengChannel) ? "获取渠道失败" : umengChannel;
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/login/login")
                .tag("XQB")
                .addParams("mobile", mobile)
                .addParams("password", PasswordEncoder.encode(password))
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .addParams("sid", sidLogin)
                .addParams("clientId", cid)
                .addParams("source", "100")
                .addParams("ChannelName", channel)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            try {
                                JSONObject item = response.getJSONObject("item");
                                String registeredMobile = item.getString("mobile");
                                String nickname = item.getString("userName");
                                // The nickname is stored before the mobile is checked, so it is
                                // saved even when the result turns out to be message 12.
                                PreferencesManager.getInstance().setLoginUserName(nickname);
                                // Only an 11-character mobile counts as a full login. Any other
                                // length clears the stored phone number and sends 12 without
                                // storing uid or sid.
                                if (registeredMobile != null && registeredMobile.length() == 11) {
                                    TalkingDataAppCpa.onLogin(registeredMobile);
                                    PreferencesManager.getInstance().setLoginPhoneNum(registeredMobile);
                                    // Message 11 is queued before uid and sid are stored. If the
                                    // handler's Looper is the current thread, both stores finish
                                    // before the message is handled.
                                    handler.sendEmptyMessage(11);
                                    PreferencesManager.getInstance().setUid(item.getString("uid"));
                                    PreferencesManager.getInstance().setSid(item.getString("sid"));
                                } else {
                                    PreferencesManager.getInstance().setLoginPhoneNum("");
                                    handler.sendEmptyMessage(12);
                                }
                            } catch (JSONException e) {
                                Logger.e("parse response of login failed!!");
                            }
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry reuses the same login sid, cd and salt from the
                                    // first step instead of asking for new ones.
                                    loginUser(handler, mobile, password, cd, salt, sidLogin);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the bound bank card with state 1, stores the has-card and has-pay-password flags,
     * and sends the card as MyBankCardInfoBean under code 26. handler may be null, in which case
     * only the preferences are updated.
     */
    public static void fetchBankCard(final Handler handler) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/getMyBankDetail")
                .tag("XQB")
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .addParams("sid", PreferencesManager.getInstance().getSid())
                .addParams("state", "1")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        // Every handler use in this method is guarded, so the method can be called
                        // with no screen attached.
                        if (handler != null)
                            HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {

                        Logger.e("getMyBankCard" + response);
                        Gson gson = new Gson();
                        ResultItem<MyBankCardInfoBean> myBankCardInfoBeanResult = gson.fromJson(response, new TypeToken<ResultItem<MyBankCardInfoBean>>() {}.getType());
                        // Success also requires a non-null item. A code of 1 with no item is
                        // treated like a failure and goes to the error handling.
                        if (1 == myBankCardInfoBeanResult.r && myBankCardInfoBeanResult.item != null) {
                            // The preferences are written before the handler is checked, so they
                            // stay current even when nobody is listening.
                            PreferencesManager.getInstance().setBindCard(myBankCardInfoBeanResult.item.hasBindCard());
                            PreferencesManager.getInstance().setHavePayPsd(myBankCardInfoBeanResult.item.hasPayPsd());
                            if (handler != null)
                                HandlerMessenger.sendParcelableMessage(handler, 26, MyBankCardInfoBean.class, myBankCardInfoBeanResult.item);
                        } else {
                            // With a null handler, a failure is dropped entirely: no message and
                            // no retry.
                            if (handler != null)
                                HandlerMessenger.handleErrorCode(handler, myBankCardInfoBeanResult.r, myBankCardInfoBeanResult.msg, new Callable() {
                                    @Override
                                    public Object call() throws Exception {
                                        retry();
                                        return null;
                                    }

                                    public Void retry() throws Exception {
                                        fetchBankCard(handler);
                                        return null;
                                    }
                                });
                        }
                    }
                });
    }

    /**
     * Fetches bank account data with bank set to 1. On success the whole JSON text is handed to
     * sendParcelableFromJson, which turns it into a BankInfoList sent under code 51.
     */
    public static void fetchBankAccount(final Handler handler) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/getBankAccount")
                .tag("XQB")
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .addParams("sid", PreferencesManager.getInstance().getSid())
                .addParams("bank", "1")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }

                    public void handleJson(JSONObject response, int id) {
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            // The full response, not just one field, is converted, so BankInfoList
                            // must match the top-level shape of the reply.
                            HandlerMessenger.sendParcelableFromJson(handler, 51, BankInfoList.class, response.toString());
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    fetchBankAccount(handler);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Saves the auto-tender settings from config and stores the returned enabled flag. The reply
     * config is sent under code 38.
     */
    public static void setAutoTender2(Handler handler, AutoTenderCfg config) {
        // enabled is turned into text by concatenation, so true becomes "true". The month limits
        // and minimum amount go through String.valueOf.
        OkHttpUtils
                .post()
                .url("http://app.xianqianbao.net/bid/setAutoBid")
                .tag("XQB")
                .addParams("at", PreferencesManager.getInstance().getAccessToken())
                .addParams("uid", PreferencesManager.getInstance().getUid())
                .addParams("sid", PreferencesManager.getInstance().getSid())
                .addParams("minAmount", String.valueOf(config.minAmount))
                .addParams("timeLimitMonthMin", String.valueOf(config.timeLimitMonthMin))
                .addParams("timeLimitMonthMax", String.valueOf(config.timeLimitMonthMax))
                .addParams("enabled", config.enabled + "")
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<AutoTenderCfg> autoTenderCfgResultItem = gson.fromJson(response, new TypeToken<ResultItem<AutoTenderCfg>>() {}.getType());
                        if (1 == autoTenderCfgResultItem.r) {
                            // The flag is stored only when an item came back, but message 38 is
                            // sent either way, possibly with a null payload.
                            if (autoTenderCfgResultItem.item != null)
                                PreferencesManager.getInstance().setAutoTender(autoTenderCfgResultItem.item.enabled);
                            HandlerMessenger.sendParcelableMessage(handler, 38, AutoTenderCfg.class, autoTenderCfgResultItem.item);
                        } else {
                            HandlerMessenger.handleErrorCode(handler, autoTenderCfgResultItem.r, autoTenderCfgResultItem.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry sends the same config object, so edits made to it
                                    // before the retry are included.
                                    setAutoTender2(handler, config);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Registers a mobile number with the token. Code 1 sends message 3, code 2 sends message 4,
     * and anything else goes to handleResponse.
     */
    public static void writeMobile(final Handler handler, final String mobile, String accessToken) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/login/writeMobile")
                .tag("XQB")
                .addParams("mobile", mobile)
                .addParams("at", accessToken)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }
                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        int result = HandlerMessenger.getResultCode(response);
                        if (1 == result) {
                            handler.sendEmptyMessage(3);
                        } else if (2 == result) {
                            handler.sendEmptyMessage(4);
                        } else {
                            // A null Callable is passed, so this call offers handleResponse
                            // nothing to retry with.
                            HandlerMessenger.handleResponse(handler, response, null);
                        }
                    }
                });
    }

    /**
     * Requests an SMS verification code for the mobile, logging the number first. Success sends
     * the bare code 5.
     */
    public static void requestSmsCode(final Handler handler, final String mobile, String accessToken) {
        Logger.e(mobile);
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/getSmsCode")
                .tag("XQB")
                .addParams("at", accessToken)
                .addParams("mobile", mobile)
                .build()
                .execute(new JsonResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        handleJson(response, id);
                    }
                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }
                    public void handleJson(JSONObject response, int id) {
                        Logger.e(response.toString());
                        if (1 == HandlerMessenger.getResultCode(response)) {
                            handler.sendEmptyMessage(5);
                        } else {
                            HandlerMessenger.handleResponse(handler, response, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry uses the current stored token with the same
                                    // mobile.
                                    requestSmsCode(handler, mobile, PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches a page of dynamic items filtered by status as a Dynamic list under code 34. The
     * token comes first in this signature.
     */
    public static void fetchDynamicList(String accessToken, final Handler handler, final int page, final int rows, final int status) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/phone/xrtzDynamicList")
                .tag("XQB")
                .addParams("page", String.valueOf(page))
                .addParams("rows", String.valueOf(rows))
                .addParams("status", String.valueOf(status))
                .addParams("at", accessToken)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultData<ArrayList<Dynamic>> dynamicInfo = gson.fromJson(response, new TypeToken<ResultData<ArrayList<Dynamic>>>() {}.getType());
                        if (1 == dynamicInfo.r) {
                            HandlerMessenger.sendParcelableListMessage(handler, 34, Dynamic.class, dynamicInfo.data);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, dynamicInfo.r, dynamicInfo.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry keeps page, rows and status, and passes the fresh
                                    // token in the first position.
                                    fetchDynamicList(PreferencesManager.getInstance().getAccessToken(), handler, page, rows, status);
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Reads the auto-tender settings, stores the enabled flag when an item is present, and sends
     * the config under code 37, possibly null.
     */
    public static void fetchAutoTender(Handler handler, String uid, String sid, String at) {

        OkHttpUtils
                .post()
                .url("http://app.xianqianbao.net/phone/getAutoBid")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", at)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<AutoTenderCfg> autoTenderCfgResultItem = gson.fromJson(response, new TypeToken<ResultItem<AutoTenderCfg>>() {}.getType());
                        if (1 == autoTenderCfgResultItem.r) {
                            if (autoTenderCfgResultItem.item != null)
                                PreferencesManager.getInstance().setAutoTender(autoTenderCfgResultItem.item.enabled);
                            HandlerMessenger.sendParcelableMessage(handler, 37, AutoTenderCfg.class, autoTenderCfgResultItem.item);

                        }else{
                            HandlerMessenger.handleErrorCode(handler, autoTenderCfgResultItem.r, autoTenderCfgResultItem.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry reads all three credentials again.
                                    fetchAutoTender(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }

                });
    }

    /**
     * Same request as fetchAutoTender, but it only updates the stored enabled flag. There is no
     * handler, no retry and no showError override.
     */
    public static void fetchAutoTenderSilent(String uid, String sessionId, String at) {
        OkHttpUtils
                .post()
                .url("http://app.xianqianbao.net/phone/getAutoBid")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sessionId)
                .addParams("at", at)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<AutoTenderCfg> autoTenderCfgResultItem = gson.fromJson(response, new TypeToken<ResultItem<AutoTenderCfg>>() {}.getType());
                        // Both a code of 1 and a non-null item are required before the flag is
                        // written; otherwise nothing changes.
                        if (1 == autoTenderCfgResultItem.r && autoTenderCfgResultItem.item != null) {
                            PreferencesManager.getInstance().setAutoTender(autoTenderCfgResultItem.item.enabled);
                        }
                    }

                });
    }

    /**
     * Fetches the pay-password key and sends it in a Bundle under the key str_pay_psd_key with
     * code 49. The reply is read into BaseMsg and the key taken from its sedpassed field.
     */
    public static void fetchPayPasswordKey(final Handler handler, String uid, String sid, String at) {
        OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/getPwdKey")
                .tag("XQB")
                .addParams("uid", uid)
                .addParams("sid", sid)
                .addParams("at", at)
                .build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    public void handleBody(String response, int id) {
                        Gson gson = new Gson();
                        BaseMsg baseMsg = gson.fromJson(response, BaseMsg.class);
                        if (1 == baseMsg.r) {
                            // obtainMessage(49) takes a pooled Message already bound to this
                            // handler, and sendMessage queues it, unlike the direct handleMessage
                            // calls used for the balance and the coin rate.
                            Message msg = handler.obtainMessage(49);
                            Bundle data = new Bundle();
                            data.putString("str_pay_psd_key", baseMsg.sedpassed);
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }else{
                            HandlerMessenger.handleErrorCode(handler, baseMsg.r, baseMsg.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // There is no showError override here, so only server-side
                                    // failure codes reach the handler, through handleErrorCode.
                                    fetchPayPasswordKey(handler, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fetches the balance data needed before a tender as TenderBefore under code 39. bid and apId
     * are optional, and each is added only when non-empty.
     */
    public static void fetchUserBalance(Handler handler, String bid, String apId, String uid, String sid, String accessToken) {
        PostFormBuilder builder = OkHttpUtils.post()
                .url("http://app.xianqianbao.net/user/getUserBalance")
                .tag("XQB")
                .addParams("sid", sid)
                .addParams("uid", uid)
                .addParams("at", accessToken);
        // TextUtils.isEmpty treats null and an empty string alike. For example, bid 12 with an
        // empty apId sends only bid=12, and both empty sends neither.
        if (!TextUtils.isEmpty(bid))
            builder.addParams("bid", bid);
        if (!TextUtils.isEmpty(apId))
            builder.addParams("apId", apId);
        builder.build()
                .execute(new StringResponseCallback() {
                    @Override
                    public void onResponse(String str, int id) {
                        handleBody(str, id);
                    }

                    @Override
                    public void showError(String errorMsg) {
                        super.showError(errorMsg);
                        HandlerMessenger.sendMessage(handler, 0, errorMsg);
                    }

                    public void handleBody(String response, int id) {
                        Logger.e(response);
                        Gson gson = new Gson();
                        ResultItem<TenderBefore> tenderBeforeResultItem = gson.fromJson(response, new TypeToken<ResultItem<TenderBefore>>() {}.getType());

                        if (tenderBeforeResultItem.r == 1) {
                            HandlerMessenger.sendParcelableMessage(handler, 39, TenderBefore.class, tenderBeforeResultItem.item);
                        } else {
                            HandlerMessenger.handleErrorCode(handler, tenderBeforeResultItem.r, tenderBeforeResultItem.msg, new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    retry();
                                    return null;
                                }

                                public Void retry() throws Exception {
                                    // The retry passes bid and apId back unchanged, so the same
                                    // optional fields are added again.
                                    fetchUserBalance(handler, bid, apId, PreferencesManager.getInstance().getUid(), PreferencesManager.getInstance().getSid(), PreferencesManager.getInstance().getAccessToken());
                                    return null;
                                }
                            });
                        }
                    }
                });
    }
}
