/*
 * Checked exception carrying the source file, function and detail of a failure; getMessage joins
 * them as [file][func]:::detail, and getStackTrace puts them in front of the real trace.
 */
package com.evralio.jpjsip.exception;

public class PJSIPException extends Exception {
	protected String file = "";
	protected String func = "";
	protected String detail = "";
	
	public PJSIPException(String file,String func,String detail){
		this.file = file;
		this.func = func;
		this.detail = detail;
	}
	
    @Override
    public String getMessage(){
		return "["+file+"]["+func+"]:::"+detail;
	}
    
	@Override
    public StackTraceElement[] getStackTrace(){
		StackTraceElement[] parentTrace = super.getStackTrace();
		StackTraceElement[] newTrace = new StackTraceElement[1+parentTrace.length];
		newTrace[0] = new StackTraceElement(file,func,detail,0);
		System.arraycopy(parentTrace, 0, newTrace, 1, parentTrace.length);
		return newTrace;
	}
}
