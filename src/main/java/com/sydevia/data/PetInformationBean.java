package com.sydevia.data;

import java.io.Serializable;

/** The pet profile, kept serialized in a file and passed to the edit screen. */
public class PetInformationBean implements Serializable {
	public String petName;
	public String petAge;
	public String petSex;
	public String petWeight;
	public String petVarieties;
	public String petFeatures;
	public String petPhotoPath;
}
