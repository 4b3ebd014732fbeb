/*
 * Holds the client's server endpoint addresses as String constants, plus a block of int constants
 * that match them by name with an _ID suffix. Each endpoint joins four parts: the base from
 * AppUrlConfig.getOpenNewApi(), the literal "api/", a version segment and a resource path. All
 * fields are implicitly public, static and final, so callers read them as ApiUrl.name. The Strings
 * call methods, so they are computed once, when the interface is first initialized. The ints are
 * compile-time constants that the compiler copies into every caller.
 */
package com.prinenix.laoweiread.interfaces;

import com.prinenix.laoweiread.config.AppUrlConfig;

/**
 * Declares no methods, so it serves only as a namespace for constants; a class that implements it
 * gains these names unqualified and nothing else.
 */
public interface ApiUrl {
    /**
     * Every versioned entry follows this pattern: base + "api/" + version + path. No slash is
     * added before "api/", so getOpenNewApi() must return a base that already ends in one. With
     * base B/ and version V this entry becomes B/api/V/index. If getOpenNewApi() returned null,
     * string concatenation would produce a URL starting with the text null rather than throw. If
     * it threw, interface initialization would fail with ExceptionInInitializerError, and every
     * later access would fail too.
     */
    String IndexUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1()+"/index";//轮播图
    /**
     * Evaluated in the same initialization pass as IndexUrl. Anything AppUrlConfig returns after
     * that first access is never seen by either string.
     */
    String IndexNewUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1()+"/index/new";//老版最新
    String readBookFenLeiUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1()+"/category/book";//分类
    String readBookBannerUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1()+"/banner/1";//广告
    /**
     * Built with getVersion1(), while the login request below uses getVersion2(), so fetching a
     * code and logging in with it can go to different version segments.
     */
    String getPhoneCodeUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1()+"/sms";//获取验证码
    /**
     * One of ten entries that use getVersion2() instead of getVersion1(). The others are
     * wechatloginUrl, userInfoUrl, userInfoChangeUrl, shareposterUrl, playListUrl, listSwitchUrl,
     * bindPhoneUrl, shareCustomizeUrl and shareGenerateUrl. Changing what getVersion2() returns
     * moves only these ten.
     */
    String phoneLoginUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion2()+"/login";//登陆
    String wechatloginUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion2()+"/wechatlogin"; //微信登录绑定
    String bookLikeUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/book/like";//图书喜欢
    /**
     * The version here is the literal v1, not getVersion1(), so this URL keeps that segment
     * whatever getVersion1() returns.
     */
    String chapterLikeUrl = AppUrlConfig.getOpenNewApi()+"api/v1/college/chapter/like";//微学院喜欢
    String bookCollectUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/book/collect";//图书收藏

