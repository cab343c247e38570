/*
 * Extends the user model with the list of school-stage-season entries for a student, read from
 * JSON that may carry extra fields.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentDTO extends UserDTO {

    private List<SchoolStageSeasonDTO> schoolStageSeasons;

    public List<SchoolStageSeasonDTO> getSchoolStageSeasons() {
        return schoolStageSeasons;
    }

    public void setSchoolStageSeasons(List<SchoolStageSeasonDTO> schoolStageSeasons) {
        this.schoolStageSeasons = schoolStageSeasons;
    }

}
