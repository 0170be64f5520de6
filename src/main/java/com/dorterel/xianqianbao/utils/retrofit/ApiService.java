/*
 * Declares the app's HTTP endpoints for Retrofit, which builds an implementation through
 * RetrofitClient.create. Each method returns an RxJava Observable that sends its request when
 * subscribed, and again on each further subscription. The Observable emits the body parsed by Gson
 * into the declared wrapper type, or errors on a failed call or a non-2xx status. Methods marked
 * FormUrlEncoded send their Field and FieldMap values as a form body; the others send no body
 * parameters.
 */
package com.dorterel.xianqianbao.utils.retrofit;

import com.dorterel.xianqianbao.models.CustomerServiceBean;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.TenderBefore;
import com.dorterel.xianqianbao.models.bean.AccessInfoBean;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.AnnouncementBean;
import com.dorterel.xianqianbao.models.bean.AppVersionBean;
import com.dorterel.xianqianbao.models.bean.AssetPackageBean;
import com.dorterel.xianqianbao.models.bean.BaseBean;
import com.dorterel.xianqianbao.models.bean.BidInfoBean;
import com.dorterel.xianqianbao.models.bean.GoldBean;
import com.dorterel.xianqianbao.models.bean.HomeTabRusultBean;
import com.dorterel.xianqianbao.models.bean.ImportantNoticeBean;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;
import com.dorterel.xianqianbao.models.bean.MobileCountBean;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;
import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;
import com.dorterel.xianqianbao.models.bean.RedPacketAmountBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsItemBean;
import com.dorterel.xianqianbao.models.bean.Result;
import com.dorterel.xianqianbao.models.bean.ResultData;
import com.dorterel.xianqianbao.models.bean.ResultItem;
import com.dorterel.xianqianbao.models.bean.ShareDateBean;
import com.dorterel.xianqianbao.models.bean.Token;
import com.dorterel.xianqianbao.models.bean.UnReadSmsBean;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit requests on AppBuildConfig.BASE_URL. Every request is a POST; at and sid are appended
 * as query parameters by AuthInterceptor.
 */
public interface ApiService {

    // 系统令牌
    @POST("sysAuth/sysTk")
    Observable<Token> getToken();

    /**
     * Posts to the same path as getToken with no parameters, so the server receives the two calls
     * identically.
     */
    @POST("sysAuth/sysTk")
    Observable<Token> refreshToken();

    // 重新获取sid
    @FormUrlEncoded
    @POST("login/gainSid")
    Observable<BaseBean> refreshSid(@Field("uid") String uid);

    // 渠道和推送clientId
    @FormUrlEncoded
    @POST("phone/qudaoAndPush")
    Observable<BaseBean> submitPushClientId(@FieldMap Map<String, String> params);

    /**
     * Sends no form body; only the query parameters the interceptor appends go with it.
     */
    @POST("login/getRedPacketAmount")
    Observable<ResultItem<RedPacketAmountBean>> getRedPacketAmount();

    /**
     * Each map entry becomes one form field; Retrofit rejects a null key or a null value in the
     * map with an exception.
     */
    @FormUrlEncoded
    @POST("phone/checkVersion")
    Observable<ResultItem<AppVersionBean>> checkVersion(@FieldMap Map<String, String> params);

    /**
     * No parameters are sent, and the reply is parsed as a single ImportantNoticeBean wrapped in
     * ResultItem.
     */
    @POST("phone/importantNotice")
    Observable<ResultItem<ImportantNoticeBean>> getNotice();

    // 广告 type: 2 首页banner, 5 启动页, 13 弹窗
    @FormUrlEncoded
    @POST("mobileAd/findAllAd")
    Observable<ResultData<ArrayList<AdUrlBean>>> getAds(@Field("type") String type);

    /**
     * The paging or filter keys come entirely from the caller's map, since no field names are
     * fixed here.
     */
    @FormUrlEncoded
    @POST("announcement/mobilefindAll")
    Observable<ResultData<ArrayList<AnnouncementBean>>> getAnnouncements(@FieldMap Map<String, String> params);

    /**
     * Unwrapped bean: the body is parsed straight into MobileCountBean, with no Result wrapper.
     */
    @POST("phone/mobileCount")
    Observable<MobileCountBean> getMobileCount();

    /**
     * Only the user id is sent; Gson parses the reply into HomeTabRusultBean.
     */
    @FormUrlEncoded
    @POST("phone/homeTabs")
    Observable<HomeTabRusultBean> getTabs(@Field("uid") String uid);

    /**
     * Parsed straight into UnReadSmsBean, with no ResultItem wrapper.
     */
    @FormUrlEncoded
    @POST("user/sysCountSms")
    Observable<UnReadSmsBean> getUnReadSms(@Field("uid") String uid);

    /**
     * The reply is one AccessInfoBean inside ResultItem.
     */
    @FormUrlEncoded
    @POST("user/accessInfo")
    Observable<ResultItem<AccessInfoBean>> getAccessInfo(@Field("uid") String uid);

    /**
     * The reply is one ShareDateBean inside ResultItem.
     */
    @FormUrlEncoded
    @POST("phone/shareData")
    Observable<ResultItem<ShareDateBean>> getShareDate(@Field("uid") String uid);

