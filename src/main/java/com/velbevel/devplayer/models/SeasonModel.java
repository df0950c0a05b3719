package com.velbevel.devplayer.models;

/**
 * One season of a series, as the series screen lists them.
 */
public class SeasonModel {
}
