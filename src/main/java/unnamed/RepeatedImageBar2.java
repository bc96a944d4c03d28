/*
 * A title bar that paints its inherited background, then draws headerImage once at every x from 0
 * to width minus 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RepeatedImageBar2 extends TitleBar
{

	RepeatedImageBar2(Owner owner, String text, int hal)
	{
		super(text, hal);
	}
	public final void paintBackground(Graphics g)
	{
		super.paintBackground(g);
		for (int i = 0 ; i < width; i++)
		{
			g.drawImage(headerImage, i, 0, Graphics.TOP | Graphics.LEFT);
		}
	}
}
