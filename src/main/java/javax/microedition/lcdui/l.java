package javax.microedition.lcdui;

// The port's form item (J2ME's Item): what an m listener hears changed.
public class l {
}
