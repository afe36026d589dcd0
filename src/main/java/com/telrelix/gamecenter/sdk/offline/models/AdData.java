package com.telrelix.gamecenter.sdk.offline.models;

/**
 * One page of GameAdDialog. type 1 is a notice, whose image holds its title and value its text;
 * other types show the picture at image, and value is what the ad opens. index is the ad's
 * position in the dialog's list.
 */
public class AdData {
	private int id;
	private int type;
	private int index;
	private String image;
	private String value;
	private String pkname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPkname() {
		return pkname;
	}

	public void setPkname(String pkname) {
		this.pkname = pkname;
	}
}
