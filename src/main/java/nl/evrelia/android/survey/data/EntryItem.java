/*
 * One stored answer, kept as a string and linked to its entry group and configuration item, with
 * numeric views of that string.
 */
package nl.evrelia.android.survey.data;

public class EntryItem {
	long id; // 0 or database row id if inserted into database
	long entryGroupId; 
	long cfgItemid;
	String value;
		
	public EntryItem(long id, long entryGroupId, long cfgItemid, String value) {
		super();
		this.id = id;
		this.entryGroupId = entryGroupId;
		this.cfgItemid = cfgItemid;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public long getEntryGroupId() {
		return entryGroupId;
	}

	public long getCfgItemid() {
		return cfgItemid;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Returns 0 for a null or unparsable value. For example, "3" gives 3, while "2.5" gives 0 here
	 * but 2.5 from getValueAsDouble.
	 */
	public int getValueAsInt() {
		int i = 0;
		if (value != null) {
			try {
				i = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// don't care 
			}
		}
		return i;
	}
	
	/**
	 * Also 0 for null or unparsable text, so a stored "0" cannot be told apart from bad input.
	 */
	public double getValueAsDouble() {
		double d = 0;
		if (value != null) {
			try {
				d = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				// don't care 
			}
		}
		return d;
	}
	
	
}
