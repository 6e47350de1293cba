package nl.evrelia.android.survey.data;

/**
 * A named, keyed group of CfgItems: one questionnaire.
 */
public class CfgGroup {
	Integer id; // database row id
	String name;
	String key;

	public CfgGroup(Integer id, String name, String key) {
		super();
		this.id = id;
		this.name = name;
		this.key = key;
	}

	public Integer getId() {
		return id;
	}
}
