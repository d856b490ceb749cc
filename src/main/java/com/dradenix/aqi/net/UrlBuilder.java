/*
 * Builds request paths without a host, from constants and from app state held in Gl such as the
 * registration code, version numbers, partner id and current city. Most methods only concatenate
 * strings. getSignedUrl also turns the stored hex token into a secret, adds an expiry and prefixes
 * an IoUtils.md5Hex digest.
 */
package com.dradenix.aqi.net;

import android.os.Build;

import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.ui.IoUtils;
import com.dradenix.aqi.ui.NetworkUtil;

import java.net.URLEncoder;

/**
 * url 构造类
 */
public final class UrlBuilder {

	private static String xmlSuffix = ".xml";
	private static String cityIdPrefix = "CityID=";

	public static String getAqiDataUrl(int cityID) {
		return "/data/xml/aqi/200/" + cityID + xmlSuffix;
	}

	/**
	 * 注册url
	 */
	public static String getRegisterUserUrl() {
		return "/pollution/RegisterUser?" + buildUserQuery() + "&PartnerID=" + Gl.getPartnerId() + "&DBVerNo=1";
	}

	/**
	 * 提交用户建议url，参数格式为 "建议$联系方式"
	 */
	public static String getSuggestionUrl(String comments) {
		// comments must contain a $. Without one, indexOf returns -1 and substring throws. Only
		// the two parts are URL-encoded here.
		int separator = comments.indexOf("$");
		String content = comments.substring(0, separator);
		String contact = comments.substring(separator + 1);
		return "/pollution/SubmitSuggestion!submit.action?" + buildUserQuery() + "&Content=" + URLEncoder.encode(content) + "&Contact=" + URLEncoder.encode(contact);
	}

	/**
	 * 鉴权url
	 */
	public static String getSignedUrl(String oriPath, String oriParam) {
		String secret = null;
		String TOKEN = Gl.getCdnSecret();
		// The hex conversion runs only for a non-empty token.
		if (TOKEN != null && !TOKEN.equals("")) {
			// 十六进制字符串转为字节
			int len = 16;
			char[] data = TOKEN.toCharArray();
			byte[] out = new byte[TOKEN.length() / 2];
			String first = "0123456789ABCDEF";
			String two = "0123456789ABCDEF";
			for (int i = 0; i < out.length; i++) {
				// Each pair of uppercase hex digits becomes one byte, e.g. "4A" → 4*16+10 = 74. An
				// odd final digit is dropped because out has length/2.
				out[i] = (byte) (first.indexOf(data[2 * i]) * len + two.indexOf(data[2 * i + 1]) & 0xff);
			}
			secret = new String(out);
		}
		String path = secret + oriPath;
		// The expiry is the current time in seconds as uppercase hex, e.g. 4096 → "1000". The
		// digest covers secret, path and expiry, and the result reads digest/expiry followed by
		// the path and the params.
		String expiration = Long.toHexString(System.currentTimeMillis() / 1000).toUpperCase();
		return IoUtils.md5Hex(path + expiration) + "/" + expiration + oriPath + oriParam;
	}

	/**
	 * 检查新版本地址
	 */
	public static String getCheckUpdateUrl() {
		return "/pollution/CheckUpdate.action?&UserID=" + Gl.getRegisterCode() + "&Platform=Android" + "&Device=phone" + "&Version=" + Gl.getVersionNo();
	}

	public static String getCommonQuery(int cityID) {
		// Starts with "?&", so it is appended directly to a path. Only SdkVer and Model are
		// URL-encoded.
		return "?&Platform=Android" + "&BaseOSVer=" + Build.VERSION.SDK + "&UserID=" + Gl.getRegisterCode() + "&CityID=" + cityID + "&Version=" + Gl.getVersionNo() + "&IMEI="
				+ NetworkUtil.getImei(Gl.getContext()) + "&SdkVer=" + URLEncoder.encode(Build.VERSION.RELEASE) + "&Device=phone" +
				"&Model=" + URLEncoder.encode(Build.MODEL) + "&PartnerKey=" + Gl.getPartnerId() + "&DV=" + Gl.getDeviceVersion() + "&VersionType=" + Gl.getVersionType();
	}

	public static String getCityDataUrl() {
		// Same path as getAqiDataUrl for the current city's cache id, with that id repeated as the
		// CityID query value.
		return "/data/xml/aqi/200/" + Gl.getCurrentCity().getCacheId() + xmlSuffix + "?" + cityIdPrefix + Gl.getCurrentCity().getCacheId() + "&UserID="
				+ Gl.getRegisterCode() + "&Platform=Android" + "&Version=" + Gl.getVersionNo() + "&PartnerID=" + Gl.getPartnerId() + "&Model="
				+ URLEncoder.encode(Build.MODEL);
	}

	public static String getCdnSecretUrl() {
		return "/weather/GetCDNSecret";
	}

	/**
	 * 保存构建用户信息查询字串
	 */
	private static String buildUserQuery() {
		// Begins with "&" and is placed after "?", so getRegisterUserUrl and getSuggestionUrl both
		// contain "?&".
		return "&UserID=" + Gl.getRegisterCode() + "&Platform=Android" + "&Device=phone&VerNo=" + Gl.getVersionNo() + "&APILevel=" + Build.VERSION.SDK + "&SdkVer="
				+ URLEncoder.encode(Build.VERSION.RELEASE) + "&IMEI=" + NetworkUtil.getImei(Gl.getContext()) + "&Model=" + URLEncoder.encode(Build.MODEL);
	}

}
