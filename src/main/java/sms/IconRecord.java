/*
 * Parses, renders and serializes one menu icon. The icon is a UTF-8 header of '|'-separated tokens
 * (id, title, width and height joined by a comma, a fourth token not read here, then the image
 * byte count), followed by the raw image bytes. The stream constructor reads an int header length,
 * then the header, then the image. toBytes writes the same three parts in that order, so the
 * stream constructor can read its output again as long as recordSize still equals the header's
 * byte length.
 */
package sms;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.MessageParser;

public final class IconRecord {
	private int iconId;
	private String title;
	private String contentText;
	private byte[] imageData;
	
	private int recordSize;
	
	public IconRecord(DataInputStream dis) throws IOException {
		// An empty stream makes readInt itself throw EOFException, which is how an empty cached
		// record is reported.
		this.recordSize = dis.readInt();
		// Checked before allocating, so a negative or oversized length throws EOFException instead
		// of allocating. StartScreen catches EOFException and requests that icon again.
		checkLength(dis, recordSize);

		byte[] data = new byte[recordSize];
		dis.read(data);
		
		this.contentText = new String(data, "UTF-8");
		
		String[] tokens = MessageParser.split(contentText, "|", false);
		
		this.iconId = Integer.parseInt(tokens[0]);
		this.title = tokens[1];
		
		String[] tmp = MessageParser.split(tokens[2], ",", false);
		int iconWidth = Integer.parseInt(tmp[0]);
		int iconHeight = Integer.parseInt(tmp[1]);
		
		// The stream form needs at least five header tokens: fewer throw
		// ArrayIndexOutOfBoundsException, and non-numeric fields throw NumberFormatException.
		int imageSize = Integer.parseInt(tokens[4]);
		checkLength(dis, imageSize);
		this.imageData = new byte[imageSize];
		dis.read(imageData);
	}
	
	private static void checkLength(DataInputStream dis, int length) throws IOException {
		// On a stream over a byte array, available is the count of unread bytes, so this rejects
		// any length larger than what remains.
		if(length < 0 || length > dis.available()) {
			throw new EOFException();
		}
	}

	/**
	 * Only three header tokens are needed here: the image bytes come from the caller, and the
	 * image length token is never read.
	 */
	public IconRecord(int recordSize, String contentText, byte[] imageData) {
		this.recordSize = recordSize;
		this.contentText = contentText;
		
		String[] tokens = MessageParser.split(contentText, "|", false);
		
		this.iconId = Integer.parseInt(tokens[0]);
		this.title = tokens[1];
		
		String[] tmp = MessageParser.split(tokens[2], ",", false);
		int iconWidth = Integer.parseInt(tmp[0]);
		int iconHeight = Integer.parseInt(tmp[1]);
		
		this.imageData = imageData;
	}
	
	public final Image toImage() {
		return Image.createImage(imageData, 0, imageData.length);
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final int getIconId() {
		return iconId;
	}
	
	public final byte[] toBytes() {
		byte[] data = null;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(recordSize);
			dos.write(contentText.getBytes("UTF-8"));
			dos.write(imageData);
			dos.flush();
		}
		catch(IOException ex) {
			
		}
		data = baos.toByteArray();
		return data;
	}
}
