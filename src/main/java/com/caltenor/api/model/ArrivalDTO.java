/*
 * Holds one arrival as the server sends it: ids, two timestamps, the student's and the relative's
 * details (both UserBsDTO), the car's model, colour and plate, and a state code. Unknown JSON
 * properties are ignored, and any absent field stays null.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * state is one of ArrivalState's codes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArrivalDTO {

	private Long id;
	private String tenantId;
	/**
	 * eta and confirmationDate are Long wrappers, so either can be null. Passing one where a
	 * primitive long is expected would throw a NullPointerException.
	 */
	private Long eta;
	private Long confirmationDate;
	private UserBsDTO studentDetails;
	private UserBsDTO relativeDetails;
	private String model;
	private String color;
	private String plate;
	/**
	 * Kept as an Integer, so a missing state reads back null rather than 0.
	 */
	private Integer state;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Long getEta() {
		return eta;
	}

	public void setEta(Long eta) {
		this.eta = eta;
	}

	public Long getConfirmationDate() {
		return confirmationDate;
	}

	public void setConfirmationDate(Long confirmationDate) {
		this.confirmationDate = confirmationDate;
	}

	public UserBsDTO getStudentDetails() {
		return studentDetails;
	}

	public void setStudentDetails(UserBsDTO studentDetails) {
		this.studentDetails = studentDetails;
	}

	public UserBsDTO getRelativeDetails() {
		return relativeDetails;
	}

	public void setRelativeDetails(UserBsDTO relativeDetails) {
		this.relativeDetails = relativeDetails;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

}
