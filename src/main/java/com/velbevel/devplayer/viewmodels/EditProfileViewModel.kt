package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.ViewModel

import com.velbevel.devplayer.models.MultiUserDBModel

import interfaces.UserRepository

/**
 * Carries the user repository for profile editing and keeps no state of its own.
 */
class EditProfileViewModel(
    var userRepository: UserRepository,
) : ViewModel() {

    /** Saves the edited profile at once: the screen closes right after. */
    fun updateProfile(user: MultiUserDBModel): Boolean = userRepository.updateProfile(user)
}
