/*
 * Mutable holder for a document header's metadata (base URLs, title, description, version, author
 * and a date), read and written through plain getters and setters that store values as given with
 * no checks.
 */
package com.taltarix.st.io.nodemap;

import com.taltarix.st.io.DocumentHeader;

import java.util.Date;

class DocumentHeaderImpl implements DocumentHeader {

	private String baseImageURL;
	private String baseContentURL;
	private String title;
	private String description;
	private String version;
	/**
	 * Starts as the moment this header was constructed, so getDate is non-null unless setDate is
	 * given null.
	 */
	private Date date = new Date();
	private String author;

	public DocumentHeaderImpl() {
		super();
	}
	
	public String getBaseImageURL() {
		return baseImageURL;
	}

	public void setBaseImageURL(String url) {
		baseImageURL = url;
	}

	public String getBaseContentURL() {
		return baseContentURL;
	}

	public void setBaseContentURL(String url) {
		baseContentURL = url;
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String desc) {
		description = desc;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String ver) {
		version = ver;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it changes this header's
	 * date.
	 */
	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}

	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}

}
