/*
 * Fills shared static settings once, when the class is first used. The static block first assigns
 * default key codes, a retry limit and a buffer size. It then reads the binary resource /sys.dat
 * through a DataInputStream in a fixed order: big-endian ints, a server name prefixed by a
 * one-byte length, and three flag bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Config {
    
    public static int sessionLimit = 0;
    public static int retryLimit = 0;
    public static int bufferSize = 0;
    
    public static int version = 0;
    public static String serverName = "NA" ;
    
    public static int flagF = 0;
    public static int flagG = 0;
    public static int flagH = 0;
    
    static {
        KeyCodes.keySoftLeft = -6;
        KeyCodes.keySoftRight = -7;
        KeyCodes.keyFire = -5;
        retryLimit = -8;
        KeyCodes.keyLeft = -3;
        KeyCodes.keyRight = -4;
        KeyCodes.keyUp = -1;
        KeyCodes.keyDown = -2;
        bufferSize = 64;
        version = 0;

        // Any failure, including a missing or short resource, is only printed. Fields assigned
        // before the failure keep their read values, and the rest keep the defaults above.
        try {
            InputStream is = ( new int[0] ).getClass().getResourceAsStream( "/sys.dat" );

            DataInputStream ins = new DataInputStream( is );
            // The first int of the resource is read and discarded.
            ins.readInt();
            
            version = ins.readInt();
            
            sessionLimit =  ins.readInt();
            bufferSize = ins.readInt();
            KeyCodes.keySoftLeft =  ins.readInt();
            KeyCodes.keySoftRight = ins.readInt();
            KeyCodes.keyFire = ins.readInt();
            retryLimit = ins.readInt();
            KeyCodes.keySpecial =  ins.readInt();
            KeyCodes.keyLeft =  ins.readInt();
            KeyCodes.keyRight =  ins.readInt();
            KeyCodes.keyUp =  ins.readInt();
            KeyCodes.keyDown =  ins.readInt();
            
            // The name length is the single byte read just before the name. For example, a length
            // byte of 5 followed by five bytes yields a 5-byte UTF-8 name.
            byte[] data = new byte[ ins.readByte() ];
            ins.read( data );
            
            serverName =  new String( data, "UTF-8" );
            
            // The three flags are stored in H, G, F order.
            flagH = ins.readByte();
            flagG = ins.readByte();
            flagF = ins.readByte();
            
        } catch ( IOException ioe ) {
            ioe.printStackTrace();
        } catch ( Exception ioe ) {
            ioe.printStackTrace();
        }
    }            
}
