package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.ViewModel

import interfaces.UserRepository

/**
 * Carries the user repository for profile editing and keeps no state of its own.
 */
class EditProfileViewModel(
    var userRepository: UserRepository,
) : ViewModel()