    /**
     * The college chapter endpoints share the /college/chapter prefix and sit beside their /book
     * counterparts; the like, collect, comment list, comment and comment like paths repeat the
     * book ones with that prefix.
     */
    String chaptercollectUrl = AppUrlConfig.getOpenNewApi()+"api/"+AppUrlConfig.getVersion1() + "/college/chapter/collect";//老师讲堂收藏
    String bookCommentUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/book/comment/list";//图书评论列表
    String chapterCommentUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/comment/list";//微学院评论列表
    String bookSendCommentUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/book/comment";//发送图书评论
    String chapterSendCommentUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/comment";//发送微学院评论
    String bookCommentLikeUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/book/comment/like";//图书点赞评论
    String chapterCommentLikeUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/comment/like";//微学院点赞评论
    String bookReplyCommentUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/book/comment/reply";//图书回复评论
    /**
     * Unlike bookReplyCommentUrl, whose path ends in /book/comment/reply, this path has no
     * /comment segment and ends in /college/chapter/reply.
     */
    String chapterReplyCommentUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/reply";//微学院回复评论
    /**
     * Points at /find/index. findGzhUrl and findNewHdUrl below both point at /find/lists instead.
     */
    String findTuiJianUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/find/index";//发现肖荐，荣据，号外
    /**
     * Resolves to the same string as findNewHdUrl on the next line. Anything that tells the two
     * listings apart can only come from what the caller sends with the request.
     */
    String findGzhUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/find/lists";//发现肖荐
    String findNewHdUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/find/lists";//号外
    /**
     * Resolves to the same string as findSyqUrl on the next line; both are /find/comment/list.
     */
    String findSpeakUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/find/comment/list";//说说
    String findSyqUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/find/comment/list";//朋友圈
    String findSpeakDelUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/find/comment/del";//删除说说
    /**
     * Posting uses the bare /find/comment path. Listing, deleting, detail, like and collect each
     * add one more segment after it.
     */
    String articleDraftUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/find/comment";//说说发表
    /**
     * Despite the name, this is the reply list for a post, /find/reply/list. The post detail
     * itself comes from articleInfoCommentUrl on the next line.
     */
    String articleInfoUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/find/reply/list";//说说回复列表
    String articleInfoCommentUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/find/comment/msg";//说说详情
    String findReplyCommentUrl = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1() +"/find/reply";//说说回复
    String findCommentLikeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/find/comment/like";//说说点赞
    String findCommentCollectUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/find/comment/collect";//说说收藏
    /**
     * The second-level reply endpoints differ in shape by section. The find section uses
     * /find/reply/relist, the college and book sections use /comment/detail under their prefixes,
     * and the wei section uses /wei/reply/lists.
     */
    String allReplytUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/find/reply/relist";//说说二级回复
    String allChapterReplytUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/comment/detail";//微学院二级回复
    String allBookReplytUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/book/comment/detail";//图书二级回复

    String allWeiReplytUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/reply/lists";//微课二级回复
    /**
     * Two distinct reply-like paths share one comment text: /find/reply/like here and
     * /find/reply/list/like on the next line.
     */
    String findReplyLikeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/find/reply/like";//回复点赞
    String replyListLikeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/find/reply/list/like";//回复点赞
    String replyBookListLikeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/book/reply/like";//图书回复点赞
    String replyChapterListLikeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/reply/like";//微学院回复点赞
    String replyWeiListLikeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/reply/like";//微课回复点赞

