/*
 * Holds one FriendSourceType constant in a public field set by the constructor.
 */
package com.lorrenia.starmaker.user.connect.bean;

import com.lorrenia.starmaker.user.connect.FriendTypes;

public class FindFriendTypeModel {

    public FriendTypes.FriendSourceType mType;

    public FindFriendTypeModel(final FriendTypes.FriendSourceType paramType) {
        mType = paramType;
    }

}
