/*
 * An error dialog of the login screen; closing it only hides the owner's dialog.
 */
package unnamed;

final class EmptyNameError extends CloseDialog
{
  private final LoginScreen3 owner;
  
  EmptyNameError(LoginScreen3 owner, int code, Dialog parent, String text)
  {
    super(2, parent, text);
    this.owner = owner;
  }
  
  public final void onClose()
  {
    this.owner.hideDialog();
  }
}
