/*
 * Backs user_common_state with a boolean field and a string field, synced through the manager's
 * inner data listener. loadMulti reads both keys using the current fields as defaults, each setter
 * updates its field and saves it at once, and saveMulti writes both.
 */
package com.selveno.storage.user;

import com.gallatec.multi.Interface.IMultiData;
import com.gallatec.multi.MultiDataManager;
import com.gallatec.multi.MultiDataUtil;

final public class UserCommonStateImp implements IMultiData, UserCommonState {

    /**
     * Starts as true, so loading before anything has been stored keeps the flag on.
     */
    public boolean personaliseSelect = true;

    public String faceDetectDate = "";

    public UserCommonStateImp() {
    }

    @Override
    public String getFaceDetectDate() {
        return this.faceDetectDate;
    }

    @Override
    public boolean getPersonaliseSelect() {
        return this.personaliseSelect;
    }

    @Override
    public void loadMulti(boolean force) {
        // The boolean is boxed for the listener and unboxed from its result. The date default is
        // "" if the field is null.
        this.personaliseSelect = MultiDataManager.MANAGER.getInnerDataListener().onLoad("user_common_state", "personaliseSelect", Boolean.valueOf(this.personaliseSelect)).booleanValue();
        this.faceDetectDate = MultiDataManager.MANAGER.getInnerDataListener().onLoad("user_common_state", "faceDetectDate", this.faceDetectDate == null ? "" : this.faceDetectDate);
    }

    @Override
    public void saveMulti() {
        MultiDataManager.MANAGER.getInnerDataListener().onSave("user_common_state", "personaliseSelect", Boolean.valueOf(this.personaliseSelect));
        MultiDataManager.MANAGER.getInnerDataListener().onSave("user_common_state", "faceDetectDate", this.faceDetectDate);
    }

    /**
     * A null date is stored as "", which keeps the field non-null for callers of
     * getFaceDetectDate.
     */
    @Override
    public void setFaceDetectDate(String date) {
        if (date == null) {
            date = "";
        }
        this.faceDetectDate = date;
        MultiDataManager.MANAGER.getInnerDataListener().onSave("user_common_state", "faceDetectDate", date);
    }

    @Override
    public void setPersonaliseSelect(boolean select) {
        this.personaliseSelect = select;
        MultiDataManager.MANAGER.getInnerDataListener().onSave("user_common_state", "personaliseSelect", Boolean.valueOf(select));
    }

    @Override
    public String tableName() {
        return "user_common_state";
    }

    @Override
    public String toString() {
        return MultiDataUtil.GSON.toJson(this);
    }

    /**
     * Matches lazy = true in UserCommonState's table annotation.
     */
    @Override
    public boolean isLazy() {
        return true;
    }

}
