package com.caltenor.business.facade;

/**
 * Whether the current student can be shown; error is the message to show when not.
 */
public class StudentAvailabilityDTO {
	private boolean studentAvailable;
	private String error;

	public StudentAvailabilityDTO(boolean studentAvailable, String error) {
		this.studentAvailable = studentAvailable;
		this.error = error;
	}

	public boolean isStudentAvailable() {
		return studentAvailable;
	}

	public String getError() {
		return error;
	}
}
