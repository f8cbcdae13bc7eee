/*
 * Parcelable holder of the values passed between screens for an approval action: two ids, a
 * comment hint, whether the comment may be empty, an action type, and a candidate id and name.
 * writeToParcel and the Parcel constructor must keep the same field order. CREATOR lets Android
 * rebuild the object, or an array of it, from a Parcel.
 */
package com.talnodex.base.entity.approval;

import android.os.Parcel;
import android.os.Parcelable;

public class ApprovalOpereationIntentParams implements Parcelable {
	String approvalID;
	String detailId;
	/**
	 * Travels through the Parcel as one byte, 1 for true and 0 for false.
	 */
	boolean commentEmptyable;
	String commentHint;
	String type;
	String candidateId;
	String candidateName;

	public String getCandidateId() {
		return candidateId;
	}

	public void setCandidateId(String candidateId) {
		this.candidateId = candidateId;
	}

	public String getCandidateName() {
		return candidateName;
	}

	public void setCandidateName(String candidateName) {
		this.candidateName = candidateName;
	}

	public String getApprovalID() {
		return approvalID;
	}

	public void setApprovalID(String approvalID) {
		this.approvalID = approvalID;
	}

	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public boolean isCommentEmptyable() {
		return commentEmptyable;
	}

	public void setCommentEmptyable(boolean commentEmptyable) {
		this.commentEmptyable = commentEmptyable;
	}

	public String getCommentHint() {
		return commentHint;
	}

	public void setCommentHint(String commentHint) {
		this.commentHint = commentHint;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ApprovalOpereationIntentParams() {
		super();
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that the Parcel constructor reads back one for one;
		// adding, removing or reordering a field on only one side shifts every later value into
		// the wrong field.
		dest.writeString(this.approvalID);
		dest.writeString(this.detailId);
		dest.writeByte(this.commentEmptyable ? (byte) 1 : (byte) 0);
		dest.writeString(this.commentHint);
		dest.writeString(this.type);
		dest.writeString(this.candidateId);
		dest.writeString(this.candidateName);
	}

	protected ApprovalOpereationIntentParams(Parcel in) {
		this.approvalID = in.readString();
		this.detailId = in.readString();
		this.commentEmptyable = in.readByte() != 0;
		this.commentHint = in.readString();
		this.type = in.readString();
		this.candidateId = in.readString();
		this.candidateName = in.readString();
	}

	/**
	 * Android looks up this static field by name to create instances and arrays when unparcelling.
	 */
	public static final Parcelable.Creator<ApprovalOpereationIntentParams> CREATOR = new Parcelable.Creator<ApprovalOpereationIntentParams>() {
		@Override
		public ApprovalOpereationIntentParams createFromParcel(Parcel source) {
			return new ApprovalOpereationIntentParams(source);
		}

		@Override
		public ApprovalOpereationIntentParams[] newArray(int size) {
			return new ApprovalOpereationIntentParams[size];
		}
	};
}
