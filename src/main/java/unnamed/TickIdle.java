/*
 * A menu entry of the login screen, code 10002, that draws nothing, reports every key as unhandled
 * and ignores ticks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TickIdle extends BaseMenu
{
  private final LoginScreen3 owner;
  
  TickIdle(LoginScreen3 owner, String text, int code)
  {
    super(text, 10002);
    this.owner = owner;
  }
  
  public final void paint(Graphics g) {}
  
  public final boolean handleKey(int key)
  {
    return false;
  }
  
  public final void tick(long time) {}
}
