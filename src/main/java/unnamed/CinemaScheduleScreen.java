package unnamed;

import sms.AppConfig;
import sms.SMS;

public final class CinemaScheduleScreen extends MediaListScreen {
	private boolean locationPicked = false;
	private MenuItem pickLocationItem = new MenuItem("Chọn địa điểm");

	public CinemaScheduleScreen(MainScreen ms) {
		super(ms, "LỊCH PHIM", (byte)14, "FLM", false);

	}

	public final void onAction(CommandEvent ev) {
		if (ev.getCommand() == this.pickLocationItem) {
			// The flag makes the next selection be stored as the location.
			selectItem("0", -1);
			this.locationPicked = true;
		} else {
			super.onAction(ev);
		}
	}

	protected final void onShow() {
		super.onShow();
		if (this.showPickLocation)
			addCommand(this.pickLocationItem);
	}

	protected final void onItemSelected(Packet p) {
		// A selection is stored when labelSeparator is still a single space or a pick was
		// requested. Both values are saved to "Setting", and the flag is cleared so later
		// selections don't overwrite them.
		if ((AppConfig.labelSeparator.equals(" ")) || (this.locationPicked)) {
			AppConfig.labelSeparator = p.getLabel();
			AppConfig.valueSeparator = ByteUtil.fromBytes(p.getBytes());

			SMS.writeRecord("Setting", AppConfig.menuCode20,
					AppConfig.labelSeparator);
			SMS.writeRecord("Setting", AppConfig.menuCode21,
					AppConfig.valueSeparator, "UTF-8");
			this.locationPicked = false;
		}
		super.onItemSelected(p);
	}
}
