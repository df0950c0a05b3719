package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.ViewModel

/** The view model that the DI offers for the stream lists' adapters; it holds nothing yet. */
class StreamAdapterViewModel : ViewModel()
