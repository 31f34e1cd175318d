/*
 * Plain holder for app settings kept as strings: an alert title, an air quality center, a burn ban
 * status, feedback, and a count and share value for each section. Each field has its own getter
 * and setter and stays null until set. Counts are stored as text, so nothing here checks that they
 * are numbers.
 */
package com.fenlarix.app.android.utils;

public class UserInfo
{
	/**
	 * No field has a default value, so every getter returns null until its setter has run.
	 */
	private String airQualityCenter;
	private String alertTitle;
	private String burnBanStatus;
	private String healthInformationCount;
	/**
	 * Share values are returned exactly as stored; ResponseHandler puts "0" in the extras when the
	 * getter returns null.
	 */
	private String healthInformationShare;
	private String aboutBurnBansCount;
	private String feedback;
	private String aboutBurnBansShare;
	/**
	 * Like the other counts, this is text, and a caller needs to parse it before using it as a
	 * number.
	 */
	private String exemptionsCount;
    private String exemptionsShare;

    public String getAboutBurnBansCount() {

        return aboutBurnBansCount;
    }
    public String getAboutBurnBansShare() {

        return aboutBurnBansShare;
    }
	public String getAirQualityCenter() {

		return airQualityCenter;
	}
	public String getAlertTitle() {

		return alertTitle;
	}
public String getBurnBanStatus() {
	return burnBanStatus;
}

	public String getExemptionsCount() {
		return exemptionsCount;
	}

	public String getExemptionsShare() {
		return exemptionsShare;
	}

	public String getFeedback() {
		return feedback;
	}
public String getHealthInformationCount(){return healthInformationCount;}

	public void setHealthInformationCount(String healthInformationCount) {
		this.healthInformationCount = healthInformationCount;
	}

	public void setHealthInformationShare(String healthInformationShare) {
		this.healthInformationShare = healthInformationShare;
	}

	public void setAboutBurnBansCount(String aboutBurnBansCount) {
		this.aboutBurnBansCount = aboutBurnBansCount;
	}

	public void setAboutBurnBansShare(String aboutBurnBansShare) {
		this.aboutBurnBansShare = aboutBurnBansShare;
	}

	public void setAirQualityCenter(String airQualityCenter) {
		this.airQualityCenter = airQualityCenter;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public void setBurnBanStatus(String burnBanStatus) {
		this.burnBanStatus = burnBanStatus;
	}

	public void setExemptionsCount(String exemptionsCount) {
		this.exemptionsCount = exemptionsCount;
	}

	public void setExemptionsShare(String exemptionsShare) {
		this.exemptionsShare = exemptionsShare;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getHealthInformationShare() {

		return healthInformationShare;
	}

	/**
	 * The argument is never read, and the method changes no field.
	 */
	public void reset(String s) {
    }
}
