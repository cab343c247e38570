/*
 * Display data for one arrival row. The adapter shows the text fields as they are, loads
 * studentImageUrl as a Uri into the profile image, and passes id back through ListenerArrival. The
 * row's state is not stored here; it is read through getState, which comes from ArrivalObject.
 * Every field is mutable through its setter, and a rebind reflects a change only after the adapter
 * is notified.
 */
package com.caltenor.activities.buscasegura.shared.cos;

public class Arrival extends ArrivalObject {
    /**
     * Identifier handed to onRelativeLongClick and onConfirmArrivalClicked.
     */
    private Long id;
    private String tenantId;
    private Long studentId;
    private String studentName;
    /**
     * Parsed with Uri.parse during binding.
     */
    private String studentImageUrl;
    private String relativeName;
    private String relativeImageUrl;
    private String relativeModelCar;
    private String relativeColorCar;
    private String relativePlateCar;
    /**
     * Shown as it is, so it must already be formatted for display.
     */
    private String arrivalHour;
    /**
     * Inserted into the relative_state_confirmed string for non-admin viewers when the state is
     * confirmed.
     */
    private String confirmationDate;

    /**
     * Arguments are assigned in field order; many neighbouring parameters are Strings, so swapping
     * two of them still compiles but shows the wrong text.
     */
    public Arrival( Long id, String tenantId, Long studentId, String studentName, String studentImageUrl,
                   String relativeName, String relativeImageUrl, String relativeModelCar,
                   String relativeColorCar, String relativePlateCar, String arrivalHour,
                    String confirmationDate) {
        this.id = id;
        this.tenantId = tenantId;
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentImageUrl = studentImageUrl;
        this.relativeName = relativeName;
        this.relativeImageUrl = relativeImageUrl;
        this.relativeModelCar = relativeModelCar;
        this.relativeColorCar = relativeColorCar;
        this.relativePlateCar = relativePlateCar;
        this.arrivalHour = arrivalHour;
        this.confirmationDate = confirmationDate;
    }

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

    public Long getStudentId() {
        return studentId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public void setStudentImageUrl(String studentImageUrl) {
        this.studentImageUrl = studentImageUrl;
    }

    public String getRelativeName() {
        return relativeName;
    }

    public void setRelativeName(String relativeName) {
        this.relativeName = relativeName;
    }

    public String getRelativeImageUrl() {
        return relativeImageUrl;
    }

    public void setRelativeImageUrl(String relativeImageUrl) {
        this.relativeImageUrl = relativeImageUrl;
    }

    public String getRelativeModelCar() {
        return relativeModelCar;
    }

    public void setRelativeModelCar(String relativeModelCar) {
        this.relativeModelCar = relativeModelCar;
    }

    public String getRelativeColorCar() {
        return relativeColorCar;
    }

    public void setRelativeColorCar(String relativeColorCar) {
        this.relativeColorCar = relativeColorCar;
    }

    public String getRelativePlateCar() {
        return relativePlateCar;
    }

    public void setRelativePlateCar(String relativePlateCar) {
        this.relativePlateCar = relativePlateCar;
    }

    public String getArrivalHour() {
        return arrivalHour;
    }

    public void setArrivalHour(String arrivalHour) {
        this.arrivalHour = arrivalHour;
    }

    public String getConfirmationDate() {
        return confirmationDate;
    }

    public void setConfirmationDate(String confirmationDate) {
        this.confirmationDate = confirmationDate;
    }
}
