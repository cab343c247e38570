/*
 * Models one portfolio entry mapped from JSON: text fields, a timestamp, a creator, an optional
 * website, a video URL, attachment and evaluation lists and a like count. Equality and hashing
 * span every field, including list contents. getType picks a display kind from whichever media the
 * entry carries, checking attachments first, then video, then website. It returns the id of the
 * matching PortfolioFragment.DataType constant.
 */
package com.caltenor.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.caltenor.activities.portfolio.PortfolioFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Unknown JSON properties are skipped when deserializing, so extra fields from the server do not
 * fail the mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentPortfolioDTO implements Serializable {
	
	private Long id;
	private String description;
	private String context;
	private String schoolClassName;
	/**
	 * Boxed, so it stays null when the JSON omits it.
	 */
	private Long dateInMillis;
	private PortfolioCreatorDTO creator;
	private PortfolioWebsiteDTO website;
	private String videoUrl;
	private List<PortfolioAttachmentDTO> attachments;
	private List<PortfolioEvaluationDTO> evaluations;
	private Integer likesCount;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getSchoolClassName() {
		return schoolClassName;
	}

	public void setSchoolClassName(String schoolClassName) {
		this.schoolClassName = schoolClassName;
	}

	public Long getDateInMillis() {
		return dateInMillis;
	}

	public void setDateInMillis(Long dateInMillis) {
		this.dateInMillis = dateInMillis;
	}

	public PortfolioCreatorDTO getCreator() {
		return creator;
	}

	public void setCreator(PortfolioCreatorDTO creator) {
		this.creator = creator;
	}

	public PortfolioWebsiteDTO getWebsite() {
		return website;
	}

	public void setWebsite(PortfolioWebsiteDTO website) {
		this.website = website;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public List<PortfolioAttachmentDTO> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<PortfolioAttachmentDTO> attachments) {
		this.attachments = attachments;
	}

	public List<PortfolioEvaluationDTO> getEvaluations() {
		return evaluations;
	}

	public void setEvaluations(List<PortfolioEvaluationDTO> evaluations) {
		this.evaluations = evaluations;
	}

	public Integer getLikesCount() {
		return likesCount;
	}

	public void setLikesCount(Integer likesCount) {
		this.likesCount = likesCount;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		StudentPortfolioDTO that = (StudentPortfolioDTO) o;
		// Compares all eleven fields with Objects.equals, so nulls match nulls and lists match
		// element by element.
		return Objects.equals(id, that.id) && Objects.equals(description, that.description) && Objects.equals(context, that.context) && Objects.equals(schoolClassName, that.schoolClassName) && Objects.equals(dateInMillis, that.dateInMillis) && Objects.equals(creator, that.creator) && Objects.equals(website, that.website) && Objects.equals(videoUrl, that.videoUrl) && Objects.equals(attachments, that.attachments) && Objects.equals(evaluations, that.evaluations) && Objects.equals(likesCount, that.likesCount);
	}

	@Override
	public int hashCode() {
		// Hashes the same eleven fields that equals compares, which keeps the two consistent.
		return Objects.hash(id, description, context, schoolClassName, dateInMillis, creator, website, videoUrl, attachments, evaluations, likesCount);
	}

	/**
	 * Order decides when several media are present. An entry with one attachment and a video URL
	 * reports IMAGES. One with an empty attachment list, an empty video URL and a website reports
	 * LINK. With none of these it reports DEFAULT.
	 */
	public Integer getType() {
		// A missing attachments list or video URL counts as none.
		if (this.getAttachments() != null && this.getAttachments().size() > 0) {
			return PortfolioFragment.DataType.IMAGES.getId();
		} else if (this.getVideoUrl() != null && !this.getVideoUrl().isEmpty()) {
			return PortfolioFragment.DataType.VIDEO.getId();
		} else if (this.getWebsite() != null) {
			return PortfolioFragment.DataType.LINK.getId();
		} else {
			return PortfolioFragment.DataType.DEFAULT.getId();
		}
	}

}
