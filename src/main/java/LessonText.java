import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The profile lines, one record each in the phone's record store. Records keep the order they
 * were added in; lines are read the newest first.
 */
public final class LessonText {
	private static final String STORE_NAME = "profiles";
	/**
	 * This holds the line count of the last read.
	 */
	public int textLines = 0;
	/**
	 * The record ids of the last read, the oldest first.
	 */
	private int[] recordIds = new int[0];

	/**
	 * Every stored line, the newest first.
	 */
	public String[] readLines() {
		String[] lines = new String[0];

		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			int[] ids = new int[records.numRecords()];

			for (int i = 0; i < ids.length; i++) {
				int id = records.nextRecordId();
				int j = i;

				// Insertion by id, so the oldest record comes first.
				while (j > 0 && ids[j - 1] > id) {
					ids[j] = ids[j - 1];
					j--;
				}

				ids[j] = id;
			}

			records.destroy();
			lines = new String[ids.length];

			for (int i = 0; i < ids.length; i++) {
				lines[ids.length - 1 - i] = new String(store.getRecord(ids[i]));
			}

			store.closeRecordStore();
			recordIds = ids;
		} catch (RecordStoreException e) {
		}

		textLines = lines.length;
		return lines;
	}

	public void addLine(String line) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			byte[] data = line.getBytes();
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * This removes the line that stood at index i, counted from the oldest, when the lines were
	 * last read.
	 */
	public void removeLine(int i) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			store.deleteRecord(recordIds[i]);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	public void clearLines() {
		readLines();

		for (int i = 0; i < recordIds.length; i++) {
			removeLine(i);
		}
	}
}
