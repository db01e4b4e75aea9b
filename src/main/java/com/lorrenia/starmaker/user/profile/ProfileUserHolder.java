/*
 * Wraps one UserModel in a public, reassignable field, so code sharing this holder sees any
 * replacement user.
 */
package com.lorrenia.starmaker.user.profile;

import com.lorrenia.starmaker.user.model.UserModel;

/**
 * user holder
 */
public class ProfileUserHolder {
    
    public UserModel user;

    public ProfileUserHolder(UserModel user) {
        this.user = user;
    }

}
