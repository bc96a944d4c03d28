/*
 * A media list screen for video clips that adds three download commands when a clip list, not the
 * category list, is shown. Choosing one takes the matching URL from the selected item's
 * "|"-separated list. If the item has no key or its state is not 1, a BUY request goes to the
 * server; otherwise DownloadThread starts and the URL opens. A later system message of type 80
 * opens the selectedUrl saved by that choice.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import sms.SMS;

public final class VideoClipScreen extends MediaListScreen
{
    
	private SelectItem downloadFlvButton = new SelectItem("Tải file flv");
	private SelectItem download3gpButton = new SelectItem("Tải file 3gp");
	private SelectItem downloadMp4Button = new SelectItem("Tải file mp4");
	
	/**
	 * Kept from the download command until a type 80 system message opens it.
	 */
	private String selectedUrl = "";
	
	public VideoClipScreen(MainScreen screen) {
		super(screen, "VIDEO CLIP", (byte) 16, "VDO", false);
	}

	protected final void updateMenu() {
		super.updateMenu();
		
		// Download commands are added only when showingCategories is false.
		if(!showingCategories){
			showCommandMenu(download3gpButton);
			showCommandMenu(downloadFlvButton);
			showCommandMenu(downloadMp4Button);		
		}
	}

	public final void onSelect(CommandEvent event) {
		
		if((event.getCommand() != download3gpButton) && (event.getCommand() != downloadFlvButton) && (event.getCommand() != downloadMp4Button))
		{
			super.onSelect(event);
			return;
		}
		
		// The URL list is in 3gp, flv, mp4 order; a shorter list is caught by the catch and leaves
		// the URL empty. For example, "a.3gp|b.flv" with mp4 chosen gives "".
		String[] urls=MessageParser.split(selectedItem.getUrls(), "|", false);
		selectedUrl = "";
		    
		    try {
		    	if(event.getCommand() == download3gpButton){
		    		selectedUrl = urls[0];
		    	}
		    	else if(event.getCommand() == downloadFlvButton){
		    		selectedUrl = urls[1];
		    	} else {
		    		selectedUrl = urls[2];
		    	}
		    }
		    catch (ArrayIndexOutOfBoundsException ex) {}
		// A clip without the chosen format is neither bought nor opened.
		if(selectedUrl.equals("")) {
			AlertDialog.show(this, "Clip này không có định dạng bạn chọn!", (byte) 103, new SelectItem("Trở lại"));
			return;
		}
		    
		if(selectedItem.getKey().equals("") || selectedItem.getState() != 1) {
                    // The BUY body is category|name|id, in UTF-8 or, failing that, the default
                    // encoding.
                    String request = category + "|" + selectedItem.getName() + "|" + selectedItem.getId();
		    try {
                        this.sendRequest(this, "BUY", (byte) 0x00, request.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException ex) {
                        this.sendRequest(this, "BUY", (byte) 0x00, request.getBytes());
                    }
                    
                }else{
		    new DownloadThread(this, this).start();
		    
		    try {
		        ((MIDlet)SMS.getInstance()).platformRequest(selectedUrl);
		    } catch (ConnectionNotFoundException ex) {
		        ex.printStackTrace();
		    }
		}
	}
	
	public final void onSystemMessage(String title, String message, byte type) {
	    
	    if (type == 80)
	    {
	        try {
	            ((MIDlet)SMS.getInstance()).platformRequest(selectedUrl);
	        } catch (ConnectionNotFoundException ex) {
	            ex.printStackTrace();
	        }
	    } else {
		// Other system messages show the base dialog and then reload the list.
		super.onSystemMessage(title, message, type);
		
		reloadList();
	    }
	}
}
