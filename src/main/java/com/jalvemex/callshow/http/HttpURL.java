/*
 * Holds the fixed web addresses the app calls, as public string constants grouped under Java, PHP
 * and 114 headings. Most Java entries are built by appending a path to BASE_HTTP, but several
 * (account, company, password, captcha and payment entries) spell the same host out in full, so
 * changing BASE_HTTP does not move them and each must be edited on its own. The PHP entries mostly
 * extend PHP_HTTP, which ends in a question mark, so each adds only query parameters. Entries
 * ending in "=", "?" or "type=" are prefixes that callers finish by appending a value such as an
 * id or a type number.
 */
package com.jalvemex.callshow.http;

/**
 * URL对照表
 *
 */

public class HttpURL {
	//--------------------------------java--------------------------------

    public static final String BASE_HTTP = "https://callshow.vendor.example"; // 正式

	// 登录
	public static final String REQUEST_LOGIN = BASE_HTTP + "/api/login/login";
	//快速登录
    public static final String REQUEST_QUICK_LOGIN = BASE_HTTP + "/api/login/quick";

	// 注销
	public static final String REQUEST_SIGN_OUT = BASE_HTTP + "/api/login/signOut";

	// 发送短信
	public static final String REQUEST_SENDSMS_NETWROK = BASE_HTTP + "/api/sendMessage106/send";

	// 接收短信信息
	public static final String GET_SMS_LIST = BASE_HTTP + "/api/receiveMessage/selectByTelphone";
    /**
     * Resolves to exactly the same address as SMS_MOUTH_COUNT below, since both append the
     * identical selectBySession path to BASE_HTTP. They are separate constants, so editing one
     * leaves the other unchanged. GET_SMS_LIST above differs only in its last path segment,
     * selectByTelphone instead of selectBySession.
     */
    public static final String GET_SMS_LIST_NEW = BASE_HTTP + "/api/receiveMessage/selectBySession";

	// 按会话统计短信
	public static final String SMS_MOUTH_COUNT = BASE_HTTP + "/api/receiveMessage/selectBySession";

	// 统计当前用户短信数
	public static final String REQUEST_SMSSTAT_NUM = BASE_HTTP + "/api/receiveMessage/insert";

	// 投诉
	public static final String REQUEST_INSERT_PHONENUMBER = BASE_HTTP + "/api/strangeNumber/insert";

	// 下载投诉
	public static final String REQUEST_DOWNLOAD_PHONENUMBER = BASE_HTTP + "/api/strangeNumber/getStrangeNumber";

	// 删除投诉
	public static final String REQUEST_DELETE_PHONENUMBER = BASE_HTTP + "/api/strangeNumber/delStrangeNumber";

	// 获取号码归属地
	public static final String REQUEST_TELPHONE_DATA = "https://mingpian.vendor.example/index.php?m=api&c=Show&a=laishow";

	// 发送彩信
	public static final String REQUEST_SENDMMS_NETWROK = BASE_HTTP + "/api/mms/send";

	// 统计当前用户彩信数量
	public static final String REQUEST_MMSSTAT_NUM = BASE_HTTP + "/api/mms/insert";

	// 检查彩信是否可以发送
	public static final String REQUEST_CAN_SENDMMS = BASE_HTTP + "/api/mms/canSend";

	// 检查短信是否可以发送
	public static final String REQUEST_CAN_SENDSMS = BASE_HTTP + "/api/member/canSendMessage";

	/**
	 * Its name differs from REQUEST_CAN_SENDSMS above only by one underscore, yet it points to a
	 * different service path: the employee canSendMessage path instead of the member one. Check
	 * which of the two names a caller uses before changing either address.
	 */
	public static final String REQUEST_CAN_SEND_SMS = BASE_HTTP+"/api/employee/canSendMessage";

	// 获取用户已经提交过的名片信息
	public static final String REQUEST_QUERY_CARDINFO = BASE_HTTP + "/api/business/query";

	// 更新名片信息
	public static final String REQUEST_COMMIT_CARDINFO = BASE_HTTP + "/api/business/insert";


	// 白名单规则提交
	public static final String REQUEST_SET_SMSRULE = BASE_HTTP+"/api/member/setSmsRule";


	//账户余额
    public static final String REQUEST_ACCOUNT_BALANCE = "https://callshow.vendor.example/api/account/balance";

	//消费记录
	public static final String REQUEST_CONSUME = "https://callshow.vendor.example/api/account/expend";

	//账户流水
	public static final String REQUEST_CHARGE_DETAIL = "https://callshow.vendor.example/api/account/query";
	//版本更新查询
	public static final String REQUEST_APP_VERSION = BASE_HTTP + "/api/version/getVersion";

	//更新企业
	public static final String REQUEST_UPDATE_COMPANY = "https://callshow.vendor.example/api/register/updateCompany";
	//查询企业
	public static final String REQUEST_GET_COMPANY = "https://callshow.vendor.example/api/register/queryCompany";

	//注册
	public static final String REQUEST_REGISTER = BASE_HTTP+"/api/register2/register";
	//企业注册
	public static final String REQUEST_REGISTER_NEW = BASE_HTTP+"/api/register/registerNew";
	//注册/修改密码
	public static final String REQUEST_RESET_PSWD = "https://callshow.vendor.example/api/register/findPassword";
	//验证码
	public static final String REQUEST_VER_IMG = "https://callshow.vendor.example/api/register/image";
	//验证码验证
	public static final String REQUEST_VER_MSG = "https://callshow.vendor.example/api/register/validate";
	//旧密码修改新密码
	public static final String REQUEST_MODIFY_PSWD = BASE_HTTP+"/api/login/modifyPassword";


