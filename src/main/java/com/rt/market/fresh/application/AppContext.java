package com.rt.market.fresh.application;

import java.lang.reflect.Field;

/**
 * 应用的接口环境：当前环境（AppConfig.currentEnv）的服务器地址与各接口的URL
 */
public class AppContext {

    private static AppContext instance;

    /** 各接口的URL */
    public final WirelessAPI wirelessAPI;

    private final String envName;

    private AppContext(String envName) {
        this.envName = envName;
        this.wirelessAPI = new WirelessAPI(AppConfig.getBaseUrl(envName));
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext(AppConfig.currentEnv);
        }
        return instance;
    }

    /** 置空后下次取用时按当前环境重建 */
    public static synchronized void setInstance(AppContext context) {
        instance = context;
    }

    /** App 已初始化：环境已建立，或随时可按当前环境建立 */
    public static boolean isReady() {
        return instance != null || lib.core.util.AppContext.getContext() != null;
    }

    public String getEnvName() {
        return envName;
    }

    /**
     * 接口URL：服务器地址 + "/" + 接口名
     */
    public static class WirelessAPI {
        public String accountCreateOrder;
        public String accountDetails;
        public String accountGetVoucherList;
        public String accountPay;
        public String accountPaySuc;
        public String accountPaymentList;
        public String accountVoucherSelect;
        public String addAppLog;
        public String addressAddUpdate;
        public String addressDefaultAddress;
        public String addressDelete;
        public String addressDistributionArea;
        public String addressGetAddressList;
        public String addressGetCityList;
        public String addressGetStoreList;
        public String addressGpsHome;
        public String addressIsDistribution;
        public String addressIsDistributionList;
        public String adminshopcart;
        public String allselect;
        public String apnsSetCidDeviceToken;
        public String cardCardRecharge;
        public String cardGetCardDetail;
        public String cardValidateCard;
        public String cardValidateOrRechargeCard;
        public String cartget;
        public String cartinsert;
        public String cartupdate;
        public String checkActivation;
        public String childCategory;
        public String commentAddComment;
        public String commentGetCommentDetail;
        public String commentGetCommentInfo;
        public String feedbackFeedbackType;
        public String feedbackaddFeedback;
        public String firstCategory;
        public String fnOrderDetail;
        public String fnOrderList;
        public String fnOrderShipDetail;
        public String generalFreshRecBuyAgain;
        public String generalFreshRecLookAgain;
        public String getCardHistory;
        public String getCouponList;
        public String getPhoneCode;
        public String getPicCode;
        public String goodsoftenbuy;
        public String homePage;
        public String homePopupWindow;
        public String homeSendGift;
        public String login;
        public String loginOut;
        public String loginRegistMsg;
        public String memCardBindOldCard;
        public String memCardBindVipCard;
        public String memCardMemberCardInfo;
        public String memCardMemberPromotion;
        public String memCardPrintedGoods;
        public String merchandiseDetail;
        public String merchandiseFoodDetail;
        public String merchandiseFreshSaleList;
        public String merchandiseFreshSaleTab;
        public String merchandiseGetCampInfo;
        public String merchandiseGetVoucherMerchandise;
        public String merchandiseSearchByCategory;
        public String merchandiseSearchByKey;
        public String merchandiseSearchCampList;
        public String merchandiseVoucherList;
        public String miscMemberIndex;
        public String miscUpdateMemberInfo;
        public String miscVersionUpdate;
        public String orderCancel;
        public String orderCancellationApply;
        public String orderCancellationApplywhole;
        public String orderCancellationRequest;
        public String orderDetail;
        public String orderList;
        public String passwordBindPhone;
        public String passwordCanPhone;
        public String passwordCheckPayPassword;
        public String passwordResetLoginPassword;
        public String passwordSubmitLoginPassword;
        public String passwordSubmitPayPassword;
        public String passwordUserInfo;
        public String refundDetail;
        public String refundDetailGood;
        public String refundList;
        public String register;
        public String remainderDetail;
        public String remainderList;
        public String setGetShare;
        public String setIndex;
        public String shareInfo;
        public String storePhone;
        public String thirdCheckUser;
        public String thirdLogin;
        public String thirdLoginBind;
        public String thirdRegisterBind;
        public String tokenGetToken;
        public String toolUpimg;
        public String toolUpimgs;
        public String verificationCodeCheckPhoneCode;
        public String verificationCodeGetMailCode;
        public String voucherGetMyVoucherlist;
        public String voucherGoodsGet;

        WirelessAPI(String baseUrl) {
            for (Field field : WirelessAPI.class.getFields()) {
                try {
                    field.set(this, baseUrl + "/" + field.getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
