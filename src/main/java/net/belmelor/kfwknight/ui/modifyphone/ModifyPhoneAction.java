/*
 * Button actions on the phone-change screen, passed from the fragment to the presenter's onAction.
 */
package net.belmelor.kfwknight.ui.modifyphone;

public enum ModifyPhoneAction {
    SUBMIT,
    GET_VERIFY_CODE_VOICE,
    GET_VERIFY_CODE_SMS,
    GET_PHOTO_VERIFY_CODE_SMS
}
