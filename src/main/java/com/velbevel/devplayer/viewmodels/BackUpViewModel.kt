/*
 * Backs up and restores app data through a content Uri. Each call opens a stream on the
 * ContentResolver inside viewModelScope and hands it to BackupRepository with the chosen section
 * names and stream-type names. It then posts a success or failure message to backupStatus or
 * restoreStatus. sections and types turn the screen's check boxes into those name lists.
 */
package com.velbevel.devplayer.viewmodels

import android.content.ContentResolver
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velbevel.hydrapro.R

import kotlinx.coroutines.launch

import repository.BackupRepository

import app.stream.menu.ToastMaker

class BackUpViewModel(val repository: BackupRepository, val toast: ToastMaker, val contentResolver: ContentResolver) : ViewModel() {

    val backupStatus = MutableLiveData<String>()
    val restoreStatus = MutableLiveData<String>()

    /**
     * Writes the backup to uri: the favourites, playlists, recent watches, external players and
     * parental control of the chosen stream types, with the settings, guide and accounts when chosen.
     */
    fun runBackUp(
        backUpLiveTv: Boolean, backUpMovies: Boolean, backUpSeries: Boolean, backUpSettings: Boolean,
        backUpEpg: Boolean, backUpAccounts: Boolean, uri: Uri
    ) {
        viewModelScope.launch {
            // When the resolver returns no stream, done falls back to false and the failure
            // message is posted; use closes the stream once backup returns.
            val done = contentResolver.openOutputStream(uri)?.use {
                repository.backup(it, sections(backUpSettings, backUpEpg, backUpAccounts), types(backUpLiveTv, backUpMovies, backUpSeries))
            } ?: false
            backupStatus.value = toast.getMessage(if (done) R.string.backup_success else R.string.backup_failed)
        }
    }

    /** Restores the same sections from the backup at uri (path is where the screen showed it). */
    fun runRestore(
        backUpLiveTv: Boolean, backUpMovies: Boolean, backUpSeries: Boolean, backUpSettings: Boolean,
        backUpEpg: Boolean, backUpAccounts: Boolean, uri: Uri, path: String
    ) {
        viewModelScope.launch {
            val done = contentResolver.openInputStream(uri)?.use {
                repository.restore(it, sections(backUpSettings, backUpEpg, backUpAccounts), types(backUpLiveTv, backUpMovies, backUpSeries))
            } ?: false
            restoreStatus.value = toast.getMessage(if (done) R.string.restore_success else R.string.restore_failed)
        }
    }

    /**
     * The five sections from FAVOURITES to PARENTAL_CONTROL are always included; SETTINGS, EPG and
     * ACCOUNTS are appended only when chosen.
     */
    private fun sections(settings: Boolean, epg: Boolean, accounts: Boolean): List<String> =
        listOf(BackupRepository.FAVOURITES, BackupRepository.PLAYLISTS, BackupRepository.RECENT_WATCHES,
            BackupRepository.EXTERNAL_PLAYERS, BackupRepository.PARENTAL_CONTROL) +
            listOfNotNull(BackupRepository.SETTINGS.takeIf { settings }, BackupRepository.EPG.takeIf { epg },
                BackupRepository.ACCOUNTS.takeIf { accounts })

    /**
     * Live TV brings radio with it: for example, live and series chosen gives live, radio, series,
     * and nothing chosen gives an empty list.
     */
    private fun types(live: Boolean, movies: Boolean, series: Boolean): List<String> =
        (if (live) listOf("live", "radio") else emptyList()) + listOfNotNull("movie".takeIf { movies }, "series".takeIf { series })
}
