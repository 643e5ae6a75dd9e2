package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import com.fendavik.support.crypto.AesCrypto;

/**
 * Reply envelope of the server: code 200 is success, data is AES-encrypted JSON text,
 * page holds the paging counters of list replies.
 */
public class HttpResponse extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private String data;
	private Page page;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getData() {
		return data;
	}

	public Page getPage() {
		return page;
	}

	/**
	 * @return data decrypted with the session key
	 */
	public String getDecryptDataStr() {
		return AesCrypto.decrypt(data);
	}

}
