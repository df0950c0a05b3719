package com.velbevel.devplayer.viewmodels

import android.content.ContentResolver

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import repository.BackupRepository

import app.stream.menu.ToastMaker

/**
 * Exposes separate backup and restore outcomes so observers can react to each operation on its
 * own.
 */
class BackUpViewModel(val repository: BackupRepository, val toast: ToastMaker, val contentResolver: ContentResolver) : ViewModel() {

    val backupStatus = MutableLiveData<Boolean>()
    val restoreStatus = MutableLiveData<Boolean>()
}
