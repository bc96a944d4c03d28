package unnamed;

final class ConnectingPopup extends LoadingPopup {
   private final LoginScreen3 screen;

   ConnectingPopup(LoginScreen3 screen, int type, Dialog dialog, String message, boolean flag) {
      super(1, dialog, message, true);
      this.screen = screen;
   }

   /**
    * Runs when loading finishes or is cancelled. It hides the dialog and closes the chat
    * connection; an exception from either step is only printed.
    */
   public final void onLoaded() {
      try {
         this.screen.hideDialog();
         this.screen.chat.session.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
