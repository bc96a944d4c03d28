/*
 * Football betting list screen that turns item selections and menu commands into pipe-separated
 * payloads and sends them through sendRequest under the action codes FBG, TSC, BXH and TIP.
 * Replies come back through onBinary and onGameData. Nearly every send is first checked against
 * isBusy() and then clears ready or sets the loading flag, so a second request waits for the
 * reply. ScreenManager.suffix is shared state: sendBetData stores the chosen bet code there, and
 * the bet and tip commands later send it back.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import sms.AppConfig;
import sms.ScreenManager;

public final class FootballBetScreen extends MediaListScreen {
   private SelectItem taiXiuItem = new SelectItem("Đặt theo tài xỉu");
   private SelectItem resultItem = new SelectItem("Đặt theo kết quả");
   private SelectItem scoreItem = new SelectItem("Đặt theo tỷ số");
   private SelectItem tipItem = new SelectItem("Lấy TIP trận này");

   public FootballBetScreen(MainScreen m) {
      super(m, "BÓNG ĐÁ", (byte)3, "FBL", true);
   }

   protected final void onItemSelected(FileItem i) {
      // The descriptor type picks the request, and types outside 28 to 34 go to the parent. Types
      // 28 to 30 send a bet request with side "0" and one of the three PrizeScreen list types.
      switch(i.getDescriptor().getType()) {
      case 28:
         this.sendGameBet("0", PrizeScreen.FIRST_LIST_TYPE);
         break;
      case 29:
         this.sendGameBet("0", PrizeScreen.SECOND_LIST_TYPE);
         break;
      case 30:
         this.sendGameBet("0", PrizeScreen.THIRD_LIST_TYPE);
         break;
      case 31:
         if(this.isBusy()) {
            return;
         }

         // Pages are ten rows long and the offset is 10 times pageIndex, so pageIndex 2 sends
         // "20|10".
         String args = "" + 10 * this.pageIndex + "|" + 10;
         this.sendRequest(this, "FBG", (byte)1, args.getBytes());
         this.setLoading(true);
         break;
      case 32:
         if(this.isBusy()) {
            return;
         }

         this.setLoading(true);
         // FBG subtype 3 carries an empty payload.
         this.sendRequest(this, "FBG", (byte)3, "".getBytes());
         break;
      case 33:
         if(this.isBusy()) {
            return;
         }

         this.setLoading(true);
         // TSC and BXH send the selected item's body as the payload. The BXH reply is handled in
         // onBinary.
         this.sendRequest(this, "TSC", (byte)0, i.getBody().getBytes());
         break;
      case 34:
         if(this.isBusy()) {
            return;
         }

         this.setLoading(true);
         this.sendRequest(this, "BXH", (byte)0, i.getBody().getBytes());
         break;
      default:
         super.onItemSelected(i);
      }

   }

   protected final void updateMenu() {
      super.updateMenu();
      if(!this.showingCategories) {
         // Each comma-separated entry is "flag¡label"; flag "1" shows the matching menu item.
         String[] entries = MessageParser.split(this.extra.getText(), ",", false);

         String[] fields;
         try {
            fields = MessageParser.split(entries[0], "¡", false);
            if(fields[0].equals("1")) {
               this.addMenuItem(this.taiXiuItem);
               this.taiXiuItem.setText(fields[1]);
            }
         } catch (NullPointerException e) {
            ;
         } catch (IndexOutOfBoundsException e) {
            ;
         }

         try {
            fields = MessageParser.split(entries[1], "¡", false);
            if(fields[0].equals("1")) {
               this.addMenuItem(this.resultItem);
               this.resultItem.setText(fields[1]);
            }
         } catch (NullPointerException e) {
            ;
         } catch (IndexOutOfBoundsException e) {
            ;
         }

         try {
            fields = MessageParser.split(entries[2], "¡", false);
            if(fields[0].equals("1")) {
               this.addMenuItem(this.scoreItem);
               this.scoreItem.setText(fields[1]);
            }
         } catch (NullPointerException e) {
            ;
         } catch (IndexOutOfBoundsException e) {
            ;
         }

         try {
            fields = MessageParser.split(entries[3], "¡", false);
            if(fields[0].equals("1")) {
               this.addMenuItem(this.tipItem);
               this.tipItem.setText(fields[1]);
            }
         } catch (NullPointerException e) {
            ;
         } catch (IndexOutOfBoundsException e) {
            ;
         }
      }

   }

   public final void onSelect(CommandEvent e) {
      // The commands are matched by object identity against the four items that updateMenu may
      // add.
      if(e.getSource() == this.taiXiuItem) {
         this.sendGameBet(ScreenManager.suffix, PrizeScreen.TAI_XIU_TYPE);
      } else if(e.getSource() == this.resultItem) {
         this.sendGameBet(ScreenManager.suffix, PrizeScreen.RESULT_TYPE);
      } else if(e.getSource() == this.scoreItem) {
         this.sendGameBet(ScreenManager.suffix, PrizeScreen.SCORE_TYPE);
      } else if(e.getSource() == this.tipItem) {
         if(this.isBusy()) {
            return;
         }

         // Clearing ready marks a request as in flight until the reply arrives.
         this.ready = false;
         String payload = ScreenManager.suffix;
         byte[] bytes = payload.getBytes();
         this.sendRequest(this, "TIP", (byte)0, bytes);
      } else {
         super.onSelect(e);
      }

   }

   /**
    * Sends FBG subtype 0 with the payload "s|i". The request is dropped silently while the screen
    * is busy.
    */
   private void sendGameBet(String s, int i) {
      if(!this.isBusy()) {
         this.ready = false;
         String data = s + "|" + i;
         byte[] bytes = data.getBytes();
         this.sendRequest(this, "FBG", (byte)0, bytes);
      }
   }

   protected final void sendSearchRequest() {
      if(!this.isBusy()) {
         Object obj = null;
         // The offset scales with AppConfig.maxLength, so the payload is
         // query|category|offset|count.
         String data = this.query + "|" + this.category + "|" + AppConfig.maxLength * this.pageIndex + "|" + AppConfig.maxLength;

         try {
            this.sendRequest(this, this.target, (byte)0, data.getBytes("UTF-8"));
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }

         this.setLoading(true);
      }
   }

   /**
    * Sends a bet as "matchId|betSide|amount|code". The amount comes from the descriptor name and
    * the code from the item body.
    */
   protected final void sendBetData(FileItem e) {
      String betAmount = e.getDescriptor().getName();
      Object o = null;
      String betCode;
      // The code is kept in ScreenManager.suffix so that later bet and tip commands resend it.
      ScreenManager.suffix = betCode = e.getBody();
      String data = this.matchId + "|" + this.betSide + "|" + betAmount + "|" + betCode;
      // Only state 31 sends the bet as FBG subtype 2; any other state is left to the parent.
      if(this.currentState == 31) {
         try {
            this.sendRequest(this, "FBG", (byte)2, data.getBytes("UTF-8"));
         } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            // If UTF-8 is unsupported, the same text is resent in the platform's default encoding.
            this.sendRequest(this, "FBG", (byte)2, data.getBytes());
         }
      } else {
         super.sendBetData(e);
      }

   }

   public final void onBinary(String action, int type, byte[] data) {
      super.onBinary(action, type, data);
      String text = "";

      try {
         // If decoding fails, text stays empty and a BXH reply yields a single empty row.
         text = new String(data, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }

      if(action.equals("BXH")) {
         // Each "|"-separated field becomes one row. Even rows and odd rows get two alternating
         // background colours.
         String[] rows = MessageParser.split(text, "|", false);
         MessageScreen screen;
         screen = new MessageScreen(this, this.title, this.category);
         screen.getMenu().setFocusable(true);

         for(int i = 0; i < rows.length; ++i) {
            ListItem item = new ListItem(rows[i]);
            if(i % 2 == 0) {
               item.setBackgroundColor(16777215);
            } else {
               item.setBackgroundColor(14671839);
            }

            screen.getMenu().addItem(item);
         }

         // The loading state is cleared before the new screen is shown over this one.
         this.clearLoading();
         screen.show();
      }

   }

   /**
    * The parent handles the response first. The list view is reset only when it has items, and
    * then the screen to open is chosen by odd.getGameType().
    */
   public final void onGameData(String title, byte type, GameData odd) {
      super.onGameData(title, type, odd);
      this.clearLoading();
      if(this.getItems().length > 0) {
         this.resetView();
      }

      // The constants are compared in order and the first match wins. Small and medium open Owner,
      // large and extra open ProductScreen with mode 2 or 3, and any type that matches none of
      // them opens BetScreen.
      if(odd.getGameType() == AppConfig.smallSize) {
         (new Owner(this, odd)).show();
      } else if(odd.getGameType() == AppConfig.mediumSize) {
         (new Owner(this, odd)).show();
      } else if(odd.getGameType() == AppConfig.largeSize) {
         (new ProductScreen(this, odd, 2)).show();
      } else if(odd.getGameType() == AppConfig.extraSize) {
         (new ProductScreen(this, odd, 3)).show();
      } else if(odd.getGameType() == PrizeScreen.TAI_XIU_TYPE) {
         (new PrizeScreen(this, odd)).show();
      } else {
         (new BetScreen(this, odd)).show();
      }

   }
}
