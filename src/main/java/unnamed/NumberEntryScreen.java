/*
 * Widget holding two side-by-side TextInput fields of at most two characters each under two
 * captions. activeField (0 or 1) chooses which field receives update calls, focus changes and
 * keys; Left and Right move between the fields or go to the field at that edge, and digits can
 * carry focus from the first field into the second. getNumber and getHd read the texts back.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class NumberEntryScreen extends Widget {
   private TextInput numberField;
   private TextInput hdField;
   private int activeField = 0;
   private int gap = 15;
   private int fieldWidth;
   private int backgroundColor = 16777215;
   private int focusedBackgroundColor;

   public NumberEntryScreen(MainScreen screen) {
      // Shift binds looser than subtraction, so the width minus both paddings and the gap is
      // halved as a whole: a 240-pixel canvas with padding 5 and gap 15 gives (240 - 10 - 15) >> 1
      // = 107 pixels per field.
      this.fieldWidth = ((Displayable)sms.ScreenManager.getCanvas()).getWidth() - (Widget.padding << 1) - this.gap >> 1;
      // Both colors start equal, so as constructed focus does not change the fill drawn in
      // drawExtra.
      this.focusedBackgroundColor = this.backgroundColor;
      this.numberField = new TextInput(this.parent, this.fieldWidth, this.font.getHeight() + 6, screen);
      this.numberField.setMaxLength(2);
      this.numberField.setFont(this.font);
      this.hdField = new TextInput(this.parent, this.fieldWidth, this.font.getHeight() + 6, screen);
      this.hdField.setFont(this.font);
      this.hdField.setMaxLength(2);
      this.height = this.largeFont.getHeight() + this.mediumFont.getHeight() + 30;
   }

   /**
    * Only the active field gets update, and only while this widget is focused.
    */
   public final void update(int key) {
      super.update(key);
      if (this.isFocused()) {
         switch (this.activeField) {
            case 0:
               this.numberField.update(key);
               return;
            case 1:
               this.hdField.update(key);
            default:
         }
      }
   }

   public final void setFocused(boolean focused) {
      super.setFocused(focused);
      switch (this.activeField) {
         case 0:
            this.numberField.setFocused(focused);
            return;
         case 1:
            this.hdField.setFocused(focused);
         default:
      }
   }

   /**
    * Highlight from the container reaches the active field as its focus state, just as in
    * setFocused.
    */
   public final void setHasFocus(boolean highlighted) {
      super.setHasFocus(highlighted);
      switch (this.activeField) {
         case 0:
            this.numberField.setFocused(highlighted);
            return;
         case 1:
            this.hdField.setFocused(highlighted);
         default:
      }
   }

   public final void onSelect(int key) {
      // Left in the second field returns to the first, while in the first field it goes to that
      // field itself; Right mirrors this.
      if (key == sms.ScreenManager.keyLeft) {
         switch (this.activeField) {
            case 0:
               this.numberField.handleKey(key);
               break;
            case 1:
               this.activeField = 0;
               this.hdField.setFocused(false);
               this.numberField.setFocused(true);
         }

         this.parent.repaint();
      } else if (key == sms.ScreenManager.keyRight) {
         switch (this.activeField) {
            case 0:
               this.activeField = 1;
               this.numberField.setFocused(false);
               this.hdField.setFocused(true);
               break;
            case 1:
               this.hdField.handleKey(key);
         }

         this.parent.repaint();
      } else if (key == sms.ScreenManager.keyFire) {
         // Fire is ignored here and causes no repaint.
         return;
      } else {
         switch (this.activeField) {
            case 0:
               // move on to the second field once two digits are entered
               // (the digit goes there)
               if (48 <= key && key <= 57 && this.numberField.getText().length() >= 2) {
                  this.numberField.setFocused(false);
                  this.hdField.setFocused(true);
                  this.parent.repaint();
                  this.activeField = 1;
                  this.hdField.handleKey(key);
                  return;
               }

               this.numberField.handleKey(key);
               // Typing 1 then 2 leaves "12" in the first field and moves focus after the second
               // digit, so the next digit lands in the second field.
               if (48 <= key && key <= 57 && this.numberField.getText().length() >= 2) {
                  this.numberField.setFocused(false);
                  this.hdField.setFocused(true);
                  this.parent.repaint();
                  this.activeField = 1;
                  return;
               }
               break;
            case 1:
               this.hdField.handleKey(key);
         }
      }

   }

   /**
    * Releasing a key changes neither field: its character went in on the press.
    */
   public final void onRelease(int key) {
   }

   public final String getNumber() {
      return this.numberField.getText();
   }

   public final String getHd() {
      return this.hdField.getText();
   }

   /**
    * Both inner fields are given the same container as this widget.
    */
   public final void setParent(Widget2 container) {
      super.setParent(container);
      this.hdField.setContainer(container);
      this.numberField.setContainer(container);
   }

   protected final void drawExtra(Graphics g) {
      super.drawExtra(g);
      if (this.isFocused()) {
         g.setColor(this.focusedBackgroundColor);
      } else {
         g.setColor(this.backgroundColor);
      }

      g.fillRect(0, 0, this.width, this.height);
   }

   public final void paint(Graphics g) {
      this.saveClip(g);
      // The clip is narrowed to the widget, with top clamped at 0 and height capped at
      // this.height, so the background fill cannot spill outside it.
      int clipTop = g.getClipY() > 0 ? g.getClipY() : 0;
      int clipBottom = g.getClipHeight() >= this.height ? this.height : g.getClipHeight();
      g.setClip(0, clipTop, this.width, clipBottom);
      this.drawExtra(g);
      g.setColor(0);
      this.largeFont.drawString(g, "Nh\u1eadp s\u1ed1", Widget.padding, sms.AppConfig.columnCount);
      this.largeFont.drawString(g, "Nh\u1eadp HD", Widget.padding + this.fieldWidth + this.gap, sms.AppConfig.columnCount);
      // Fields sit below the captions: caption y plus the large font height plus
      // sms.AppConfig.iconSizeCode.
      int fieldsY = sms.AppConfig.columnCount + this.largeFont.getHeight() + sms.AppConfig.iconSizeCode;
      g.translate(Widget.padding, fieldsY);
      this.numberField.paint(g);
      g.translate(this.fieldWidth + this.gap, 0);
      this.hdField.paint(g);
      // Undoes both translations exactly, leaving the caller's origin as it was.
      g.translate(-Widget.padding - this.fieldWidth - this.gap, -fieldsY);
      this.restoreClip(g);
      // Drawn after restoreClip, so the bottom divider at height - 1 uses the caller's clip, not
      // the narrowed one.
      g.setColor(13421772);
      g.drawLine(0, this.height - 1, this.width, this.height - 1);
   }
}
