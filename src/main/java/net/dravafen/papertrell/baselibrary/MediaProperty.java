package net.dravafen.papertrell.baselibrary;

/**
 * A property element of a media item in a component's content: name, type and value. MG04 uses
 * one named "Action" to open another component from a row.
 */
public class MediaProperty {

	public String name;
	public String type;
	public String value;

	public MediaProperty(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}
}
