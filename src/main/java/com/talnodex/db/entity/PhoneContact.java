/*
 * Holds one contact read from the phone's address book, with plain getters and setters that do no
 * checking. firstChar is used for index grouping, and inviteState together with college describes
 * the contact's invitation standing.
 */
package com.talnodex.db.entity;

/**
 * 手机通讯录中的联系人：索引字母、邀请状态（able-可邀请 ed-已邀请）、是否已是同事
 */
public class PhoneContact {
    private String contactName;
    private String phoneNumber;
    private String photoUri;
    /**
     * Index letter as a char; it is the zero char until setFirstChar is called.
     */
    private char firstChar;
    /**
     * Compare with the text "able" or "ed". Any other value, including null, matches neither
     * state.
     */
    private String inviteState;
    /**
     * Defaults to false; its accessor is isCollege.
     */
    private boolean college;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public char getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(char firstChar) {
        this.firstChar = firstChar;
    }

    public String getInviteState() {
        return inviteState;
    }

    public void setInviteState(String inviteState) {
        this.inviteState = inviteState;
    }

    public boolean isCollege() {
        return college;
    }

    public void setCollege(boolean college) {
        this.college = college;
    }
}