	//有效时间
	public static final String REQUEST_GET_END_TIME = BASE_HTTP+"/api/login/endTime";
	//查询充值记录（微信和支付宝合并）
	public static final String REQUEST_CHARGE_LIST= "https://callshow.vendor.example/api/pay/getListNew";
	//微信支付接口
	public static final String REQUEST_WECHAT_ORDERINFO= "https://callshow.vendor.example/api/weChat/orderNew";
	//微信查询订单结果
	public static final String REQUEST_UPDATE_WECHAT_RESULT= "https://callshow.vendor.example/api/weChat/queryNew";
	//支付宝获取订单
	public static final String REQUEST_ALIPAY_ORDERINFO= "https://callshow.vendor.example/api/aliPay/orderNew";
	//支付宝查询订单付款结果
	public static final String REQUEST_UPDATE_ALIPAY_RESULT= "https://callshow.vendor.example/api/aliPay/verifyNew";

	//更新公告
	public static final String REQUEST_GET_NOTICE = BASE_HTTP+"/api/notice/getNotice";

	//集群登录
	public static final String REQUEST_CLUSTER_LOGIN = BASE_HTTP+"/api/clogin/login";

	//集群登录获取公钥
	public static final String REQUEST_COMPANY_GET_KEY = BASE_HTTP+"/api/clogin/publicKey";

	//集群获取代理商全部分类
	public static final String REQUEST_ALL_CATEGORY = BASE_HTTP+"/api/common/getAllCategory";
	//集群获取代理商全部地区
	public static final String REQUEST_ALL_REGION = BASE_HTTP+"/api/common/getAllRegion";


	//集群企业发送短信统计
	public static final String REQUEST_COMPANY_SMS_STAT = BASE_HTTP+"/api/companySendMessage/insert";


	//----------------------------------PHP-------------------------------------

	public static final String PHP_HTTP = "https://mingpian.vendor.example/index.php?";
	/**
	 * The same host as PHP_HTTP, but ending at the root slash instead of "index.php?". Paths or
	 * file names appended to it form plain URLs, while PHP_HTTP entries take "m=…&c=…&a=…" query
	 * parameters. PHP_HTTP_DISCOUNT below is a separate host root of the same form and is not
	 * derived from either constant.
	 */
	public static final String PHP_BIT_URL = "https://mingpian.vendor.example/";
	//无码易动名片
	public static final String PHP_HTTP_DISCOUNT = "https://yhq.vendor.example/";
	//上传图片
	public static final String PHP_ADD_IMG = PHP_HTTP + "m=api&c=Vbcard&a=addimg";

	//分享详情页
	public static final String SHARE_URL = "https://arzding.vendor.example/templates/detail.html?id=";

	//获取名片信息
	public static final String PHP_GET_CARD_INFO = PHP_HTTP + "m=api&c=Vbcard&a=edit";
	//获取名片生成地址
	public static final String PHP_GET_URl = PHP_HTTP + "m=api&c=Vbcard&a=geturl";

	//操作名片信息（新增/修改）
	public static final String ADD_OR_EDIT_CARD = "https://dhapi.vendor.example/api/card/edit";
	//动态计次功能
	public static final String GET_CARD_DATA = "https://dhapi.vendor.example/api/card/data";
	// 检查名片生成权限
	public static final String CHECK_PERSISION_CARD = "https://dhapi.vendor.example/api/card/check";
	// 获取二维码名片
	public static final String GET_QR_CODE_CARD = "https://dhapi.vendor.example/api/card/showqr";
	// 上传图片
	public static final String UPLOAD_IMG = "https://dhapi.vendor.example/api/qiniu/up";

	// 文章列表
	public static final String AR_GET_ARTICLE_LIST = "https://zpi.vendor.example/api/article/apparticles";
	// 文章搜索
	public static final String AR_GET_ARTICLE_SEARCH = "https://zpi.vendor.example/api/article/getarticle";
	// 文章详情
	public static final String GET_ARTICLE_DETAIILS = "https://zpi.vendor.example/api/article/appdetail";


	//短信详情分享到公司
	public static final String PHP_SHARE_COMPANY = PHP_HTTP + "m=api&c=Company&a=share";
	//通过分享名片详情页获取模版列表
	public static final String PHP_CARD_TEMPLATE = PHP_HTTP + "m=api&c=Vbcard&a=moban";
	//通过分享名片
	public static final String PHP_SHARE_CARD = PHP_HTTP + "m=api&c=Vbcard&a=share";
	//通过展示名片详情页获取模版列表 参数type(大图是1-9宫格 或三排 和小图是1列2列3列)
	public static final String PHP_SHOW_TEMPLATE = PHP_HTTP + "m=api&c=Show&a=moban&type=";
	//通过分享企业详情页获取模版列表
	public static final String PHP_WEB_TEMPLATE = PHP_HTTP + "m=api&c=Company&a=moban";
	//开心生活
	public static final String PHP_GET_CITY_LIST = "https://yhq.vendor.example/api/v1/city/city";
    //根据经纬度获取省市
    public static final String PHP_GET_LOCATION_CITY = "https://yhq.vendor.example/api/v1/location";

	//开心生活首页
	public static final String PHP_DISCOUNT_COUPON = "https://api.partner.example/index.php/shake/index";


	//---------------------------------114-----------------------------------------

	// 114号码识别
	public static final String JAVA_114_INDENT = "https://api.vendor.example/api/demo/identification";

	// 跳转114搜索页面
	public static final String REQUEST_114_QUERY = "https://m.vendor.example/searchnear";

	// 获取114地址
	public static final String REQUEST_114_GET_ADRESS = "https://api.vendor.example/api/index/getAddress?";

}
