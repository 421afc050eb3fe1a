/*
 * Holds the server base URL and request descriptors, each an anonymous API that pairs a path
 * relative to SERVER_UL with an HTTP method; every descriptor here uses POST. The base comes from
 * the cancan.server system property, falls back to a built-in host, and always ends with a slash,
 * so a path can be appended directly.
 */
package com.solsator.cancan.merchant.util;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class Constants {

	/**
	 * A constant false, so it cannot be switched at run time.
	 */
	public static final boolean 			DEVELOPER_MODE = false;
	/**
	 * Not final, so it can be reassigned at run time; the property is read once at class
	 * initialization, so setting it later has no effect.
	 */
	public static String 					SERVER_UL=  System.getProperty("cancan.server", "http://203.0.113.10") + "/";
	/**
	 * One endpoint: url() gives the path to append to SERVER_UL and method() the verb to send it
	 * with.
	 */
	public interface API {
		String url();

		HttpMethod method();
	}
	/**
	 * 商家登录
	 */
	public static final API API_CHECK_GOODZ_LOGIN = new API() {
		@Override
		public String url() {
			return "Merchant/Login";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	/**
	 * 判断是否存在客户信息
	 */
	public static final API API_CHECK_CLIENTINFO = new API() {
		@Override
		public String url() {
			return "Member";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	/**
	 * 被推送账单请求详细
	 */
	public static final API API_ACCEPTBILL_INFO = new API() {
		@Override
		public String url() {
			return "Member";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	/**
	 * 商家注册
	 */
	public static final API API_CHECK_GOODZ_REGISTER = new API() {
		@Override
		public String url() {
			return "Merchant/Register ";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	/**
	 * 获取商家详细
	 */
	public static final API API_CHECK_MERCAHNT_DETAIL = new API() {
		@Override
		public String url() {
			return "Merchant/MerchantDetail ";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	/**
	 * 更新商家信息
	 */
	public static final API API_MERCHANT_UPDATEUSER = new API() {
		@Override
		public String url() {
			return "Merchant/UpdateUser  ";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	/**
	 * 获取店铺详细
	 */
	public static final API API_GET_SHOP_DETAIL = new API() {
		@Override
		public String url() {
			return "Shop/Detail";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	public static final API API_GET_SHOP_GETCUISINE = new API() {
		@Override
		public String url() {
			return "Shop/GetCuisine ";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	/**
	 * 上传地址
	 */
	public static final API API_SHOP_UNDATEADDRESS = new API() {
		@Override
		public String url() {
			return "Shop/UpdateAddress";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	/**
	 * This and the following Update descriptors share one shape and differ only in the Shop path
	 * segment; a new endpoint follows the same pattern.
	 */
	public static final API API_SHOP_UNDATEBUSINESSHOUR = new API() {
		@Override
		public String url() {
			return "Shop/UpdateBusinessHour";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	public static final API API_SHOP_UNDATECUISINE = new API() {
		@Override
		public String url() {
			return "Shop/UpdateCuisine";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	public static final API API_SHOP_UNDATEMENU = new API() {
		@Override
		public String url() {
			return "Shop/UpdateMenu";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	public static final API API_SHOP_UNDATENAME = new API() {
		@Override
		public String url() {
			return "Shop/UpdateName";
		}

		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	public static final API API_SHOP_UNDATESTORY = new API() {
		@Override
		public String url() {
			return "Shop/UpdateStory";
		}
		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	public static final API API_SHOP_GET_EVALUATION = new API() {
		@Override
		public String url() {
			return "Shop/GetEvaluation";
		}
		@Override
		public HttpMethod method() {
			return HttpMethod.POST;
		}
	};
	

}
