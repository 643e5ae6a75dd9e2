/*
 * Entry for the information home page. It holds one category's title and type id, the id and cover
 * image URL of the category's newest item, and a link URL. The only constructor takes all five
 * values, so the class has no no-arg constructor.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * 
 * ClassName: Informations <br/>
 * Function: 资讯首页数据 <br/>
 * 
 */
public class Informations extends BaseEntity {

	/**
	 * A fixed, non-default serialization id. Changing it makes Java refuse to read instances
	 * serialized before the change.
	 */
	private static final long serialVersionUID = 439352719638448236L;

	private String title; // String 是 分类标题
	private int infoType; // int 是 分类ID
	private String latestUid; // String 是 最新资讯ID
	private String latestUrl; // String 是 最新资讯封面图片地址
	private String linkUrl;  //链接地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getLatestUid() {
		return latestUid;
	}

	public void setLatestUid(String latestUid) {
		this.latestUid = latestUid;
	}

	public String getLatestUrl() {
		return latestUrl;
	}

	public void setLatestUrl(String latestUrl) {
		this.latestUrl = latestUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * The order is title, infoType, latestUid, latestUrl, linkUrl. latestUid, latestUrl and
	 * linkUrl are all Strings, so swapping them compiles without error.
	 */
	public Informations(String title, int infoType, String latestUid, String latestUrl, String linkUrl) {
		this.title = title;
		this.infoType = infoType;
		this.latestUid = latestUid;
		this.latestUrl = latestUrl;
		this.linkUrl = linkUrl;
	}

	@Override
	public String toString() {
		// Every one of the five fields appears in the output.
		return "Informations [title=" + title + ", infoType=" + infoType
				+ ", latestUid=" + latestUid + ", latestUrl=" + latestUrl
				+ ", linkUrl=" + linkUrl + "]";
	}

}
