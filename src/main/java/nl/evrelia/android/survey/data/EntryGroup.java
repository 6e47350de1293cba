/*
 * One filled-in survey session: its id, configuration group, time and subject, with helpers that
 * format the time.
 */
package nl.evrelia.android.survey.data;

import android.text.format.DateFormat;

import java.util.Date;

public class EntryGroup {
	long id; // 0 or database row id if inserted into database 
	long cfgGroupId;
	Date time;	
	long subjectId;
	
	/**
	 * The boxed id and cfgGroupId are unboxed into primitive fields, so passing null throws
	 * NullPointerException.
	 */
	public EntryGroup(Long id, Long cfgGroupId, Date time, long idSubject) {
		super();
		this.id = id;
		this.cfgGroupId = cfgGroupId;
		this.time = time;
		this.subjectId = idSubject;
	}

	public long getSubjectId() {
		return subjectId;
	}
	
	public Long getId() {
		return id;
	}

	public Long getCfgGroupId() {
		return cfgGroupId;
	}
		
	public Date getTime() {
		return time;
	}
	
	/**
	 * Fixed day-month-year pattern; the overload below takes any DateFormat pattern.
	 */
	public String getTimeFormatted() {
		return DateFormat.format("dd-MM-yyyy kk:mm", time).toString();		
	}
	
	public String getTimeFormatted(String format) {
		return DateFormat.format(format, time).toString();		
	}
	
}
