package com.fenlarix.app.android.utils;

public class UserInfo
{
	private String userId;
	private String token;
	private String phone;
	private String address;
	private String zip;
	private String city;
	private String region;
	private String state;
	private String county;
    private String station;

    public String getCity() {

        return city;
    }
    public String getState() {

        return state;
    }
	public String getUserId() {

		return userId;
	}
	public String getToken() {

		return token;
	}
public String getPhone() {
	return phone;
}

	public String getCounty() {
		return county;
	}

	public String getStation() {
		return station;
	}

	public String getRegion() {
		return region;
	}
public String getAddress(){return address;}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getZip() {

		return zip;
	}

	public void reset(String s) {
    }
}
