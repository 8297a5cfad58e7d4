/*
 * Supplies combo-box contents as parallel label and value lists keyed by setting name, where
 * position i of a label list pairs with position i of the value list. Both static tables are
 * filled by init on the first getLabelList or getValueList call and are not rebuilt afterwards.
 * Labels are looked up in the dictionary at that moment. Several keys share the very same vector
 * instances. Audio-device, video and STUN keys are added only when the system type is 9 and a SIP
 * manager reports SIP support. Unknown keys yield a new empty vector.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.jpjsip.media.audio.AudioDeviceInfo;

import evralio.vsl.application.Application;
import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.dictionary.Dictionary;

import java.util.Hashtable;
import java.util.Vector;

public class ComboItemAdapter
{
	/**
	 * Both tables stay null until init, and the getters test only htbLabels to decide whether to
	 * build.
	 */
	private static Hashtable<String,Vector<String>> htbLabels=null;
	private static Hashtable<String,Vector<String>> htbValues=null;
	//---------------------------------------------------------------------------------------------
	private static void init()
	{
		try
		{
			// Both maps exist before anything can throw, so a failure part-way leaves them partly
			// filled. Since htbLabels is then non-null, init is not attempted again.
			htbLabels=new Hashtable<String,Vector<String>>();
			htbValues=new Hashtable<String,Vector<String>>(); 			
			
			Vector<String> vctLabel=new Vector<String>();	
			Vector<String> vctValue=new Vector<String>();	
			
			// System data "9" yields a single skin entry with value "3". Any other value yields
			// three skins valued 0, 1 and 2.
			if (Controller.getInstance().getUserManager().getUserSettings().getSystemData("specific_system_type").equals("9"))
			{
				vctLabel.add("Evralio");
				vctValue.add("3");				
			}
			else
			{
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("skin_blue"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("skin_orange"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("skin_grey"));
				vctValue.add("0");
				vctValue.add("1");
				vctValue.add("2");				
			}			
			htbLabels.put("skin",vctLabel);
			htbValues.put("skin",vctValue);
			
			// Each group starts from new vectors because the previous ones are now held by the
			// maps.
			vctLabel=new Vector<String>();			
			vctValue=new Vector<String>();			
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("sort_by_user"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("sort_by_last"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("sort_by_first"));
			vctValue.add("0");
			vctValue.add("1");
			vctValue.add("2");			
			htbLabels.put("fav_sorting",vctLabel);
			htbValues.put("fav_sorting",vctValue);				
			
			vctLabel=new Vector<String>();			
			vctValue=new Vector<String>();			
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("do_not_hide"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("hide_to_the_left"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("hide_to_the_right"));
			vctValue.add("0");
			vctValue.add("1");
			vctValue.add("2");			
			htbLabels.put("favsetting",vctLabel);
			htbValues.put("favsetting",vctValue);
		
			
			vctLabel=new Vector<String>();			
			vctValue=new Vector<String>();		
			// Only languages flagged for display are listed, labelled by display name and valued
			// by short name.
			for(int i=0;i<Dictionary.getLanguages().size();i++)
			{
				if(Dictionary.getLanguages().get(i).isDisplayLanguage())
				{
					vctLabel.add(Dictionary.getLanguages().get(i).getDisplayname());	
					vctValue.add(Dictionary.getLanguages().get(i).getShortname());
				}								
			}				
			htbLabels.put("language",vctLabel);
			htbValues.put("language",vctValue);			
		
			vctLabel=new Vector<String>();			
			vctValue=new Vector<String>();		
			for(int i=0;i<Dictionary.getLanguages().size();i++)
			{
				if(Dictionary.getLanguages().get(i).isVMLanguage())
				{
					vctLabel.add(Dictionary.getLanguages().get(i).getDisplayname());
					vctValue.add(Dictionary.getLanguages().get(i).getShortname());
				}								
			}				
			htbLabels.put("vmlanguage",vctLabel);
			htbValues.put("vmlanguage",vctValue);			
			
			vctLabel=new Vector<String>();			
			vctValue=new Vector<String>();	
			// The platform only changes the second label, so stored values 0 to 2 mean the same on
			// every platform.
			if(Versions.mac)
			{
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("no_calendar_integration"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("ical_appointments"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("exchange_calendar_integration"));	
			}
			else
			{	
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("no_calendar_integration"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_preferences_outlook_appointments"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("exchange_calendar_integration"));										
			}
			vctValue.add("0");
			vctValue.add("1");
			vctValue.add("2");			
			htbLabels.put("calendar",vctLabel);
			htbValues.put("calendar",vctValue);	
			// Both calendar keys point at the same vector objects, so a change through one key
			// shows under the other.
			htbLabels.put("outlookcalendar",vctLabel);
			htbValues.put("outlookcalendar",vctValue);			
			
			vctLabel=new Vector<String>();			
			vctValue=new Vector<String>();	
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_blind"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_preferences_transfer_consultation"));
			vctValue.add("0");
			vctValue.add("1");			
			htbLabels.put("transfermode",vctLabel);
			htbValues.put("transfermode",vctValue);						
			
			vctLabel=new Vector<String>();			
			vctValue=new Vector<String>();	
			// Position n holds value "n", so a selected index equals the stored value. Index 2 is
			// mobile and index 6 is home.
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationNone"));				
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationVoiceMail"));	
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("table_headings_mobile"));			
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationAssistant"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal"));		
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationExternal2"));		
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("setup_forwarding_destinationHome"));					
			vctValue.add("0");			
			vctValue.add("1");
			vctValue.add("2");
			vctValue.add("3");
			vctValue.add("4");						
			vctValue.add("5");	
			vctValue.add("6");			
			// All seven forward keys share these two vectors.
			htbLabels.put("forwardmeeting",vctLabel);
			htbValues.put("forwardmeeting",vctValue);
			htbLabels.put("forwardsick",vctLabel);
			htbValues.put("forwardsick",vctValue);
			htbLabels.put("forwardbreak",vctLabel);
			htbValues.put("forwardbreak",vctValue);
			htbLabels.put("forwardoutofoffice",vctLabel);
			htbValues.put("forwardoutofoffice",vctValue);
			htbLabels.put("forwardholiday",vctLabel);
			htbValues.put("forwardholiday",vctValue);
			htbLabels.put("forwardlunch",vctLabel);
			htbValues.put("forwardlunch",vctValue);
			htbLabels.put("forwardhome",vctLabel);
			htbValues.put("forwardhome",vctValue);				
			
			vctLabel=new Vector<String>();			
			vctValue=new Vector<String>();	
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("inactive"));
			vctLabel.add(Controller.getInstance().getDictionary().getPhrase("active"));			
			vctValue.add("0");
			vctValue.add("1");			
			// The eight recording keys share one inactive/active pair valued 0 and 1.
			htbLabels.put("recordingoffice",vctLabel);
			htbValues.put("recordingoffice",vctValue);
			htbLabels.put("recordingmeeting",vctLabel);
			htbValues.put("recordingmeeting",vctValue);
			htbLabels.put("recordingsick",vctLabel);
			htbValues.put("recordingsick",vctValue);
			htbLabels.put("recordingbreak",vctLabel);
			htbValues.put("recordingbreak",vctValue);
			htbLabels.put("recordinggoout",vctLabel);
			htbValues.put("recordinggoout",vctValue);
			htbLabels.put("recordingholiday",vctLabel);
			htbValues.put("recordingholiday",vctValue);
			htbLabels.put("recordinglunch",vctLabel);
			htbValues.put("recordinglunch",vctValue);
			htbLabels.put("recordinghome",vctLabel);
			htbValues.put("recordinghome",vctValue);				
			
			// Without this condition the SIP, device, video and STUN keys are never added, so
			// their getters return empty lists.
			if( (Controller.systemType==9) && Application.getInstance().getSIPManager()!=null &&
				Application.getInstance().getSIPManager().isSIPSupported())
			{
				vctLabel=new Vector<String>();	
				vctValue=new Vector<String>();	
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("generic_no"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("generic_yes"));
				vctValue.add("0");
				vctValue.add("1");			
				htbLabels.put("enableSIP",vctLabel);
				htbValues.put("enableSIP",vctValue);
				if (Application.getInstance().getSIPManager().getSua()==null)
				{
					// Returning here keeps enableSIP but leaves the device, video and STUN keys
					// absent.
					return;
				}
				Vector<AudioDeviceInfo> vctDevices=Application.getInstance().getSIPManager().getSua().getAudioDevices();			
				
				// capture devices (type 1)
				vctLabel=new Vector<String>();	
				vctValue=new Vector<String>();	
				// Only devices of type 1 go to the microphone list, and each value is the device
				// id as a string.
				for(int i=0;i<vctDevices.size();i++)
				{
					if(vctDevices.get(i).getType()==1)
					{
						String strName=vctDevices.get(i).getName();
						// A repeated device name gets "(1)", "(2)" and so on appended so labels can
						// be told apart. Values remain the device ids.
						String strBase=strName;
						// For example, three devices named "Mic" become "Mic", then "Mic(1)", then
						// "Mic(2)". The third one first tries "Mic(1)", finds it taken, and moves
						// on to n=2.
						for(int n=1;vctLabel.contains(strName);n++)
						{
							strName=strBase+"("+n+")";
						}
						vctLabel.add(strName);
						vctValue.add(Integer.toString(vctDevices.get(i).getId()));						
		        		Controller.getInstance().getLogger().LogStandard(ComboItemAdapter.class,"init","Capture dev:"+vctDevices.get(i).getId()+","+vctDevices.get(i).getName());
					}
				}			
				htbLabels.put("microphoneDev",vctLabel);
				htbValues.put("microphoneDev",vctValue);				
				
				// playback devices (type 2)
				vctLabel=new Vector<String>();	
				vctValue=new Vector<String>();	
				for(int i=0;i<vctDevices.size();i++)
				{
					// Only devices of type 2 are taken for playback.
					if(vctDevices.get(i).getType()==2)
					{
						String strName=vctDevices.get(i).getName();
						String strBase=strName;
						for(int n=1;vctLabel.contains(strName);n++)
						{
							strName=strBase+"("+n+")";
						}
						vctLabel.add(strName);
						vctValue.add(Integer.toString(vctDevices.get(i).getId()));						
		        		Controller.getInstance().getLogger().LogStandard(ComboItemAdapter.class,"init","Play dev:"+vctDevices.get(i).getId()+","+vctDevices.get(i).getName());
					}
				}			
				// The talking and alerting keys share one playback list.
				htbLabels.put("talkingDev",vctLabel);
				htbValues.put("talkingDev",vctValue);
				htbLabels.put("alertingDev",vctLabel);
				htbValues.put("alertingDev",vctValue);					
				
				vctLabel=new Vector<String>();	
				vctValue=new Vector<String>();	
				// The labels no, ask and yes map to 0, 1 and 2 in that order.
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("generic_no"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("ask"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("generic_yes"));				
				vctValue.add("0");
				vctValue.add("1");			
				vctValue.add("2");								
				htbLabels.put("videoForMakecall",vctLabel);
				htbValues.put("videoForMakecall",vctValue);				
				htbLabels.put("videoForAnswercall",vctLabel);
				htbValues.put("videoForAnswercall",vctValue);				
				
				vctLabel=new Vector<String>();	
				vctValue=new Vector<String>();	
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("follow_server_settings"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("generic_enabled"));
				vctLabel.add(Controller.getInstance().getDictionary().getPhrase("generic_disabled"));				
				vctValue.add("0");
				vctValue.add("1");			
				vctValue.add("2");								
				htbLabels.put("stunSettings",vctLabel);
				htbValues.put("stunSettings",vctValue);				
			}
		}
		catch(Exception ex)
		{
			// The error is only printed; every key stored before the failure stays available.
			ex.printStackTrace();
		}
	}
    //---------------------------------------------------------------------------------------------
	public static Vector<String> getLabelList(String key)
	{
		// The first call on either getter builds both tables.
		if (htbLabels==null)
		{
			init();
		}
		
		Vector<String> result=new Vector<String>();
		
		// A known key returns the cached vector itself, so a caller that modifies it alters the
		// list for every later caller and every key sharing it.
		if (htbLabels.get(key)!=null)
		{
			return htbLabels.get(key);
		}
		// An unknown key gets a new empty vector on every call.
		return result;
	}
	//---------------------------------------------------------------------------------------------
	public static Vector<String> getValueList(String key)
	{
		// Testing htbLabels here is enough, because init assigns both tables together before
		// filling them.
		if (htbLabels==null)
		{
			init();
		}
		
		Vector<String> result=new Vector<String>();
		
		if (htbValues.get(key)!=null)
		{
			return htbValues.get(key);
		}
		return result;
	}		
}