    /**
     * Ends in /find/comment/views. findViewsUrl further down is a separate path, /find/views.
     */
    String seeArticleUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/find/comment/views";//说说阅读
    String collegeIndexUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/college/index";//大学课程
    String medalUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/user/statistics/medal";//勋章
    String logOutUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/logout";//退出
    String userInfoUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion2() +"/user/info";//用户信息
    String userInfoChangeUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion2() +"/user/change/info";//用户信息更改
    String upLoadHeadImgUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() + "/user/change/head";//上传头像
    /**
     * Order and pay under /pay belong to a separate flow from the shop's order endpoints. Those
     * use /shopping/check, /goods_orders/add and /shopping/pay further down.
     */
    String submitOrderUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/pay/submitOrder";//订单
    String paySubmitUrl = AppUrlConfig.getOpenNewApi()+"api/"+ AppUrlConfig.getVersion1() +"/pay/paySubmit";//支付选择
    String shareposterUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion2() +"/share/poster";//分享海报
    String recommendUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/book/rand";//猜你所想
    String hotwordUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/index/hotword";//轮播下面搜索
    String searchUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/index/search";//搜索
    /**
     * Shares the views wording with seeArticleUrl, but the path has no /comment segment.
     */
    String findViewsUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/find/views";//阅读量
    String userCollectUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/user/collect";//用户收藏列表
    String CollecDeltUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/user/collect/del";//删除用户收藏
    String collegeChapterListUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/list";//每个列表
    /**
     * The three history entries differ only in their last segment: historyadd, history and
     * historydel.
     */
    String historyaddUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/user/play/historyadd";//历史
    String historyaUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/user/play/history";//历史
    String historydelUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/user/play/historydel";//历史
    /**
     * The play list endpoints mix versions. Add and clean use getVersion1(), while the list itself
     * and switches use getVersion2().
     */
    String playListAddUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/play/list/add";//图书单章播放
    String playListcollegeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/play/list";//微学院单章播放
    String playListUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion2() +"/play/list";//播放列表
    String delListUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/play/list/clean";//清空播放列表
    /**
     * The bare /book path. Every other book URL in this interface extends it with a further
     * segment, such as /book/like or /book/av.
     */
    String bookInfoUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/book";//图书详情
    String chapterDetailUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/detail";//微学院详情
    String bookVideoUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/book/av";//视频
    String chapterVideoUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/av";//视频
    String listSwitchUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion2() +"/play/list/switches";//播放列表睁眠
    String playTimesUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/user/play/times";//播放记录
    String playTimeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/user/statistics/times";//用户听书记录
    String coinBuyUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/coin/buy";//待支付充值
    /**
     * Here and in coinLogsUrl the final segment uses an underscore, coin_cost and coin_logs,
     * unlike most paths in this interface.
     */
    String coincostUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/coin/coin_cost";//钱币消费提醒
    String coinLogsUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/coin/coin_logs";//钱币明细
    /**
     * Goes to /bind_mobile directly under the version, with no /user prefix, and takes
     * getVersion2().
     */
    String bindPhoneUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion2() +"/bind_mobile";//绑定
    /**
     * Despite the name, the path is /user/social/unbind_wechat. It is the counterpart of bindWxUrl
     * on the next line, not of bindPhoneUrl.
     */
    String unBindPhoneUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/user/social/unbind_wechat";//解绑
    String bindWxUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/user/social/bind_wechat";//绑定微信
    /**
     * The wei entries from here on use the /wei prefix for category, list, details, like, collect
     * and comment calls.
     */
    String categoryUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/category";//微课分类
    String columnListUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/lists";//微课列表
    String columnInfoUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/details";//微课详情
    String columnInfoLikeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/like";//微课喜欢
    String columncollectUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/collect";//微课收藏
    String columnCommentUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/comment";//微课评论
    String columnCommentReplyUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/comment/reply";//回复微课列表
    String columnCommentLikeUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/wei/comment/like";//微课评论点赞
    String coinAmountUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/coin/amount";//用户钱币
    String versionInfoUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/version/info";//版本信息
    /**
     * The shop block starts here. Its paths fall under /goods, /cart, /address, /shopping,
     * /goods_orders, /goods_refund and /appraise.
     */
    String mallIndexUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods/lists";//商城
    String addbuyBusUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/cart/operation";//商品选项(添加购物车)
    String goodsListUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/cart/lists";//购物车列表
    String goodsStockUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods/stock";//商品库存
    String goodsDeleteUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/cart/delete";//删除购物车
    String mallUesrInfoUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/shopping_my/personal";//用户个人资料
    String addressListUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/address/lists";//地址列表
    String editaddressUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/address/edit";//编辑地址
    String addressAddUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/address/add";//新增地址
    String addressDistrictUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/address/district";//地址获取省市区
    /**
     * The order check, commit and pay calls sit on different prefixes: /shopping/check,
     * /goods_orders/add and /shopping/pay.
     */
    String shoppingCheckUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/shopping/check";//订单校验
    String orderCommitUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_orders/add";//提交订单
    String shoppingPayUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/shopping/pay";//订单支付
    String orderInfoUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_orders/detail";//订单详情
    String orderManageUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_orders/lists";//订单管理
    String goodInfoUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods/detail";//商品详情
    String goodSpecUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_specs/spec";//商品详规格
    String busNumberUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/cart/num";//购物车数量
    String cancelOrderUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_orders/cancel_order";//取消订单
    /**
     * The refund endpoints start here with add. The list, detail, progress, cancel and history
     * calls follow under the same /goods_refund prefix further down.
     */
    String refundAddUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_refund/add";//订单退款
    String shoppingUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/shopping/ship";//提货点
    String cartSelectUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/cart/select";//选择购物车商品
    String expressUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/shopping/express";//物流公司
    String anotherOrderUrl = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_orders/another_order";//再来一单
    /**
     * appraiseUrl and evaluateUrl further down carry the same comment text. They point at
     * different paths: /appraise/add and /goods_orders/evaluate_goods.
     */
    String appraiseUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/appraise/add";//评论
    /**
     * Fetches upload tokens from /qiniu/uptokens under the version segment.
     */
    String uptokensUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/qiniu/uptokens";//获取七牛token
    String updateBusUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/cart/update";//修改购物车
    String evaluateUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_orders/evaluate_goods";//评论
    String msgUpdateUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/msg/update";//更新
    String ranklistUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/user/ranklist";//用户排行
    String helpFaqUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/shopping_my/help_faq";//帮助中心
    /**
     * The comment list here is /appraise/comment/list. appraiseListUrl further down carries the
     * same comment text but points at /appraise/list.
     */
    String goodCommentUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/appraise/comment/list";//商品评论列表
    String goodCommentAddUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/appraise/comment/add";//发送商品评论
    String goodCommentReplyUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/appraise/comment/reply";//商品评论回复列表
    String goodCommentLikeUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/appraise/comment/like";//商品评论点赞
    String appraiseLikeUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/appraise/like";//发表评论点赞
    String appraiseListUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/appraise/list";//商品评论列表
    String addressDelUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/address/delete";//删除地址
    String refundListUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_refund/lists";//退款列表
    String refundDetailUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_refund/detail";//退款详情
    String addressDetailUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/address/detail";//地址详情
    /**
     * Despite the name ending in 2, the path is /goods_refund/progress, not a second detail path.
     */
    String refundDetailUrl2  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_refund/progress";//退款进度
    String refundCancelUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_refund/cancel";//取消退款
    String refundHistoryUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/goods_refund/history";//退款历史
    String activationUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/user/activation";//激活码激活
    /**
     * Both share endpoints take getVersion2() and sit under /user/share.
     */
    String shareCustomizeUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion2()+"/user/share/customize";//分享功能
    String shareGenerateUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion2()+"/user/share/generate";//分享功能 生成分享二维码
    String addressLinkUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/address/linkage";//地址联动
    String advjumpUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/activity/adv_jump";//广告跳转
    String integralUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/user/integral_flow";//积分流水
    String userImAccountUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/im/user/create";//创建聊天账号

