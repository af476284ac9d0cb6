package com.taltarix.st.io;

import java.util.Date;

/**
 * Header fields of a tree document: title, description, author, version, date and the base URLs
 * that relative content and image names are resolved against.
 */
public interface DocumentHeader {

	String getTitle();
	void setTitle(String title);
	String getDescription();
	void setDescription(String desc);
	String getAuthor();
	void setAuthor(String author);
	String getVersion();
	void setVersion(String ver);
	Date getDate();
	void setDate(Date date);
	String getBaseContentURL();
	void setBaseContentURL(String url);
	String getBaseImageURL();
	void setBaseImageURL(String url);

}
