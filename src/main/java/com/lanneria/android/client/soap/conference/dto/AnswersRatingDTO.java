/*
 * Converts a rating summary between its public fields and a SoapObject tree, after MindDTO first
 * handles its inherited part. The three maps are written as child elements named freeAnswers,
 * freeMatchAnswers and answerRating, and each holds "entry" children with "key" and "value" parts.
 * The two participant counts are written as plain properties. Loading walks the children by tag
 * name and fills the same fields, adding to the maps rather than replacing them, so a save
 * followed by a load into a fresh instance rebuilds the same map contents.
 */
package com.lanneria.android.client.soap.conference.dto;

import com.lanneria.android.client.ksoap2.serialization.PropertyInfo;
import com.lanneria.android.client.ksoap2.serialization.SoapObject;

import java.util.Hashtable;
import java.util.Map;

/**
 * The DTO of answers rating.
 *
 */
public class AnswersRatingDTO extends MindDTO {

	/**
	 * Each map starts as an empty Hashtable, and the load method puts into these maps directly, so
	 * they must not be null when loading, while saving simply skips a null map.
	 */
	public Map<String, StringArray> mFreeAnswers = new Hashtable<String, StringArray>();
	public Map<String, Integer> mFreeMatchAnswers = new Hashtable<String, Integer>();
	public Map<String, Integer> mAnswerRating = new Hashtable<String, Integer>();
	public Integer mCountAnsweredParticipants;
	public Integer mCountNotAnsweredParticipants;
	
	/**
	 * Instantiates a new AnswersRatingDTO.
	 */
	public AnswersRatingDTO() {

	}

	/**
	 * Instantiates a new AnswersRatingDTO.
	 *
	 * @param mFreeAnswers the free answers
	 * @param mFreeMatchAnswers the free match answers
	 * @param mAnswerRating the answer rating
	 * @param mCountAnsweredParticipants the count answered participants
	 * @param mCountNotAnsweredParticipants the count not answered participants
	 */
	public AnswersRatingDTO(Map<String, StringArray> mFreeAnswers, Map<String, Integer> mFreeMatchAnswers, Map<String, Integer> mAnswerRating, Integer mCountAnsweredParticipants,	Integer mCountNotAnsweredParticipants) {
		// The maps are stored by reference, not copied, so a later load adds its entries into the
		// caller's own maps.
		this.mFreeAnswers = mFreeAnswers;
		this.mFreeMatchAnswers = mFreeMatchAnswers;
		this.mAnswerRating = mAnswerRating;
		this.mCountAnsweredParticipants = mCountAnsweredParticipants;
		this.mCountNotAnsweredParticipants = mCountNotAnsweredParticipants;
	}
	
		///////////////////////////////////////////////
	  //           methods for saving              //
	// to SoapObject and loading from SoapObject //
	///////////////////////////////////////////////

