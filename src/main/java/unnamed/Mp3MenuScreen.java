/*
 * MP3 list screen. Outside the category view it adds a command for choosing a save folder, which
 * opens a FileBrowser, and selecting a track opens a DownloadScreen over the current list.
 */
package unnamed;

public final class Mp3MenuScreen extends MediaListScreen {
   private SelectItem pathItem = new SelectItem("Chọn đường dẫn lưu nhạc");

   public Mp3MenuScreen(MainScreen m) {
      super(m, "NHẠC MP3", (byte)5, "MSC", true);
   }

   protected final void updateMenu() {
      super.updateMenu();
      if(!this.showingCategories) {
         this.showCommandMenu(this.pathItem);
      }

      // Screens narrower than 160 pixels get the shorter label.
      if(this.getWidth() >= 160) {
         this.pathItem.setText("Chọn đường dẫn lưu nhạc");
      } else {
         this.pathItem.setText("Chọn đường dẫn");
      }

      FileItem item;
      if(this.getSelected() instanceof FileItem) {
         item = (FileItem)this.getSelected();
         // Kind-2 items outside the category view relabel the view command.
         if(item.getKind() == 2 && !this.showingCategories) {
            this.viewItem.setText("Nghe thử");
         }
      }

   }

   protected final void onItemSelected(FileItem e) {
      // Items load lazily on first selection and the list is then repainted.
      if(!e.isLoaded()) {
         e.load();
         this.repaint();
      }

      if(this.showingCategories) {
         this.resetSelection();
         this.selectTrack(e);
      } else {
         DownloadScreen screen;
         (screen = new DownloadScreen(this, this.category)).setItems(this.getItems(), this.getSelectedIndex());
         screen.finishLoad();
      }

   }

   public final void onSelect(CommandEvent e) {
      if(e.getCommand() == this.pathItem) {
         (new FileBrowser(this, (byte)1)).show();
      } else {
         super.onSelect(e);
      }

   }
}
