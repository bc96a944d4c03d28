/*
 * Schedule list that remembers a location, stored in AppConfig and in the Setting record store.
 * The first item picked is stored, and so is the item picked after the location menu entry.
 */
package unnamed;

import sms.AppConfig;
import sms.SMS;

public final class CinemaScheduleScreen extends MediaListScreen {
	private boolean locationPicked = false;
	private SelectItem pickLocationItem = new SelectItem("Chọn địa điểm");

	public CinemaScheduleScreen(MainScreen ms) {
		super(ms, "LỊCH PHIM", (byte)14, "FLM", false);
		// Once a location is stored, the list opens at it.
		if (!AppConfig.labelSeparator.equals(" "))
			this.filter = AppConfig.valueSeparator;

	}

	public final void onSelect(CommandEvent ev) {
		// The location entry restarts browsing from the root item "0" and arms locationPicked, so
		// the next item choice is saved.
		if (ev.getCommand() == this.pickLocationItem) {
			resetSelection();
			selectTrack(new FileItem("0", ""));
			this.locationPicked = true;
		} else {
			super.onSelect(ev);
		}
	}

	protected final void updateMenu() {
		super.updateMenu();
		if (this.showingCategories)
			showCommandMenu(this.pickLocationItem);
	}

	protected final void onItemSelected(FileItem p) {
		// A labelSeparator of " " means no location has been stored yet.
		if ((AppConfig.labelSeparator.equals(" ")) || (this.locationPicked)) {
			AppConfig.labelSeparator = p.getLabel();
			AppConfig.valueSeparator = p.getId();

			SMS.saveSetting("Setting", AppConfig.locationNameRecordId,
					AppConfig.labelSeparator);
			SMS.saveSetting("Setting", AppConfig.locationIdRecordId,
					AppConfig.valueSeparator, "UTF-8");
			this.locationPicked = false;
		}
		super.onItemSelected(p);
	}
}
