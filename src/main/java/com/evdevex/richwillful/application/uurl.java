/*
 * Holds the app's HTTP endpoint addresses as static strings, each built by appending a path to one
 * server base, plus aliases for the two HttpSender modes. Every value is fixed when the class
 * first loads, so the uurl.server property must be set before any field here is read.
 */
package com.evdevex.richwillful.application;

import com.evdevex.richwillful.utils.HttpSender;

public class uurl {
	
	/**
	 * Short aliases, so callers can pass uurl.get or uurl.post as the HttpSender mode.
	 */
	public final static HttpSender.HttpMode get = HttpSender.HttpMode.Get;
	public final static HttpSender.HttpMode post = HttpSender.HttpMode.Post;

	// 服务器地址：系统属性 uurl.server 可指向别的服务器
	public final static String server = System.getProperty("uurl.server", "https://www.appserver.example/");
	/**
	 * Prefix for editinfo and info only. Other user-center endpoints such as lottery and message
	 * build the same path from server directly.
	 */
	public final static String ucenter = server + "app/ucenter/";
	
	//获取充值信息   充值
	public final static String charge = server + "app/goods/charge/";
	public final static String chargelist = server + "app/goods/chargelist";
	
	public final static String sendMcode = server + "app/user/sendMcode/";
		//登录
	public final static String login = server + "app/user/login/";
	//退出登录
	public final static String logout = server + "app/user/logout/";
	public final static String regist = server + "app/user/regist/";
		
	public final static String editinfo = ucenter + "editinfo/";
	public final static String info = ucenter + "info/";
	
	public final static String findpwd = server + "app/user/findpwd/";
	//积分轮盘数据
	public final static String lottery = server + "app/ucenter/lottery/";
	//抽奖按钮响应
	public final static String startlottery = server + "app/goods/startlottery";
	//摇摇乐抽奖按钮响应
	public final static String startrp = server + "app/goods/startrp";
	//积分抽奖列表
	public final static String lotterylist = server + "app/ucenter/lotterylist/";
	//抽奖活动轮询
	public final static String haslotterylist = server + "app/ucenter/haslotterylist/";
	//分享
	public final static String share = server + "app/goods/share";
	//版本更新
	public final static String version = server + "app/adduser/version/";
		
	//修改密码
	public final static String edtpwd = server + "app/user/edtpwd/";
	
	//发现热门论坛列表
		public final static String bbs = server + "app/bbs/";
		//发现论坛列表回复  评论
		public final static String listreply = server + "app/bbs/listreply";
		public final static String reply = server + "app/bbs/reply";
		
		//商品列表
		public final static String index = server + "app/goods/index";
		/**
		 * detail, bbsdetail and detailandroid end in similar names under different prefixes; the
		 * prefix decides which service answers.
		 */
		public final static String detail = server + "app/goods/detail";
		public final static String bbsdetail = server + "app/bbs/detail";
		public final static String addaddress = server + "app/goods/addaddress";
		public final static String posts = server + "app/bbs/posts";
		public final static String favourite = server + "app/ucenter/favourite";
		
		public final static String comment = server + "app/goods/comment";
		public final static String commentlist = server + "app/goods/commentlist";
		
		public final static String mybbscomment = server + "app/ucenter/mybbscomment";
		public final static String message = server + "app/ucenter/message";
		
		public final static String mlist = server + "app/news/mlist";
		public final static String detailandroid = server + "app/goods/detailandroid";
		
		
		public final static String delbbs = server + "app/bbs/delbbs";
		public final static String delreply = server + "app/bbs/delreply";
		/**
		 * Points at a page outside the app/ API paths, as do xieyi and everyRich.
		 */
		public final static String introduce = server + "introduce";
		public final static String mybbslist = server + "app/bbs/mybbslist";
		
		//论坛点赞
		public final static String bbszan = server + "app/bbs/zan";
		/**
		 * Ends with the uid query key, so the caller appends the user id.
		 */
		public final static String getrichpoint = server + "//app/adduser/getrichpoint?uid=";
		public final static String addrich = server + "app/adduser/addrich";
			//协议
			public final static String xieyi = server + "xszn?id=38";
			//获取系统消息
			public final static String sysmessage = server + "app/ucenter/sysmessage";
			//任务系统
		public final static String gettask = server + "app/adduser/gettask";
		/**
		 * Also ends with uid=, so the caller must append the user id.
		 */
		public final static String everyRich = server + "rich?uid=";
		//点击商品收藏
		public final static String addfav = server + "app/goods/addfav";
		//首页banner数据
		public final static String bann1 = server + "app/goods/bann1";

}
