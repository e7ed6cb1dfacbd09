package javax.microedition.lcdui;

// The port's form item (J2ME's Item): what an ItemStateListener hears changed.
public class Item {
}
