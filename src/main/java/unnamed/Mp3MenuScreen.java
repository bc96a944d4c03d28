package unnamed;

public final class Mp3MenuScreen extends MediaListScreen {
   private SelectItem pathItem = new SelectItem("Chọn đường dẫn lưu nhạc");

   public Mp3MenuScreen(MainScreen m) {
      super(m, "NHẠC MP3", (byte)5, "MSC", true);
   }

   protected final void updateMenu() {
      super.updateMenu();
      // The path item is offered only outside pick mode.
      if(!this.pickMode) {
         this.addMenuItem(this.pathItem);
      }

      // Screens narrower than 160 pixels get the shorter label.
      if(this.screenWidth >= 160) {
         this.pathItem.setText("Chọn đường dẫn lưu nhạc");
      } else {
         this.pathItem.setText("Chọn đường dẫn");
      }

      FileItem item;
      if(this.list.hasSelection() && this.list.getSelected() instanceof FileItem) {
         item = (FileItem)this.list.getSelected();
         // Items with status 2 relabel the listen item, except in pick mode.
         if(item.getStatus() == 2 && !this.pickMode) {
            this.listenItem.setText("Nghe thử");
         }
      }

   }

   /**
    * The track is loaded and reselected first, so later steps see it loaded.
    */
   protected final void onTrackSelected(FileItem e) {
      if(!e.isLoaded()) {
         e.load();
         this.list.select(e);
      }

      // Pick mode selects this one track. Otherwise a DownloadScreen opens over the whole list at
      // the selected index.
      if(this.pickMode) {
         this.resetSelection();
         this.selectTrack(e);
      } else {
         DownloadScreen screen;
         (screen = new DownloadScreen(this, this.midlet)).setItems(this.list.getItems(), this.list.getSelectedIndex());
         screen.finishLoad();
      }

   }

   public final void onButtonClick(CommandEvent e) {
      if(e.getSource() == this.pathItem) {
         (new FileBrowser(this, (byte)1)).show();
      } else {
         super.onButtonClick(e);
      }

   }
}
