/*
 * A menu entry of the login screen, code 10001, whose painting is done by the owning login screen;
 * it reports every key as unhandled and ignores ticks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TickPainter extends BaseMenu
{
  private final LoginScreen3 owner;
  
  TickPainter(LoginScreen3 owner, String text, int code)
  {
    super(text, 10001);
    this.owner = owner;
  }
  
  public final void paint(Graphics g)
  {
    this.owner.paint(g);
  }
  
  public final boolean handleKey(int key)
  {
    return false;
  }
  
  public final void tick(long time) {}
}
