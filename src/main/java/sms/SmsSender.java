package sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.MainScreen;

/**
 * run sends one SMS on its own thread. sendSms sends on the caller's thread.
 */
public final class SmsSender extends Thread{

	/**
	 * One shared connection: each send replaces it, and closeConnection closes only the latest.
	 */
	private static MessageConnection smsConnection = null;
	
	private final MainScreen screen;
	private final String recipient;
	private final String keyword;
	
	/**
	 * run sends keyword to recipient, then reports the sending to the server through screen.
	 */
	public SmsSender(MainScreen screen, String recipient, String keyword) {
		this.screen = screen;
		this.recipient = recipient;
		this.keyword = keyword;
	}
	
	public void run()
	{
		super.run();
		
		String smsKeyword = "";
		
		try {
			smsKeyword = new String(keyword.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		try{
			smsConnection = (MessageConnection) Connector.open("sms://" + recipient);
			TextMessage txtMsg = (TextMessage)smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);
			txtMsg.setPayloadText(smsKeyword);
			smsConnection.send(txtMsg);
		}
		catch(InterruptedIOException iioe)
		{
			iioe.printStackTrace();
			return;
		}
		catch(SecurityException se)
		{
			//sms co the bi chan
			return;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return;
		}
		catch(Exception ex)
		{
			//catch other Exception
			return;
		}
		finally
		{
			try{
				smsConnection.close();
			}
			catch(IOException ioe)
			{
				ioe.printStackTrace();
			}	
		}

		//Bao phan hoi rang da tien hanh xong qua trinh gui tin xac nhan
		screen.sendRequest(screen, "ACT", (byte)0, AppConfig.activationText.getBytes());

		new StringBuffer().append("Nhan tin:").append(recipient).append(":").append(smsKeyword).toString();
	}
	
	/**
	 * The keyword is encoded as UTF-8 and decoded with the platform default. Any failure, checked
	 * or not, is passed on to the caller. The connection stays open until closeConnection.
	 */
	public static void sendSms(String phoneNumber, String keyword) throws IOException {
		keyword = new String(keyword.getBytes("UTF-8"));
		smsConnection = (MessageConnection) Connector.open("sms://" + phoneNumber);
		TextMessage txtMsg = (TextMessage)smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);
		txtMsg.setPayloadText(keyword);
		smsConnection.send(txtMsg);
		
		new StringBuffer().append("Nhan tin:").append(phoneNumber).append(":").append(keyword).toString();
	}
	
	public static void closeConnection() {
		if(smsConnection != null)
			try {
				smsConnection.close();
			} catch (IOException e1) {
			}
	}
}
