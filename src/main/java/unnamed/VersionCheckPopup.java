/*
 * A loading popup of the login screen, code 1012, that hides the owner's dialog once loading ends.
 */
package unnamed;

final class VersionCheckPopup extends LoadingPopup
{
  private final LoginScreen3 owner;
  
  VersionCheckPopup(LoginScreen3 owner, int code, Dialog parent, String text, boolean isCancel)
  {
    super(1012, parent, text, true);
    this.owner = owner;
  }
  
  public final void onLoaded()
  {
    this.owner.hideDialog();
  }
}
