/*
 * Scrollable buddy list holding the same BuddyListItem objects in two views: named groups in
 * groups, and the fixed Online and Offline groups in statusGroups, with setMode choosing which one
 * visibleGroups shows. addItem puts each new item in its named group and in one status group
 * chosen by statusCode, and updateItem and removeItem follow that split. paint walks the visible
 * rows with the same filter test as countVisible and records the row under the cursor as
 * focusedGroup or focusedItem; handleKey moves the cursor or acts on that recorded row, so Fire
 * uses whatever the last paint focused.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class StatusGroupedList extends BaseMenu {
   /**
    * Index of the highlighted row, counting headers and items in display order; paint clamps it to
    * the row count.
    */
   private int cursor;
   private int mode;
   private int scrollY;
   private Vector groups;
   private Vector statusGroups;
   private Vector visibleGroups;
   /**
    * paint sets these for the cursor row, and at most one of them is non-null; handleKey and the
    * getSelected methods read them.
    */
   private BuddyListItem focusedItem;
   private ItemGroup focusedGroup;
   private ItemGroup onlineGroup;
   private ItemGroup offlineGroup;
   private String filter = "";
   private boolean expanded;
   private boolean locked = false;
   private boolean multiSelect;

   public final int getMode() {
      return this.mode;
   }

   /**
    * Mode 0 shows the named groups and any other value the status groups; cursor and scroll
    * restart at the top because row numbering changes.
    */
   public final void setMode(int mode) {
      this.mode = mode;
      if (this.mode == 0) {
         this.visibleGroups = this.groups;
      } else {
         this.visibleGroups = this.statusGroups;
      }

      this.cursor = 0;
      this.scrollY = 0;
   }

   /**
    * Only references are assigned, so both lists then share and modify the same group vectors and
    * status groups; cursor, filter and focus are not copied.
    */
   public final void copyFrom(StatusGroupedList other) {
      this.visibleGroups = other.visibleGroups;
      this.groups = other.groups;
      this.statusGroups = other.statusGroups;
      this.offlineGroup = other.offlineGroup;
      this.onlineGroup = other.onlineGroup;
      this.mode = other.mode;
      this.expanded = other.expanded;
   }

   public final void setLocked(boolean value) {
      this.locked = value;
   }

   /**
    * Both status groups start expanded so their items are listed; mode 0 then shows the still
    * empty named groups.
    */
   public StatusGroupedList(String title) {
      super(title, 100);
      this.groups = new Vector();
      this.statusGroups = new Vector();
      this.onlineGroup = new ItemGroup("Online");
      this.onlineGroup.expanded = true;
      this.statusGroups.addElement(this.onlineGroup);
      this.offlineGroup = new ItemGroup("Offline");
      this.offlineGroup.expanded = true;
      this.statusGroups.addElement(this.offlineGroup);
      this.setMode(0);
   }

   public final String getDisplayName(String label) {
      BuddyListItem item;
      return (item = this.findItem(label)) != null ? item.name : label;
   }

   /**
    * Only the groups of the current view are walked, collecting labels of checked items in display
    * order.
    */
   public final Vector getCheckedNames() {
      Vector checkedNames = new Vector();

      for(int groupIndex = 0; groupIndex < this.visibleGroups.size(); ++groupIndex) {
         ItemGroup group = (ItemGroup)this.visibleGroups.elementAt(groupIndex);
         Vector items = group.items;

         for(int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
            BuddyListItem item;
            if ((item = (BuddyListItem)items.elementAt(itemIndex)).checked) {
               checkedNames.addElement(item.label);
            }
         }
      }

      return checkedNames;
   }

   /**
    * Labels not found are skipped, and nothing is unchecked first.
    */
   public final void checkNames(Vector labels) {
      for(int i = 0; i < labels.size(); ++i) {
         BuddyListItem item;
         if ((item = this.findItem((String)labels.elementAt(i))) != null) {
            item.checked = true;
         }
      }

   }

   public final void uncheckAll() {
      for(int groupIndex = 0; groupIndex < this.visibleGroups.size(); ++groupIndex) {
         Vector items = ((ItemGroup)this.visibleGroups.elementAt(groupIndex)).items;

         for(int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
            ((BuddyListItem)items.elementAt(itemIndex)).checked = false;
         }
      }

   }

   public final void setMultiSelect(boolean value) {
      this.multiSelect = value;
   }

   public final boolean isExpanded() {
      return this.expanded;
   }

   /**
    * Offline-coded items get selected = expanded and other items keep their flag. Because
    * countVisible and paint hide selected items in mode 0 with no filter, passing true hides
    * offline entries from the grouped view.
    */
   public final void setExpanded(boolean expanded) {
      this.expanded = expanded;

      for(int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
         ItemGroup group = (ItemGroup)this.groups.elementAt(groupIndex);

         for(int itemIndex = 0; itemIndex < group.items.size(); ++itemIndex) {
            BuddyListItem item = group.getItem(itemIndex);
            // status code 1515563606 marks an entry kept in the "Offline" group
            if (this.expanded) {
               if (item.statusCode == 1515563606) {
                  item.selected = true;
               }
            } else if (item.statusCode == 1515563606) {
               item.selected = false;
            }
         }
      }

   }

   private ItemGroup findGroup(String name) {
      for(int i = 0; i < this.groups.size(); ++i) {
         ItemGroup group;
         if ((group = (ItemGroup)this.groups.elementAt(i)).name.equals(name)) {
            return group;
         }
      }

      return null;
   }

   public final boolean hasItem(String label) {
      if (this.findItem(label) != null) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Searches the named groups in order and returns the first item whose label matches, or null.
    */
   private BuddyListItem findItem(String label) {
      for(int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
         ItemGroup group = (ItemGroup)this.groups.elementAt(groupIndex);

         for(int itemIndex = 0; itemIndex < group.items.size(); ++itemIndex) {
            BuddyListItem item;
            if ((item = group.getItem(itemIndex)).label.equals(label)) {
               return item;
            }
         }
      }

      return null;
   }

   public final void refreshInBackground() {
      new Thread(new RefreshTask(this)).start();
   }

   public final Image getItemImage(String label) {
      BuddyListItem item;
      return (item = this.findItem(label)) != null ? item.icon : null;
   }

   /**
    * Loads a square avatarSize image for the label and caches it on the item, so later
    * getItemImage calls return it without loading.
    */
   public final Image loadItemImage(String label) {
      BuddyListItem item;
      if ((item = this.findItem(label)) != null) {
         item.icon = DataStoreFacade.loadImage(label, HudRenderer.avatarSize, HudRenderer.avatarSize);
         return item.icon;
      }

      return null;
   }

   public final String getItemValue(String label) {
      BuddyListItem item;
      return (item = this.findItem(label)) != null ? item.subtitle : null;
   }

   /**
    * The item moves between onlineGroup and offlineGroup only when its code crosses into or out of
    * the offline code; a change between two other codes leaves its status group alone. An unknown
    * label is added with itself as name, under groupName "".
    */
   public final void updateItem(String label, String subtitle, int statusCode) {
      BuddyListItem item;
      if ((item = this.findItem(label)) != null) {
         item.subtitle = subtitle;
         if (item.statusCode != statusCode) {
            if (item.statusCode == 1515563606) {
               this.offlineGroup.items.removeElement(item);
               this.onlineGroup.items.addElement(item);
            } else if (statusCode == 1515563606) {
               this.onlineGroup.items.removeElement(item);
               this.offlineGroup.items.addElement(item);
            }
         }

         item.statusCode = statusCode;
         // selected is recomputed from the new code as setExpanded does, so an item that comes
         // online becomes visible in the grouped view again.
         if (this.expanded && item.statusCode == 1515563606) {
            item.selected = true;
         } else {
            item.selected = false;
         }

      } else {
         this.addItem(label, label, subtitle, statusCode, "");
      }
   }

   public final void applyLabels(String[][] labels) {
      for(int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
         ItemGroup group = (ItemGroup)this.groups.elementAt(groupIndex);

         for(int itemIndex = 0; itemIndex < group.items.size(); ++itemIndex) {
            BuddyListItem item = group.getItem(itemIndex);
            String label = item.label;

            // labels[0] holds the keys, labels[1] the matching display names
            int i;
            // Linear scan of labels[0]: with {{"a","b"},{"Ann","Bob"}}, item "b" gets name "Bob"
            // and item "c" falls back to "c". labels[1] must be at least as long as labels[0].
            for(i = 0; i < labels[0].length && !labels[0][i].equals(label); ++i) {
            }

            if (i < labels[0].length) {
               item.name = labels[1][i];
            } else {
               item.name = label;
            }
         }
      }

   }

   /**
    * Row numbers change under a filter, so cursor and scroll go back to the top.
    */
   public final void setFilter(String filter) {
      this.filter = filter;
      this.cursor = 0;
      this.scrollY = 0;
   }

   /**
    * The item leaves the status group its current code puts it in, then its named group; break
    * ends only the inner loop, so matching labels in later groups are removed too.
    */
   public final void removeItem(String label) {
      for(int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
         ItemGroup group = (ItemGroup)this.groups.elementAt(groupIndex);

         for(int itemIndex = 0; itemIndex < group.items.size(); ++itemIndex) {
            BuddyListItem item = group.getItem(itemIndex);
            if (item.label.equals(label)) {
               if (item.statusCode != 1515563606) {
                  this.onlineGroup.items.removeElement(item);
               } else {
                  this.offlineGroup.items.removeElement(item);
               }

               group.items.removeElement(item);
               break;
            }
         }
      }

   }

   /**
    * The group is created on first use, already expanded; any exception is printed and swallowed.
    */
   public final void addItem(String label, String name, String subtitle, int statusCode, String groupName) {
      try {
         if (this.findGroup(groupName) == null) {
            ItemGroup newGroup = new ItemGroup(groupName);
            newGroup.expanded = true;
            this.groups.addElement(newGroup);
         }

         ItemGroup group = this.findGroup(groupName);
         BuddyListItem item = new BuddyListItem(label, name, subtitle, statusCode);
         if (this.expanded && item.statusCode == 1515563606) {
            item.selected = true;
         }

         group.items.addElement(item);
         item.group = group;
         if (item.statusCode == 1515563606) {
            this.offlineGroup.items.addElement(item);
         } else {
            this.onlineGroup.items.addElement(item);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Row count that handleKey wraps on and the scrollbar divides by. Headers count only when there
    * is no filter, and items count only in expanded groups and only if they pass the test below.
    */
   private int countVisible() {
      int count = 0;

      for(int groupIndex = 0; groupIndex < this.visibleGroups.size(); ++groupIndex) {
         ItemGroup group = (ItemGroup)this.visibleGroups.elementAt(groupIndex);
         if (this.filter.length() == 0) {
            ++count;
         }

         if (group.expanded) {
            for(int itemIndex = 0; itemIndex < group.items.size(); ++itemIndex) {
               BuddyListItem item;
               // An item is a row unless it is selected in mode 0 with no filter; under a filter
               // its name, or its label when that differs from the name, must start with the
               // filter, ignoring case. Example: filter "an" matches name "Anna".
               if ((!(item = group.getItem(itemIndex)).selected || this.mode != 0 || this.filter.length() != 0) && (this.filter.length() <= 0 || item.name.regionMatches(true, 0, this.filter, 0, this.filter.length()) || !item.label.equals(item.name) && item.label.regionMatches(true, 0, this.filter, 0, this.filter.length()))) {
                  ++count;
               }
            }
         }
      }

      return count;
   }

   public final boolean handleKey(int key) {
      // Up from row 0 wraps to the last row and Down past the last row wraps to 0; with 5 rows, Up
      // at 0 gives 4. Only these two keys return true.
      if (key == KeyCodes.keyUp) {
         --this.cursor;
         if (this.cursor < 0) {
            this.cursor = this.countVisible() - 1;
         }

         return true;
      } else if (key == KeyCodes.keyDown) {
         ++this.cursor;
         if (this.cursor == this.countVisible()) {
            this.cursor = 0;
         }

         return true;
      } else {
         // 13 and 10 are carriage return and line feed, accepted like Fire. The action applies to
         // the row recorded by the last paint; a locked list ignores Fire on group headers.
         if (key == KeyCodes.keyFire || key == 13 || key == 10) {
            if (this.focusedItem != null) {
               if (this.multiSelect) {
                  this.focusedItem.checked = !this.focusedItem.checked;
               } else {
                  this.onItemChanged(this.focusedItem.label, this.focusedItem.name);
               }
            } else if (this.focusedGroup != null) {
               if (!this.locked) {
                  this.focusedGroup.expanded = !this.focusedGroup.expanded;
               }
            }
         }

         return false;
      }
   }

   public final synchronized void paint(Graphics g) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      g.setClip(this.x, this.y, this.width, this.height);
      // The translation uses scrollY as it was on entry, so changes made by the scroll loops below
      // show only on the next paint, and the closing translate undoes exactly startScrollY.
      int startScrollY = this.scrollY;
      g.translate(0, this.scrollY);
      int x = this.x;
      int y = this.y;
      int row = 0;
      int firstVisibleRow = -1;
      int visibleRows = 0;
      // Pulls back a cursor left past the end by removed items or a new filter; with no rows it
      // becomes -1 and matches no row.
      if (this.cursor >= this.countVisible()) {
         this.cursor = this.countVisible() - 1;
      }

      for(int groupIndex = 0; groupIndex < this.visibleGroups.size(); ++groupIndex) {
         ItemGroup group = (ItemGroup)this.visibleGroups.elementAt(groupIndex);
         if (this.filter.length() == 0) {
            if (row == this.cursor) {
               group.equals(this.focusedGroup);
               this.focusedGroup = group;
               this.focusedItem = null;

               // scroll until the focused group header is fully shown
               while(!HudRenderer.overlaps(x + 11, y, ItemGroup.getWidth(), ItemGroup.getHeight(), this.x, this.y - this.scrollY, this.width, this.height)) {
                  if (y + (ItemGroup.getHeight() >> 1) > this.y - this.scrollY + (this.height >> 1)) {
                     this.scrollY -= 2;
                  } else {
                     this.scrollY += 2;
                  }
               }
            }

            boolean visible = false;
            if (HudRenderer.intersects(x + 11, y + 11, ItemGroup.getWidth(), ItemGroup.getHeight(), this.x, this.y - this.scrollY, this.width, this.height)) {
               visible = true;
               if (firstVisibleRow == -1) {
                  firstVisibleRow = row;
               }

               ++visibleRows;
            }

            if (visible) {
               group.paint(g, x, y, row == this.cursor, !this.locked);
            }

            y += ItemGroup.getHeight() + 1;
            ++row;
         }

         // A locked list draws group headers only.
         if (group.expanded && !this.locked) {
            for(int itemIndex = 0; itemIndex < group.items.size(); ++itemIndex) {
               BuddyListItem item;
               if ((!(item = group.getItem(itemIndex)).selected || this.mode != 0 || this.filter.length() != 0) && (this.filter.length() <= 0 || item.name.regionMatches(true, 0, this.filter, 0, this.filter.length()) || !item.label.equals(item.name) && item.label.regionMatches(true, 0, this.filter, 0, this.filter.length()))) {
                  if (row == this.cursor) {
                     g.setColor(ChatMidlet.getInstance().screen.getHighlightColor());
                     g.fillRect(x, y, this.width, item.getHeight());

                     while(!HudRenderer.overlaps(x + 11, y, BuddyListItem.getRowHeight(), item.getHeight(), this.x, this.y - this.scrollY, this.width, this.height)) {
                        if (y + (item.getHeight() >> 1) > this.y - this.scrollY + (this.height >> 1)) {
                           this.scrollY -= 2;
                        } else {
                           this.scrollY += 2;
                        }
                     }
                  }

                  boolean visible = false;
                  if (HudRenderer.intersects(x + 11, y, BuddyListItem.getRowHeight(), item.getHeight(), this.x, this.y - this.scrollY, this.width, this.height)) {
                     visible = true;
                     if (firstVisibleRow == -1) {
                        firstVisibleRow = row;
                     }

                     ++visibleRows;
                  }

                  if (row == this.cursor) {
                     item.equals(this.focusedItem);
                     this.focusedItem = item;
                     this.focusedGroup = null;
                  }

                  if (visible) {
                     item.paint(g, x, y, this.multiSelect);
                  }

                  y += item.getHeight();
                  ++row;
               }
            }
         }
      }

      g.translate(0, -startScrollY);
      int totalRows = this.countVisible();
      if (visibleRows < totalRows) {
         // Example: 20 rows with 5 visible from row 10 give a thumb of 25% of the height at 50%
         // offset. When the last visible row is the last row, the offset becomes 100 - thumb so
         // the thumb ends at the bottom despite rounding.
         int thumbPercent = visibleRows * 100 / totalRows;
         int offsetPercent = firstVisibleRow * 100 / totalRows;
         if (firstVisibleRow + visibleRows == totalRows) {
            offsetPercent = 100 - thumbPercent;
         }

         int barX = this.getBarX() - 4;
         int barY = this.getBarY();
         if (thumbPercent < 100) {
            g.setColor(ChatMidlet.getInstance().screen.getScrollTrackColor());
            g.fillRect(barX + this.width, barY, 3, this.height);
            int thumbY = barY + offsetPercent * this.height / 100;
            int thumbHeight = thumbPercent * this.height / 100;
            g.setColor(ChatMidlet.getInstance().screen.getScrollThumbColor());
            g.fillRect(barX + this.width, thumbY, 3, thumbHeight);
         }
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final void tick(long time) {
   }

   public abstract void onItemChanged(String label, String name);

   /**
    * In mode 0 this is the focused header's name or the focused item's named group. In status mode
    * a header yields null, since Online and Offline are not named groups, while an item still
    * yields its named group. Null when nothing is focused.
    */
   public final String getSelectedValue() {
      if (this.mode == 0) {
         if (this.focusedGroup != null) {
            return this.focusedGroup.name;
         }

         if (this.focusedItem != null) {
            return this.focusedItem.group.name;
         }
      } else {
         if (this.focusedGroup != null) {
            return null;
         }

         if (this.focusedItem != null) {
            return this.focusedItem.group.name;
         }
      }

      return null;
   }

   public final String getSelectedKey() {
      return this.focusedItem != null ? this.focusedItem.label : null;
   }

   public final String[] getGroupNames() {
      String[] names = new String[this.groups.size()];

      for(int i = 0; i < this.groups.size(); ++i) {
         names[i] = ((ItemGroup)this.groups.elementAt(i)).name;
      }

      return names;
   }

   /**
    * Returns the internal vector itself, so callers see and change the live group list.
    */
   static Vector getGroups(StatusGroupedList list) {
      return list.groups;
   }
}
