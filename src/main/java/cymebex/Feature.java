/*
 * Holds one feature from the address API: its type, an HTML markup fragment that fetch parses, and
 * properties leading to the address id.
 */
package cymebex;

public class Feature {

	String type;
	String markup;
	Properties properties;

	public String getType() {
		return type;
	}

	public String getMarkup() {
		return markup;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMarkup(String markup) {
		this.markup = markup;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
