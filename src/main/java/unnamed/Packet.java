/*
 * Holds one protocol message: header bytes, length, service, status and type, plus an ordered list
 * of name-value pairs that can contain duplicate names.
 */
package unnamed;

import java.util.Vector;

public final class Packet {
   public byte[] headerBytes = new byte[4];
   public Vector entries = new Vector();
   public int length;
   public int service;
   public int status;
   public byte type;

   public final void addField(String key, String value) {
      this.entries.addElement(new HeaderPair(key, value));
   }

   /**
    * Scans in insertion order and returns the first exact name match, or "" when nothing matches.
    */
   public final String getField(String key) {
      for(int i = 0; i < this.entries.size(); ++i) {
         HeaderPair pair;
         if((pair = (HeaderPair)this.entries.elementAt(i)).name.compareTo(key) == 0) {
            return pair.value;
         }
      }

      return "";
   }

   /**
    * Prints only length and hex service and status, not the fields.
    */
   public final String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("======Packet=========\n");
      buffer.append("mYLength: " + this.length + "\n");
      buffer.append("mYService: " + Integer.toHexString(this.service) + "\n");
      buffer.append("mYStatus: " + Integer.toHexString(this.status) + "\n");
      return buffer.toString();
   }
}
