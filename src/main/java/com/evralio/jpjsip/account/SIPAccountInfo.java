/*
 * Holds a snapshot of one SIP account's state as plain mutable fields, each with a getter and
 * setter, and formats it as a multi-line report in toString. Nothing here validates the values or
 * links them to each other, so the caller that fills them decides what the numeric codes mean. The
 * string fields start as empty strings rather than null, so an unset account prints blank values.
 */
package com.evralio.jpjsip.account;

public class SIPAccountInfo {
    protected int id;
    protected boolean isDefault;
    /**
     * The empty-string default here and in the other text fields keeps toString from printing null
     * unless a setter stores null.
     */
    protected String accUrl = "";
    protected boolean hasRegistration;
    protected int expires;
    protected int status;
    protected int regLastErr;
    protected String statusText = "";
    protected int online_status;
    protected String online_status_text = "";
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public String getAccUrl() {
		return accUrl;
	}
	public void setAccUrl(String accUrl) {
		this.accUrl = accUrl;
	}
	public boolean isHasRegistration() {
		return hasRegistration;
	}
	public void setHasRegistration(boolean hasRegistration) {
		this.hasRegistration = hasRegistration;
	}
	public int getExpires() {
		return expires;
	}
	public void setExpires(int expires) {
		this.expires = expires;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRegLastErr() {
		return regLastErr;
	}
	public void setRegLastErr(int regLastErr) {
		this.regLastErr = regLastErr;
	}
	public String getStatusText() {
		return statusText;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	/**
	 * The underscore-named accessors pair with the fields of the same name; the text is stored
	 * separately from the numeric code and is never derived from it.
	 */
	public int getOnline_status() {
		return online_status;
	}
	public void setOnline_status(int online_status) {
		this.online_status = online_status;
	}
	public String getOnline_status_text() {
		return online_status_text;
	}
	public void setOnline_status_text(String online_status_text) {
		this.online_status_text = online_status_text;
	}
 
    @Override
    public String toString(){
		// Each field goes on its own name:value line ending in CRLF, in declaration order, between
		// two identical banner lines.
		StringBuffer buf = new StringBuffer();
		buf.append("**********************AccountInfo*******************\r\n");
		buf.append("id:"+id+"\r\n");
		buf.append("isDefault:"+isDefault+"\r\n");
		buf.append("accUrl:"+accUrl+"\r\n");
		buf.append("hasRegistration:"+hasRegistration+"\r\n");
		buf.append("expires:"+expires+"\r\n");
		buf.append("status:"+status+"\r\n");
		buf.append("regLastErr:"+regLastErr+"\r\n");
		buf.append("statusText:"+statusText+"\r\n");
		buf.append("online_status:"+online_status+"\r\n");
		buf.append("online_status_text:"+online_status_text+"\r\n");
		buf.append("**********************AccountInfo*******************\r\n");
		return buf.toString();
	}
}
