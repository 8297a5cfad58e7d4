/*
 * Carries one call's identifiers and state as mutable fields with paired accessors, and renders
 * them as a framed CRLF report in toString. The numeric id and the text sipCallID are stored
 * separately, and nothing here ties one to the other.
 */
package com.evralio.jpjsip.call;

public class SIPCallInfo {
	protected int id;
	protected String sipCallID = "";
	protected int status;
	protected String statusText = "";
	/**
	 * Stays false until setOutbound(true) is called.
	 */
	protected boolean outbound = false;
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSipCallID() {
		return sipCallID;
	}
	public void setSipCallID(String sipCallID) {
		this.sipCallID = sipCallID;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStatusText() {
		return statusText;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	public boolean isOutbound() {
		return outbound;
	}
	public void setOutbound(boolean outbound) {
		this.outbound = outbound;
	}
    
    @Override
    public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("**********************CallInfo*******************\r\n");
		buf.append("ID:"+id+"\r\n");
		buf.append("sipCallID:"+sipCallID+"\r\n");
		buf.append("status:"+status+"\r\n");
		buf.append("statusText:"+statusText+"\r\n");
		buf.append("outbound:"+outbound+"\r\n");
		buf.append("**********************CallInfo*******************\r\n");
		return buf.toString();
	}
}