    /**
     * The live endpoints start here, all under /live. Message listing, adding and deleting share
     * the /live/message prefix.
     */
    String liveIndexUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/live/index";//直播列表
    String registrationUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/live/registration";//直播报名
    String announcementUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/live/announcement";//直播公告
    String liveDetailUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/live/detail";//直播间详情
    String liveMesasgeUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/live/message";//直播评论
    String liveAddUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/live/message/add";//发表直播评论
    String liveDelUrl  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/live/message/del";//删除直播评论
    String weiListSearch  = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/wei/list_search";//微课搜索
    /**
     * The same /college/chapter prefix as collegeChapterListUrl, with all_list in place of list.
     */
    String collegeChapterAllListUrl = AppUrlConfig.getOpenNewApi() +"api/"+ AppUrlConfig.getVersion1() +"/college/chapter/all_list";//微学院全部章节列表
    /**
     * The version here is the literal v3, not a getter, so this URL keeps that segment whatever
     * AppUrlConfig returns.
     */
    String repairDataUrl = AppUrlConfig.getOpenNewApi() + "api/v3/repair/audio_down";//音频数据修复
    /**
     * The sub-account add, list and remove calls all sit under /user with getVersion1().
     */
    String addSubUserUrl = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/user/add_sub_user";//新增副账号
    String subUserListUrl = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/user/sub_user_list";//副账号列表
    String removeSubUserUrl = AppUrlConfig.getOpenNewApi() + "api/"+ AppUrlConfig.getVersion1()+"/user/remove_sub_user";//移除副账号










