/*
 * Holds the configuration of one survey question: its key, name, measurement type, question text,
 * owning configuration group and a map of string parameters. The typed parameter getters fall back
 * to a caller-given default.
 */
package nl.evrelia.android.survey.data;

import java.util.Map;

import nl.evrelia.android.survey.data.SurveyDataSource.MeasurementType;

public class CfgItem {
	long id; // 0 or database row id if inserted into database 
	String key;
	String name;
	MeasurementType type;
	String question;
	Map<String, String> params;
	long cfgGroupId;
	
	public CfgItem(long id, String key, long cfgGroupId, String name, MeasurementType type, String question, Map<String, String> config) {
		super();
		this.id = id;
		this.key = key; 
		this.name = name;
		this.type = type; 
		this.params = config;
		this.question = question;		
		this.cfgGroupId = cfgGroupId;
	}
	
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getQuestion() {
		return question;
	}
	
	public MeasurementType getType() {
		return type;
	}
	
	public Map<String, String> getParams() {
		return params;
	}
	
	/**
	 * A missing key or a value that is not an integer returns def. For example, "12" gives 12,
	 * while "1.5" throws NumberFormatException, which is swallowed, so def is returned.
	 */
	public int getParamInt(String key, int def) {
		String val = params.get(key);
		if (val != null) {
			try {
				def = Integer.parseInt(val);
			} catch (NumberFormatException e) {
				// don't do anything
			}
		}
		return def;
	}
	
	public String getParamStr(String key, String def) {
		String val = params.get(key);
		if (val != null) return val; 		
		return def;
	}
	
	public long getCfgGroupId() {
		return cfgGroupId;
	}

	public String getKey() {
		return key;
	}

	
	
}
