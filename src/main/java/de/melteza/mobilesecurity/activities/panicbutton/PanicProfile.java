package de.melteza.mobilesecurity.activities.panicbutton;

/**
 * A panic button profile: its title, its colour and the home screen widget it belongs to. The
 * colour is the index of the swatch in WidgetConfigFragment; 0 is dark blue.
 */
public class PanicProfile {

	public static final int COLOR_RED = 1;
	public static final int COLOR_ORANGE = 2;
	public static final int COLOR_GREEN = 3;
	public static final int COLOR_LIGHTBLUE = 4;
	public static final int COLOR_GOLD = 5;
	public static final int COLOR_BRONZE = 6;
	public static final int COLOR_LIGHT_GREY = 7;
	public static final int COLOR_GREY = 8;
	public static final int COLOR_BLACK = 9;

	private int id;
	private String title;
	private int color;
	private int widgetId;

	public PanicProfile() {
	}

	public PanicProfile(int id, String title, int color, int widgetId) {
		this.id = id;
		this.title = title;
		this.color = color;
		this.widgetId = widgetId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	@Override
	public String toString() {
		return "PProfile [id=" + id + ", title=" + title + ", color=" + color + ", widgetId=" + widgetId + "]";
	}
}
