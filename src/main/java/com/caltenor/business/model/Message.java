package com.caltenor.business.model;

import com.caltenor.business.dao.MessageStateConverter;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class Message {

	@Id
	private Long id;
	private Long date;
	private Long relativeId;
	private String subject;
	private String text;
	private String textFiltered;
	@Convert(converter = MessageStateConverter.class, columnType = Integer.class)
	private Message.State state;
	private Long senderId;
	private Boolean replyAllowed;
	@ToOne(joinProperty = "senderId")
	private Relative sender;
	@ToMany(referencedJoinProperty = "messageId")
	private List<Attachment> attachments;
	/** Used to resolve relations */
	@Generated
	private transient DaoSession daoSession;
	@Generated
	private transient Long sender__resolvedKey;

	@Generated
	public Message(Long id, Long date, Long relativeId, String subject, String text, String textFiltered, Message.State state, Long senderId, Boolean replyAllowed) {
		this.id = id;
		this.date = date;
		this.relativeId = relativeId;
		this.subject = subject;
		this.text = text;
		this.textFiltered = textFiltered;
		this.state = state;
		this.senderId = senderId;
		this.replyAllowed = replyAllowed;
	}

	@Generated
	public Message() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDate() {
		return this.date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Long getRelativeId() {
		return this.relativeId;
	}

	public void setRelativeId(Long relativeId) {
		this.relativeId = relativeId;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTextFiltered() {
		return this.textFiltered;
	}

	public void setTextFiltered(String textFiltered) {
		this.textFiltered = textFiltered;
	}

	public Message.State getState() {
		return this.state;
	}

	public void setState(Message.State state) {
		this.state = state;
	}

	public Long getSenderId() {
		return this.senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public Boolean getReplyAllowed() {
		return this.replyAllowed;
	}

	public void setReplyAllowed(Boolean replyAllowed) {
		this.replyAllowed = replyAllowed;
	}

	/** To-one relationship, resolved on first access. */
	@Generated
	public Relative getSender() {
		Long __key = this.senderId;
		if (sender__resolvedKey == null || !sender__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			RelativeDao targetDao = daoSession.getRelativeDao();
			Relative senderNew = targetDao.load(__key);
			synchronized (this) {
				sender = senderNew;
				sender__resolvedKey = __key;
			}
		}
		return sender;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	@Generated
	public List<Attachment> getAttachments() {
		if (attachments == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AttachmentDao targetDao = daoSession.getAttachmentDao();
			List<Attachment> attachmentsNew = targetDao._queryMessage_Attachments(id);
			synchronized (this) {
				if (attachments == null) {
					attachments = attachmentsNew;
				}
			}
		}
		return attachments;
	}

	/** called by internal mechanisms, do not call yourself. */
	@Generated
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public enum State {
		READ(1), UNREAD(0);

		private final int id;

		State(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

}
