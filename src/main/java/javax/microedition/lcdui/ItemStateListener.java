package javax.microedition.lcdui;

// The port's item listener (J2ME's ItemStateListener): told when an item's state changes.
public interface ItemStateListener {
  void itemStateChanged(Item item);
}
