/*
 * Holds three public, non-final static URL strings: two point to JPEG images and one to an HTML
 * page.
 */
package com.example.freeproject.util;

public class NewAdConst {
	
	//app首页广告链接
	public static String adViewUrl = "http://images.shop.example/6aa0c44cbf346171ec9d1a68bac5a70f.jpg";

	public static String adViewUrl2 = "http://images.shop.example/app_banner/1d42309f491b81e48c2730c26f6d881a.jpg";

	public static String webViewUrl="http://app.shop.example/application/views/web/222.html";

}
