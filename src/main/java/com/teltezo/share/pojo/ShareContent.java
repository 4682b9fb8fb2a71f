/*
 * Carries the content of one share action: the protocol fields (version, error code, message,
 * module and method), the business type and id the share belongs to, and the text, image URL,
 * local image path and link to share. It is a plain holder with one getter and one setter per
 * field. It makes no checks and sets no defaults, so every field is null until it is set.
 */
package com.teltezo.share.pojo;

/**
 * 分享内容信息
 */
public class ShareContent {
	/**
	 * 协议版本号
	 */
	private String version;
	/**
	 * 错误代码
	 */
	private String err_code;
	/**
	 * 错误信息
	 */
	private String msg;
	/**
	 * 请求模块
	 */
	private String mod;
	/**
	 * 请求方法
	 */
	private String act;
	/**
	 * 分享操作的业务类型
	 */
	private String busi_type;
	/**
	 * 分享操作的业务id
	 */
	private String busi_id;
	/**
	 * 分享文本
	 */
	private String share_text;
	/**
	 * 分享图片
	 */
	private String share_image_url;
	/**
	 * 分享图片的本地路径
	 */
	private String share_image_local_path;
	/**
	 * 分享连接
	 */
	private String share_url;

	public String getBusi_id() {
		return busi_id;
	}

	public void setBusi_id(String busi_id) {
		this.busi_id = busi_id;
	}

	public String getBusi_type() {
		return busi_type;
	}

	public void setBusi_type(String busi_type) {
		this.busi_type = busi_type;
	}

	public String getVersion() {
		return version;
	}

	public String getErr_code() {
		return err_code;
	}

	public String getMsg() {
		return msg;
	}

	public String getMod() {
		return mod;
	}

	public String getAct() {
		return act;
	}

	public String getShare_text() {
		return share_text;
	}

	public String getShare_image_url() {
		return share_image_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setErr_code(String err_code) {
		this.err_code = err_code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMod(String mod) {
		this.mod = mod;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

	public void setShare_image_url(String share_image_url) {
		this.share_image_url = share_image_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	/**
	 * Unlike share_image_url, this field holds a path on the device; nothing here keeps the two in
	 * step, so callers set whichever one they use.
	 */
	public String getShare_image_local_path() {
		return share_image_local_path;
	}

	public void setShare_image_local_path(String share_image_local_path) {
		this.share_image_local_path = share_image_local_path;
	}

}
