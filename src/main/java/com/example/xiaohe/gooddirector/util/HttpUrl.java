/*
 * Holds the server and web-page addresses the app calls, each built by joining a base address from
 * EnvironmentApi with a fixed path. There are two bases: ROOT_URL for server calls and WEB_URL for
 * web pages. Several web-page addresses end in "?", "?id=" or "/", so the caller appends the query
 * or path segment. The constants in URL are not compile-time constants, so they are computed once,
 * when URL is first initialized, from whatever ROOT_URL and WEB_URL hold at that moment.
 */
package com.example.xiaohe.gooddirector.util;

import com.example.xiaohe.gooddirector.constant.EnvironmentApi;

public class HttpUrl {
    /**
     * Not final, so it can be reassigned. Each URL constant concatenates it only once, when URL is
     * first used, so a reassignment made after that does not reach the constants already built.
     */
    public static String ROOT_URL = EnvironmentApi.rootUrl();
    /**
     * Read once, when HttpUrl is initialized, and fixed from then on.
     */
    public static final String WEB_URL = EnvironmentApi.webUrl();


    /**
     * Nested holder whose fields are grouped by feature under the short comments above each group.
     * Every field is built by string concatenation, so each one is evaluated when this class
     * initializes rather than inlined by the compiler.
     */
    public static class URL {
        /**注册登录*/
        public static final String IS_MEMBERS = ROOT_URL + "app/member/Member/isMember";
        /**
         * Registration, login, profile, password and phone calls sit under the "app/" path of
         * ROOT_URL.
         */
        public static final String REGIST = ROOT_URL + "app/login/EnchouLogin/addEnchouMember";
        public static final String DATA_DICTIONARY = ROOT_URL + "app/basedata/EnchouDictionary/getDictionary";
        public static final String GET_CITIES = ROOT_URL + "app/basedata/Area/getCity";
        public static final String COMPLETE_INFO = ROOT_URL + "app/login/EnchouLogin/perfectEnchouMember";
        public static final String THIRD_REGIST = ROOT_URL + "app/login/EnchouLogin/thirdRegister";
        public static final String LOGIN = ROOT_URL + "app/login/EnchouLogin/enchouLogin";
        public static final String THIRD_LOGIN = ROOT_URL + "app/login/EnchouLogin/thirdLogin";
        public static final String UPDATE_PUSHID = ROOT_URL + "app/login/EnchouLogin/updatePushId";
        public static final String FEED_BACK = ROOT_URL + "app/activity/EnchouData/adviceFeedback";
        public static final String MODIFY_USER_INFO = ROOT_URL + "app/login/EnchouLogin/editEnchouMember";
        public static final String VERIFY_PWD = ROOT_URL + "app/login/EnchouLogin/validatePassword";
        public static final String GET_CODE = ROOT_URL + "app/msg/Sms/getVerifyCode";
        public static final String UPDATE_PASSWORD = ROOT_URL + "app/login/EnchouLogin/updatePassword";
        public static final String UPDATE_PHONE = ROOT_URL + "app/login/EnchouLogin/updatePhone";
        /**主页*/
        public static final String GET_CAROUSEL = ROOT_URL + "app/basedata/Carousel/getCarousel";
        public static final String DAILY_LISTENING = ROOT_URL + "app/activity/EnchouData/getDailyListening";
        public static final String GET_ARTICLE_LIST = ROOT_URL + "app/activity/EnchouData/getArticleList";
        public static final String GET_AUDIO_LIST = ROOT_URL + "app/activity/EnchouData/getAudioList";
        /**系统消息*/
        public static final String GET_SYSTEM_MSG = ROOT_URL + "app/activity/EnchouData/getEnchouSystemMsgList";
        /**我的收藏*/
        public static final String GET_MY_COLLECTION = ROOT_URL + "app/activity/EnchouData/getMyCollection";
        /**收藏*/
        public static final String COLLECT = ROOT_URL + "app/activity/EnchouData/collection";
        /**分享*/
        public static final String ARTICLE_DETAILS = WEB_URL + "EnchouArticles/detail?id=";
        /**
         * Like the article link above it, this ends in "?id=", so the caller appends the raw id;
         * for example, an id of 42 gives WEB_URL + "EnchouAudios/detail?id=42".
         */
        public static final String AUDIO_DETAILS = WEB_URL + "EnchouAudios/detail?id=";
        /**赞*/
        public static final String PRAISE_ARTICLE = ROOT_URL + "app/activity/EnchouData/praiseArticle";
        public static final String PRAISE_AUDIO = ROOT_URL + "app/activity/EnchouData/praiseAudio";
        /**是否收藏*/
        public static final String IS_COLLECTION = ROOT_URL + "app/activity/EnchouData/isCollection";
        /**检查更新*/
        public static final String CHECK_UPDATE = ROOT_URL + "app/basedata/ReleaseRecords/getReleaseRecords";
        /**解除绑定*/
        public static final String UNBIND_WX = ROOT_URL + "app/login/EnchouLogin/thirdUnbundling";
        /**兑换VIP*/
        public static final String EXCHANGE_VIP = ROOT_URL + "app/login/EnchouLogin/exchangeEnchouMember";
        /**判断是否为VIP*/
        public static final String IS_VIP = ROOT_URL + "app/login/EnchouLogin/isVIP";
        /**获取课程列表*/
        public static final String GET_LESSON_LIST = ROOT_URL + "web/activity/EnchouData/getEnchouCourseList";
        /**
         * The lesson, course-reader, activity-list and purchase calls sit under the "web/" path of
         * ROOT_URL, not under "app/" like the calls above.
         */
        public static final String GET_LESSON_DETAIL = ROOT_URL + "web/activity/EnchouData/getEnchouCourseDetail";
        public static final String UPDATE_COURSE_READER = ROOT_URL + "web/activity/EnchouData/updateCourseReader";
        public static final String GET_ACTIVITY_LIST = ROOT_URL + "web/activity/EnchouData/getActivityList";
        public static final String BUY_GOODS = ROOT_URL + "web/activity/EnchouData/buyGoods";
        /**
         * Ends in "?" with no parameter name, so the caller must append complete "name=value"
         * pairs. The enrollment and share pages below follow the same pattern.
         */
        public static final String ACTIVITY_DETAIL = WEB_URL + "EnchouActivitys/detail?";
        public static final String ACTIITY_ENROLL = WEB_URL + "EnchouActivityEnrolls/add?";
        /**
         * Has no trailing separator and is used as it is.
         */
        public static final String VIP_SHARE = WEB_URL + "EnchouMembers/index";
        public static final String MY_ENROLL_DETAIL = WEB_URL + "EnchouActivityEnrolls/detail?";
        /**
         * Ends in "/", so the caller appends a path segment rather than a query.
         */
        public static final String LESSON_INTRODUCE =  WEB_URL + "EnchouCourses/introduction/";
        public static final String LESSON_SHARE =  WEB_URL + "EnchouCourses/detail?";
        /**
         * Payment, enrollment-list, order and address calls sit under "web/enchou/" of ROOT_URL.
         */
        public static final String WEIXIN_PAYMENT = ROOT_URL + "web/enchou/EnchouOrder/weixinPayment";
        public static final String MY_ACTIVITY_LIST = ROOT_URL + "web/enchou/EnchouActivityEnroll/getMyActivityEnrollList";
        public static final String GET_ORDER_LIST = ROOT_URL + "web/enchou/EnchouOrder/getOrderList";
        public static final String ADD_ADDRESS = ROOT_URL + "web/enchou/EnchouOrder/addAddress";

        public static final String DELETE_ALL = ROOT_URL + "web/enchou/EnchouOrder/deleteAll";

    }

}
