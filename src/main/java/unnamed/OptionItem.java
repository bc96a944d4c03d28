package unnamed;

public abstract class OptionItem extends MenuItem {
   private boolean checked;

   public OptionItem(int id, SelectableScrollPane pane) {
      super(id, pane);
   }

   public final void setChecked(boolean checked) {
      this.checked = checked;
   }

   public final void setFromText(String text) {
      // Only "true", in any case, checks the option; anything else, including "", unchecks it.
      this.checked = text.toLowerCase().equals("true");
   }

   public final boolean isChecked() {
      return this.checked;
   }

   /**
    * Fire toggles the option and consumes the key. Other keys return false for
    * the caller to handle.
    */
   public final boolean onKey(int key) {
      if(key == KeyCodes.keyFire) {
         this.checked = !this.checked;
         return true;
      } else {
         return false;
      }
   }
}
