/*
 * Keeps a five-entry high-score table of names and scores, highest first, stored as record 1 of a
 * record store. Each entry is written as an int followed by a UTF string. The constructor loads
 * the table and adds the record when it is missing. findRank must return true before insertName,
 * because insertName uses the insertIndex and newScore that findRank sets. rewriteRecord then
 * overwrites record 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

class ScoreStore 
{
	String[] names;
	int[] scores;
	
	int loopIndex;
	int insertIndex;
	int newScore;
	
	private RecordStore store;

	public ScoreStore() 
	{
		names = new String[5];
		scores = new int[5];
		store = null;
		names[0] = "---";
		names[1] = "---";
		names[2] = "---";
		names[3] = "---";
		names[4] = "---";
		scores[0] = 0;
		scores[1] = 0;
		scores[2] = 0;
		scores[3] = 0;
		scores[4] = 0;

		resetScores();

		try {
			// If opening fails the table keeps the defaults above.
			store = RecordStore.openRecordStore("ampe.ame", true);
		} catch (RecordStoreException e)
		{ return; }

		try {
			// When record 1 does not exist, saveScores appends one while the store is still open.
			// In a new store that record gets ID 1.
			ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(1));
			DataInputStream dataIn = new DataInputStream(byteIn);

			try 
			{
				for (int index = 0; index < 5; index++) 
				{
					// An early end of data keeps the entries read so far; the rest keep their
					// defaults.
					scores[index] = dataIn.readInt();
					names[index] = dataIn.readUTF();
				}
			} catch (EOFException eofe) { } catch (IOException ioe) { }

			try {
				byteIn.close();
				dataIn.close();
			} catch (Exception e) { }
		} catch (RecordStoreNotOpenException rsnoe) { } catch (InvalidRecordIDException irie) { saveScores(); } catch (RecordStoreException rse) { }

		try {
			store.closeRecordStore();
		} catch (Exception e) { }
	}

	/**
	 * scoreOut must have room for five entries; only the scores are formatted, not the names.
	 */
	public void formatScores(String[] scoreOut) 
	{
		for (int index = 0; index < 5; index++)
		{
			scoreOut[index] = scores[index] + "";
		}
	}

	public void saveScores()
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(byteOut);

		try 
		{
			for (int index = 0; index < 5; index++) 
			{
				dataOut.writeInt(scores[index]);
				dataOut.writeUTF(names[index]);
			}
		} catch (IOException ioe) { }

		byte[] bytes = byteOut.toByteArray();

		try {
			// Appends rather than replaces, and relies on store being open, as it is during the
			// constructor.
			store.addRecord(bytes, 0, bytes.length);
		} catch (RecordStoreException rse) { }

		try {
			byteOut.close();
			dataOut.close();
		} catch (Exception e) { }
	}
	
	public void rewriteRecord()
	{
		try {
			store = RecordStore.openRecordStore("ampe.ame", true);
		} catch (RecordStoreException e)
		{ return; }

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(byteOut);

		try 
		{
			for (int index = 0; index < 5; index++) 
			{
				dataOut.writeInt(scores[index]);
				dataOut.writeUTF(names[index]);
			}
		} catch (IOException ioe) { }

		byte[] bytes = byteOut.toByteArray();

		try {
			// Overwrites record 1 in place, so it needs that record to exist already.
			store.setRecord(1, bytes, 0, bytes.length);
		} catch (RecordStoreException rse) { }

		try {
			byteOut.close();
			dataOut.close();
	
			store.closeRecordStore();
		} catch (Exception e) { } 
	}

	public void resetScores()
	{
		names[0] = "---";
		names[1] = "---";
		names[2] = "---";
		names[3] = "---";
		names[4] = "---";
		scores[0] = 0;
		scores[1] = 0;
		scores[2] = 0;
		scores[3] = 0;
		scores[4] = 0;
	}

	public boolean findRank(int newScoreIn)
	{
		loopIndex = 0;
		while (loopIndex < 5) 
		{
			// Uses >=, so a tie ranks above the existing entry. Example: with 50, 40, 30, 20, 10
			// and a new 30, insertIndex is 2.
			if (newScoreIn >= scores[loopIndex])
			{
				newScore = newScoreIn;
				insertIndex = loopIndex;

				return true;
			}

			loopIndex++;
		}

		return false;
	}

	public void insertName(String name) 
	{
		loopIndex = 4;
		// Shifts entries down from the end, so the old last entry drops off. In the example, 30
		// and 20 move to 3 and 4, and 10 is lost.
		while (loopIndex > insertIndex) 
		{
			scores[loopIndex] = scores[loopIndex - 1];
			names[loopIndex] = names[loopIndex - 1];
			loopIndex--;
		}

		names[insertIndex] = name;
		scores[insertIndex] = newScore;
	}
}
