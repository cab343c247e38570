/*
 * Holds a student id, a contact id and a role string as a JSON-mapped value, with equality and
 * hashing over all three fields so instances compare by content.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped on deserialization instead of making it fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentContactDTO {

    private Long contactId;

    private String role;

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    private Long studentId;

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StudentContactDTO that = (StudentContactDTO) o;

        // Each field is compared null-safely: two nulls match, while null against a value does
        // not.
        if (studentId != null ? !studentId.equals(that.studentId) : that.studentId != null) return false;
        if (contactId != null ? !contactId.equals(that.contactId) : that.contactId != null) return false;
        return role != null ? role.equals(that.role) : that.role == null;
    }

    @Override
    public int hashCode() {
        // Folds the three fields with multiplier 31, null counting as 0; studentId 1, contactId 2
        // and role null give 1, then 33, then 1023.
        int result = studentId != null ? studentId.hashCode() : 0;
        result = 31 * result + (contactId != null ? contactId.hashCode() : 0);
        result = 31 * result + (role != null ? role.hashCode() : 0);
        return result;
    }
}
