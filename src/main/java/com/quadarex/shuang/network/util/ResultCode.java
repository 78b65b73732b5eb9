/*
 * Maps the numeric result codes the server returns to Chinese user-facing messages. The int
 * constants name each code, and getResultMessage turns a code into display text. Any code without
 * a case, including result_same and unknown values, falls back to a generic network-error text.
 */
package com.quadarex.shuang.network.util;

public class ResultCode {

	public static final int result_ok = 0;
	public static final int result_error_Illegal = 1;
	public static final int result_error_adress = 2;
	public static final int result_error = 3;
	public static final int result_version_error = 4;
	public static final int result_server_error = 5;
	public static final int result_unkonw_app = 6;
	public static final int result_unlogin = 7;
	public static final int result_request_outof = 8;
	public static final int result_too_more_times = 9;
	public static final int result_request_after_agen = 10;
	public static final int result_simcode_error = 11;
	public static final int result_past_due = 12;
	public static final int result_registered = 13;
	//密码错误
	public static final int result_psw_error = 14;
	//账号不存在
	public static final int result_account_notfind = 15;
	//请求不支持
	public static final int result_account_no = 16;
	//设备已绑定
	public static final int result_account_bound_allryday = 17;
	//未知币种
	public static final int result_account_bound_unkonw_coin = 18;

	/**
	 * This negative code has no case in getResultMessage, so it yields the default network-error
	 * text.
	 */
	public static final int result_same = -3;

	/**
	 * Matches resultCode against the constants in a switch and overwrites the default message. For
	 * example, 7 returns the not-logged-in text, while 99 or -3 reaches default and keeps 网络错误.
	 */
	public static String getResultMessage(int resultCode) {
		// This default is returned for every code without a case, so new codes need a case added
		// here to get their own text.
		String msg = "网络错误";
		switch (resultCode) {
		case result_ok:
			msg = "成功";
			break;
		case result_error_Illegal:
			msg = "字段内容不合法";
			break;
		case result_error_adress:
			msg = "钱包地址无效";
			break;
		case result_error:
			msg = "操作失败";
			break;
		case result_version_error:
			msg = "版本号不合法";
			break;
		case result_server_error:
			msg = "服务器内部错误";
			break;
		case result_unkonw_app:
			msg = "未知终端类型";
			break;
		case result_unlogin:
			msg = "未登录";
			break;
		case result_request_outof:
			msg = "请求数据超出范围";
			break;
		case result_too_more_times:
			msg = "请求频次过快";
			break;
		case result_request_after_agen:
			msg = "系统繁忙，稍后重试";
			break;
		case result_simcode_error:
			msg = "短信验证码错误";
			break;
		case result_past_due:
			msg = "过期失效";
			break;
		case result_registered:
			msg = "该手机号已注册";
			break;
		case result_psw_error:
			msg = "密码错误";
			break;
		case result_account_notfind:
			msg = "账号不存在";
			break;
		case result_account_no:
			msg = "请求命令不支持";
			break;
		case result_account_bound_allryday:
			msg = "设备已绑定";
			break;
		case result_account_bound_unkonw_coin:
			msg = "未知币种";
			break;
			default:
				break;
		}

		return msg;

	}

}
