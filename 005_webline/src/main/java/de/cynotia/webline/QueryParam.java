/*
 * Mutable name/value pair for IQueryParam. The empty constructor leaves both fields null, and the
 * other constructor sets both at once.
 */
package de.cynotia.webline;

public class QueryParam implements IQueryParam {

	String name;
	String value;

	public QueryParam() {
	}

	public QueryParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String newname) {
		this.name = newname;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newvalue) {
		this.value = newvalue;
	}
}
