/*
 * Tracks one image for upload: its Uri, the Uri's string form, an upload state and a count used to
 * warn when fewer images were given than required. equals and hashCode both key on uploadUrlStr
 * when it is set and fall back to object identity when it is null. Lists of these can therefore be
 * searched or deduplicated by URL string.
 */
package com.fendavik.doctorclient.entity;

import android.net.Uri;

import java.io.Serializable;

public class MyfavoriteUpload implements Serializable
{

	private Uri uploadUrl;
	private int uploadState = 0;//上传状态 0 初始状态(未上传) 1上传中 2上传成功 3上传失败
	private int notEnoughNum = 0;//如果要求上传图片指定数量，而实际后来填写的少于要求的则给于提示
	private String uploadUrlStr;

	public MyfavoriteUpload(int notEnoughNum)
	{
		this.notEnoughNum = notEnoughNum;
	}

	public MyfavoriteUpload()
	{
	}

	/**
	 * Leaves uploadUrlStr null, so objects built here compare by identity only, unlike those from
	 * the single-Uri constructor.
	 */
	public MyfavoriteUpload(Uri uploadUrl, int uploadState)
	{
		this.uploadUrl = uploadUrl;
		this.uploadState = uploadState;
	}

	/**
	 * Copies the Uri's string form so that equals and hashCode match by URL; a null uploadUrl
	 * throws NullPointerException here.
	 */
	public MyfavoriteUpload(Uri uploadUrl)
	{
		this.uploadUrl = uploadUrl;
		this.uploadUrlStr = uploadUrl.toString();
	}

	public MyfavoriteUpload(String uploadUrlStr)
	{
		this.uploadUrlStr = uploadUrlStr;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof MyfavoriteUpload)
		{
			MyfavoriteUpload u = (MyfavoriteUpload) obj;
			// Equal URL strings match even when the Uri fields or states differ. When this
			// object's string is null, only the same instance is equal.
			if (uploadUrlStr != null && uploadUrlStr.equals(u.getUploadUrlStr())) { return true; }
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{
		return uploadUrlStr != null ? uploadUrlStr.hashCode() : super.hashCode();
	}

	public int getNotEnoughNum()
	{
		return notEnoughNum;
	}

	public int getUploadState()
	{
		return uploadState;
	}

	public Uri getUploadUrl()
	{
		return uploadUrl;
	}

	public String getUploadUrlStr()
	{
		return uploadUrlStr;
	}

	public void setNotEnoughNum(int notEnoughNum)
	{
		this.notEnoughNum = notEnoughNum;
	}

	public void setUploadState(int uploadState)
	{
		this.uploadState = uploadState;
	}

	public void setUploadUrl(Uri uploadUrl)
	{
		this.uploadUrl = uploadUrl;
	}

	public void setUploadUrlStr(String uploadUrlStr)
	{
		this.uploadUrlStr = uploadUrlStr;
	}

	@Override
	public String toString()
	{
		return "MyfavoriteUpload{" +
				"uploadUrl=" + uploadUrl +
				", uploadState=" + uploadState +
				", notEnoughNum=" + notEnoughNum +
				", uploadUrlStr='" + uploadUrlStr + '\'' +
				'}';
	}

}
