package unnamed;

public final class ScreenConfig {
	public static CharMapper charMapper = new DefaultCharMapper();

	/**
	 * Default screen size in pixels, read for layout and full-screen clipping.
	 */
	public static int screenWidth = 176;
	public static int screenHeight = 208;

	/**
	 * Map a character code through the current character mapper.
	 */
	public static final char mapChar(int charCode) {
		return charMapper.map(charCode);
	}
}
