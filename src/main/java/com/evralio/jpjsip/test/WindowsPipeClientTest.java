/*
 * Swing window for driving PJSIPSua by hand, all through PJSIPSua.getInst(): its buttons load the
 * native library and initialise, register, answer, hang up, query media and place calls. A single
 * actionPerformed dispatches on the event source. Two buttons keep their state in their own label
 * text, switching between Init/Dispose and Register/Unregister. The call id and call destination
 * come from two text fields.
 */
package com.evralio.jpjsip.test;

import com.evralio.jpjsip.PJSIPSua;
import com.evralio.jpjsip.media.CallMediaInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class WindowsPipeClientTest implements ActionListener {
	private JFrame frmMain = new JFrame();
	private JButton btnInitDispose;
	private JButton btnRegisterUnregister;
	private JTextField txtCallID;
	private JButton btnAnswer;
	private JButton btnAnswerVideo;
	private JTextField txtCallDest;
	private JButton btnHangup;
	private JButton btnGetInfo;
	private JButton btnMakeCall;
	private JButton btnMakeCallVideo;
	/**
	 * Fixed account settings that the Register branch combines into the account ID, registrar URI,
	 * realm and credentials.
	 */
	public static final String strUsername = "1008";
	public static final String strPassword = "PASSWORD_PLACEHOLDER";
	public static final String strServer = "192.168.20.45";
	public static final String strPort = "5080";
	public static final String strDefaultDest = "sip:1009@192.168.20.45:5080";
	
	public static void main(String[] args) {
		WindowsPipeClientTest test = new WindowsPipeClientTest();
		test.start();
	}
	
	public WindowsPipeClientTest(){
		frmMain.setSize(600, 600);
		frmMain.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmMain.getContentPane().setLayout(null);
		
		btnInitDispose = new JButton("Init");
		btnInitDispose.setBounds(10, 10, 90, 30);
		btnInitDispose.addActionListener(this);
		
		btnRegisterUnregister = new JButton("Register");
		btnRegisterUnregister.setBounds(110, 10, 120, 30);
		btnRegisterUnregister.addActionListener(this);
		
		// Call id used by Answer, AnswerVideo, Hangup and Info; it must parse as an int.
		txtCallID = new JTextField("0");
		txtCallID.setBounds(10, 50, 90, 30);
		
		btnAnswer = new JButton("Answer");
		btnAnswer.setBounds(110, 50, 90, 30);
		btnAnswer.addActionListener(this);
		
		btnAnswerVideo = new JButton("AnswerVideo");
		btnAnswerVideo.setBounds(210, 50, 150, 30);
		btnAnswerVideo.addActionListener(this);
		
		btnHangup = new JButton("Hangup");
		btnHangup.setBounds(370, 50, 90, 30);
		btnHangup.addActionListener(this);
		
		btnGetInfo = new JButton("Info");
		btnGetInfo.setBounds(470, 50, 90, 30);
		btnGetInfo.addActionListener(this);
		
		txtCallDest = new JTextField("sip:1009@192.168.20.45:5080");
		txtCallDest.setBounds(10, 90, 150, 30);
		
		btnMakeCall = new JButton("Makecall");
		btnMakeCall.setBounds(170, 90, 150, 30);
		btnMakeCall.addActionListener(this);
		
		btnMakeCallVideo = new JButton("Makecall Video");
		btnMakeCallVideo.setBounds(330, 90, 150, 30);
		btnMakeCallVideo.addActionListener(this);
		
		frmMain.getContentPane().add(btnInitDispose);
		frmMain.getContentPane().add(btnRegisterUnregister);
		frmMain.getContentPane().add(txtCallID);
		frmMain.getContentPane().add(btnAnswer);
		frmMain.getContentPane().add(btnAnswerVideo);
		frmMain.getContentPane().add(btnHangup);
		frmMain.getContentPane().add(btnGetInfo);
		frmMain.getContentPane().add(txtCallDest);
		frmMain.getContentPane().add(btnMakeCall);
		frmMain.getContentPane().add(btnMakeCallVideo);
	}
	
	public void start(){
		frmMain.setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent evt){
		try{
			if(evt.getSource() == btnInitDispose){
				// The label is the state: "Init" means not yet initialised, and any other text
				// runs the Dispose branch.
				if(btnInitDispose.getText().equals("Init")){
					String runningPath = new File("").getAbsolutePath();
					System.setProperty("java.library.path", runningPath);
					System.out.println("Running path:"+runningPath);
					// On a 32-bit JVM this property is "32"; any other value, such as "64", loads
					// the 64-bit library name.
					if(System.getProperty("sun.arch.data.model").equals("32")){
						System.loadLibrary("PJSUADLL");
					}else{
						System.loadLibrary("PJSUADLL64");
					}
					// A false return from init is treated as already running, and the early return
					// leaves the label at Init.
					boolean alreadyRunning = !PJSIPSua.getInst().init(runningPath+"\\","956");
					if(alreadyRunning){
						System.out.println("Already running");
						return;
					}
					
					try{
						// The backslash joins make these Windows paths; a failure here is only
						// printed, and the label still switches to Dispose.
						PJSIPSua.getInst().initPJSIP(runningPath+"\\ring.wav","stun.3cx.com", runningPath+"\\test.log");
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
					btnInitDispose.setText("Dispose");
				}else{
					try{
						PJSIPSua.getInst().dispose();
					}catch(Exception ex){
						ex.printStackTrace();
					}
					btnInitDispose.setText("Init");
					// Reset so that, after the next Init, a Register click runs the register
					// branch.
					btnRegisterUnregister.setText("Register");
				}
			}else if(evt.getSource() == btnRegisterUnregister){
				if(btnRegisterUnregister.getText().equals("Register")){
					// With the constants above, this yields SIP:user@server:port as the ID and
					// SIP:server:port as the registrar URI, and the server is also used as the
					// realm.
					String strID = "SIP:"+strUsername+"@"+strServer+":"+strPort;
					String strURI = "SIP:"+strServer+":"+strPort;
					String strRealm = strServer;
					String strUser = strUsername;
					String strPass = strPassword;
					int accID = PJSIPSua.getInst().register(strID, strURI, 
							strRealm, strUser, strPass);
					System.out.println("accID:"+accID);
					btnRegisterUnregister.setText("Unregister");
				}else{
					PJSIPSua.getInst().unregister();
					btnRegisterUnregister.setText("Register");
				}
			}else if(evt.getSource() == btnAnswer){
				// A non-numeric call id such as "abc" makes parseInt throw, and that reaches the
				// outer catch, which disposes PJSIP.
				PJSIPSua.getInst().answerCall(Integer.parseInt(txtCallID.getText()), false);
			}else if(evt.getSource() == btnAnswerVideo){
				PJSIPSua.getInst().answerCall(Integer.parseInt(txtCallID.getText()), true);
			}else if(evt.getSource() == btnHangup){
				PJSIPSua.getInst().hangupCall(Integer.parseInt(txtCallID.getText()));
			}else if(evt.getSource() == btnGetInfo){
				// Per stream, only the inbound rate and loss are printed, alongside the index,
				// type and codec name.
				CallMediaInfo info = PJSIPSua.getInst().getCallMediaInfo(Integer.parseInt(txtCallID.getText()));
				for(int i=0; i<info.vctStreams.size(); i++){
					CallMediaInfo.MediaStreamInfo mInfo = info.vctStreams.get(i);
					String strMedia = "Idx:"+mInfo.index+","+"type:"+mInfo.type+","+"codecName:"+mInfo.codecName+","+"bps:"+mInfo.inboundBps+","+"loss:"+mInfo.inboundLossRate;
					System.out.println(strMedia);
				}
			}else if(evt.getSource() == btnMakeCall){
				// Call failures are caught here, so they are printed without reaching the outer
				// catch that disposes PJSIP.
				try{
					PJSIPSua.getInst().makeCall(txtCallDest.getText(), false);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else if(evt.getSource() == btnMakeCallVideo){
				try{
					PJSIPSua.getInst().makeCall(txtCallDest.getText(), true);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}catch(Exception ex){
			// Any exception not caught inside a branch disposes PJSIP and resets the Init label.
			// The Register label is reset to "Register" as well.
			ex.printStackTrace();
			try{
				btnInitDispose.setText("Init");
				btnRegisterUnregister.setText("Register");
				// The labels are reset before dispose, so they read Init and Register even if
				// dispose throws.
				PJSIPSua.getInst().dispose();
			}catch(Exception exx){
				exx.printStackTrace();
			}
		}
	}
}
