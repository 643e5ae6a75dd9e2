/*
 * Carries the settings for placing calls through the Huawei voice service: the credentials for
 * obtaining a web access token, the base URL, the numbers to bind and display, and the callback
 * URLs for fee and status reports. Getters and setters store values without checks or defaults, so
 * a missing setting stays null. toString prints every field except access_token and shows
 * appPassword only as a mask, so its output never contains the token or the password text.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * 华为电话配置对象
 * 
 *
 */
public class HuaWeiConfig extends BaseEntity
{
	private String registerCode;//注册码
	
	private String appKey;//华为web访问令牌所需参数 appKey
	private String appUserName;//华为web访问令牌所需参数 appUserName
	private String appPassword;//华为web访问令牌所需参数 appPassword
	/**
	 * Stored apart from the credentials above and left out of toString entirely; it is set and
	 * read only through its getter and setter.
	 */
	private String access_token;
	
	private String baseUrl;//华为web访问令牌所需参数baseUrl
	
	private String bindNbr;//华为AXB被叫号码
	private String displayNbr;//华为显示被叫号码
	private String callerNbr;//华为AXB主叫号码
	private String displayCalleeNbr;//华为显示主叫号码
	private String phoneSource;
	
	private String feeUrl;//通话结束计费的地址，返回话费
	private String statusUrl;//通话结束时的状态地址

	public String getAccess_token()
	{
		return access_token;
	}
	public String getAppKey()
	{
		return appKey;
	}
	public String getAppPassword()
	{
		return appPassword;
	}
	public String getAppUserName()
	{
		return appUserName;
	}
	public String getBaseUrl()
	{
		return baseUrl;
	}
	public String getBindNbr()
	{
		return bindNbr;
	}
	public String getCallerNbr()
	{
		return callerNbr;
	}
	public String getDisplayCalleeNbr()
	{
		return displayCalleeNbr;
	}
	public String getDisplayNbr()
	{
		return displayNbr;
	}
	public String getFeeUrl()
	{
		return feeUrl;
	}
	public String getPhoneSource()
	{
		return phoneSource;
	}
	public String getRegisterCode()
	{
		return registerCode;
	}
	public String getStatusUrl()
	{
		return statusUrl;
	}
	public void setAccess_token(String access_token)
	{
		this.access_token = access_token;
	}
	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}
	public void setAppPassword(String appPassword)
	{
		this.appPassword = appPassword;
	}
	public void setAppUserName(String appUserName)
	{
		this.appUserName = appUserName;
	}
	public void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}
	public void setBindNbr(String bindNbr)
	{
		this.bindNbr = bindNbr;
	}
	public void setCallerNbr(String callerNbr)
	{
		this.callerNbr = callerNbr;
	}
	public void setDisplayCalleeNbr(String displayCalleeNbr)
	{
		this.displayCalleeNbr = displayCalleeNbr;
	}
	public void setDisplayNbr(String displayNbr)
	{
		this.displayNbr = displayNbr;
	}
	public void setFeeUrl(String feeUrl)
	{
		this.feeUrl = feeUrl;
	}
	public void setPhoneSource(String phoneSource)
	{
		this.phoneSource = phoneSource;
	}
	public void setRegisterCode(String registerCode)
	{
		this.registerCode = registerCode;
	}
	public void setStatusUrl(String statusUrl)
	{
		this.statusUrl = statusUrl;
	}
	
	@Override
	public String toString()
	{
		// Masks the password: a null appPassword prints as appPassword='null', and any non-null
		// value prints as appPassword='******'. The output therefore shows whether a password is
		// set, but not what it is. access_token is not listed at all, so adding a field here means
		// choosing whether it too should be hidden.
		return "HuaWeiConfig{" +
				"registerCode='" + registerCode + '\'' +
				", appKey='" + appKey + '\'' +
				", appUserName='" + appUserName + '\'' +
				", appPassword='" + (appPassword == null ? null : "******") + '\'' +
				", baseUrl='" + baseUrl + '\'' +
				", bindNbr='" + bindNbr + '\'' +
				", displayNbr='" + displayNbr + '\'' +
				", callerNbr='" + callerNbr + '\'' +
				", displayCalleeNbr='" + displayCalleeNbr + '\'' +
				", phoneSource='" + phoneSource + '\'' +
				", feeUrl='" + feeUrl + '\'' +
				", statusUrl='" + statusUrl + '\'' +
				'}';
	}
}