    /**
     * No parameters; the reply is one CustomerServiceBean inside ResultItem.
     */
    @POST("phone/customerService")
    Observable<ResultItem<CustomerServiceBean>> getCustomerService();

    /**
     * Parsed straight into GoldBean, with no wrapper.
     */
    @FormUrlEncoded
    @POST("user/goldNum")
    Observable<GoldBean> getGoldNum(@Field("uid") String uid);

    // 首页标的，item为新手标
    @POST("phone/homeBidList")
    Observable<Result<ArrayList<InvestBidInfoBean>, InvestBidInfoBean>> getBid();

    /**
     * This overload of getBid posts to a different path than the no-argument one: the same path
     * and map as getBidList, so both send identical requests.
     */
    @FormUrlEncoded
    @POST("phone/underwayBidListMoreWithBid")
    Observable<Result<ArrayList<InvestBidInfoBean>, InvestBidInfoBean>> getBid(@FieldMap Map<String, String> params);

    /**
     * Same path, parameters and result type as getBid with a map.
     */
    @FormUrlEncoded
    @POST("phone/underwayBidListMoreWithBid")
    Observable<Result<ArrayList<InvestBidInfoBean>, InvestBidInfoBean>> getBidList(@FieldMap Map<String, String> params);

    /**
     * Same path, parameters and result type as getTransBidList.
     */
    @FormUrlEncoded
    @POST("phone/transferBidList")
    Observable<ResultData<ArrayList<InvestTransBidBean>>> getTransBid(@FieldMap Map<String, String> params);

    /**
     * Identical request to getTransBid with a map.
     */
    @FormUrlEncoded
    @POST("phone/transferBidList")
    Observable<ResultData<ArrayList<InvestTransBidBean>>> getTransBidList(@FieldMap Map<String, String> params);

    /**
     * Same parameters and result type as getApBidDetails but on the bid path; the caller picks the
     * path.
     */
    @FormUrlEncoded
    @POST("bid/bidDetail")
    Observable<ResultItem<BidInfoBean>> getBidDetails(@FieldMap Map<String, String> params);

    /**
     * Same as getBidDetails except for the bidap path.
     */
    @FormUrlEncoded
    @POST("bidap/portfoliosListDetail")
    Observable<ResultItem<BidInfoBean>> getApBidDetails(@FieldMap Map<String, String> params);

    /**
     * The user's balance path, read into TenderBefore.
     */
    @FormUrlEncoded
    @POST("user/getUserBalance")
    Observable<ResultItem<TenderBefore>> getTenderBefore(@Field("uid") String uid);

    /**
     * One card's details, unlike the card list from getData.
     */
    @FormUrlEncoded
    @POST("user/getMyBankDetail")
    Observable<ResultItem<MyBankCardInfoBean>> getMyBankCard(@FieldMap Map<String, String> params);

    // 银行卡列表
    @FormUrlEncoded
    @POST("user/myBankCardList")
    Observable<ResultData<ArrayList<MyBankCardInfoBean>>> getData(@FieldMap Map<String, String> params);

    /**
     * Only the card id is posted as a form field; the user goes only in the interceptor's query
     * parameters.
     */
    @FormUrlEncoded
    @POST("user/deleteBank")
    Observable<BaseBean> deleteBank(@Field("bankId") String bankId);

    // 活动列表
    @FormUrlEncoded
    @POST("phone/xrtzDynamicList")
    Observable<ResultData<ArrayList<Dynamic>>> getActivities(@Field("page") int page, @Field("rows") String rows, @Field("status") int status);

    /**
     * List reply: the red packets come as an ArrayList inside ResultData.
     */
    @FormUrlEncoded
    @POST("user/userRedCenter")
    Observable<ResultData<ArrayList<RedPacketInfo>>> getRedPackets(@FieldMap Map<String, String> params);

    /**
     * Rate-hike list inside ResultData, filtered by the caller's map.
     */
    @FormUrlEncoded
    @POST("user/userRatehike")
    Observable<ResultData<ArrayList<RateHikeBean>>> getRateHikes(@FieldMap Map<String, String> params);

    /**
     * Asset package list inside ResultData.
     */
    @FormUrlEncoded
    @POST("user/getTenderBidInfoList")
    Observable<ResultData<ArrayList<AssetPackageBean>>> getAssetPackages(@FieldMap Map<String, String> params);

    // 定期标详情
    @FormUrlEncoded
    @POST("user/regularBidDetail")
    Observable<ResultItem<RegularBidDetailsBean>> getRegularBidDetails(@FieldMap Map<String, String> params);

    /**
     * The schedule comes back as a list of RegularBidDetailsItemBean inside ResultData.
     */
    @FormUrlEncoded
    @POST("user/repaymentSchedule")
    Observable<ResultData<ArrayList<RegularBidDetailsItemBean>>> getRepaymentSchedule(@FieldMap Map<String, String> params);

    /**
     * Retrofit leaves a null uid or bid out of the form rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("user/recoverInfo")
    Observable<ResultData<ArrayList<RecoverInfoBean>>> getRecoverInfo(@Field("uid") String uid, @Field("bid") String bid);
}
