package javax.microedition.lcdui;

// The port's system font (J2ME's Font): the platform's own typeface at a size code.
public final class Font {
  // The size code: 8 small, 0 medium, 16 large, as J2ME's SIZE_ constants
  private final int size;

  private Font(int size) {
    this.size = size;
  }

  // J2ME's getFont; the face and style codes (system, plain) choose nothing else here.
  public static Font getFont(int face, int style, int size) {
    return new Font(size);
  }

  // The height of a line of text in pixels.
  public int getHeight() {
    return this.size == 8 ? 16 : this.size == 16 ? 28 : 22;
  }
}
