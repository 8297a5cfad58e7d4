/*
 * Groups per-stream media statistics for one call: the outer object holds the call id and status,
 * and vctStreams holds one MediaStreamInfo per stream. toString prints a header line, then each
 * stream's index, status, type, direction and inbound figures, tab-indented.
 */
package com.evralio.jpjsip.media;

import java.util.Vector;

public class CallMediaInfo {
	
	/**
	 * This is an inner, non-static class, so every instance is tied to an enclosing CallMediaInfo
	 * and is created through one, as info.new MediaStreamInfo().
	 */
	public class MediaStreamInfo{
		public int index;
		public int status;
		public String type;
		public int direction;
		public String codecName;
		
		public double inboundBps;
		public double inboundLossRate;
		public double inboundDiscardRate;
		public double inboundDuplicateRate;
		
		public double outboundBps;
		public double outboundLossRate;
		public double outboundDiscardRate;
		public double outboundDuplicateRate;
	}
	
	public int callid;
	public int callstatus;
	
	public Vector<MediaStreamInfo> vctStreams = new Vector<CallMediaInfo.MediaStreamInfo>();
	
	@Override
	public String toString(){
		String result = "ID:"+callid+",STATUS:"+callstatus+"\r\n";
		for(int i=0; i<vctStreams.size(); i++){
			result += "\tindex:"+vctStreams.get(i).index+"\r\n";
			result += "\tstatus:"+vctStreams.get(i).status+"\r\n";
			result += "\ttype:"+vctStreams.get(i).type+"\r\n";
			result += "\tdirection:"+vctStreams.get(i).direction+"\r\n";
			result += "\tINbps:"+vctStreams.get(i).inboundBps+" bits/s "+"\r\n";
			result += "\tINlossRate:"+vctStreams.get(i).inboundLossRate+"%\r\n";
			result += "\tINdiscardRate:"+vctStreams.get(i).inboundDiscardRate+"%\r\n";
			result += "\tINduplicateRate:"+vctStreams.get(i).inboundDuplicateRate+"%\r\n";
			
		}
		return result;
	}
}