    /**
     * The IDs are plain int literals and therefore compile-time constants. Callers get the value
     * copied in, so reading one does not initialize the interface or call AppUrlConfig, and
     * changing one here needs callers recompiled. Only the shared name prefix ties an ID to its
     * URL, and values repeat. This ID and uptokensUrl_ID are both 100093.
     */
    int updateBusUrl_ID = 100093;
    int evaluateUrl_ID = 100094;
    int uptokensUrl_ID = 100093;
    int anotherOrderUrl_ID = 100091;
    int expressUrl_ID = 100090;
    int appraiseUrl_ID = 100092;
    int cartSelectUrl_ID = 100089;
    int shoppingUrl_ID = 100088;
    int refundAddUrl_ID = 100087;
    int busNumberUrl_ID = 100085;
    int cancelOrderUrl_ID = 100086;
    /**
     * One of two IDs for the orderInfoUrl name: 100081 here, and orderInfoUrl_ID, 100077, further
     * down.
     */
    int orderInfoUrl_ID2 = 100081;
    int goodInfoUrl_ID = 100080;
    int playTimeUrl_ID = 100082;
    int goodSpecUrl_ID = 100083;
    int editaddressUrl_ID = 100079;
    /**
     * Holds 100078, the same value as orderManageUrl_ID on the next line. goodsListUrl_ID further
     * down is 100068.
     */
    int goodsListUrl_ID2 = 100078;
    int orderManageUrl_ID = 100078;
    int orderInfoUrl_ID = 100077;
    int orderCommitUrl_ID = 100076;
    int shoppingCheckUrl_ID = 100075;
    int addressDistrictUrl_ID = 100074;
    int addressAddUrl_ID = 100073;
    int addressListUrl_ID = 100072;
    int mallUesrInfoUrl_ID = 100071;
    int goodsDeleteUrl_ID = 100070;
    int goodsStockUrl_ID = 100069;
    int goodsListUrl_ID = 100068;
    int addbuyBusUrl_ID = 100067;
    int mallIndexUrl_ID = 100066;
    int versionInfoUrl_ID = 100065;
    int coinAmountUrl_ID = 100064;
    /**
     * Listed between the wei IDs, but its value, 100063, sits one below coinAmountUrl_ID, 100064.
     */
    int playTimesUrlUrl_ID = 100063;
    int columnCommentLikeUrl_ID = 100062;
    int columnCommentReplyUrl_ID = 100061;
    int columnCommentUrl_ID = 100060;
    int columncollectUrl_ID = 100059;
    int columnInfoLikeUrl_ID = 100058;
    int columnInfoUrl_ID = 100057;
    int columnListUrl_ID = 100056;
    int categoryUrl_ID = 100055;
    /**
     * Holds 100054, the same value as unBindPhoneUrl_ID on the next line.
     */
    int bindPhoneUrl_ID = 100054;
    int unBindPhoneUrl_ID = 100054;
    int coinLogsUrl_ID = 100053;
    int coincostUrl_ID = 100052;
    int coinBuyUrl_ID = 100051;
    /**
     * One of two IDs for the bookVideoUrl name: 100050 here, and bookVideoUrl_ID1, 100007, further
     * down.
     */
    int bookVideoUrl_ID2 = 100050;
    int integralUrl_ID = 100048;
    int listSwitchUrl_ID = 100047;
    int delListUrl_ID = 100046;
    int playListUrl_ID = 100045;
    int playListAddUrl_ID = 100044;
    int historydelUrl_ID = 100043;
    /**
     * Holds 100042, the same value as historyaddUrl_ID on the next line.
     */
    int historyaUrl_ID = 100042;
    int historyaddUrl_ID = 100042;
    int collegeChapterListUrl_ID = 100041;
    int CollecDeltUrl_ID = 100040;
    int userCollectUrl_ID = 100039;
    int findViewsUrl_ID = 100038;
    int searchUrl_ID = 100037;
    int hotwordUrl_ID = 100036;
    int recommendUrl_ID = 100035;
    int shareposterUrl_ID = 100034;
    int paySubmitUrl_ID = 100033;
    int submitOrderUrl_ID = 100032;
    int userInfoChangeUrl_ID = 100031;
    int userInfoUrl_ID = 100030;
    int logOutUrl_ID = 100029;
    int medalUrl_ID = 100028;
    int collegeIndexUrl_ID = 100027;
    /**
     * Holds 100026, the same value as replyListLikeUrl_ID on the next line.
     */
    int seeArticleUrl_ID = 100026;
    int replyListLikeUrl_ID = 100026;
    int findReplyLikeUrl_ID = 100025;
    int allReplytUrl_ID = 100024;
    int findCommentCollectUrl_ID = 100023;
    int findCommentLikeUrl_ID = 100022;
    int findReplyCommentUrl_ID = 100021;
    int articleInfoCommentUrl_ID = 100020;
    int articleInfoUrl_ID = 100019;
    int articleDraftUrl_ID = 100018;
    int findSpeakDelUrl_ID = 100017;
    int findSpeakUrl_ID = 100016;
    int findGzhUrl_ID = 100015;
    int findTuiJianUrl_ID = 100014;
    int bookReplyCommentUrl_ID = 100013;
    int bookCommentLikeUrlUrl_ID = 100012;
    int bookSendCommentUrl_ID = 100011;
    int bookCommentUrl_ID = 100010;
    int bookCollectUrl_ID = 100009;
    int bookLikeUrl_ID = 100008;
    int bookVideoUrl_ID1 = 100007;
    int bookInfoUrl_ID1 = 100006;
    int wechatlogin_ID = 100005;
    /**
     * The only ID here below 100000. Its value, 10004, therefore equals no other ID in this
     * interface, including phoneLogin_ID's 100004 on the next line.
     */
    int findTuiJianUrl_REF_ID = 10004;
    int phoneLogin_ID = 100004;
    int getPhoneCode_ID = 100003;
    int readBookBanner_ID = 100002;
    int readBookFenLei_ID = 100001;
    /**
     * Holds 100000, the same value as IndexNewUrl_ID on the next line.
     */
    int IndexUrl_ID = 100000;
    int IndexNewUrl_ID = 100000;
    /**
     * From here the values continue upward from 100095, after the descending run that ends at
     * 100000 above. Declaration order has no effect on the values.
     */
    int msgUpdateUrl_ID = 100095;
    int ranklistUrl_ID = 100096;
    /**
     * Holds 100097, the same value as goodCommentUrl_ID on the next line.
     */
    int helpFaqUrl_ID = 100097;
    int goodCommentUrl_ID = 100097;
    int goodCommentAddUrl_ID = 100098;
    int goodCommentReplyUrl_ID = 100099;
    int goodCommentLikeUrl_ID = 100100;
    /**
     * Holds 100113, the same value as getIpUrl_ID further down.
     */
    int addressLinkUrl_ID = 100113;
    /**
     * Holds 100114, a value shared with userImAccountUrl_ID and addressDistrictUrl_ID2 further
     * down.
     */
    int advjumpUrl_ID = 100114;
    /**
     * Holds 100117, placed here ahead of the 100101 run. It falls between registrationUrl_ID,
     * 100116, and liveDetailUrl_ID, 100118, further down.
     */
    int announcementUrl_ID = 100117;
    int appraiseLikeUrl_ID =  100101;
    int appraiseListUrl_ID = 100102;
    int addressDelUrl_ID  = 100103;
    int refundListUrl_ID = 100104;
    int refundDetailUrl_ID = 100105;
    int addressDetailUrl_ID = 100106;
    /**
     * The only _ID2 name in this run without a matching _ID. It pairs by prefix with the
     * refundDetailUrl2 string.
     */
    int refundDetailUrl2_ID2 = 100107;
    int refundCancelUrl_ID = 100108;
    int refundHistoryUrl_ID  = 100109;
    int activationUrl_ID = 100110;
    int shareCustomizeUrl_ID = 100111;
    int shareGenerateUrl_ID = 100112;
    /**
     * Holds 100113, the same value as addressLinkUrl_ID above.
     */
    int getIpUrl_ID = 100113;
    int userImAccountUrl_ID = 100114;
    int liveIndexUrl_ID = 100115;
    int registrationUrl_ID = 100116;
    int liveDetailUrl_ID = 100118;
    int liveMesasgeUrl_ID = 100119;
    int liveAddUrl_ID = 100120;
    int liveDelUrl_ID = 100121;
    int weiListSearch_ID = 100122;
    /**
     * Holds 100123, the same value as bindWxUrl_ID on the next line.
     */
    int collegeChapterAllListUrl_ID = 100123;
    int bindWxUrl_ID = 100123;
    int repairDataUrl_ID = 100124;
    int addSubUserUrl_ID = 100125;
    int subUserListUrl_ID = 100126;
    int removeSubUserUrl_ID = 100127;
    /**
     * Holds 100114, its third use after advjumpUrl_ID and userImAccountUrl_ID.
     * addressDistrictUrl_ID above is 100074.
     */
    int addressDistrictUrl_ID2 = 100114;
}
