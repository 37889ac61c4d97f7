/*
 * Declares the lazy "user_common_state" table, with a boolean selection flag and a date string,
 * each keyed by the name in its annotations.
 */
package com.selveno.storage.user;

import com.gallatec.multi.annotation.Get;
import com.gallatec.multi.annotation.Set;
import com.gallatec.multi.annotation.Table;

/**
 * 用户信息
 */
@Table(
        name = "user_common_state",
        lazy = true
)
public interface UserCommonState {

    /**
     * The default is true, matching the initial true value of the field in UserCommonStateImp.
     */
    @Get(name = "personaliseSelect",defaultBoolean = true)
    boolean getPersonaliseSelect();

    @Get(name = "faceDetectDate")
    String getFaceDetectDate();

    @Set(name = "personaliseSelect")
    void setPersonaliseSelect(boolean select);

    @Set(name = "faceDetectDate")
    void setFaceDetectDate(String date);
}
