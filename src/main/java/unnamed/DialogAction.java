/*
 * A confirm dialog on the login screen: the primary choice hides the dialog and then logs in, and
 * the secondary choice only hides it.
 */
package unnamed;

final class DialogAction extends ConfirmScreen
{
  private final LoginScreen3 owner;
  
  DialogAction(LoginScreen3 owner, int code, Dialog parent, String title, String action1, String action2)
  {
    super(1011, parent, title, action1, action2);
    this.owner = owner;
  }
  
  public final void onPrimary()
  {
    this.owner.hideDialog();
    this.owner.login();
  }
  
  public final void onSecondary()
  {
    this.owner.hideDialog();
  }
}
