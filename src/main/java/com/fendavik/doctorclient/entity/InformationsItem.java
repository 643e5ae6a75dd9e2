/*
 * One information article in a list. It holds a numeric id, image URL, title, summary, link URL
 * and an int structureType. It is created only through the six-argument constructor, because no
 * no-arg constructor is declared, and every value can be changed later through the setters.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class InformationsItem extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private int uid;							//int 资讯ID
	private String imgUrl;						//String 资讯图片
	private String title;						//String 资讯标题
	private String infoAbstract;				//String 资讯摘要
	private String linkUrl;						//String 资讯链接
	private int structureType;					//int
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfoAbstract() {
		return infoAbstract;
	}
	public void setInfoAbstract(String infoAbstract) {
		this.infoAbstract = infoAbstract;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public int getStructureType() {
		return structureType;
	}
	public void setStructureType(int structureType) {
		this.structureType = structureType;
	}
	
	/**
	 * The order is uid, imgUrl, title, infoAbstract, linkUrl, structureType. The four middle
	 * arguments are all Strings, so a swap among them compiles without error.
	 */
	public InformationsItem(int uid, String imgUrl, String title,
			String infoAbstract, String linkUrl, int structureType) {
		super();
		this.uid = uid;
		this.imgUrl = imgUrl;
		this.title = title;
		this.infoAbstract = infoAbstract;
		this.linkUrl = linkUrl;
		this.structureType = structureType;
	}
}