	/** 
	 * {@inheritDoc}
	 */
	public void saveToSoapObject(SoapObject soapObj) {
		// Inherited fields are written before this class's elements, so they come first in the
		// child order.
		super.saveToSoapObject(soapObj);
		if (mFreeAnswers != null) {
			// Each map becomes one container element; an empty map still yields an empty
			// container, which loads back as no entries.
			SoapObject mapObj = new SoapObject("", "freeAnswers");
			for (Map.Entry<String, StringArray> entry : mFreeAnswers.entrySet()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				String mKey = entry.getKey();
				StringArray mValue = entry.getValue();
				// An entry element is added even when its key or value is null, so it may lack
				// either part; loading drops such incomplete entries.
				if (mKey != null) {
					keyValueSoapObject.addProperty("key", mKey);	
				}
				if (mValue != null) {
					// The StringArray is serialized into its own nested "value" element rather
					// than as a plain property.
					SoapObject obj = new SoapObject("", "value");
					mValue.saveToSoapObject(obj);
					keyValueSoapObject.addSoapObject(obj);	
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		if (mFreeMatchAnswers != null) {
			// The freeMatchAnswers and answerRating entries carry a plain integer property as
			// their value instead of a nested element.
			SoapObject mapObj = new SoapObject("", "freeMatchAnswers");
			for (Map.Entry<String, Integer> entry : mFreeMatchAnswers.entrySet()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				String mKey = entry.getKey();
				Integer mValue = entry.getValue();
				if (mKey != null) {
					keyValueSoapObject.addProperty("key", mKey);	
				}
				if (mValue != null) {
					keyValueSoapObject.addProperty("value", mValue);	
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		if (mAnswerRating != null) {
			SoapObject mapObj = new SoapObject("", "answerRating");
			for (Map.Entry<String, Integer> entry : mAnswerRating.entrySet()) {
				SoapObject keyValueSoapObject = new SoapObject("", "entry");
				String mKey = entry.getKey();
				Integer mValue = entry.getValue();
				if (mKey != null) {
					keyValueSoapObject.addProperty("key", mKey);	
				}
				if (mValue != null) {
					keyValueSoapObject.addProperty("value", mValue);	
				}
				mapObj.addSoapObject(keyValueSoapObject);
			}
			soapObj.addSoapObject(mapObj);
		}
		// Counts are written only when set, so a load that finds no such property leaves the field
		// at its previous value.
		if (mCountAnsweredParticipants != null) {
			soapObj.addProperty("countAnsweredParticipants", mCountAnsweredParticipants);	
		}
		if (mCountNotAnsweredParticipants != null) {
			soapObj.addProperty("countNotAnsweredParticipants", mCountNotAnsweredParticipants);	
		}
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void loadFromSoapObject(SoapObject object) {
		// Base fields are read first from the same object, and the loop below ignores any tag it
		// does not match.
		super.loadFromSoapObject(object);
		// One PropertyInfo is reused across the loop and is filled in place by getPropertyInfo on
		// each pass.
		PropertyInfo pi = new PropertyInfo();
		for (int i = 0, size = object.getPropertyCount(); i < size; i++) {
			object.getPropertyInfo(i, pi);
			Object soapObj = pi.getValue();
			// The tag is the property name when present, otherwise the nested SoapObject's own
			// name, otherwise null, which matches no branch.
			String tagName = (pi.name != null) ? pi.name : (soapObj instanceof SoapObject) ? ((SoapObject) soapObj).getName() : null;
			if ("freeAnswers".equals(tagName)) {
				PropertyInfo entryPi = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, size2 = listSoapObject.getPropertyCount(); j < size2; j++) {
					listSoapObject.getPropertyInfo(j, entryPi);
					String entryTagName = (entryPi.name != null) ? entryPi.name : ((SoapObject) entryPi.getValue()).getName();
					if ("entry".equals(entryTagName)) {
						SoapObject entrySoapObject = (SoapObject) entryPi.getValue();
						PropertyInfo keyValuePi = new PropertyInfo();
						String mKey = null;
						StringArray mValue = null;
						for (int k = 0, size3 = entrySoapObject.getPropertyCount(); k < size3; k++) {
							entrySoapObject.getPropertyInfo(k, keyValuePi);
							Object keyValueSoapObject = keyValuePi.getValue();
							String keyValueTagName = (keyValuePi.name != null) ? keyValuePi.name : (keyValueSoapObject instanceof SoapObject) ? ((SoapObject) keyValueSoapObject).getName() : null;
							if ("key".equals(keyValueTagName)) {
								// A key that arrives as a nested SoapObject rather than as text
								// becomes the empty string.
								mKey = !(keyValueSoapObject instanceof SoapObject) ? String.valueOf(keyValueSoapObject.toString()) : "";
							}
							if ("value".equals(keyValueTagName)) {
								// createSoapObject supplies the StringArray instance, which is
								// then filled from the nested "value" element.
								StringArray element = createSoapObject(StringArray.class, (SoapObject) keyValueSoapObject);
								element.loadFromSoapObject((SoapObject) keyValueSoapObject);
								mValue = element;
							}
						}
						// Only entries with both a key and a value are stored; a repeated key
						// overwrites the earlier value because put replaces it.
						if (mKey != null && mValue != null) {
							mFreeAnswers.put(mKey, mValue);
						}
					}
				}
			}
			if ("freeMatchAnswers".equals(tagName)) {
				PropertyInfo entryPi = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, size2 = listSoapObject.getPropertyCount(); j < size2; j++) {
					listSoapObject.getPropertyInfo(j, entryPi);
					String entryTagName = (entryPi.name != null) ? entryPi.name : ((SoapObject) entryPi.getValue()).getName();
					if ("entry".equals(entryTagName)) {
						SoapObject entrySoapObject = (SoapObject) entryPi.getValue();
						PropertyInfo keyValuePi = new PropertyInfo();
						String mKey = null;
						Integer mValue = null;
						for (int k = 0, size3 = entrySoapObject.getPropertyCount(); k < size3; k++) {
							entrySoapObject.getPropertyInfo(k, keyValuePi);
							Object keyValueSoapObject = keyValuePi.getValue();
							String keyValueTagName = (keyValuePi.name != null) ? keyValuePi.name : (keyValueSoapObject instanceof SoapObject) ? ((SoapObject) keyValueSoapObject).getName() : null;
							if ("key".equals(keyValueTagName)) {
								mKey = !(keyValueSoapObject instanceof SoapObject) ? String.valueOf(keyValueSoapObject.toString()) : "";
							}
							if ("value".equals(keyValueTagName)) {
								try {
									// Text that is not an integer falls back to 0, so an entry
									// with key "q1" and value "3" stores q1 to 3, while a value of
									// "x" stores q1 to 0.
									mValue = Integer.parseInt(keyValueSoapObject.toString());
								} catch (NumberFormatException e2) {
									mValue = 0;
								}
							}
						}
						if (mKey != null && mValue != null) {
							mFreeMatchAnswers.put(mKey, mValue);
						}
					}
				}
			}
			// The answerRating block parses its entries exactly like freeMatchAnswers but fills
			// mAnswerRating.
			if ("answerRating".equals(tagName)) {
				PropertyInfo entryPi = new PropertyInfo();
				SoapObject listSoapObject = (SoapObject) soapObj;
				for (int j = 0, size2 = listSoapObject.getPropertyCount(); j < size2; j++) {
					listSoapObject.getPropertyInfo(j, entryPi);
					String entryTagName = (entryPi.name != null) ? entryPi.name : ((SoapObject) entryPi.getValue()).getName();
					if ("entry".equals(entryTagName)) {
						SoapObject entrySoapObject = (SoapObject) entryPi.getValue();
						PropertyInfo keyValuePi = new PropertyInfo();
						String mKey = null;
						Integer mValue = null;
						for (int k = 0, size3 = entrySoapObject.getPropertyCount(); k < size3; k++) {
							entrySoapObject.getPropertyInfo(k, keyValuePi);
							Object keyValueSoapObject = keyValuePi.getValue();
							String keyValueTagName = (keyValuePi.name != null) ? keyValuePi.name : (keyValueSoapObject instanceof SoapObject) ? ((SoapObject) keyValueSoapObject).getName() : null;
							if ("key".equals(keyValueTagName)) {
								mKey = !(keyValueSoapObject instanceof SoapObject) ? String.valueOf(keyValueSoapObject.toString()) : "";
							}
							if ("value".equals(keyValueTagName)) {
								try {
									mValue = Integer.parseInt(keyValueSoapObject.toString());
								} catch (NumberFormatException e2) {
									mValue = 0;
								}
							}
						}
						if (mKey != null && mValue != null) {
							mAnswerRating.put(mKey, mValue);
						}
					}
				}
			}
			// A count that is not a valid integer is stored as 0 rather than being left null.
			if ("countAnsweredParticipants".equals(tagName)) {
				try {
					mCountAnsweredParticipants = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e2) {
					mCountAnsweredParticipants = 0;
				}
			}
			if ("countNotAnsweredParticipants".equals(tagName)) {
				try {
					mCountNotAnsweredParticipants = Integer.parseInt(soapObj.toString());
				} catch (NumberFormatException e2) {
					mCountNotAnsweredParticipants = 0;
				}
			}
		}
	}
}
