/*
 * Builds the miscellaneous settings page inside a vertically scrolling panel, grouping config
 * items 0 to 8 into titled boxes at fixed positions. It adds a phone-key box whose button opens a
 * key programming web page on the connected server. That box is hidden by the disabled-features
 * list and its button is enabled from the user's licence. Items are addressed by index and several
 * boxes read their neighbours directly, so the sub-module's item order decides which setting lands
 * in which box. codeQueryString turns the server address and the local extension into the
 * scrambled digit string the link carries.
 */
package evralio.vsl.ui.settings.view.renderers;

import com.evralio.lookandfeel.controls.ColorBorderButton;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.jni.Browser;
import evralio.vsl.ui.components.LimitedTextField;
import evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.settings.model.ConfigItem;
import evralio.vsl.ui.settings.model.SubModule;
import evralio.vsl.ui.settings.profile.Profile;
import evralio.vsl.ui.settings.view.LayoutInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class MiscRenender extends DefaultConfigPageRenender{

	public MiscRenender(){
		// Passes a fixed layout to the parent, so info comes from here and not from the parent's
		// default.
		super(new LayoutInfo(500, 25, 0, 30));
	}
	
	/**
	 * Replaces the parent's plain vertical list; every titled box below copies the page border's
	 * styling with a dictionary phrase as its title.
	 */
	public void setData(SubModule sub, Profile profile) {
		this.sub = sub;
		this.removeAll();
		this.setLayout(null);		
		
		TitledBorder border = null;
		if (UIManager.getBorder("Skin.preferencesBorder") != null) {
			border = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), sub.getText());
		} else {
			border = new TitledBorder(sub.getText());
		}
		border.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
		border.setTitleFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));
		
		this.setBorder(border);
		
		/**
		 * Main Panel - hidden status, dialog posting, calls history
		 */
		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(null);
		// pnlMain is the scroll pane's view, and every box is added to it rather than to this
		// panel.
		JScrollPane jsp = new JScrollPane(pnlMain);
		
		int starty = 0;
		
		// Walks every index, but items 2, 3 and 6 are never placed on their own: they are built
		// when the loop reaches items 4 and 7.
		for (int i = 0; i<sub.getConfigItems().size(); i++){
			String key = sub.getConfigItems().get(i).getKey();
			ConfigItem.ConfigSource source = sub.getConfigItems().get(i).getSource();
			boolean locked = profile.isKeyLocked(key, source);
			
			JComponent comp = sub.getConfigItems().get(i).getComponent(info, locked);
			
			if (comp != null){
				
				// Items 0 and 1 get separate boxes 55 high, at y 0 and y 60.
				if ((i == 0) || (i == 1)){
					JPanel pnl = new JPanel();
					TitledBorder br = null;
					String strTitle = "";
					if (i == 0) {
						strTitle = Controller.getInstance().getDictionary().getPhrase("table_headings_status");
					} else if (i == 1) {
						strTitle = Controller.getInstance().getDictionary().getPhrase("windows_transfer_prompt_title");
					}
					if (UIManager.getBorder("Skin.preferencesBorder") != null) {
						br = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), strTitle);
					} else {
						br = new TitledBorder(strTitle);
					}
					br.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
					br.setTitleFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));
					
					pnl.setBorder(br);
					pnl.setBounds(20, starty+i*60, info.getWidth()+130, 55);
					pnl.setLayout(null);
					
					comp.setBounds(10, 20, info.getWidth(), 30);
					
					pnl.add(comp);
					pnlMain.add(pnl);
				} else if ((i == 2) || (i == 3)){
					// shown in the calls journal panel together with item 4
				} else if (i == 4){
					// Items 2, 3 and 4 share one box at y 120, stacked at inner y 15, 50 and 85;
					// this box is built only when item 4's own component is non-null.
					JPanel pnl = new JPanel();
					TitledBorder br = null;
					String strTitle = Controller.getInstance().getDictionary().getPhrase("components_calls_journal");
					if (UIManager.getBorder("Skin.preferencesBorder") != null) {
						br = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), strTitle);
					} else {
						br = new TitledBorder(strTitle);
					}
					br.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
					br.setTitleFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));
					
					pnl.setBorder(br);
					pnl.setBounds(20, 120, info.getWidth()+130, 120);
					pnl.setLayout(null);
				
					String key2 = sub.getConfigItems().get(2).getKey();
					ConfigItem.ConfigSource source2 = sub.getConfigItems().get(2).getSource();
					boolean locked2 = profile.isKeyLocked(key2, source2);
					
					JComponent comp2 = sub.getConfigItems().get(2).getComponent(info, locked2);

					String key3 = sub.getConfigItems().get(3).getKey();
					ConfigItem.ConfigSource source3 = sub.getConfigItems().get(3).getSource();
					boolean locked3 = profile.isKeyLocked(key3, source3);
					
					JComponent comp3 = sub.getConfigItems().get(3).getComponent(info, locked3);

					String key4 = sub.getConfigItems().get(4).getKey();
					ConfigItem.ConfigSource source4 = sub.getConfigItems().get(4).getSource();
					boolean locked4 = profile.isKeyLocked(key4, source4);
					
					JComponent comp4 = sub.getConfigItems().get(4).getComponent(info, locked4);
					
					comp2.setBounds(10, 15, info.getWidth(), 30);
					comp3.setBounds(10, 50, info.getWidth(), 30);
					comp4.setBounds(10, 85, info.getWidth(), 30);
					
					pnl.add(comp2);
					pnl.add(comp3);
					pnl.add(comp4);
					pnlMain.add(pnl);
				} else if (i == 5){
					// Item 5 gets the server access box at y 250.
					JPanel pnl = new JPanel();
					TitledBorder br = null;
					String strTitle = Controller.getInstance().getDictionary().getPhrase("server_access");
					if (UIManager.getBorder("Skin.preferencesBorder") != null) {
						br = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), strTitle);
					} else {
						br = new TitledBorder(strTitle);
					}
					br.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
					br.setTitleFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));
					
					pnl.setBorder(br);
					pnl.setBounds(20, 250, info.getWidth()+130, 50);
					pnl.setLayout(null);
					
					comp.setBounds(10, 15, info.getWidth(), 30);
					pnl.add(comp);				
					pnlMain.add(pnl);
				} else if (i == 6){
					// shown in the live search panel together with item 7
				} else if ((i == 7) && Versions.newFeatures){
					// Items 6 and 7 share the live search box at y 390. This branch, like the one
					// for item 8, runs only when Versions.newFeatures is set, so otherwise those
					// items are left out.
					JPanel pnl = new JPanel();
					TitledBorder br = null;
					String strTitle = Controller.getInstance().getDictionary().getPhrase("live_search");
					if (UIManager.getBorder("Skin.preferencesBorder") != null) {
						br = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), strTitle);
					} else {
						br = new TitledBorder(strTitle);
					}					
					br.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
					br.setTitleFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));
					
					pnl.setBorder(br);
				
					String key6 = sub.getConfigItems().get(6).getKey();
					ConfigItem.ConfigSource source6 = sub.getConfigItems().get(6).getSource();
					boolean locked6 = profile.isKeyLocked(key6, source6);
					
					JComponent comp6 = sub.getConfigItems().get(6).getComponent(info, locked6);

					String key7 = sub.getConfigItems().get(7).getKey();
					ConfigItem.ConfigSource source7 = sub.getConfigItems().get(7).getSource();
					boolean locked7 = profile.isKeyLocked(key7, source7);
					
					JComponent comp7 = sub.getConfigItems().get(7).getComponent(info, locked7);
					
					pnl.setBounds(20, 390, info.getWidth()+130, 70);
					pnl.setLayout(null);
					
					comp6.setBounds(10, 15, info.getWidth(), 30);
					comp7.setBounds(10, 40, info.getWidth(), 30);
					
					pnl.add(comp6);	
					pnl.add(comp7);
					
					pnlMain.add(pnl);
				} else if ((i == 8) && Versions.newFeatures){
					// Item 8 gets a box at y 470. Its text field is capped at 256 characters
					// before getComponent builds the row, and the cast needs that field to be a
					// LimitedTextField.
					JPanel pnl = new JPanel();
					TitledBorder br = null;
					String strTitle = Controller.getInstance().getDictionary().getPhrase("answer_with_message");
					if (UIManager.getBorder("Skin.preferencesBorder") != null) {
						br = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), strTitle);
					} else {
						br = new TitledBorder(strTitle);
					}
					br.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
					br.setTitleFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));
					
					pnl.setBorder(br);
				
					((LimitedTextField)sub.getConfigItems().get(8).getTextField()).setLimit(256);
					
					String key8 = sub.getConfigItems().get(8).getKey();
					ConfigItem.ConfigSource source8 = sub.getConfigItems().get(8).getSource();
					boolean locked8 = profile.isKeyLocked(key8, source8);
					
					JComponent comp8 = sub.getConfigItems().get(8).getComponent(info, locked8);
					
					pnl.setBounds(20, 470, info.getWidth()+130, 60);
					pnl.setLayout(null);
						
					comp8.setBounds(10, 20, info.getWidth(), 30);
						
					pnl.add(comp8);	
						
					pnlMain.add(pnl);
				}
					
				// This part runs inside the loop for every item whose component is non-null, each
				// time creating a new label, button and container at the same bounds.
				SFGLabel lblLink = new SFGLabel(Controller.getInstance().getDictionary().getPhrase("program_phone_key"));
				Vector<String> functionList = new Vector<String>();
				try {
					// disabled_features is read as a comma-separated list of ids. If reading or
					// splitting fails, for example on a null value, the exception is printed and
					// the list stays empty, so nothing is hidden.
					String strDisable = Controller.getInstance().getUserManager().getUserSettings().getSystemData("disabled_features");
					String[] ids = strDisable.split(",");
					for (int j = 0; j < ids.length; j++) {
						functionList.add(ids[j]);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				lblLink.setIcon((ImageIcon) UIManager.get("Skin.program_phone_key"));
				
				final ColorBorderButton btnLink = new ColorBorderButton();
				btnLink.setRd(3);
				btnLink.setText(Controller.getInstance().getDictionary().getPhrase("table_headings_start"));
				
				// Feature id 9 in that list hides the label and button here, and the whole
				// container further down.
				if(functionList.contains(Integer.toString(9))) {
					lblLink.setVisible(false);
					btnLink.setVisible(false);
				}
				
				btnLink.addActionListener(new java.awt.event.ActionListener() { 
					public void actionPerformed(ActionEvent evt) {
						try {
							// The display number must parse as an int; if it does not, or any
							// lookup fails, the exception is printed and no page opens.
							int ext = Integer.parseInt(Controller.getInstance().getUserManager().getLocalUser().getUserExtension().getDisplayNumber());
							String ip = Controller.getInstance().getConnection().getServerAddress().getHostAddress();					
							
							String strSkin = Application.getInstance().getClientSettings().getString("skin");
							// Takes the first two letters of the current language's short name; a
							// shorter name throws and is caught below.
							String shortName = Controller.getInstance().getDictionary().getCurrentLanguage().getShortname().substring(0, 2);
							// Mini mode always sends the blue skin, whatever the client setting
							// says.
							if (Versions.mode == Versions.MODE_MINI)
								strSkin = "blue";							
							
							String URL = "https://";
							URL += ip;						
							URL += "/keyprogramming/s31lhr91/keyprog/web/Key.html?";
							URL += "parameter=" + codeQueryString(ip, ext)+"&";
							// Only the skin part is lower-cased; the host and the parameter keep
							// their case.
							URL += ("skin=" + strSkin + "&").toLowerCase();
							// The short name "cz" is sent as "cs".
							if (shortName.equals("cz"))
								shortName = "cs";
							URL += "lang=" + shortName;
							Browser.showURL(URL);					
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
				});
				
				JPanel container = new JPanel();
				TitledBorder br = null;
				String strTitle = Controller.getInstance().getDictionary().getPhrase("phone_keys");
				if (UIManager.getBorder("Skin.preferencesBorder") != null) {
					br = new TitledBorder(UIManager.getBorder("Skin.preferencesBorder"), strTitle);
				} else {
					br = new TitledBorder(strTitle);
				}
				br.setTitleColor(UIManager.getColor("Skin.preferencesBorderTitleColor"));
				br.setTitleFont(UIManager.getFont("Label.font").deriveFont(16f).deriveFont(Font.BOLD));
				
				container.setBorder(br);
				// Sits at y 310, between the server access box and the live search box.
				container.setBounds(20, 310, info.getWidth()+130, 70);
				container.setLayout(null);
				

				lblLink.setBounds(10, 20, 200, 30);
				btnLink.setBounds(210, 20, 100, 40);
				// The button is enabled only when the licence info for the local user's id reports
				// key programming as enabled.
				if(	Controller.getInstance().getLicensingManager().getUserLicenseInfo((int)Controller.getInstance().getUserManager().getLocalUser().getUserID()).isKeyProgrammingEnabled())
					btnLink.setEnabled(true);
				else
					btnLink.setEnabled(false);
				container.add(lblLink);
				container.add(btnLink);
				
				if(functionList.contains(Integer.toString(9)))
					container.setVisible(false);

				pnlMain.add(container);					
			}
		}
		
		// With new features the view is 800 high, so the boxes at y 390 and 470 can be scrolled
		// to. Otherwise its 460 height matches the scroll pane, and no scrolling is needed.
		if (Versions.newFeatures)
			pnlMain.setPreferredSize(new Dimension(680, 800));
		else
			pnlMain.setPreferredSize(new Dimension(680, 460));
		pnlMain.setSize(680, 800);
		
		// The panel, scroll pane and viewport are all made non-opaque so the page background shows
		// through.
		pnlMain.setOpaque(false);
		jsp.setOpaque(false);		
		jsp.getViewport().setOpaque(false);
		// Placed 30 pixels from the top, below the page title; with horizontal scrolling switched
		// off, only vertical scrolling remains.
		jsp.setBounds(0, 30, 690, 460);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		 
		add(jsp);
	}
	
	/**
	 * Only delegates, so it returns this panel.
	 */
	public JPanel getConfigLayout() {
		return super.getConfigLayout();
	}
	
	private String codeQueryString(String ipAdr, int extension) {
		int value = 0;
		String valueString = "";
		String query = "";
		
		StringTokenizer tokenizer = new StringTokenizer(ipAdr, ".");
		
		while(tokenizer.hasMoreTokens()) {
			// A non-numeric part throws NumberFormatException to the caller, where the button
			// handler catches it.
			value += Integer.parseInt(tokenizer.nextToken());
		}
		
		value = value * (extension + 1);
		
		valueString = Integer.toString(value);
		Random ran = new Random();
		
		// each digit is preceded by a random upper and lower case letter
		for(int i = 0; i < valueString.length(); i++) {
			char[] c = {'A', 'a', '0'}; 
			// nextInt(25) yields 0 to 24, so the uppercase letter ranges from A to Y and the
			// lowercase one below from a to y.
			c[0] = (char)(ran.nextInt(25) + 65);
			c[1] = (char)(ran.nextInt(25) + 97);
			c[2] = valueString.charAt(i);

			query += new String(c);
		}
		
		return query;
	}
}
