package javax.microedition.rms;

import java.io.FileNotFoundException;

import com.solsatra.android.GAND.GloftBBPM.GLLib;

// The port's record store (J2ME's RecordStore), kept as one of the game's records (GLLib.saveRecord).
public final class RecordStore {
  // openRecordStore: the saved store, or a new empty one when create is set.
  public static RecordStore openRecordStore(String name, boolean create) throws FileNotFoundException {
    if (GLLib.loadRecord(name) == null) {
      if (!create) {
        throw new FileNotFoundException("record store " + name);
      }
      GLLib.saveRecord(name, new byte[0]);
    }
    return new RecordStore();
  }

  // closeRecordStore: nothing stays open, as a record is written whole when it is saved.
  public void closeRecordStore() {
  }
}
