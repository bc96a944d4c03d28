/*
 * Hands two string vectors to the sender's updateRoster as a two-row array, then drops the
 * vectors; with a null sender nothing is sent.
 */
package unnamed;

import java.util.Vector;

final class StringColumns
{
    private Vector v0;
    private Vector v1;
    private ChatMidlet sender;
	
    StringColumns(ChatMidlet aSender, String aRootStr)
    {
        sender = aSender;

        v0 = new Vector(200);
        v1 = new Vector(200);

        // Pass both string arrays to the sender.
        if(sender != null)
        {
            String[][] theArray = new String[2][];

            // Rows match their vectors' sizes, which are zero here since nothing is added.
            theArray[0] = new String[v0.size()];
            v0.copyInto(theArray[0]);
            theArray[1] = new String[v1.size()];
            v1.copyInto(theArray[1]);

            sender.updateRoster(theArray);

            // Release data in vectors.
            v0 = null;
            v1 = null;
        }
    }
}
