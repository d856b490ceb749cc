package com.cynero.model;

/**
 * The ad as the list and download dialogs name it.
 */
public class AdInfo extends AdItem {
}
